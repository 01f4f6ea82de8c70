/*
 * Keeps the dashboard's history entries, its history loading flag and the unsettled count;
 * clearHistoryEntries empties the existing list in place.
 */
package com.ralrovio.android.dashboards.main

import com.ralrovio.android.presenter.BaseState
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem

class MainDashboardState : BaseState() {
    var historyEntries: ArrayList<HistoryItem> = ArrayList()
    var showHistoryLoading = false
    var unsettledCount: Long = 0

    fun clearHistoryEntries() {
        historyEntries.clear()
    }
}
