/*
 * Upcoming dashboard widget bundling the upcoming type and items, optional team dates text, a team
 * flag and an extra-requests count.
 */
package com.ralrovio.android.dashboards.time.widgets

import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.upcoming.UpcomingType

class TimeUpcomingWidget(
        val enableMyTeam: Boolean,
        val upcomingType: UpcomingType,
        val upcomingTeamDates: String?,
        val upcomingItems: List<UpcomingItem>,
        val extraRequests: Int
) : TimeDashboardWidget(TimeDashboardItemType.WIDGET_UPCOMING)
