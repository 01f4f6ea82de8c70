/*
 * Shows a summary list of name and value pairs. The first row is drawn as a total header and every
 * later row as a plain item. getItemViewType picks the type from the position alone, and
 * onCreateViewHolder maps it to a holder class. onBindViewHolder checks the holder's class to fill
 * its two texts. setItems replaces the whole list and redraws every row.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter.total

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class WTRSummaryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<WTRSummaryTotalItem> = mutableListOf()

    companion object {
        const val TYPE_TOTAL = 0
        const val TYPE_ITEM = 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Binding dispatches on the holder class, which matches the type chosen by position. An empty
     * list creates no rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is WTRSummaryTitleVH)
            holder.setTotalValue(item.name, item.value)
        else if (holder is WTRSummaryItemVH)
            holder.setValue(item.name, item.value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
            .run {
                when (viewType) {
                    TYPE_TOTAL -> WTRSummaryTitleVH(this, parent)
                    else -> WTRSummaryItemVH(this, parent)
                }
            }
    }

    fun setItems(totalItems: List<WTRSummaryTotalItem>) {
        items.clear()
        items.addAll(totalItems)
        notifyDataSetChanged()
    }

    /**
     * Position 0 is the total header even when the list holds only one element.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_TOTAL
            else -> TYPE_ITEM
        }
    }
}
