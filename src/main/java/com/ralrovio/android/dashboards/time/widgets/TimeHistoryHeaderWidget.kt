package com.ralrovio.android.dashboards.time.widgets

/**
 * The header row above the time history entries.
 */
class TimeHistoryHeaderWidget : TimeDashboardWidget(TimeDashboardItemType.WIDGET_HISTORY_HEADER)
