/*
 * Shows a weekly summary as one RecyclerView list built from expandable groups, with an optional
 * approval-history row added after all grouped rows. ExpandableList supplies flattened row
 * positions, and the adapter maps each one to a view type, creates the matching holder and binds
 * it from that group's data. Category header taps go through onGroupClick to
 * ExpandCollapseController, which is given this adapter as its ExpandCollapseListener, so the
 * expand and collapse callbacks here become RecyclerView notifications. The per-group expanded
 * flags held in ExpandableList are read while binding and written out by onSaveInstanceState.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.view.expandableadapter.ExpandCollapseController
import com.ralrovio.android.view.expandableadapter.listeners.ExpandCollapseListener
import com.ralrovio.android.view.expandableadapter.listeners.GroupExpandCollapseListener
import com.ralrovio.android.view.expandableadapter.listeners.OnGroupClickListener
import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup
import com.ralrovio.android.view.expandableadapter.models.ExpandableList
import com.ralrovio.android.view.expandableadapter.models.ExpandableListPosition

/**
 * groups may be null and is passed unchanged to ExpandableList; approvalHistory decides whether
 * the extra last row exists.
 */
internal class SummaryAdapter(
    groups: List<ExpandableGroup<*>>?,
    approvalHistory: ApprovalHistory?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ExpandCollapseListener,
    OnGroupClickListener {

    private val expandableList: ExpandableList = ExpandableList(groups)
    private val expandCollapseController: ExpandCollapseController
    private var groupClickListener: OnGroupClickListener? = null
    private var groupExpandCollapseListener: GroupExpandCollapseListener? = null
    private var approvalHistory: ApprovalHistory? = null
    /**
     * True only when an approval history with a non-empty line was given; getItemCount and
     * getItemViewType both depend on it.
     */
    private var hasApprovalLine: Boolean = false

    init {

        // Sets all groups to expanded.
        for (i in 0 until expandableList.groups.size) {
            // Every group starts expanded, and this is done before the controller is created;
            // expandedGroupIndexes is indexed by group position.
            expandableList.expandedGroupIndexes[i] = true
        }
        expandCollapseController = ExpandCollapseController(expandableList, this)

        this.approvalHistory = approvalHistory

        // approvalHistory is stored either way, but the extra row appears only when it is non-null
        // and its line is neither null nor empty.
        hasApprovalLine = if (approvalHistory != null) {
            !approvalHistory.line.isNullOrEmpty()
        } else {
            false
        }

    }

    private fun isGroupExpanded(group: ExpandableGroup<*>): Boolean {
        return expandCollapseController.isGroupExpanded(group)
    }

    fun getGroups(): List<ExpandableGroup<*>> {
        return expandableList.groups
    }

    override fun getItemCount(): Int {
        // The approval row comes after the grouped rows, so 5 visible rows with an approval line
        // give a count of 6.
        return if (hasApprovalLine) {
            (expandableList.visibleItemCount + 1)
        } else {
            expandableList.visibleItemCount
        }
    }

    override fun getItemViewType(position: Int): Int {

        when {
            // With 5 grouped rows plus the approval row, position 5 gets type 4 and never reaches
            // getUnflattenedPosition, whose range covers only the grouped rows.
            hasApprovalLine && position == itemCount - 1 -> {
                return 4
            }
            else -> {

                val unflattenedPosition: ExpandableListPosition = expandableList.getUnflattenedPosition(position)
                val group: ExpandableGroup<*> = expandableList.getExpandableGroup(unflattenedPosition)

                // Any row in a WTRSummaryDay group gets type 3, header or child alike; other
                // groups use the header or child type from the unflattened position.
                when (group) {
                    is WTRSummaryDay -> {
                        return 3
                    }
                    else -> {
                        return unflattenedPosition.type /* 1 == Category items || 2 == Category */
                    }
                }
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Checked first, with an early return, because the approval row lies past the grouped rows
        // and must not be unflattened.
        if (holder is WTRSummaryHistoryVH) {
            approvalHistory?.let {
                holder.setupApprovalHistory(it)
            }
            return
        }

        val unflattenedPosition: ExpandableListPosition = expandableList.getUnflattenedPosition(position)
        val group: ExpandableGroup<*> = expandableList.getExpandableGroup(unflattenedPosition)

        when {
            holder is WTRSummaryDayVH && group is WTRSummaryDay -> {
                holder.setupDay(group.title, group.dayValue)
            }
            holder is WTRSummaryCategoryVH && group is WTRSummaryCategory -> {

                holder.setupCategory(group.title, group.count, group.value)

                // The arrow state is applied on every bind from the stored flag, so a recycled
                // holder matches the group it now shows.
                if (isGroupExpanded(group)) {
                    holder.expand()
                } else {
                    holder.collapse()
                }

            }
            holder is WTRSummaryCategoryItemVH && group is WTRSummaryCategory -> {

                // childPos indexes the category's own items list, counted from its first child
                // row.
                val dimHolderItem: WTRSummaryCategoryItem = group.items[unflattenedPosition.childPos]
                holder.setup(dimHolderItem.text, dimHolderItem.value)

            }
            else -> {}
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TYPE_CHILD -> {
                WTRSummaryCategoryItemVH(inflater, parent)
            }
            TYPE_PARENT -> {
                WTRSummaryCategoryVH(inflater, parent)
                    .apply {
                        setOnGroupClickListener(this@SummaryAdapter)
                    }
            }
            WTR_DAY -> {
                WTRSummaryDayVH(inflater, parent)
            }
            WTR_HISTORY_APPROVAL -> {
                WTRSummaryHistoryVH(inflater, parent)
            }
            else -> {
                // Reached for any type other than the four constants, which match the literals
                // returned by getItemViewType.
                throw IllegalArgumentException("viewType is not valid")
            }
        }

    }

    override fun onGroupClick(flatPos: Int): Boolean {
        // Forwards the tap to an outer listener if one is set, then lets the controller flip the
        // group and returns its result to the holder.
        groupClickListener?.onGroupClick(flatPos)

        // Make changes in list
        return expandCollapseController.toggleGroup(flatPos)
    }

    override fun onGroupCollapsed(positionStart: Int, itemCount: Int) {
        // positionStart - 1 is treated as the group's header row; redrawing it reruns binding, so
        // the arrow gets collapse().
        notifyItemChanged(positionStart - 1)

        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount)
            groupExpandCollapseListener?.let { listener: GroupExpandCollapseListener ->

                val pos: Int = expandableList.getUnflattenedPosition(positionStart - 1).groupPos
                listener.onGroupCollapsed(getGroups()[pos])

            }
        }
    }

    override fun onGroupExpanded(positionStart: Int, itemCount: Int) {
        // Redraws the header row so binding calls expand() on its arrow.
        notifyItemChanged(positionStart - 1)

        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount)
            groupExpandCollapseListener?.let { listener: GroupExpandCollapseListener ->

                val pos: Int = expandableList.getUnflattenedPosition(positionStart).groupPos
                listener.onGroupExpanded(getGroups()[pos])

            }
        }
    }

    fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Stores one flag per group, so a Bundle can carry the open or closed state of every
        // group.
        savedInstanceState.putBooleanArray(SAVED_STATE_EXPANDED_GROUPS, expandableList.expandedGroupIndexes)
    }

    companion object {
        /**
         * These must match the numbers returned by getItemViewType and the unflattened position
         * types.
         */
        private const val TYPE_CHILD = 1
        private const val TYPE_PARENT = 2
        private const val WTR_DAY = 3
        private const val WTR_HISTORY_APPROVAL = 4
        private const val SAVED_STATE_EXPANDED_GROUPS = "expandable_recyclerview_adapter_expand_state_map"
    }

}
