/*
 * Shows a mixed list of upcoming items in a RecyclerView, using one of two row holders per item.
 * getItemViewType maps each item's subclass to a view-type constant, onCreateViewHolder builds the
 * holder for that constant, and onBindViewHolder casts the item to the subclass that holder
 * expects, so these three must stay in step. setUpcoming replaces the whole list.
 */
package com.ralrovio.android.upcoming.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.dashboards.time.widgets.upcoming.adapter.ItemUpcomingMyTeamVH

class UpcomingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val MY_UPCOMING = 1
        const val MY_TEAM_UPCOMING = 3
    }

    private val items: ArrayList<UpcomingItem> = arrayListOf()

    override fun getItemCount(): Int = items.size

    /**
     * Any item that is not an UpcomingMyTeamItem gets MY_UPCOMING, and its row later casts it to
     * UpcomingMyItem.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is UpcomingItem.UpcomingMyTeamItem) MY_TEAM_UPCOMING else MY_UPCOMING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).let { inflater ->
            when(viewType) {
                MY_TEAM_UPCOMING -> ItemUpcomingMyTeamVH(inflater, parent)
                else -> ItemUpcomingListMyVH(inflater, parent)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when(holder) {
            is ItemUpcomingListMyVH -> holder.setup(item as UpcomingItem.UpcomingMyItem)
            is ItemUpcomingMyTeamVH -> holder.setup(item as UpcomingItem.UpcomingMyTeamItem)
        }
    }

    /**
     * Copies the entries into the adapter's own list and redraws all rows, so later changes to the
     * caller's list are not seen until this is called again.
     */
    fun setUpcoming(upcomingItems: List<UpcomingItem>) {
        items.clear()
        items.addAll(upcomingItems)
        notifyDataSetChanged()
    }
}
