/*
 * Models rows of the upcoming list as own entries or team entries, each of which can be flagged
 * empty through the shared base field.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming

import com.ralrovio.android.model.objects.time.FavoriteCategoryType

sealed class UpcomingItem(val empty: Boolean) {

    class UpcomingMyItem(
        val upcomingCategory: String? = null,
        val upcomingDate: String? = null,
        val upcomingMyValue: String? = null,
        val upcomingMyUnit: String? = null,
        val favoriteMyCategoryType: FavoriteCategoryType = FavoriteCategoryType.DEFAULT,
        empty: Boolean = false,
    ) : UpcomingItem(empty)

    /**
     * The default is a new mutable list for each instance, so employees can be added later without
     * rows sharing a list.
     */
    class UpcomingMyTeamItem(
        val myTeamEmployee: String? = null,
        val myTeamEmployeeItems: MutableList<UpcomingEmployeeItem> = arrayListOf(),
        empty: Boolean = false
    ) : UpcomingItem(empty)

}
