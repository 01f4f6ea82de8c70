/*
 * Navigation callbacks the time dashboard fragment hands to its host activity, including opening a
 * favorite.
 */
package com.ralrovio.android.dashboards.time

import android.content.Intent

import com.ralrovio.android.dashboards.DashboardListener

interface TimeDashboardListener : DashboardListener {
    fun openTimeFavorite(id: Long? = null)
    fun openAddTimeAction(intent: Intent)
    fun openUpcomingList(intent: Intent)
    fun openWeeklyTimeReport(intent: Intent)
}
