/*
 * The editor view: it shows the given list of editable quick actions and can close itself.
 */
package com.ralrovio.android.dashboards.quickactions.edit

import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionItem
import com.ralrovio.android.view.IView

interface IEditQuickActionsView : IView {
    fun updateQuickActions(quickActions: List<EditQuickActionItem>)
    fun finish()
}
