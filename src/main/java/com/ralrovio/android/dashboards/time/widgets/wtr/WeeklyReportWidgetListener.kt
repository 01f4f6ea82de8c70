/*
 * Callbacks the weekly report card raises for its three click targets.
 */
package com.ralrovio.android.dashboards.time.widgets.wtr

interface WeeklyReportWidgetListener {

    fun onWidgetClick(dates: String)

    fun onChartClick()

    fun onOpenCalendarClick()
}
