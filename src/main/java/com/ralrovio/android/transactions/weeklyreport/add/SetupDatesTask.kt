/*
 * Sends presenter.days to the view as unsubmitted; yields null when no view is attached.
 */
package com.ralrovio.android.transactions.weeklyreport.add

internal class SetupDatesTask(private val presenter: CreateWeeklyReportEntryPresenter) {

    fun execute(): Unit? {
        return presenter.view?.setupDates(presenter.days, submitted = false)
    }
}
