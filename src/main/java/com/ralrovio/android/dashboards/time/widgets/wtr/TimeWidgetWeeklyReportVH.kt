/*
 * Renders a weekly report card: a ring-shaped PieChart of reported versus remaining working hours,
 * plus the week's date text. The chart's look is fixed once in init, and setData refills the data
 * on each bind. Clicks on the card, the chart and the calendar button go to
 * WeeklyReportWidgetListener. The card click passes the week-date string that setData stores in
 * itemView.tag, so the tag has to be set before that click handler runs.
 */
package com.ralrovio.android.dashboards.time.widgets.wtr

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.TimeWeeklyReportWidget
import com.ralrovio.android.view.typefaced.Util
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

class TimeWidgetWeeklyReportVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val weeklyReportWidgetListener: WeeklyReportWidgetListener
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.time_widget_weekly_report, parent, false)) {

    private val openCalendarView: ImageView = itemView.findViewById(R.id.open_calendar_btn)
    private val chart: PieChart = itemView.findViewById(R.id.time_widget_weekly_report_chart)
    private val weekDatesView: TextView = itemView.findViewById(R.id.week_dates_tv)

    init {
        val l = chart.legend
        l.isEnabled = false

        chart.setCenterTextSize(10f)
        val type: Typeface
        val fontName = "SF-Pro-Display-Bold.otf"
        // Fonts are shared through Util.typefaceCache, so the asset is loaded only the first time
        // and then reused by every holder.
        if (Util.typefaceCache.containsKey(fontName)) {
            type = Util.typefaceCache[fontName] as Typeface
        } else {
            type = Typeface.createFromAsset(itemView.context.assets,
                    itemView.context.getString(R.string.assets_fonts_folder) + fontName)
            Util.typefaceCache[fontName] = type
        }
        chart.setCenterTextTypeface(type)
        chart.setCenterTextColor(ContextCompat.getColor(itemView.context, R.color.mainTextSubtitle))
        // A 90 percent hole leaves only a thin outer ring, and the center text sits inside it.
        chart.holeRadius = 90f
        chart.setHoleColor(Color.TRANSPARENT)
        chart.setUsePercentValues(false)
        chart.isClickable = false
        chart.isRotationEnabled = false
        chart.description.isEnabled = false
        chart.setTouchEnabled(false)
        chart.setOnClickListener { weeklyReportWidgetListener.onChartClick() }

        openCalendarView.setOnClickListener {
            weeklyReportWidgetListener.onOpenCalendarClick()
        }
        itemView.setOnClickListener {
            weeklyReportWidgetListener.onWidgetClick(it.tag as String)
        }
    }

    fun setData(widget: TimeWeeklyReportWidget) {
        weekDatesView.text = widget.weekDates
        chart.setCenterText(widget.chartInfo)

        val yVals = arrayListOf<PieEntry>()
        val colors = arrayListOf<Int>()

        val workingHoursNullable = widget.workingHours
        if (workingHoursNullable != null) {

            val workingHours = workingHoursNullable
            val reportedHours = widget.reportedHours

            // For example, 40 working hours with 30 reported gives a blue slice of 30 and a gray
            // slice of 10. With 45 reported, the gray slice is coerced to 0 and the ring is fully
            // blue.
            yVals.add(PieEntry(reportedHours.toFloat(), 0))
            colors.add(ContextCompat.getColor(itemView.context, R.color.widgetBlue))
            yVals.add(PieEntry((workingHours.toFloat() - reportedHours.toFloat()).coerceAtLeast(0f), 0))
            colors.add(ContextCompat.getColor(itemView.context, R.color.tintLightGray))
        } else {
            // Without working hours, a single gray slice of 1 fills the whole ring.
            yVals.add(PieEntry(1f, 0))
            colors.add(ContextCompat.getColor(itemView.context, R.color.tintLightGray))
        }

        // The label is never shown, because the legend is disabled in init.
        val dataSet = PieDataSet(yVals, "1")
        dataSet.colors = colors

        val data = PieData(dataSet)
        // Transparent value text hides the numbers on the slices.
        data.setValueTextColor(Color.TRANSPARENT)
        chart.data = data

        // The card's click handler reads this tag back as a String.
        itemView.tag = widget.weekDates
    }
}
