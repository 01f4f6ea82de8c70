/*
 * Favorite-category dashboard widget; its list is reassignable and defaults to an empty mutable
 * list.
 */
package com.ralrovio.android.dashboards.time.widgets

import com.ralrovio.android.model.objects.time.FavoriteCategory

data class TimeFavoriteWidget(
        var favorites: List<FavoriteCategory> = mutableListOf()
) : TimeDashboardWidget(TimeDashboardItemType.WIDGET_FAVORITE)
