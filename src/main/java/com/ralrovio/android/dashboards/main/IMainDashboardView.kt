/*
 * Groups what the dashboard can be told to do. It loads and appends history entries with a
 * progress indicator and builds filters. It sets up, refreshes, reloads or clears widgets, and
 * shows or updates approvals and actions. It also shows the unsettled count, the update and demo
 * prompts, the subscription state, the logo and the user.
 */
package com.ralrovio.android.dashboards.main

import com.ralrovio.android.model.network.responses.data.Solution
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.dashboard.WidgetEntity
import com.ralrovio.android.view.IView
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem

/**
 * The phone dashboard as MainDashboardPresenter drives it.
 */
interface IMainDashboardView : IView {
    fun addHistoryEntries(historyEntries: ArrayList<HistoryItem>)
    fun canUpdate(): Boolean
    fun checkWidgetsVisibility()
    fun clearWidgets()
    fun createFilters(availableFilters: ArrayList<FilterType>)
    fun initBillingManger()
    fun initialHistoryLoaded(historyEntries: ArrayList<HistoryItem>)
    fun onInitialHistoryLoading()
    fun refreshWidgets()
    fun forceReloadWidgets()
    fun removeApproval()
    fun resetWidgetInfo()
    /**
     * Both counts arrive as strings, so any formatting is done before this call; solution may be
     * null.
     */
    fun setupSubscriptionWidget(subscriptionEnabled: Boolean, transactionRemaining: String, transactionFree: String, solution: Solution?)
    fun setupWidget(position: Int, widgetEntity: WidgetEntity)
    fun showApproval()
    fun showHistoryProgress(showProgress: Boolean)
    fun showLogIntoDemoDialog(daysRemains: String)
    fun showMyActions()
    fun showUnsettledCount(unsettledCount: Long)
    fun showUpdateVersionView(latestAndroid: String, news: String)
    fun updateApproval()
    fun updateLogo(solution: Solution?)
    fun updateMyActions()
    fun updateUser()
    fun enableSwipeToRefresh(enableSwipeToRefresh: Boolean)
}
