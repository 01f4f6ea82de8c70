package com.ralrovio.android.upcoming

import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.upcoming.adapter.week.ItemUpcomingDay
import com.ralrovio.android.view.IView
import com.prolificinteractive.materialcalendarview.CalendarDay

interface IUpcomingListView : IView {
    fun setFilterVisibility(visible: Boolean)
    fun setUpcomingTypeVisibility(visibility: Int)
    fun setupType(upcomingType: UpcomingType)
    fun setupList(upcomingItems: List<UpcomingItem>)
    fun setupWeek(days: List<ItemUpcomingDay>)
    fun setupWeekDates(weekDates: String, canScrollBack: Boolean)
    fun showCalendarDialog(minCalendarDate: CalendarDay?, selectedDate: CalendarDay?)
    fun openTeamUsersView(userFilter: Set<String>)
}
