/*
 * The calls the weekly summary presenter makes on its screen: title, totals, day and category
 * groups with an optional approval history, the Submit button's visibility, and a result code
 * before finishing.
 */
package com.ralrovio.android.transactions.weeklyreport.summary

import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.total.WTRSummaryTotalItem
import com.ralrovio.android.view.IView
import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup

interface IWTRSummaryView : IView {
    fun setupTitle(title: String?)
    fun setupTotals(totalItems: List<WTRSummaryTotalItem>)
    fun setupSummary(groups: List<ExpandableGroup<*>>, approvalHistory: ApprovalHistory?)
    fun setSubmitVisibility(visible: Boolean)
    fun setResult(resultCode: Int)
    fun finish()
}
