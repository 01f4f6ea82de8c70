/*
 * Presents one week of time transactions. It loads them, merges them into work items grouped by
 * category or by a chosen dimension, totals hours per date and builds tiles for the enabled
 * weekdays. reloadTransactions is the main path: it sets the title, loads the transactions,
 * indexes them by formatted date in transactionsByDate, calls buildWorkItems (which also fills
 * dailyHours) and then builds the days from dailyHours. Selecting a day or a grouping only
 * rebuilds work items from transactionsByDate, without loading again. A Mutex serializes these
 * rebuilds because they share the maps, selectedDay and groupType. Every view call is switched to
 * the Main dispatcher.
 */
package com.ralrovio.android.transactions.weeklyreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity
import com.ralrovio.android.transactions.weeklyreport.days.DateState
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity
import com.ralrovio.android.transactions.weeklyreport.workitem.WorkItem
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TransactionWeeklyReportPresenter constructor(applicationContext: Context, extras: Bundle?) :
    BaseWTRPresenter<ITransactionWeeklyReportView, TransactionWeeklyReportState>(
        applicationContext,
        extras
    ) {

    /**
     * The day currently filtering the work items; null means the whole week is shown.
     * onDaySelected toggles it.
     */
    private var selectedDay: Day? = null
    /**
     * Held by reloadTransactions, onDaySelected and selectGrouppingOption so they never rebuild
     * the shared maps at the same time; a Mutex is not reentrant, so code holding it must not call
     * reloadTransactions.
     */
    private val dataLock = Mutex()
    /**
     * Indexed directly with Calendar.DAY_OF_WEEK values (1 to 7), as done when the days are built.
     */
    private val shortWeekdays = DateFormatSymbols().shortWeekdays
    /**
     * Starts from the grouping saved in the user's settings and falls back to CATEGORY when no
     * settings exist.
     */
    private var groupType =
        this.dataManager.loadUserSettings(this.user.employeeId)?.wtrGroupType ?: GroupType.CATEGORY
    /**
     * Shown as the second title line; both title builders dereference it with !!, so a missing
     * extra throws there.
     */
    private val datesFrame = extras?.getString("extra_dates_frame")

    /**
     * Keyed by the dateFormat string of each transaction's date; it is replaced wholesale on every
     * reload.
     */
    private val transactionsByDate = mutableMapOf<String, List<Transaction>>()
    /**
     * Filled by buildWorkItems from whatever list it last received, so after a day filter it holds
     * only that day's totals.
     */
    private val dailyHours = mutableMapOf<String, Double>()

    /**
     * Only the first line (the localized title) gets the 18dp size and dark color, because both
     * spans run from 0 to title.length; the weeks text after the newline keeps the default style.
     */
    private fun buildTitle(weeks: String): SpannableString {
        val title = getString(R.string.weekly_time_report)
        val weeklyTitle = title + "\n" + weeks
        val spannable = SpannableString(weeklyTitle)
        spannable.setSpan(
            AbsoluteSizeSpan(MetricsUtils.convertDpToPixel(18f).toInt()),
            0,
            title.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.mainNewTextDark)),
            0,
            title.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    /**
     * Null or empty codes give an empty title; otherwise it uses the dimension value's name,
     * falling back to the raw code when no value is found.
     */
    private fun dimensionTitle(code: String?): String {
        if (code.isNullOrEmpty())
            return ""
        return dataManager.getDimensionValueWithKey(code, user.dimValuePath)?.name ?: code
    }

    /**
     * Merges transactions sharing a bundleId into one WorkItem whose title, subtitle and date come
     * from the first transaction seen. Hours are summed, e.g. 1.5 and 2.0 in bundle B give
     * hoursValue 3.5, shown with 2 decimals.
     */
    private suspend fun buildWorkItems(transactions: List<Transaction>) {

        val workItems = mutableMapOf<String, WorkItem>()
        // Cleared first so the per-date totals describe only the list passed in.
        dailyHours.clear()

        for (transaction in transactions) {

            val transactionDate = this.dateFormat.format(transaction.date)
            val bundleId = transaction.bundleId
            var item = workItems[bundleId]
            val hours = transaction.amountHrs

            if (item == null) {

                val title = when (groupType) {
                    GroupType.CATEGORY ->
                        this.dataManager
                            .loadCategoryWithKey(transaction.account, user.homeEms)?.name ?: transaction.account
                    GroupType.DIM_1 -> dimensionTitle(transaction.dim1)
                    GroupType.DIM_2 -> dimensionTitle(transaction.dim2)
                    GroupType.DIM_3 -> dimensionTitle(transaction.dim3)
                    GroupType.DIM_4 -> dimensionTitle(transaction.dim4)
                    GroupType.DIM_5 -> dimensionTitle(transaction.dim5)
                    GroupType.DIM_6 -> dimensionTitle(transaction.dim6)
                    GroupType.DIM_7 -> dimensionTitle(transaction.dim7)
                    GroupType.DIM_8 -> dimensionTitle(transaction.dim8)
                    GroupType.DIM_9 -> dimensionTitle(transaction.dim9)
                }

                // With category grouping the title already names the account, so the subtitle is
                // just the description; for dimension groupings the account name is prefixed to
                // it.
                val subTitle = if (groupType == GroupType.CATEGORY) {
                    transaction.description1 ?: ""
                } else {
                    val accountName = dataManager
                        .loadCategoryWithKey(transaction.account, user.homeEms)?.name ?: transaction.account
                    accountName + " " + (transaction.description1 ?: "")
                }

                item = WorkItem(
                    transactionDate,
                    title,
                    subTitle,
                    this.getFormattedNumber(hours, 2),
                    hours,
                    bundleId
                )

            } else {
                item.hoursValue = item.hoursValue + hours
                item.hours = this.getFormattedNumber(item.hoursValue, 2)
            }

            // Adds this transaction's hours to its date's total, starting the total when the date
            // is new.
            val hrs = dailyHours[transactionDate]
            dailyHours[transactionDate] = if (hrs != null) hrs + hours else hours

            workItems[bundleId] = item
        }

        // Sorting by title, then subtitle gives a stable order independent of the map's insertion
        // order.
        val items = workItems.values.sortedWith(compareBy(WorkItem::title, WorkItem::subTitle))

        withContext(Dispatchers.Main) {
            view()?.setupWorkItems(items, this@TransactionWeeklyReportPresenter.approvalHistory)
        }
    }

    /**
     * Runs under dataLock, so it waits for any in-progress day or grouping rebuild.
     */
    private suspend fun reloadTransactions() = dataLock.withLock {

        val title = buildTitle(this.datesFrame!!)
        withContext(Dispatchers.Main) {
            view()?.setupTitle(title)
        }

        this.loadTransactions()
        withContext(Dispatchers.Main) {
            // The submit and add buttons are shown only when the week has at least one
            // transaction.
            view()?.showSubmitAddButtons(this@TransactionWeeklyReportPresenter.transactions.isNotEmpty())
        }

        // Groups the freshly loaded transactions by formatted date before they replace the cached
        // index.
        val datesMap = mutableMapOf<String, MutableList<Transaction>>()
        for (transaction in this.transactions) {
            datesMap.getOrPut(this.dateFormat.format(transaction.date)) {
                mutableListOf()
            }.add(transaction)
        }
        transactionsByDate.clear()
        transactionsByDate.putAll(datesMap)

        // Built from the full list regardless of selectedDay, so dailyHours holds whole-week
        // totals for the day tiles below.
        buildWorkItems(this.transactions)

        // Walks seven consecutive dates from dateFrom and skips weekdays the user has disabled, so
        // dayId stays contiguous; with Saturday and Sunday disabled, the five remaining days get
        // ids 0 to 4.
        val calendar = Calendar.getInstance()
        calendar.time = this.dateFormat.parse(this.dateFrom)

        val days = ArrayList<Day>()
        var dayId = 0
        for (i in 0..6) {
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            if (this.user.checkDayEnabled(dayOfWeek)) {
                val dateString = this.dateFormat.format(calendar.time)
                val hours = dailyHours[dateString] ?: 0.0
                val day = Day(
                    dayId,
                    DateState.DEFAULT,
                    DateUtils.isToday(calendar.timeInMillis),
                    calendar.get(Calendar.DAY_OF_MONTH).toString(),
                    dayOfWeek,
                    shortWeekdays[dayOfWeek],
                    dateString,
                    this.getFormattedNumber(hours, 2),
                    hours
                )
                days.add(day)
                dayId++
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        withContext(Dispatchers.Main) {
            view()?.setupDays(days)

            // The decline reason dialog reappears after every reload while a reason is set.
            if (!TextUtils.isEmpty(this@TransactionWeeklyReportPresenter.declineReason)) {
                view()?.showDeclineReasonDialog(this@TransactionWeeklyReportPresenter.declineReason)
            }

        }
    }

    /**
     * Pushes the current selectedDay, which may be null, to the view.
     */
    private suspend fun refreshSelectedDay() {
        withContext(Dispatchers.Main) {
            view()?.updateDay(this@TransactionWeeklyReportPresenter.selectedDay)
        }
    }

    /**
     * Marks every transaction of the bundle as deleted, numbering timeId from 1, and submits them
     * as one report. After it succeeds it notifies listeners through a local broadcast and
     * reloads. Failures go to handleRequestFailed, and the progress indicator is hidden in every
     * case. A bundle with no matching transactions sends nothing.
     */
    fun deleteBundle(bundle: String) {

        launch {
            showProgressFragment()
            withContext(Dispatchers.IO) {

                val filteredTransactions =
                    this@TransactionWeeklyReportPresenter.transactions.filter {
                        TextUtils.equals(
                            it.bundleId,
                            bundle
                        )
                    }

                val entries = mutableListOf<WeeklyTimeReportEntry>()
                var timeId = 1L

                for (transaction in filteredTransactions) {
                    val entry = WeeklyTimeReportEntry()
                    entry.transactionId = transaction.transactionId
                    entry.timeId = timeId++
                    entry.bundleId = bundle
                    entry.setDeleted()
                    entries.add(entry)
                }

                if (entries.isNotEmpty()) {
                    val reportId = dataManager.sessionId + System.currentTimeMillis()

                    withContext(Dispatchers.IO) {
                        try {
                            createWTRTransactions(
                                reportId,
                                entries,
                                2,
                                this@TransactionWeeklyReportPresenter.userType,
                                this@TransactionWeeklyReportPresenter.selectedUserFilePath,
                                this@TransactionWeeklyReportPresenter.selectedUser
                            )
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_update_my_action"))
                            // Reloads on the IO context; this takes dataLock, which this method
                            // does not hold.
                            reloadTransactions()
                        } catch (e: Exception) {
                            handleRequestFailed(e)
                        }
                    }
                }
            }
            hideProgressFragment()
        }
    }

    /**
     * Passes the week range and, when a non-empty date is selected, that date; the bundle id is
     * added only when given.
     */
    fun onAddClick(bundleId: String? = null) {
        val intent = Intent(this@TransactionWeeklyReportPresenter.applicationContext, CreateWeeklyReportEntryActivity::class.java)
        intent.putExtra("extra_open_main_wtr", false)
        intent.putExtra("extra_date_from", dateFrom)
        intent.putExtra("extra_date_to", dateTo)
        selectedDay?.date?.let {
            if (!TextUtils.isEmpty(it)) {
                intent.putExtra("extra_selected_date", it)
            }
        }
        if (!bundleId.isNullOrEmpty()) {
            intent.putExtra("extra_bundle_id", bundleId)
        }
        view()?.openCreateEntryActivity(intent)
    }

    /**
     * Tapping the selected day again clears the selection. The previous day is reset to DEFAULT
     * and refreshed before the new one is marked ACTIVE, so only one tile ever shows as active.
     */
    fun onDaySelected(day: Day) {
        launch(Dispatchers.IO) { dataLock.withLock {
            val dayDate = day.date
            selectedDay?.dateState = DateState.DEFAULT
            refreshSelectedDay()
            if (TextUtils.equals(selectedDay?.date, dayDate)) {
                selectedDay = null
            } else {
                selectedDay = day
                selectedDay?.dateState = DateState.ACTIVE
                refreshSelectedDay()
            }

            // Work items come from the selected day's transactions only, or from every cached date
            // when nothing is selected.
            val list = ArrayList<Transaction>()
            val selected = selectedDay
            if (selected != null) {
                transactionsByDate[selected.date]?.let { it1 -> list.addAll(it1) }
            } else {
                for (values: List<Transaction> in transactionsByDate.values) {
                    list.addAll(values)
                }
            }
            buildWorkItems(list)
        } }
    }

    /**
     * A bundle with more than one transaction gets the bundle wording; zero or one gets the
     * single-entry wording.
     */
    fun onDeleteClick(bundleId: String) {

        val filteredTransactions =
            this@TransactionWeeklyReportPresenter.transactions.filter {
                TextUtils.equals(
                    it.bundleId,
                    bundleId
                )
            }

        val message = if (filteredTransactions.size > 1) {
            getString(R.string.delete_wtr_bundle)
        } else {
            getString(R.string.delete_wtr_single_entry)
        }
        view()?.showDeleteBundleDialog(bundleId, message)
    }

    /**
     * The summary opens only when the week has transactions; otherwise an error dialog explains
     * that none are registered.
     */
    fun openSummaryView() {
        if (transactions.isNotEmpty()) {
            val intent =
                Intent(this@TransactionWeeklyReportPresenter.applicationContext, WTRSummaryActivity::class.java)
            intent.putExtra("extra_dates_frame", this.datesFrame)
            intent.putExtra("extra_date_from", dateFrom)
            intent.putExtra("extra_date_to", dateTo)
            view()?.openSummaryView(intent)
        } else {
            view()?.showErrorDialog(getString(R.string.wtr_no_registrations_added))
        }
    }

    /**
     * CATEGORY is always offered, while each dimension type is offered only when its dimension,
     * looked up by the enum ordinal as id, has visible equal to 1. The current choice is passed as
     * its enum ordinal, not as its position in options.
     */
    fun openWorkItemsFiltersMenu() {

        val types = EnumSet.allOf(GroupType::class.java).toMutableList()
        val options = mutableListOf<GroupOption>()
        for (groupType in types) {
            if (groupType == GroupType.CATEGORY) {
                options.add(GroupOption(groupType, getString(R.string.category)))
            } else {
                val dimension = dataManager.loadDimensionWithId(groupType.ordinal.toLong(), user.homeEms)
                if (dimension.visible == 1) {
                    options.add(
                        GroupOption(
                            groupType,
                            dimension.name ?: groupType.name
                        )
                    )
                }
            }
        }

        view()?.openWorkItemsGroupMenu(options, groupType.ordinal)
    }

    /**
     * groupTypeId indexes GroupType.values(), so it must be an enum ordinal. The choice is
     * persisted only when user settings exist, then work items are rebuilt for the current day
     * filter.
     */
    fun selectGrouppingOption(groupTypeId: Int) {
        launch(Dispatchers.IO) { dataLock.withLock {
            groupType = GroupType.values()[groupTypeId]

            val userSettings = dataManager.loadUserSettings(user.employeeId)
            if (userSettings != null) {
                userSettings.wtrGroupType = groupType
                dataManager.saveUserSettings(userSettings)
            }

            val list = ArrayList<Transaction>()
            val date = selectedDay?.date
            if (date.isNullOrEmpty()) {
                for (values: List<Transaction> in transactionsByDate.values) {
                    list.addAll(values)
                }
            } else {
                transactionsByDate.get(date)?.let { list.addAll(it) }
            }
            buildWorkItems(list)
        } }
    }

    /**
     * Starts true so the first updateView triggers the initial load.
     */
    private var pendingUpdate = true

    /**
     * When no view is bound, the reload is deferred and performed by the next updateView.
     */
    fun updateTransactions() {
        if (isViewBinded()) {
            launch(Dispatchers.IO) {
                reloadTransactions()
            }
        } else {
            pendingUpdate = true
        }
    }

    /**
     * Rebuilds the title on every view change, because the title depends on resources and is not
     * part of the reload flag.
     */
    override fun viewChanged() {
        super.viewChanged()
        launch(Dispatchers.IO) {
            val title = buildTitle(this@TransactionWeeklyReportPresenter.datesFrame!!)
            withContext(Dispatchers.Main) {
                view()?.setupTitle(title)
            }
        }
    }

    override fun createViewState(): TransactionWeeklyReportState {
        return TransactionWeeklyReportState()
    }

    /**
     * Consumes the pending flag before launching, so a deferred reload runs only once.
     */
    override fun updateView(viewModel: TransactionWeeklyReportState?) {
        super.updateView(viewModel)
        if (pendingUpdate) {
            pendingUpdate = false
            launch(Dispatchers.IO) {
                reloadTransactions()
            }
        }
    }

}
