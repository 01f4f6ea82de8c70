/*
 * Function object that tests whether an Int equals the position of the Day given at construction.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import com.ralrovio.android.transactions.weeklyreport.days.Day

internal class DayPositionPredicate(private val day: Day) : (Int) -> Boolean {
    @Suppress("UNNECESSARY_LET")
    override fun invoke(i: Int): Boolean {
        return i.let {
            i == day.position
        }
    }
}
