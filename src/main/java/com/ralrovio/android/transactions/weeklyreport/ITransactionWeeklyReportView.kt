package com.ralrovio.android.transactions.weeklyreport

import android.content.Intent
import android.text.SpannableString
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.transactions.weeklyreport.workitem.WorkItem
import com.ralrovio.android.view.IView

/**
 * Declares what the weekly report screen must offer its presenter. It fills in the days, the
 * title, and the work items together with their approval history. It shows or hides the transfer,
 * add and submit buttons and shows error, delete and decline-reason dialogs. It opens other
 * screens from an Intent the caller has already built, and it opens the work item grouping menu
 * with the current selection.
 */
interface ITransactionWeeklyReportView: IView {
    fun setupDays(days: List<Day>)
    fun setupWorkItems(workItems: List<WorkItem>, approvalHistory: ApprovalHistory?)
    fun finish()
    fun hideTransferButton()
    fun showAddButton()
    fun updateDay(selectedDay: Day?)
    fun setupTitle(title: SpannableString)
    fun showErrorDialog(string: String?)
    fun showDeleteBundleDialog(bundleId: String, message: String)
    fun openCreateEntryActivity(intent: Intent)
    fun openSummaryView(intent: Intent)
    fun showDeclineReasonDialog(message: String?)
    fun showSubmitAddButtons(showSubmit: Boolean)
    fun openWorkItemsGroupMenu(groupItems: List<GroupOption>, selectedOrdinal: Int)
}
