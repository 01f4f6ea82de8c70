/*
 * Binds one WorkingDay into a week-day row that shows its name, its hours text and a checkbox for
 * whether the day is enabled. The row's text colour follows the enabled flag. In read-only mode
 * the editing controls are turned off or hidden. Each bind detaches the checkbox listener, sets
 * all state, and only then reattaches it.
 */
package com.ralrovio.android.dashboards.settings.time.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.time.WorkingDay

class WorkingDayVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_week_day, parent, false)) {

    private val weekDayNameTv: TextView = itemView.findViewById(R.id.week_day_name_tv)
    private val weekDayValueTv: TextView = itemView.findViewById(R.id.week_day_value_tv)
    private val weekDayCb: CheckBox = itemView.findViewById(R.id.week_day_cb)

    fun setupWorkingDay(editable: Boolean, workingDay: WorkingDay, clickListener: View.OnClickListener, checkedListener: CompoundButton.OnCheckedChangeListener) {
        // Clearing the old listener first stops the isChecked writes below from firing the
        // previous row's listener when a recycled holder is rebound.
        weekDayCb.setOnCheckedChangeListener(null)

        weekDayNameTv.text = workingDay.dayName
        weekDayValueTv.text = workingDay.workingHours
        // The tag carries the day's position, which the click listener reads back to know which
        // day was tapped.
        weekDayValueTv.tag = workingDay.position
        weekDayValueTv.setOnClickListener(clickListener)

        // Enabled days use the dark text colour on both text views, and disabled days use the
        // subtitle colour.
        if (workingDay.enabled) {
            weekDayCb.isChecked = true
            val color = ContextCompat.getColor(itemView.context, R.color.mainNewTextDark)
            weekDayNameTv.setTextColor(color)
            weekDayValueTv.setTextColor(color)

        } else {
            weekDayCb.isChecked = false

            val color = ContextCompat.getColor(itemView.context, R.color.mainTextSubtitle)
            weekDayNameTv.setTextColor(color)
            weekDayValueTv.setTextColor(color)
        }


        // When not editable, the hours text stops taking clicks and the checkbox is removed from
        // layout with GONE, not just hidden.
        weekDayValueTv.isEnabled = editable
        weekDayCb.visibility = if (!editable) View.GONE else View.VISIBLE


        // Attached only after all state is set, so it reacts to user changes and not to this bind.
        weekDayCb.setOnCheckedChangeListener(checkedListener)
    }
}
