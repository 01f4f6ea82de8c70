package com.ralrovio.android.transactions.weeklyreport.summary

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.transactions.weeklyreport.BaseWTRPresenter
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.WTRSummaryCategory
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.WTRSummaryCategoryItem
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.WTRSummaryDay
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.total.WTRSummaryTotalItem
import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The week's registrations summed by day and category, with the week's total, and the submit of
 * the week for approval. Extras: "extra_dates_frame", "extra_date_from", "extra_date_to" and, for
 * a week already submitted, "extra_report_id".
 */
class WTRSummaryPresenter(applicationContext: Context, extras: Bundle?) :
    BaseWTRPresenter<IWTRSummaryView, WTRSummaryState>(applicationContext, extras) {

    private val datesFrame = extras?.getString("extra_dates_frame")
    private val requestedReportId = extras?.getString("extra_report_id")
    private val dayFormat = SimpleDateFormat("EEEE dd MMM", Locale.getDefault())

    override fun viewChanged() {
        super.viewChanged()
        view()?.setupTitle(datesFrame)
        launch(Dispatchers.IO) {
            loadTransactions(requestedReportId)

            val totals = buildTotals()
            val groups = buildGroups()
            withContext(Dispatchers.Main) {
                view()?.setupTotals(totals)
                view()?.setupSummary(groups, approvalHistory)
                // A week with a report has been submitted already.
                view()?.setSubmitVisibility(transactions.isNotEmpty() && reportId.isNullOrEmpty())
            }
        }
    }

    private fun categoryName(transaction: Transaction): String? {
        return dataManager.loadCategoryWithKey(transaction.account, user.homeEms)?.name ?: transaction.account
    }

    /**
     * The week's total first, then the hours of each category.
     */
    private fun buildTotals(): List<WTRSummaryTotalItem> {
        val items = mutableListOf(WTRSummaryTotalItem(getString(R.string.total), getFormattedNumber(transactions.sumOf { it.amountHrs }, 2)))
        transactions.groupBy { categoryName(it) }.forEach { (name, list) ->
            items.add(WTRSummaryTotalItem(name, getFormattedNumber(list.sumOf { it.amountHrs }, 2)))
        }
        return items
    }

    /**
     * For each day with registrations, in date order: a day row with the day's hours, then a group
     * per category holding one row per registration (its description and hours).
     */
    private fun buildGroups(): List<ExpandableGroup<*>> {
        val groups = mutableListOf<ExpandableGroup<*>>()
        transactions.sortedBy { it.date }.groupBy { dateFormat.format(it.date) }.forEach { (_, dayTransactions) ->
            groups.add(WTRSummaryDay(getFormattedNumber(dayTransactions.sumOf { it.amountHrs }, 2),
                dayFormat.format(dayTransactions[0].date), emptyList()))
            dayTransactions.groupBy { categoryName(it) }.forEach { (name, list) ->
                val items = list.map { WTRSummaryCategoryItem(it.description1 ?: "", getFormattedNumber(it.amountHrs, 2)) }
                groups.add(WTRSummaryCategory(list.size.toString(), getFormattedNumber(list.sumOf { it.amountHrs }, 2), name, items))
            }
        }
        return groups
    }

    /**
     * Sends the week's registrations for approval (status 3) and closes the screen with RESULT_OK.
     */
    fun submit() {
        showProgressFragment()
        launch {
            try {
                withContext(Dispatchers.IO) {
                    weeklyReportRepository.submitWTRTransactions(
                        reportId ?: "",
                        ArrayList(transactions.map { it.transactionId }),
                        3,
                        null,
                        userType,
                        selectedUserFilePath,
                        selectedUser
                    )
                }
                hideProgressFragment()
                view()?.setResult(Activity.RESULT_OK)
                view()?.finish()
            } catch (e: Exception) {
                handleRequestFailed(e)
            }
        }
    }

    override fun createViewState(): WTRSummaryState {
        return WTRSummaryState()
    }
}
