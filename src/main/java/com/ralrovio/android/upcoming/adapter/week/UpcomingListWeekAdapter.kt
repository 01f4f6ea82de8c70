/*
 * Feeds the week strip of day cells and reports taps on them. setWeek loads the days and
 * setItemWidth fixes each cell's width. Each bind stores the day in the cell's tag, so the click
 * handler can toggle that day's selected flag, redraw it and pass it to WeekAdapterListener. The
 * width in force at bind time is the one a cell gets, so setItemWidth should come before binding.
 */
package com.ralrovio.android.upcoming.adapter.week

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.model.utils.MetricsUtils

class UpcomingListWeekAdapter(private val listener: WeekAdapterListener) :
    RecyclerView.Adapter<ItemUpcomingListDayVH>() {

    private val items: MutableList<ItemUpcomingDay> = mutableListOf()
    /**
     * Stays zero until setItemWidth is called, and is applied as each cell's width when it is
     * bound.
     */
    private var itemWidth: Int = 0

    override fun getItemCount(): Int = items.size

    fun setItemWidth(itemWidth: Int) {
        this.itemWidth = itemWidth
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemUpcomingListDayVH =
        LayoutInflater.from(parent.context).let {
            ItemUpcomingListDayVH(it, parent)
        }

    override fun onBindViewHolder(holder: ItemUpcomingListDayVH, position: Int) {
        val day = items[position]
        holder.setup(day)
        // The click handler reads the day from this tag rather than from a position, so a recycled
        // view acts on the day it was bound to last.
        holder.itemView.tag = day
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v?.tag?.let {
                    if (it is ItemUpcomingDay) {
                        val itemDay = it
                        itemDay.selected = !itemDay.selected
                        // Redraws by the day's stored position, which must equal its index in
                        // items for the right cell to update. Only this day toggles, and other
                        // selected days keep their state.
                        notifyItemChanged(itemDay.position)
                        listener.onDaySelected(itemDay)
                    }
                }
            }
        })

        // Each bind replaces the layout params with itemWidth wide by 64dp converted to pixels
        // high.
        holder.itemView.layoutParams = LinearLayout.LayoutParams(
            itemWidth,
            MetricsUtils.convertDpToPixel(64f).toInt()
        )
    }

    fun setWeek(items: List<ItemUpcomingDay>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    interface WeekAdapterListener {
        fun onDaySelected(itemUpcomingDay: ItemUpcomingDay)
    }
}
