/*
 * Holds one dashboard history row as display-ready values, typed WIDGET_HISTORY_ITEM so it can
 * share a list with the other widgets.
 */
package com.ralrovio.android.dashboards.time.widgets

import androidx.annotation.DrawableRes

data class TimeDashboardHistoryItem(
        val transactionId: String,
        @DrawableRes val iconResId: Int?,
        val status: Int,
        val categoryKey: String?,
        val categoryName: String,
        val value: String,
        val unit: String,
        val date: String,
        val waitingFor: String
): TimeDashboardWidget(TimeDashboardItemType.WIDGET_HISTORY_ITEM)
