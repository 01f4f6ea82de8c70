/*
 * Binds a Day into a read-only row layout, showing the today marker only for today's date and
 * copying day of month, weekday name and reported hours as text. Unlike DateVH it sets no
 * background, colours or click handling.
 */
package com.ralrovio.android.transactions.weeklyreport.add.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.transactions.weeklyreport.days.Day

class SubmittedDateVH(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_weekly_report_submitted_day, parent, false)) {

    private val todayTv: TextView = itemView.findViewById(R.id.today_tv)
    private val dayOfMonthTv: TextView = itemView.findViewById(R.id.day_of_month_tv)
    private val dayOfWeekTv: TextView = itemView.findViewById(R.id.day_of_week_tv)
    private val reportedHoursTv: TextView = itemView.findViewById(R.id.reported_hours_tv)

    fun setupDay(day: Day) {
        // GONE rather than INVISIBLE, so the marker takes no space on other days.
        todayTv.visibility = if (day.today) {
            View.VISIBLE
        } else {
            View.GONE
        }
        dayOfMonthTv.text = day.dayOfMonth
        dayOfWeekTv.text = day.dayOfWeekName
        reportedHoursTv.text = day.reportedHoursStr
    }
}
