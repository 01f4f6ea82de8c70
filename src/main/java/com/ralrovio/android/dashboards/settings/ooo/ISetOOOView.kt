/*
 * View calls for the out-of-office settings screen: toggle and show the configuration, fill dates
 * and approver, open date pickers and an approver chooser with a preselected position, confirm
 * exit, finish.
 */
package com.ralrovio.android.dashboards.settings.ooo

import java.util.Calendar

import com.ralrovio.android.view.IView

interface ISetOOOView : IView {

    fun setOOOActivated(oooActivated: Boolean)

    fun setDateFrom(dateFrom: String?)

    fun setDateTo(dateTo: String?)

    fun setApproverName(selectedApproverName: String?)

    fun showDateFromDialog(dateFrom: Calendar)

    fun showDateToDialog(dateFrom: Calendar, dateTo: Calendar)

    fun showChooseApproverDialog(entries: Array<String>, selectedPosition: Int, title: String)

    fun showExitConfirmationDialog()

    fun showOOOConfiguration(show: Boolean)

    fun finishActivity()
}
