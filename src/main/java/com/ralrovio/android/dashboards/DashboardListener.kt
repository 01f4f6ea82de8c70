package com.ralrovio.android.dashboards

import com.ralrovio.android.model.objects.FilterType

/**
 * What the dashboard screens ask of the activity that hosts them.
 */
interface DashboardListener {
    fun enableSwipeToRefresh(enableSwipeToRefresh: Boolean)
    fun onRefreshed()
    fun canUpdate(): Boolean
    fun loadDetailTransaction(transactionId: String, type: FilterType, transactionPath: String? = null)
    fun loadUntransferredTransaction(notTransferredId: Long, type: FilterType)
}
