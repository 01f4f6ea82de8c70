/*
 * Click callbacks for the upcoming widget: switch tabs by type, or open the full list.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming

import com.ralrovio.android.upcoming.UpcomingType

interface UpcomingWidgetListener {
    fun onTabClick(upcomingType: UpcomingType)
    fun onOpenUpcomingClick()
}
