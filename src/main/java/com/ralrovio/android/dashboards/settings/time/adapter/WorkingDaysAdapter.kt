/*
 * Keeps a mutable list of WorkingDay items and binds each one to a WorkingDayVH. A tap on a row's
 * hours text reaches the listener as updateHours with that day's position. A checkbox change
 * writes enabled back into the list, reports it through checkState, and rebinds that row so its
 * colours update. setWorkingDays replaces the whole list and redraws every row.
 */
package com.ralrovio.android.dashboards.settings.time.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.dashboards.settings.time.WorkingDay

/**
 * Adapter implementation for the list of WorkingDay
 */
class WorkingDaysAdapter(private val editable: Boolean = true,
                                    private val listener: WorkingDaysAdapterListener? = null) : RecyclerView.Adapter<WorkingDayVH>() {

    /**
     * Public so callers can read back the edited enabled flags, because the adapter changes these
     * items in place.
     */
    val workingDays: MutableList<WorkingDay> = mutableListOf()


    /**
     * Returns count of items from datasource
     */
    override fun getItemCount(): Int {
        return workingDays.size
    }

    fun setWorkingDays(workingsDays: List<WorkingDay>) {
        this.workingDays.clear()
        this.workingDays.addAll(workingsDays)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WorkingDayVH, position: Int) {
        holder.setupWorkingDay(editable, workingDays[position],
                View.OnClickListener {

                    // The tag set by WorkingDayVH holds the position. With a null listener the tap
                    // does nothing.
                    listener?.updateHours(it.tag as Int)

                },
                CbCheckChangeLister(position))
    }

    /**
     * Creates the view holder for a working day row
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkingDayVH {
        return WorkingDayVH(LayoutInflater.from(parent.context), parent)
    }

    /**
     * Captures the bound position, and every bind creates a new instance, so the index matches the
     * row's latest binding.
     */
    inner class CbCheckChangeLister(val position : Int) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            workingDays[position].enabled = isChecked
            listener?.checkState(position, isChecked)
            // Rebinding refreshes the row's colours. The holder detaches this listener before
            // setting isChecked, so the rebind does not loop back here.
            notifyItemChanged(position)
        }
    }

    interface WorkingDaysAdapterListener {
        fun updateHours(position: Int)
        fun checkState(position: Int, enable : Boolean)
    }
}
