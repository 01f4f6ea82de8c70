/*
 * Runs presenter.updateUnitViews() even without a view, then sets up the default view, returning
 * null if none.
 */
package com.ralrovio.android.transactions.weeklyreport.add

internal class SetupDefaultViewTask(private val presenter: CreateWeeklyReportEntryPresenter) {

    fun execute(): Unit? {
        presenter.updateUnitViews()
        return presenter.view?.setupDefaultView()
    }
}
