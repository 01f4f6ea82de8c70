/*
 * Feeds a RecyclerView with work item rows, plus one approval history row at the end when history
 * lines exist. setWorkItems replaces the items and the history flag together. Tapping a work row
 * reports its bundleId to the listener.
 */
package com.ralrovio.android.transactions.weeklyreport.workitem

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.model.objects.approve.ApprovalHistory

class WorkItemAdapter(private val workItemClickListener: WorkItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val workItems = mutableListOf<WorkItem>()
    private var approvalHistory: ApprovalHistory? = null
    private var hasApprovalHistory = false

    override fun getItemCount(): Int {
        // The history row adds one slot, so three work items with history give four rows.
        return if (hasApprovalHistory) workItems.size + 1 else workItems.size
    }
    override fun getItemViewType(position: Int): Int {
        // History is always last: with four rows, position 3 is history and work positions match
        // list indices.
        return if (hasApprovalHistory && position == itemCount - 1) TYPE_HISTORY else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is HistoryVH) {
            approvalHistory?.let { holder.setupApprovalHistory(it) }
        }else if(holder is WorkItemVH) {
            val item = workItems[position]
            holder.setupWorkItem(item)
            // The view tag holds the bundleId, so the click reports the id of the item currently
            // bound.
            holder.itemView.tag = item.bundleId
            holder.itemView.setOnClickListener { v->
                workItemClickListener.onItemClick(v.tag as String)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HISTORY) { HistoryVH(inflater, parent) } else {WorkItemVH(inflater, parent)}
    }

    fun setWorkItems(workItems: List<WorkItem>, approvalHistory: ApprovalHistory?) {
        this.workItems.clear()
        this.workItems.addAll(workItems)
        this.approvalHistory = approvalHistory
        // A null history, or one whose line list is null or empty, gives no history row.
        hasApprovalHistory = approvalHistory?.let {
            !it.line.isNullOrEmpty()
        } ?: false
        notifyDataSetChanged()
    }

    interface WorkItemClickListener {
        fun onItemClick(bundleId: String)
    }

    companion object {
        const val TYPE_HISTORY = 1
        const val TYPE_ITEM = 0
    }
}
