/*
 * Holds one team member's category, date text and approval flag.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming

class UpcomingEmployeeItem(
    val categoryName: String,
    val date: String,
    val approved: Boolean
)
