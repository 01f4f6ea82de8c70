/*
 * Receives the action type of a quick action that was tapped.
 */
package com.ralrovio.android.dashboards.quickactions

import com.ralrovio.android.model.objects.dashboard.TabBarActionType

interface QuickActionsAdapterListener {
    fun onActionClicked(actionType: TabBarActionType)
}
