/*
 * Builds the time dashboard: on refresh it assembles a widget list (an optional weekly report, the
 * favorites and the upcoming entries) plus a paged transaction history, and posts each part to
 * LiveData that the UI observes. One pair of calendars holds the selected week, from midnight on
 * its first day to one millisecond before the next week starts. Range labels, weekly-report
 * requests, team upcoming queries and report intents all read that pair. History paging advances
 * nextPageStartIndex after each page, and refreshDashBoard resets it along with loadingFailed.
 * Navigation actions post Intents for the UI to start.
 */
package com.ralrovio.android.dashboards.time

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.TimeDashboardHistoryItem
import com.ralrovio.android.dashboards.time.widgets.TimeDashboardWidget
import com.ralrovio.android.dashboards.time.widgets.TimeFavoriteWidget
import com.ralrovio.android.dashboards.time.widgets.TimeHistoryHeaderWidget
import com.ralrovio.android.dashboards.time.widgets.TimeUpcomingWidget
import com.ralrovio.android.dashboards.time.widgets.TimeWeeklyReportWidget
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingEmployeeItem
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.model.network.responses.wtr.TransactionListTTFResponse
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.time.FavoriteCategory
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.repositories.dashboard.TimeDashBoardRepository
import com.ralrovio.android.transactions.time.TransactionTimeActivity
import com.ralrovio.android.transactions.weeklyreport.TransactionWeeklyReportActivity
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity
import com.ralrovio.android.upcoming.UpcomingListActivity
import com.ralrovio.android.upcoming.UpcomingType
import com.ralrovio.android.view.base.SingleLiveEvent
import com.ralrovio.android.viewmodel.BaseViewModel
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimeDashboardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Short day format used for history item dates and as the date bounds of upcoming queries.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.getDefault())
    /**
     * Day format used for the weekly report request bounds and for the date extras sent to report
     * screens.
     */
    private val apiDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    /**
     * formatDateRange uses this format and dayMonthFormat together, keeping the year only where it
     * is needed.
     */
    private val rangeDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    private val dayMonthFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
    /**
     * Four-digit-year format used for dates in the personal upcoming items.
     */
    private val fullDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    /**
     * Start of the selected week. It is mutated in place by resetWeekRange and updateWeeklyReport,
     * and onOpenCalendarClick posts this very object.
     */
    private lateinit var firstDayCalendar: Calendar
    /**
     * End of the selected week, always derived from firstDayCalendar by resetWeekRange.
     */
    private lateinit var lastDayCalendar: Calendar
    /**
     * Chooses both the upcoming query and the widget layout. onTabClick changes it, and
     * openUpcomingList passes its name on.
     */
    private var upcomingType: UpcomingType = UpcomingType.MY

    /**
     * Report id returned by the last weekly report load for the selected week. An empty value
     * makes openWeeklyTimeReport open the entry screen instead of the summary.
     */
    private var reportId: String? = null
    /**
     * Set when the first history page fails after a refresh. While it is set, loadNext posts empty
     * pages instead of querying.
     */
    private var loadingFailed = false
    val timeSettingsLiveData = SingleLiveEvent<Boolean>()
    /**
     * Holds the widget list from loadWidgets, which posts it before the history is loaded.
     */
    val widgetsLiveData = MutableLiveData<ArrayList<TimeDashboardWidget>>()
    val historyHeaderLiveData = MutableLiveData<TimeDashboardWidget>()
    /**
     * First history page after a refresh, or the locally stored transactions when the request
     * failed.
     */
    val initialLiveData = MutableLiveData<ArrayList<TimeDashboardWidget>>()
    /**
     * Later history pages. An empty list is posted when paging is blocked or the request fails.
     */
    val pageLiveData = SingleLiveEvent<ArrayList<TimeDashboardWidget>>()
    val updateFavoritesLiveData = SingleLiveEvent<List<FavoriteCategory>>()
    val weeklyReportStartLiveData = SingleLiveEvent<Calendar>()
    val updateWeeklyReportLiveData = SingleLiveEvent<TimeWeeklyReportWidget>()
    val openWeeklyReportLiveData = SingleLiveEvent<Intent>()
    val openTimeLiveData = SingleLiveEvent<Intent>()
    val openUpcomingListLiveData = SingleLiveEvent<Intent>()
    val updateUpcomingLiveData = SingleLiveEvent<TimeUpcomingWidget>()

    private var repository: TimeDashBoardRepository = TimeDashBoardRepository()

    /**
     * Start index of the next history request, starting at 1. For example, a request for 10 from
     * index 1 whose response has endIndex 10 moves this to 11.
     */
    private var nextPageStartIndex: Int = 1

    init {
        firstDayCalendar = Calendar.getInstance()
        // Hour is set to 0 and the smaller fields are cleared, so the week range starts at
        // midnight and date comparisons in updateWeeklyReport work on whole days.
        firstDayCalendar.set(Calendar.HOUR_OF_DAY, 0)
        firstDayCalendar.clear(Calendar.MINUTE)
        firstDayCalendar.clear(Calendar.SECOND)
        firstDayCalendar.clear(Calendar.MILLISECOND)
        lastDayCalendar = Calendar.getInstance()
        resetWeekRange()

        // A settings check also runs at creation, so the UI can prompt before any action is taken.
        if (isTimeSettingsRequired()) {
            timeSettingsLiveData.postValue(true)
        }
    }

    /**
     * Snaps firstDayCalendar to the locale's first day of its current week, then sets
     * lastDayCalendar to one week later minus one millisecond. With a Monday week start, a
     * Wednesday at midnight moves back to Monday at midnight, and the end becomes Sunday at
     * 23:59:59.999.
     */
    private fun resetWeekRange() {
        val firstDayOfWeek = firstDayCalendar.firstDayOfWeek
        firstDayCalendar[Calendar.DAY_OF_WEEK] = firstDayOfWeek
        lastDayCalendar.timeInMillis = firstDayCalendar.timeInMillis
        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        lastDayCalendar.add(Calendar.MILLISECOND, -1)
    }

    /**
     * Builds the week label in one of three forms. If the years differ, both ends are full "dd MMM
     * yyyy". If only the months differ, the start drops the year. In the same month, the start is
     * just the day number without padding, such as 8-14 followed by the month and year of the end.
     */
    private fun formatDateRange(): String {
        val firstDay = firstDayCalendar[Calendar.DAY_OF_MONTH]
        val firstYear = firstDayCalendar[Calendar.YEAR]
        val lastYear = lastDayCalendar[Calendar.YEAR]

        return if (firstYear != lastYear) {
            rangeDateFormat.format(firstDayCalendar.time) + "-" + rangeDateFormat.format(lastDayCalendar.time)
        } else {
            val firstMonth = firstDayCalendar[Calendar.MONTH]
            val lastMonth = lastDayCalendar[Calendar.MONTH]
            if (firstMonth != lastMonth) {
                dayMonthFormat.format(firstDayCalendar.time) + "-" + rangeDateFormat.format(lastDayCalendar.time)
            } else {
                firstDay.toString() + "-" + rangeDateFormat.format(lastDayCalendar.time)
            }
        }
    }

    /**
     * Formats worked hours against the user's working hours, truncated to one decimal place with
     * locale symbols. For example, 7.96 worked against 40 gives "7.9/40", and a missing
     * working-hours setting gives "7.9/--". User settings are reloaded on each call.
     */
    private fun formatHours(hours: Float): String {
        val user = dataManager.user
        val userSettings = dataManager.loadUserSettings(user.employeeId)
        val decimalFormat = DecimalFormat()
        decimalFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
        decimalFormat.maximumFractionDigits = 1
        decimalFormat.roundingMode = RoundingMode.DOWN
        decimalFormat.isGroupingUsed = true

        val workedHours = decimalFormat.format(hours)
        val workingHours = userSettings.workingHours?.let {
            decimalFormat.format(it)
        } ?: "--"

        return "$workedHours/$workingHours"
    }

    private fun isTimeSettingsRequired(): Boolean = dataManager.user.checkTimeSettings()

    /**
     * Fetches one page of 10 transactions and maps it to history items. The index advances from
     * the response's endIndex even when the list is null or empty. A repository exception escapes
     * before the index changes, so a retry asks for the same page.
     */
    private suspend fun loadTransactionHistory(): ArrayList<TimeDashboardWidget> {
        val transactionHistory = ArrayList<TimeDashboardWidget>()
        val history = repository.loadTransactions(10, nextPageStartIndex)
        nextPageStartIndex = history.endIndex + 1
        history.transactionList?.let { transactions ->
            if (transactions.isEmpty()) {
                return@let
            }
            for (transaction in transactions) {
                // An empty approver becomes an empty string, so the waiting text is still
                // formatted.
                val approvers = if (TextUtils.isEmpty(transaction.approver)) "" else transaction.approver
                // The favorite name is used as the title when present; otherwise the transaction
                // header is used.
                val title = if (TextUtils.isEmpty(transaction.favoriteName)) transaction.transactionHeader else transaction.favoriteName
                val historyItem = TimeDashboardHistoryItem(
                    transaction.transactionId,
                    transaction.favoriteCategoryType?.iconRes,
                    transaction.transactionStatus,
                    transaction.account,
                    title,
                    formatNumber(transaction.amount),
                    transaction.unit,
                    dateFormat.format(transaction.date),
                    getString(R.string.waiting_for_user, approvers)
                )
                transactionHistory.add(historyItem)
            }
        }

        return transactionHistory
    }

    /**
     * Builds the upcoming widget for the current upcomingType and always fills it to the slots the
     * UI shows. In personal mode it takes the two earliest entries and leaves the count at 0. In
     * team mode the count starts at the total and drops for each entry shown, so it ends as the
     * number of entries left out.
     */
    private suspend fun loadUpcomingWidget(): TimeUpcomingWidget {
        val transactions = loadUpcomingTransactions()
        val upcomingList = ArrayList<UpcomingItem>()
        var upcomingCount = 0
        // Caches category names per account so each account is looked up in the data manager once.
        // An account whose lookup finds no name is looked up again each time.
        val myCategories = HashMap<String, String?>()
        if (upcomingType == UpcomingType.MY) {
            val upcomingMy = transactions.sortedBy { it.date }
            for (transaction in upcomingMy) {
                var categoryName = myCategories[transaction.account]
                if (TextUtils.isEmpty(categoryName)) {
                    categoryName = dataManager.loadCategoryWithKey(transaction.account, dataManager.user.homeEms)?.name
                    categoryName?.let {
                        myCategories[transaction.account] = it
                    }
                }

                val date = fullDateFormat.format(transaction.date)
                val amount = transaction.amount?.toString() ?: "0"
                val unit = transaction.unit
                val categoryType = transaction.favoriteCategoryType ?: FavoriteCategoryType.DEFAULT

                val item = UpcomingItem.UpcomingMyItem(categoryName, date, amount, unit, categoryType)
                upcomingList.add(item)

                if (upcomingList.size == 2) {
                    break
                }
            }
        } else {
            // Team mode groups entries by employee key, sorts the keys and sorts each employee's
            // entries by date.
            upcomingCount = transactions.size
            val transactionsByEmp = HashMap<String, ArrayList<Transaction>>()
            for (transaction in transactions) {
                val list = transactionsByEmp.getOrPut(transaction.employee) { ArrayList() }
                list.add(transaction)
            }

            val keys = transactionsByEmp.keys.sorted()

            for (key in keys) {
                // Only the part of the key before the first "/" is used as the employee label.
                val fullname = key.split("/")
                val itemTeamItems = ArrayList<UpcomingEmployeeItem>()
                transactionsByEmp[key]?.apply {
                    sortBy { it.date }
                }?.apply {
                    for (transaction in this) {
                        var categoryName = myCategories[transaction.account]
                        if (TextUtils.isEmpty(categoryName)) {
                            categoryName = dataManager.loadCategoryWithKey(transaction.account, dataManager.user.homeEms)?.name
                            categoryName?.let {
                                myCategories[transaction.account] = it
                            }
                        }
                        val name = categoryName ?: transaction.account
                        val date = dayMonthFormat.format(transaction.date)
                        val isApproved = transaction.transactionStatus == 3
                        val itemTeamUpcomingItem = UpcomingEmployeeItem(name, date, isApproved)
                        itemTeamItems.add(itemTeamUpcomingItem)
                        // The team count is decremented for each entry actually shown.
                        upcomingCount--

                        if (upcomingList.size == 0 && itemTeamItems.size == 3
                            || upcomingList.size == 1 && itemTeamItems.size == 1
                        ) {
                            break
                        }
                    }
                }

                val upcomingMyTeamItem = UpcomingItem.UpcomingMyTeamItem(fullname[0], itemTeamItems)
                upcomingList.add(upcomingMyTeamItem)

                // The outer loop stops after two employees, or after the first employee if that
                // employee already fills several rows.
                if (upcomingList.size == 2
                    || upcomingList.size == 1 && itemTeamItems.size > 1
                ) {
                    break
                }
            }
        }

        // Team mode adds an empty item when nothing was found, or when one employee holds a single
        // entry, so a second slot shows. Personal mode pads to exactly two items.
        if (upcomingType == UpcomingType.MY_TEAM) {
            if (upcomingList.size == 0) {
                upcomingList.add(UpcomingItem.UpcomingMyTeamItem(empty = true))
            }
            if (upcomingList.size == 1 && (upcomingList[0] as UpcomingItem.UpcomingMyTeamItem).myTeamEmployeeItems?.size == 1) {
                upcomingList.add(UpcomingItem.UpcomingMyTeamItem(empty = true))
            }
        } else {
            while (upcomingList.size < 2) {
                upcomingList.add(UpcomingItem.UpcomingMyItem(empty = true))
            }
        }
        // The team tab is enabled only when the user's approve module flag equals 1.
        val enableUpcomingTeam = dataManager.user.enableModuleApprove == 1

        return TimeUpcomingWidget(
                enableUpcomingTeam,
                upcomingType,
                formatDateRange(),
                upcomingList,
                upcomingCount
        )
    }

    /**
     * Deletes the favorite and rereads the whole favorites list on the IO dispatcher, then posts
     * the fresh list.
     */
    fun deleteFavoriteCategory(favoriteCategory: FavoriteCategory) {
        viewModelScope.launch {
            val favoriteList = withContext(Dispatchers.IO) {
                dataManager.deleteFavoriteCategory(favoriteCategory)
                dataManager.getFavoriteCategories(dataManager.user.employeeId)
            }
            updateFavoritesLiveData.postValue(favoriteList)
        }
    }

    /**
     * Requests the selected week's totals using the API date format, stores the returned report id
     * and formats the hours. The raw working hours and hours are passed along with the formatted
     * text.
     */
    private suspend fun loadWeeklyReportWidget(): TimeWeeklyReportWidget {
        val userSettings = dataManager.loadUserSettings(dataManager.user.employeeId)
        val workingHours = userSettings.workingHours
        var hrs = 0f
        try {
            val response: TransactionListTTFResponse = repository.getTransactionsByTF(
                    apiDateFormat.format(firstDayCalendar.time),
                    apiDateFormat.format(lastDayCalendar.time)
            )
            reportId = response.reportId
            hrs = response.hrs
        } catch (e: Exception) {
            // On failure hrs stays 0 and reportId is cleared, so it no longer points to another
            // week when openWeeklyTimeReport decides which screen to open.
            reportId = null
            Log.e("", e.toString(), e)
        }

        return TimeWeeklyReportWidget(
                formatDateRange(),
                formatHours(hrs),
        workingHours,
        hrs
        )
    }

    /**
     * Posts the widgets first, in this order: the weekly report (only when that feature flag is
     * 1), the favorites, then the upcoming entries. It then posts the history header, broadcasts a
     * settings refresh and finally loads the first history page.
     */
    private suspend fun loadWidgets() {
        val widgets = ArrayList<TimeDashboardWidget>()
        val user = dataManager.user
        if (user.enableWeeklyTimeReport == 1) {
            widgets.add(loadWeeklyReportWidget())
        }
        val favorites = dataManager.getFavoriteCategories(user.employeeId)
        widgets.add(TimeFavoriteWidget(favorites))
        widgets.add(loadUpcomingWidget())
        widgetsLiveData.postValue(widgets)
        val iconItems = TimeHistoryHeaderWidget()
        historyHeaderLiveData.postValue(iconItems)
        // Sends a local broadcast with the refresh extra set so receivers of
        // "action_load_settings" reload their settings on each dashboard refresh.
        val refreshIntent = Intent("action_load_settings")
        refreshIntent.putExtra("extra_refresh", true)
        LocalBroadcastManager.getInstance(getApplication<Application>())
                .sendBroadcast(refreshIntent)

        val transactionHistory = ArrayList<TimeDashboardWidget>()
        try {
            transactionHistory.addAll(loadTransactionHistory())
        } catch (e: Exception) {
            handleRequestFailed(e)
            // Blocks further paging until the next refresh, because the fallback list is not
            // paged.
            loadingFailed = true

            // fall back to locally stored transactions
            repository.getLocalTransactions()?.apply {
                if (isEmpty()) {
                    return@apply
                }
                for (transaction in this) {
                    val approvers = if (TextUtils.isEmpty(transaction.approver)) "" else transaction.approver
                    val title = if (TextUtils.isEmpty(transaction.favoriteName)) transaction.transactionHeader else transaction.favoriteName
                    val historyItem = TimeDashboardHistoryItem(
                            transaction.transactionId,
                            transaction.favoriteCategoryType?.iconRes,
                            transaction.transactionStatus,
                            transaction.account,
                            title,
                            formatNumber(transaction.amount),
                            transaction.unit,
                            dateFormat.format(transaction.date),
                            getString(R.string.waiting_for_user, approvers)
                    )
                    transactionHistory.add(historyItem)
                }
            }
        }

        initialLiveData.postValue(transactionHistory)
    }

    /**
     * Loads the page at the current index. On failure it posts an empty page without setting
     * loadingFailed, so a later loadNext retries the same index.
     */
    private suspend fun loadNextPage() {
        val transactionHistory = ArrayList<TimeDashboardWidget>()
        try {
            transactionHistory.addAll(loadTransactionHistory())
        } catch (e: Exception) {
            handleRequestFailed(e)
        }
        pageLiveData.postValue(transactionHistory)
    }

    /**
     * Team mode queries "Upcoming Team" within the selected week. Personal mode queries "Upcoming"
     * with no start and today as the end. On failure it reports the error, hides progress and
     * returns an empty list, which the widget then pads.
     */
    private suspend fun loadUpcomingTransactions() : MutableList<Transaction> {
        val transactions = ArrayList<Transaction>()
        try {
            val statusName = if (upcomingType == UpcomingType.MY_TEAM) "Upcoming Team" else "Upcoming"
            val dateFrom = if (upcomingType == UpcomingType.MY_TEAM) dateFormat.format(firstDayCalendar.time) else null
            val dateTo = if (upcomingType == UpcomingType.MY_TEAM) dateFormat.format(lastDayCalendar.time) else dateFormat.format(Date())
            val items = repository.getTransactionsByTF(dateFrom, dateTo, statusName).transactionList
            transactions.addAll(items)
            if(transactions.size > 1) {
                transactions.sortBy { it.date }
            }
        } catch (e: Exception) {
            handleRequestFailed(e)
            hideProgressFragment()
        }

        return transactions
    }

    /**
     * Entry point for scrolling to the next history page. It must follow a refreshDashBoard so
     * that the index and the failure flag are set.
     */
    fun loadNext() {
        viewModelScope.launch {
            if (loadingFailed) {
                pageLiveData.postValue(ArrayList())
            } else {
                loadNextPage()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * Hands the current week start to the UI so it can open the date picker there.
     */
    fun onOpenCalendarClick() {
        weeklyReportStartLiveData.postValue(firstDayCalendar)
    }

    /**
     * The type is stored before loading, so both the query and the layout use the new tab.
     */
    fun onTabClick(upcomingType: UpcomingType) {
        viewModelScope.launch {
            this@TimeDashboardViewModel.upcomingType = upcomingType
            updateUpcomingLiveData.postValue(loadUpcomingWidget())
        }
    }

    /**
     * The settings prompt takes precedence over opening. The weekly entry screen is chosen when
     * weekly reporting is enabled, otherwise the single time entry screen; both receive the
     * favorite category id.
     */
    fun openFavoriteTime(id: Long) {
        if (isTimeSettingsRequired()) {
            timeSettingsLiveData.postValue(true)
            return
        }
        val intent = if (dataManager.user.enableWeeklyTimeReport == 1) {
            Intent(getApplication<Application>(), CreateWeeklyReportEntryActivity::class.java)
        } else {
            Intent(getApplication<Application>(), TransactionTimeActivity::class.java)
        }
        intent.putExtra("extra_favorite_category_id", id)
        openTimeLiveData.postValue(intent)
    }

    fun openUpcomingList() {
        val intent = Intent(getApplication<Application>(), UpcomingListActivity::class.java)
        intent.putExtra("extra_upcoming_type", upcomingType.name)
        openUpcomingListLiveData.postValue(intent)
    }

    /**
     * Runs on the IO dispatcher. It opens the entry screen when no report exists for the week and
     * the summary with its report id otherwise, sending the displayed range and the API-formatted
     * bounds. It depends on reportId from the last weekly report load.
     */
    fun openWeeklyTimeReport(datesFrame: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (isTimeSettingsRequired()) {
                timeSettingsLiveData.postValue(true)
                return@launch
            }
            val activityClass = if (TextUtils.isEmpty(reportId)) TransactionWeeklyReportActivity::class.java
            else WTRSummaryActivity::class.java
            val intent = Intent(getApplication<Application>(), activityClass)
            intent.putExtra("extra_dates_frame", datesFrame)
            intent.putExtra("extra_date_from", apiDateFormat.format(firstDayCalendar.time))
            intent.putExtra("extra_date_to", apiDateFormat.format(lastDayCalendar.time))
            if (!TextUtils.isEmpty(reportId)) {
                intent.putExtra("extra_report_id", reportId)
            }
            openWeeklyReportLiveData.postValue(intent)
        }
    }

    /**
     * Resets paging and the failure flag before loading, so the history starts again from the
     * first page.
     */
    fun refreshDashBoard() {
        viewModelScope.launch {
            nextPageStartIndex = 1
            loadingFailed = false
            loadWidgets()
        }
    }

    fun swapWidgets(fromPos: Int, toPos: Int) {
        TODO("TIME NOT IMPLEMENTED")
    }

    /**
     * The month follows Calendar numbering, where 0 is January. The chosen day is normalized to
     * midnight like the week start.
     */
    fun updateWeeklyReport(year: Int, month: Int, day: Int) {
        viewModelScope.launch {
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = day
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
            // Reloads unless the picked day lies strictly inside the current week. Picking the
            // current first day, or any day outside the week, moves the range and reloads; picking
            // a later day of the same week leaves it unchanged.
            if (!calendar.after(firstDayCalendar) || !calendar.before(lastDayCalendar)) {
                // The picked day becomes the new start, and resetWeekRange snaps it back to the
                // first day of its week.
                firstDayCalendar.timeInMillis = calendar.timeInMillis
                resetWeekRange()
                updateWeeklyReportLiveData.postValue(loadWeeklyReportWidget())
            }
        }
    }
}
