/*
 * Renders one Day into a tappable cell, choosing backgrounds, colours and alphas from its
 * DateState on every bind. ACTIVE and SELECTED share the highlighted background and white text,
 * with SELECTED drawn at reduced opacity, while DEFAULT uses the plain background and dark text.
 * Because setupDay resets every styled property each time, a recycled holder does not keep styling
 * from a previous day.
 */
package com.ralrovio.android.transactions.weeklyreport.days

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import kotlin.math.roundToInt

class DateVH(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_weekly_report_day, parent, false)) {

    private val dayLayout: LinearLayout = itemView.findViewById(R.id.day_ll)

    private val todayTv: TextView = itemView.findViewById(R.id.today_tv)
    private val dayOfMonthTv: TextView = itemView.findViewById(R.id.day_of_month_tv)
    private val dayOfWeekTv: TextView = itemView.findViewById(R.id.day_of_week_tv)

    private val reportedHoursTv: TextView = itemView.findViewById(R.id.reported_hours_tv)


    fun setupDay(day: Day) {
        // Hidden with GONE on other days, so it takes no layout space.
        todayTv.visibility = if (day.today) {
            View.VISIBLE
        } else {
            View.GONE
        }
        dayOfMonthTv.text = day.dayOfMonth
        dayOfWeekTv.text = day.dayOfWeekName
        reportedHoursTv.text = day.reportedHoursStr

        val context = itemView.context

        // ACTIVE and SELECTED load the same drawable and differ only in the alpha set below.
        val background: Drawable? = when (day.dateState) {
            DateState.ACTIVE -> ContextCompat.getDrawable(context, R.drawable.back_selected_day_of_week)
            DateState.SELECTED -> ContextCompat.getDrawable(context, R.drawable.back_selected_day_of_week)
            else -> ContextCompat.getDrawable(context, R.drawable.back_day_of_week)
        }

        if (background != null) {
            // For SELECTED, 0.65 × 255 = 165.75 rounds to 166 of 255, while ACTIVE and DEFAULT
            // stay fully opaque at 255.
            background.alpha =
                    if (day.dateState == DateState.SELECTED) 0.65f.times(255).roundToInt()
                    else 255

        }

        // Any state other than DEFAULT turns the day, weekday and hours text white.
        val dayColor = if (day.dateState == DateState.DEFAULT) {
            ContextCompat.getColor(context, R.color.mainNewTextDark)
        } else {
            ContextCompat.getColor(context, R.color.white)
        }

        val monthColor = if (day.dateState == DateState.DEFAULT) {
            ContextCompat.getColor(context, R.color.mainTextSubtitle)
        } else {
            ContextCompat.getColor(context, R.color.white)
        }


        val reportedHoursTvColor = if (day.dateState == DateState.DEFAULT) {
            ContextCompat.getColor(context, R.color.mainNewTextDark)
        } else {
            ContextCompat.getColor(context, R.color.white)
        }

        val reportedHoursTvBack = if (day.dateState == DateState.DEFAULT) {
            ContextCompat.getDrawable(context, R.drawable.back_reported_hours)
        } else {
            ContextCompat.getDrawable(context, R.drawable.back_selected_reported_hours)
        }

        if (reportedHoursTvBack != null) {
            // For non-DEFAULT states, 0.2 × 255 = 51, so the hours badge is faint over the
            // highlight.
            reportedHoursTvBack.alpha =
                    if (day.dateState == DateState.DEFAULT) 255
                    else 0.2f.times(255).roundToInt()
        }

        ViewCompat.setBackground(dayLayout, background)
        dayOfMonthTv.setTextColor(dayColor)
        // The weekday uses the month colour, and its view alpha of 0.7 dims it further on
        // highlighted cells.
        dayOfWeekTv.setTextColor(monthColor)
        dayOfWeekTv.alpha = if (day.dateState == DateState.DEFAULT) 1f else 0.7f
        reportedHoursTv.setTextColor(reportedHoursTvColor)
        ViewCompat.setBackground(reportedHoursTv, reportedHoursTvBack)
    }
}
