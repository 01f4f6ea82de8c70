/*
 * Base for dashboard entries, each carrying the type fixed by its subclass.
 */
package com.ralrovio.android.dashboards.time.widgets

abstract class TimeDashboardWidget(val timeDashboardWidgetType: TimeDashboardItemType)
