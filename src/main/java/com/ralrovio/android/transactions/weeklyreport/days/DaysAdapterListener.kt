/*
 * Callback invoked with the Day chosen in a list of days.
 */
package com.ralrovio.android.transactions.weeklyreport.days

interface DaysAdapterListener {
    fun onDaySelected(day: Day)
}
