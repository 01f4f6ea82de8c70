/*
 * Shows a list of Day rows in a RecyclerView, switching every row between an interactive DateVH
 * and a read-only SubmittedDateVH according to the submitted flag. Callers load rows with setDays
 * and refresh one row with updateDate, and taps on interactive rows go to the DaysAdapterListener.
 */
package com.ralrovio.android.transactions.weeklyreport.add.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.transactions.weeklyreport.days.DateVH
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.transactions.weeklyreport.days.DaysAdapterListener

class DatesAdapter(private val daysAdapterListener: DaysAdapterListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at bind time, so a change shows only after rows are rebound, for example through
     * setDays.
     */
    var submitted: Boolean = false

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_SUBMITTED = 1
    }

    /**
     * Every position gets the same type, and the position argument is ignored.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            submitted -> TYPE_SUBMITTED
            else -> TYPE_DEFAULT
        }
    }

    val days: MutableList<Day> = mutableListOf()

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DateVH) {
            val day = days[position]
            holder.setupDay(day)
            holder.itemView.tag = day
            holder.itemView.setOnClickListener {
                if (it.tag is Day) {
                    // Passes the day captured at bind time, while the tag check only confirms that
                    // a Day is attached.
                    daysAdapterListener.onDaySelected(day)
                }
            }
        } else if (holder is SubmittedDateVH) {
            val day = days[position]
            holder.setupDay(day)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_SUBMITTED) {
            val inflater = LayoutInflater.from(parent.context)
            SubmittedDateVH(inflater, parent)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            DateVH(inflater, parent)
        }
    }

    fun setDays(value: List<Day>) {
        days.clear()
        days.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Refreshes the row at day.position, so that value must equal the day's index in days.
     */
    fun updateDate(day: Day) {
        notifyItemChanged(day.position)
    }

}
