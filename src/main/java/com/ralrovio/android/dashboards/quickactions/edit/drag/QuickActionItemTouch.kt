package com.ralrovio.android.dashboards.quickactions.edit.drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionItem
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionsAdapter
import com.ralrovio.android.model.objects.dashboard.TabBarActionState

/**
 * Drag handling of the quick actions editor. Only action rows move, up and down; the "turned on"
 * header stays first. When a row is dropped, every action above the "turned off" header becomes
 * SELECTED and every one below it ENABLED.
 */
class QuickActionItemTouch(private val adapter: EditQuickActionsAdapter) : ItemTouchHelper.Callback() {

    // Drags start from the row's long press or its handle, through ItemTouchHelper.startDrag.
    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.itemViewType != EditQuickActionsAdapter.ITEM) {
            return 0
        }
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val to = target.adapterPosition
        if (to <= 0) {
            return false
        }
        return adapter.onItemMove(source.adapterPosition, to)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        var state = TabBarActionState.SELECTED
        for (position in 0 until adapter.itemCount) {
            val item = adapter.getItemAt(position)
            if (item.itemType == EditQuickActionItem.ItemType.GROUP_DISABLED) {
                state = TabBarActionState.ENABLED
            } else if (item.itemType == EditQuickActionItem.ItemType.ITEM) {
                item.setState(state)
            }
        }
        // Rows are recoloured for their new state once the drop has settled.
        recyclerView.post { adapter.notifyDataSetChanged() }
    }
}
