/*
 * Sorts WeeklyTimeReportEntry items chronologically by dateFrom, parsed through the presenter's
 * dateFormat.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
class SetupWeekViewComparator<T>(private val presenter: CreateWeeklyReportEntryPresenter) : Comparator<T> {
    /**
     * Both strings are reparsed on every comparison, and a null parse result throws via !!.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            presenter.dateFormat.parse((o1 as WeeklyTimeReportEntry).dateFrom)!!.time,
            presenter.dateFormat.parse((o2 as WeeklyTimeReportEntry).dateFrom)!!.time
        )
    }
}
