/*
 * Weekly report widget: week and chart texts, reported hours, and working hours that may be null.
 */
package com.ralrovio.android.dashboards.time.widgets

class TimeWeeklyReportWidget(
        val weekDates: String,
        val chartInfo: String,
        val workingHours: Double?,
        val reportedHours: Float
): TimeDashboardWidget(TimeDashboardItemType.WIDGET_WEEKLY_REPORT)
