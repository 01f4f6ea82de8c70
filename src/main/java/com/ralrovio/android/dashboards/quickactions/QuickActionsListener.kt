package com.ralrovio.android.dashboards.quickactions

import com.ralrovio.android.model.objects.dashboard.TabBarActionType

/**
 * The activity under the quick actions panel: it runs the chosen action and closes the panel.
 */
interface QuickActionsListener {
    fun onActionClick(actionType: TabBarActionType)
    fun closeQuickActions()
}
