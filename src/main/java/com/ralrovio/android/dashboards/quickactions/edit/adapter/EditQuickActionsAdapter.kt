/*
 * Feeds a mixed list of group headers and quick-action rows to a RecyclerView and lets the rows be
 * reordered by dragging. updateQuickActions replaces the list. getItemViewType picks a holder
 * kind, and onBindViewHolder fills the holder and wires drag starts to the OnStartDragListener.
 * onItemMove, called through ItemTouchHelperAdapter, reorders both the list and the entities'
 * position fields.
 */
package com.ralrovio.android.dashboards.quickactions.edit.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.dashboard.TabBarActionState
import com.ralrovio.android.model.objects.dashboard.TabBarActionType
import com.ralrovio.android.view.settings.helper.ItemTouchHelperAdapter
import com.ralrovio.android.view.settings.helper.OnStartDragListener

class EditQuickActionsAdapter(private val dragStartListener: OnStartDragListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {
    private var items: MutableList<EditQuickActionItem> = mutableListOf()

    override fun getItemCount(): Int = items.size

    /**
     * Both group kinds map to the same view type, 1, so enabled and disabled headers share
     * GroupViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].itemType) {
            EditQuickActionItem.ItemType.GROUP_ENABLED, EditQuickActionItem.ItemType.GROUP_DISABLED -> GROUP_VISIBLE
            EditQuickActionItem.ItemType.ITEM -> ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than ITEM gets a group holder.
        return if (viewType != ITEM) {
            GroupViewHolder(inflater, parent)
        } else {
            ItemViewHolder(inflater, parent)
        }
    }

    @DrawableRes
    private fun getIconRes(type: TabBarActionType?): Int = when (type) {
        TabBarActionType.TAKE_PHOTO -> R.drawable.ic_take_photo
        TabBarActionType.UPLOAD_PHOTO -> R.drawable.ic_upload_photo
        TabBarActionType.MILEAGE_AUTO -> R.drawable.ic_mileage_auto
        TabBarActionType.MILEAGE_MANUAL -> R.drawable.ic_mileage_manually
        TabBarActionType.ADD_TIME -> R.drawable.ic_time
        TabBarActionType.ADD_NEW_TRIP -> R.drawable.ic_allowance
        TabBarActionType.GET_REPORT -> R.drawable.ic_report
        TabBarActionType.EXPENSE_REPORT -> R.drawable.ic_expense_report
        TabBarActionType.EXPORT -> R.drawable.ic_export_tab
        TabBarActionType.UNIT -> R.drawable.ic_unit
        else -> 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = items[position]
        if (holder.itemViewType != ITEM) {
            // group
            (holder as GroupViewHolder).setGroupName(element.name)
        } else {
            // item
            (holder as ItemViewHolder).run {
                // Rows whose entity state is SELECTED get the enabled colours; any other state, or
                // a null entity, gets the disabled ones.
                when {
                    element.quickAction?.tabBarActionState == TabBarActionState.SELECTED -> {
                        setupEnabledRow(
                            getIconRes(element.quickAction?.actionType), element.name
                        )
                    }
                    else -> {
                        setupDisabledRow(
                            getIconRes(element.quickAction?.actionType), element.name
                        )
                    }
                }
                // Listeners are set on every bind, so a recycled holder always starts drags for
                // the row it now shows. A long press anywhere on the row starts a drag.
                setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        dragStartListener.onStartDrag(holder)
                        return true
                    }
                })
                setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent): Boolean {
                        // Pressing the handle starts a drag at once, without waiting for a long
                        // press.
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            dragStartListener.onStartDrag(holder)
                        }
                        // Returning false leaves the event unconsumed, so the view still handles
                        // it.
                        return false
                    }
                })
            }
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // This must run before the list changes, because it reads entities at the pre-move
        // indices. Moving 2 to 4 exchanges the position fields of the entities at 2 and 4. The
        // item at 2 is then removed and inserted at 4.
        swapQuickActionPositions(fromPosition, toPosition)
        val prev = items.removeAt(fromPosition)
        items.add(toPosition, prev)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    private fun swapQuickActionPositions(i: Int, j: Int) {
        val actionFirst = items[i].quickAction
        val actionSecond = items[j].quickAction
        // If either row is a group with no entity, both positions are left unchanged.
        if (actionFirst != null && actionSecond != null) {
            val positionTemp = actionFirst.position
            actionFirst.position = actionSecond.position
            actionSecond.position = positionTemp
        }
    }

    fun updateQuickActions(quickActions: MutableList<EditQuickActionItem>) {
        // Keeps the caller's list object itself, so later moves reorder that same list.
        items = quickActions
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): EditQuickActionItem {
        return items[position]
    }

    companion object {
        const val GROUP_INVISIBLE = 1
        const val GROUP_VISIBLE = 1
        const val ITEM = 2
    }
}
