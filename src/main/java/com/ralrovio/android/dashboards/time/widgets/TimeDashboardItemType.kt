package com.ralrovio.android.dashboards.time.widgets

/**
 * The rows of the time dashboard; type is the adapter's view type.
 */
enum class TimeDashboardItemType(val type: Int) {
    WIDGET_WEEKLY_REPORT(0),
    WIDGET_FAVORITE(1),
    WIDGET_UPCOMING(2),
    WIDGET_HISTORY_HEADER(3),
    WIDGET_HISTORY_ITEM(4)
}
