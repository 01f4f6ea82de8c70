/*
 * Wraps one row of the quick-action editor, either a group header or an item, backed by a
 * TabBarActionEntity whose state it reads and writes.
 */
package com.ralrovio.android.dashboards.quickactions.edit.adapter

import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity
import com.ralrovio.android.model.objects.dashboard.TabBarActionState

class EditQuickActionItem(var name: String, var itemType: ItemType, var quickAction: TabBarActionEntity?) {

    val state: TabBarActionState?
        get() = quickAction?.tabBarActionState

    /**
     * Does nothing when quickAction is null.
     */
    fun setState(state: TabBarActionState) {
        quickAction?.tabBarActionState = state
    }

    enum class ItemType {
        GROUP_ENABLED, GROUP_DISABLED, ITEM
    }
}
