/*
 * Holds one day's display data for the weekly report list. Equality and hashing cover only the
 * fixed fields, while dateState and the two reported-hours fields are mutable and excluded, so
 * changing them keeps a Day equal to its earlier self and its hash stable in sets or maps.
 */
package com.ralrovio.android.transactions.weeklyreport.days

/**
 * DatesAdapter.updateDate uses position as the adapter index.
 */
class Day(val position: Int,
          var dateState: DateState,
          val today: Boolean,
          val dayOfMonth: String,
          val dayOfWeek: Int,
          val dayOfWeekName: String,
          val date: String,
          var reportedHoursStr: String,
          var reportedHours: Double
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Day) return false

        if (position != other.position) return false
        if (today != other.today) return false
        if (dayOfMonth != other.dayOfMonth) return false
        if (dayOfWeek != other.dayOfWeek) return false
        if (dayOfWeekName != other.dayOfWeekName) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position
        result = 31 * result + today.hashCode()
        result = 31 * result + dayOfMonth.hashCode()
        result = 31 * result + dayOfWeek
        result = 31 * result + dayOfWeekName.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }
}
