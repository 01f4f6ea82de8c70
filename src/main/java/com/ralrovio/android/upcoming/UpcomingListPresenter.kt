/*
 * Drives an upcoming-transactions screen in two modes: the user's own items, or a team's items for
 * one displayed week. Two calendars hold the week bounds, and the navigation methods shift them.
 * Shifts and mode changes end in fetchTransactions, which reloads from the repository, regroups by
 * day key and hands off to applyTransactionFilter. That filter narrows the load by picked days
 * and, in team mode, by picked employees, and buildUpcomingItems turns the result into list rows.
 * The loaded list, the day map and the picked day keys are changed under one mutex, and list and
 * day-strip results reach the view on the main dispatcher.
 */
package com.ralrovio.android.upcoming

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingEmployeeItem
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.repositories.weeklyreport.WeeklyReportRepository
import com.ralrovio.android.upcoming.adapter.week.ItemUpcomingDay
import com.ralrovio.android.upcoming.users.TeamUser
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class UpcomingListPresenter(applicationContext: Context, extras: Bundle?)
    : CoroutineScopePresenter<IUpcomingListView, UpcomingListState>(applicationContext) {

    private val weeklyReportRepository: WeeklyReportRepository = WeeklyReportRepository()

    /**
     * The mode comes from the extra as an enum constant name. Missing extras or a missing key fall
     * back to MY, but a string that names no constant makes valueOf throw while the presenter is
     * built.
     */
    private var upcomingType: UpcomingType =
            UpcomingType.valueOf(extras?.getString("extra_upcoming_type") ?: UpcomingType.MY.name)

    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    private val dayMonthFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
    /**
     * dd-MM-yyyy strings are the day keys shared by transactionsByDate, selectedDates and the day
     * strip items, and they are also the request date format.
     */
    private val fullDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    private val dottedDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK values 1 to 7, so slot 0 is not used by those
     * lookups.
     */
    private val shortWeekdays = DateFormatSymbols().shortWeekdays

    private val weekDays = arrayListOf<ItemUpcomingDay>()
    /**
     * Transactions of the last load grouped by day key; a day with no transactions has no entry,
     * which the day strip reads as having no event.
     */
    private val transactionsByDate = mutableMapOf<String, List<Transaction>>()
    /**
     * Day keys switched on in the day strip; having none or all seven means no day filter.
     */
    private val selectedDates = hashSetOf<String>()
    /**
     * Guards transactions, transactionsByDate and selectedDates across the loading and filtering
     * coroutines; kotlinx Mutex is not reentrant, so code already holding it must not call
     * withLock again inline.
     */
    private val dataMutex = Mutex()

    /**
     * Starts as today at midnight; updateWeekRange then moves it back to the first day of that
     * week, so it marks the start of the displayed week.
     */
    private var firstDayCalendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        clear(Calendar.MINUTE)
        clear(Calendar.SECOND)
        clear(Calendar.MILLISECOND)
    }
    /**
     * Set by updateWeekRange to one millisecond before the next week begins, so it covers the
     * whole last day.
     */
    private var lastDayCalendar = Calendar.getInstance()
    /**
     * Cache from account key to category name, filled only when a lookup returns a name.
     */
    private val categoryNames = mutableMapOf<String, String>()
    private val transactions = arrayListOf<Transaction>()

    /**
     * Employee keys picked in the team filter; empty means every employee is shown.
     */
    private val selectedEmployees = linkedSetOf<String>()

    /**
     * Runs before selectedDay is initialized because it is declared first, so selectedDay captures
     * the snapped week start rather than today.
     */
    init {
        updateWeekRange()
    }

    /**
     * One is added because Calendar counts months from zero, while this CalendarDay uses the
     * 1-based month that updateWeek turns back by subtracting one. The methods here only read this
     * value.
     */
    private var selectedDay = CalendarDay.from(
        firstDayCalendar[Calendar.YEAR],
        firstDayCalendar[Calendar.MONTH] + 1,
        firstDayCalendar[Calendar.DAY_OF_MONTH]
    )

    /**
     * Re-pushes the mode, the week header and the approve-module switch to each newly attached
     * view, then reloads, so a recreated view is refilled from a fresh request.
     */
    override fun viewChanged() {
        super.viewChanged()
        view()?.setupType(upcomingType)
        view()?.setupWeekDates(weekRangeText(), isSelectedDayBeforeWeek())
        view()?.setUpcomingTypeVisibility(if (dataManager.user.enableModuleApprove == 1) View.VISIBLE else View.GONE)
        fetchTransactions()
    }

    /**
     * Snaps the start to the locale's first weekday within its current week and sets the end to
     * the start plus one week minus 1 ms. With a Monday start, a Wednesday moves back two days and
     * the end lands on Sunday at 23:59:59.999.
     */
    private fun updateWeekRange() {
        firstDayCalendar.set(Calendar.DAY_OF_WEEK, firstDayCalendar.firstDayOfWeek)
        lastDayCalendar.timeInMillis = firstDayCalendar.timeInMillis
        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        lastDayCalendar.add(Calendar.MILLISECOND, -1)
    }

    /**
     * True when selectedDay lies before the displayed week's first day, which happens once a week
     * after the starting one is shown.
     */
    private fun isSelectedDayBeforeWeek(): Boolean {
        val firstDay = CalendarDay.from(
            firstDayCalendar[Calendar.YEAR],
            firstDayCalendar[Calendar.MONTH] + 1,
            firstDayCalendar[Calendar.DAY_OF_MONTH]
        )

        return selectedDay.isBefore(firstDay)
    }

    /**
     * Shortens the start part by what it shares with the end: different years give two full dates,
     * different months drop the year from the start, and the same month leaves only the unpadded
     * start day. For example, days 5 to 11 of one month read as "5-" followed by the end in dd MMM
     * yyyy.
     */
    private fun weekRangeText(): String {
        val firstDate: String
        val lastDate = dateFormat.format(lastDayCalendar.time)
        val firstDay = firstDayCalendar[Calendar.DAY_OF_MONTH]
        firstDate = if (firstDayCalendar[Calendar.YEAR] != lastDayCalendar[Calendar.YEAR]) {
            val startDate = dateFormat.format(firstDayCalendar.time)
            "$startDate-$lastDate"
        } else {
            if (firstDayCalendar[Calendar.MONTH] != lastDayCalendar[Calendar.MONTH]) {
                val startDate = dayMonthFormat.format(firstDayCalendar.time)
                "$startDate-$lastDate"
            } else {
                "$firstDay-$lastDate"
            }
        }
        return firstDate
    }

    /**
     * Holds the mutex across the whole reload so filtering does not see a half-built map.
     * applyTransactionFilter launches its own coroutine, which waits for this lock instead of
     * deadlocking on it, so the filter runs on the fresh data once this block ends.
     */
    private fun fetchTransactions() = launch {
        withContext(Dispatchers.IO) {
            dataMutex.withLock {
                transactions.clear()
                // A failed request yields an empty list here, so the screen is cleared rather than
                // left with the previous rows.
                transactions.addAll(loadTransactionList())
                transactionsByDate.clear()
                // The rebuilt day strip starts with no day selected.
                selectedDates.clear()

                val firstResult = transactions.groupBy {
                    fullDateFormat.format(it.date)
                }

                transactionsByDate.putAll(firstResult)

                applyTransactionFilter()
                // The day strip is only built in team mode, and it is built under the lock so its
                // event markers match the map just filled.
                if (upcomingType == UpcomingType.MY_TEAM) {
                    withContext(Dispatchers.Main) {
                        setupWeekDays(firstDayCalendar.time)
                    }
                }
            }
        }
    }

    /**
     * Normalises the picked day to midnight and moves the displayed week only when that day is not
     * strictly inside it; CalendarDay months are 1-based here, hence the minus one.
     */
    fun updateWeek(date: CalendarDay) {
        launch(Dispatchers.IO) {
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.set(Calendar.YEAR, date.year)
            selectedCalendar.set(Calendar.MONTH, date.month - 1)
            selectedCalendar.set(Calendar.DAY_OF_MONTH, date.day)
            selectedCalendar.set(Calendar.HOUR_OF_DAY, 0)
            selectedCalendar.clear(Calendar.MINUTE)
            selectedCalendar.clear(Calendar.SECOND)
            selectedCalendar.clear(Calendar.MILLISECOND)
            // For a week starting at midnight on day 1, picking day 1 is not after the start and
            // reloads, picking day 3 changes nothing, and picking day 9 snaps to the week holding
            // day 9.
            if (!selectedCalendar.after(firstDayCalendar) || !selectedCalendar.before(lastDayCalendar)) {
                firstDayCalendar.timeInMillis = selectedCalendar.timeInMillis
                updateWeekRange()
                withContext(Dispatchers.Main) {
                    view()?.setupWeekDates(weekRangeText(), isSelectedDayBeforeWeek())
                    fetchTransactions()
                }
            }
        }
    }

    /**
     * Clears the employee filter because its keys only apply in team mode, then reloads with the
     * request for the new mode.
     */
    fun setUpcomingType(upcomingType: UpcomingType) {
        this.upcomingType = upcomingType
        selectedEmployees.clear()
        fetchTransactions()
    }

    /**
     * Runs inside applyTransactionFilter's lock. Personal mode yields one row per transaction in
     * date order. Team mode yields one row per employee key, holding that employee's transactions
     * in date order, and sorts the rows by display name.
     */
    private suspend fun buildUpcomingItems(filteredTransactions: List<Transaction>) {
        val items = arrayListOf<UpcomingItem>()
        if (upcomingType == UpcomingType.MY) {
            filteredTransactions.sortedBy { it.date }.forEach {
                // Category names come from the cache first and from dataManager on a miss; a
                // lookup that finds no name is not cached, so it is repeated for each such
                // transaction.
                var categoryTitle = categoryNames[it.account]
                if (TextUtils.isEmpty(categoryTitle)) {
                    val category =
                            dataManager.loadCategoryWithKey(it.account, dataManager.user.homeEms)
                    categoryTitle = category?.name
                    category?.name?.let { categoryName ->
                        categoryNames[it.account] = categoryName
                    }
                }
                val date = dottedDateFormat.format(it.date)
                // A missing amount is shown as 0.
                val amount = if (it.amount != null) it.amount.toString() else "0"
                val item = UpcomingItem.UpcomingMyItem(categoryTitle,
                        date,
                        amount,
                        it.unit,
                        it.favoriteCategoryType ?: FavoriteCategoryType.DEFAULT)
                items.add(item)
            }
        } else {
            val filteredMap = filteredTransactions.groupBy {
                it.employee
            }
            filteredMap.keys.forEach {
                // The key is split on slashes and only the part before the first one becomes the
                // row title, so a key like A/7 shows as A.
                val employeeSplit = it.split("/")
                val transactionsGroup = arrayListOf<UpcomingEmployeeItem>()
                filteredMap[it]?.sortedBy {
                    it.date
                }?.forEach {
                    var categoryTitle = categoryNames[it.account]
                    if (TextUtils.isEmpty(categoryTitle)) {
                        val category =
                                dataManager.loadCategoryWithKey(it.account, dataManager.user.homeEms)
                        categoryTitle = category?.name
                        category?.name?.let { categoryName ->
                            categoryNames[it.account] = categoryName
                        }
                    }
                    val date = dayMonthFormat.format(it.date)
                    // status 3 marks an approved transaction
                    val approved = it.transactionStatus == 3
                    val upcomingEmployeeItem =
                            UpcomingEmployeeItem(categoryTitle ?: it.account, date, approved)
                    transactionsGroup.add(upcomingEmployeeItem)
                }

                val item = UpcomingItem.UpcomingMyTeamItem(employeeSplit[0], transactionsGroup)
                items.add(item)
            }

            // The cast holds because this branch only adds team items.
            if (items.size > 1) {
                items.sortBy { castItem ->
                    (castItem as UpcomingItem.UpcomingMyTeamItem).myTeamEmployee
                }
            }

        }
        withContext(Dispatchers.Main) {
            view()?.setupList(items)
        }
    }

    /**
     * Launches rather than suspends, so callers already holding the mutex do not deadlock; the new
     * coroutine waits for the lock. Picked days are merged per day key, so each transaction is
     * added at most once.
     */
    private fun applyTransactionFilter() = launch(Dispatchers.IO) {
        dataMutex.withLock {
            val filteredTransactions = arrayListOf<Transaction>()

            // For example, three picked days add only those three groups, and a picked day with no
            // entry adds nothing.
            if (selectedDates.isEmpty() || selectedDates.size == 7) {
                filteredTransactions.addAll(transactions)
            } else {
                selectedDates.forEach { date ->
                    val transactions = transactionsByDate[date]
                    if (transactions.isNullOrEmpty().not()) {
                        filteredTransactions.addAll(transactions!!)
                    }
                }
            }

            // Employee filtering applies only in team mode with a non-empty choice, and it matches
            // the employee key exactly.
            if (upcomingType == UpcomingType.MY_TEAM && filteredTransactions.isNullOrEmpty().not() && selectedEmployees.isNullOrEmpty().not()) {
                val teamEmployeeFiltered = filteredTransactions.filter { transaction ->
                    selectedEmployees.any { it == transaction.employee }
                }
                buildUpcomingItems(teamEmployeeFiltered)
            } else {
                buildUpcomingItems(filteredTransactions)
            }
        }
    }

    /**
     * Team mode asks for the displayed week's dates under the team label. Personal mode sends no
     * start date and today as the end, so it ignores the displayed week. Any exception is passed
     * to handleRequestFailed, the progress view is hidden, and an empty list is returned.
     */
    private suspend fun loadTransactionList(): MutableList<Transaction> {
        val itemList = mutableListOf<Transaction>()
        try {
            val teamUpcoming = if (upcomingType == UpcomingType.MY_TEAM) "Upcoming Team" else "Upcoming"
            val startDate = if (upcomingType == UpcomingType.MY_TEAM) fullDateFormat.format(firstDayCalendar.time) else null
            val endDate = if (upcomingType == UpcomingType.MY_TEAM) fullDateFormat.format(lastDayCalendar.time) else fullDateFormat.format(Date())
            val response: TransactionListTTFResponse = weeklyReportRepository.getTransactionsByTF(startDate, endDate, teamUpcoming)
            itemList.addAll(response.transactionList)
        } catch (e: Exception) {
            handleRequestFailed(e)
            hideProgressFragment()
        }
        return itemList
    }

    fun checkMenuVisibility() {
        view()?.setFilterVisibility(upcomingType == UpcomingType.MY_TEAM)
    }

    /**
     * The item's selected flag already holds the new state. The key is toggled under the lock, and
     * the filter is launched after the lock is released.
     */
    fun onDaySelected(itemUpcomingDay: ItemUpcomingDay) {
        launch {
            dataMutex.withLock {
                if (itemUpcomingDay.selected) {
                    selectedDates.add(itemUpcomingDay.fullDate)
                } else {
                    selectedDates.remove(itemUpcomingDay.fullDate)
                }
            }
            applyTransactionFilter()
        }
    }

    /**
     * Opens the picker with the initial selected day and the displayed week's start.
     */
    fun onSelectWeekClick() {
        val firstDay = CalendarDay.from(
            firstDayCalendar[Calendar.YEAR],
            firstDayCalendar[Calendar.MONTH] + 1,
            firstDayCalendar[Calendar.DAY_OF_MONTH]
        )

        view()?.showCalendarDialog(selectedDay, firstDay)
    }

    /**
     * Both bounds move forward seven days on the calling thread, then the header and data are
     * refreshed on the main dispatcher.
     */
    fun nextWeek() {
        firstDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        launch(Dispatchers.Main) {
            view()?.setupWeekDates(weekRangeText(), isSelectedDayBeforeWeek())
            fetchTransactions()
        }
    }

    /**
     * Same as nextWeek, but seven days back.
     */
    fun prevWeek() {
        firstDayCalendar.add(Calendar.WEEK_OF_YEAR, -1)
        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, -1)

        launch(Dispatchers.Main) {
            view()?.setupWeekDates(weekRangeText(), isSelectedDayBeforeWeek())
            fetchTransactions()
        }
    }

    /**
     * Builds seven unselected day items from weekStartDate on, each keyed by its day string and
     * flagged when transactionsByDate has that key. The midnight and first-weekday setup only
     * matters without a start date, since a given date replaces the calendar time. The shared list
     * is cleared first because it is reused.
     */
    private inline fun setupWeekDays(weekStartDate: Date? = null) {

        weekDays.clear()

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        if (weekStartDate != null) {
            calendar.time = weekStartDate
        }

        for (i in 0..6) {
            val fullDate = fullDateFormat.format(calendar.time)
            val day = calendar[Calendar.DAY_OF_MONTH].toString()
            val weekDay = shortWeekdays[calendar[Calendar.DAY_OF_WEEK]]
            val weekDayEvent = transactionsByDate.containsKey(fullDate)

            val item = ItemUpcomingDay(i, fullDate, day, weekDay, weekDayEvent, false)

            weekDays.add(item)

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        view()?.setupWeek(weekDays)
    }

    /**
     * Replaces the employee choice with the given users' keys, with duplicates collapsing in the
     * set; an empty list removes the filter. It then refilters the loaded data without a new
     * request.
     */
    fun applyFilter(users: MutableList<TeamUser>) {
        selectedEmployees.clear()
        users.forEach {
            selectedEmployees.add(it.employee)
        }
        applyTransactionFilter()
    }

    fun onFilterClick() {
        view()?.openTeamUsersView(selectedEmployees)
    }

    override fun createViewState(): UpcomingListState {
        return UpcomingListState()
    }
}
