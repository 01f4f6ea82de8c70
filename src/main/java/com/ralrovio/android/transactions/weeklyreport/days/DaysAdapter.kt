/*
 * Lists Day cells in a RecyclerView with a single DateVH view type and reports taps to the
 * listener. The class is open, and setDays replaces the whole list with a full refresh.
 */
package com.ralrovio.android.transactions.weeklyreport.days

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class DaysAdapter(val daysAdapterListener: DaysAdapterListener) : RecyclerView.Adapter<DateVH>() {

    val days: MutableList<Day> = mutableListOf()

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: DateVH, position: Int) {
        val day = days[position]
        holder.setupDay(day)
        holder.itemView.tag = day
        holder.itemView.setOnClickListener {
            val tag = it.tag
            if (tag is Day) {
                // Reads the Day from the view's tag, so the click reports whichever day was last
                // bound to this recycled view.
                daysAdapterListener.onDaySelected(tag)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateVH {
        val inflater = LayoutInflater.from(parent.context)
        return DateVH(inflater, parent)
    }

    fun setDays(value: List<Day>) {
        days.clear()
        days.addAll(value)
        notifyDataSetChanged()
    }

}
