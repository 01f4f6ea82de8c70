/*
 * Adapts a list of UpcomingItem into four row kinds: personal and team, each with an empty
 * variant. setUpcoming replaces the whole list and redraws every row. getItemViewType chooses the
 * kind from the item's class and its empty flag, and onCreateViewHolder builds the matching
 * holder. onBindViewHolder fills only the two non-empty holders.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem

open class WidgetUpcomingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        const val MY_UPCOMING = 1
        const val MY_TEAM_UPCOMING = 3
        const val EMPTY_MY_UPCOMING = 0
        const val EMPTY_MY_TEAM_UPCOMING = 2
    }

    /**
     * Holds the current rows in display order; setUpcoming replaces them wholesale.
     */
    private val models = arrayListOf<UpcomingItem>()

    fun setUpcoming(upcomingItems: List<UpcomingItem>) {
        models.clear()
        models.addAll(upcomingItems)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so any change made through it bypasses
     * notifyDataSetChanged.
     */
    fun getItems() = models

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            EMPTY_MY_UPCOMING -> {
                ItemUpcomingMyEmptyVH(inflater, parent)
            }
            MY_UPCOMING -> {
                ItemUpcomingMyVH(inflater, parent)
            }
            MY_TEAM_UPCOMING -> {
                ItemUpcomingMyTeamVH(inflater, parent)
            }
            else -> {
                // Covers EMPTY_MY_TEAM_UPCOMING and any other view type value.
                ItemUpcomingMyTeamEmptyVH(inflater, parent)
            }
        }
    }

    override fun getItemCount() = models.count()

    override fun getItemViewType(position: Int): Int {
        val item = models[position]
        // For example, a team item with empty set gives 2, so onCreateViewHolder builds
        // ItemUpcomingMyTeamEmptyVH.
        return when (item) {
            is UpcomingItem.UpcomingMyTeamItem -> {
                if (item.empty) EMPTY_MY_TEAM_UPCOMING else MY_TEAM_UPCOMING
            }
            else -> {
                // Any item that is not a team item is treated as a personal one.
                if (item.empty) EMPTY_MY_UPCOMING else MY_UPCOMING
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = models[position]
        // The empty holders match no branch here, so they are never bound.
        when (holder) {
            is ItemUpcomingMyVH -> holder.setup(item as UpcomingItem.UpcomingMyItem)
            is ItemUpcomingMyTeamVH -> holder.setup(item as UpcomingItem.UpcomingMyTeamItem)
        }
    }
}
