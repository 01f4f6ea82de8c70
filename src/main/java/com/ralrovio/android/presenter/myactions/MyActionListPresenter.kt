/*
 * Drives a screen listing a user's registrations in three tabs (all, not transferred, receipts),
 * merging entries from the server with ones still stored locally and not yet sent. reloadEntries
 * picks a loader by the active tab. The network loaders fill allItems or receiptItems in their
 * callbacks and end in refreshUserSettingsAsync, which clears the loadingData guard and pushes the
 * list to the view through showInitialEntries. A set of type filters narrows both the server query
 * and the local lists, and the same filters decide which local items a bulk transfer sends. The
 * bulk transfer runs on a single background thread and signals the main thread through a Handler
 * when done, while a local broadcast resets selection and reloads.
 */
package com.ralrovio.android.presenter.myactions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.R
import com.ralrovio.android.model.network.SettingsManager
import com.ralrovio.android.model.network.callback.BaseCallback
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse
import com.ralrovio.android.model.network.responses.DetailTransactionResponse
import com.ralrovio.android.model.network.responses.TransactionListResponse
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.Module
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.capture.RegistrationCapture
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport
import com.ralrovio.android.model.objects.mileage.Trip
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem
import com.ralrovio.android.model.objects.time.RegistrationTime
import com.ralrovio.android.model.objects.unit.RegistrationUnit
import com.ralrovio.android.model.utils.FileUtils
import com.ralrovio.android.model.utils.TransactionsUtils
import com.ralrovio.android.presenter.SettingsPresenter
import com.ralrovio.android.presenter.dimensions.TransactionParams
import com.ralrovio.android.presenter.dimensions.UntranferredParams
import com.ralrovio.android.view.dashboard.myactions.entries.EntriesUtils
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry
import com.ralrovio.android.view.myactions.IMyActionListView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * viewMode, when not empty, must be the exact name of a MyActionsType constant. activeFilter is
 * the dashboard index decoded by applyFilterType. fromWidget only matters after a successful
 * server load of the all tab, where an empty list can switch the screen to receipts.
 */
class MyActionListPresenter(applicationContext: Context, viewMode: String?,
                            activeFilter: Int,
                            private val fromWidget: Boolean) : SettingsPresenter<IMyActionListView, MyActionListState>(applicationContext, null) {


    /**
     * Tabs of the screen; each has its own backing list (allItems, notTransferredItems,
     * receiptItems) that showInitialEntries chooses from.
     */
    enum class MyActionsType {
        ALL,
        NOT_TRANSFERRED,
        RECEIPTS
    }

    /**
     * Redirect URL handed to the view with every list, taken from the server response or, on
     * failure, from the copy saved in dataManager by the last successful load.
     */
    private var redirectUrl: String? = null
    /**
     * True while at least one entry is selected; onIconClicked flips it only on the transition
     * between zero and one selected entries.
     */
    private var actionModeEnabled = false
    /**
     * Set once a load has been shown; while false, updateView triggers reloadEntries. The
     * broadcast receiver and deleteTransaction clear it to force a reload on the next view update.
     */
    private var itemPrepared = false
    /**
     * Decides whether the receipts section button is offered. It comes from the server's total on
     * the all tab and from the fetched list size on the receipts tab.
     */
    private var totalReceipts = 0
    private val user: User = dataManager.user

    /**
     * Filters the user's enabled modules allow; applyFilterType only accepts filters present here,
     * so init fills it first.
     */
    private val availableFilters: ArrayList<FilterType> = ArrayList()
    /**
     * Single thread, so bulk transfers queue and run one after another, never in parallel.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var activeTab = MyActionsType.ALL
    /**
     * Active type filters; empty means no filtering, which every loader and sender treats as all
     * types.
     */
    private val filters = HashSet<FilterType>()
    /**
     * Entries the user has ticked; read by the expense report and set-dimension actions and
     * cleared whenever action mode ends.
     */
    private val selectedEntries = HashSet<MyActionEntry>()
    /**
     * Bound to the main looper so the worker thread running transferAllTask can end with UI work;
     * only messageShowAll is handled here.
     */
    private val refreshHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(inputMessage: Message) {
            Log.d(TAG, "handleMessage: ")
            if (inputMessage.what == messageShowAll) {
                hideProgressFragment()
                view()?.setActiveOptionAll()
            } else {
                super.handleMessage(inputMessage)
            }
        }
    }

    /**
     * Local registrations not yet sent; reassigned on each reloadNotTransferred and prepended to
     * allItems after every all-tab load.
     */
    private var notTransferredItems = ArrayList<MyActionEntry>()
    /**
     * Server entries with local duplicates removed, sorted newest first, with notTransferredItems
     * in front.
     */
    private val allItems = ArrayList<MyActionEntry>()
    private val receiptItems = ArrayList<MyActionEntry>()
    /**
     * Guard against overlapping reloads: set by reloadEntries and cleared in
     * refreshUserSettingsAsync, or directly for the not-transferred tab.
     */
    private var loadingData = false
    /**
     * Keeps a second tap from opening a transaction while one detail request is in flight; cleared
     * by finishLoading.
     */
    private var loadingTransaction = false

    /**
     * Runs on the executor thread. Each sender makes blocking calls and deletes what succeeded,
     * then the message brings control back to the main thread to hide the progress shown by
     * transferAllNotTransferred.
     */
    private val transferAllTask = Runnable {
        sendAllMileage()
        sendAllCash()
        sendAllCards()
        sendAllTimes()
        sendAllPerDiems()
        sendAllExpenseReports()
        sendAllUnits()
        refreshHandler.obtainMessage(messageShowAll).sendToTarget()
    }
    /**
     * Listens for the local broadcast registered in init; resets selection and action mode and,
     * only with a bound view, reloads the current tab.
     */
    private val updatMyActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "notifyMyActionView: get")
            itemPrepared = false
            actionModeEnabled = false
            selectedEntries.clear()
            if (isViewBinded) {
                view()?.setActionModeEnabled(actionModeEnabled)
                reloadEntries()
            }
        }
    }
    /**
     * Initialized before the init block, which depends on it through reloadNotTransferred and the
     * local lookups of categories, countries and unit types.
     */
    private val homeEmsPath = user.homeEms
    /**
     * hasDimensions and editEnabled are set once in init; hasDimensions is true only when both the
     * dimension count and the dimension value count are above zero.
     */
    private val hasDimensions: Boolean
    private val editEnabled: Boolean
    override fun createViewState(): MyActionListState {
        return MyActionListState()
    }

    companion object {
        val TAG: String = "MyActionListPresenter"
        /**
         * Parses expense report start dates in loadUntransferredEntries.
         */
        private val DATE_FORMAT = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        /**
         * Page size for both server list requests, which always ask for the first page.
         */
        private const val PAGE_SIZE = 10
        /**
         * Formats the earliest and latest trip times of a combined mileage send into a range of
         * the form MM-dd-yyyy - MM-dd-yyyy.
         */
        private val MONTH_DAY_YEAR_FORMAT = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
        /**
         * What code posted by transferAllTask and matched in refreshHandler.
         */
        private const val messageShowAll = 3
    }

    init {
        // valueOf throws IllegalArgumentException for a name that isn't a MyActionsType constant.
        if (!TextUtils.isEmpty(viewMode)) {
            activeTab = MyActionsType.valueOf(viewMode!!)
        }
        // Order matters: applyFilterType checks membership in availableFilters.
        availableFilters.addAll(buildEnabledFilters())
        val loadDimensionsCount = dataManager.loadDimensionsCount(user.homeEms)
        // dimFilePath chooses between employeeId and homeEms by enableFilteredDim.
        val loadDimensionValuesCount = dataManager.loadDimensionValuesCount(dimFilePath)
        hasDimensions = loadDimensionsCount > 0L && loadDimensionValuesCount > 0L
        editEnabled = user.enableEdit == 1
        applyFilterType(activeFilter)
        // Fills notTransferredItems before any view attaches, so a not-transferred start tab has
        // data at the first showInitialEntries.
        reloadNotTransferred()
        try {
            // A failed registration is only logged; the presenter carries on without the update
            // broadcasts.
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(updatMyActionReceiver, IntentFilter("action_update_my_action"))
        } catch (e: Exception) {
            Log.e(TAG, "startGPSServiceIfNecessary: $e", e)
        }
    }

    // Maps the dashboard filter index; 9 opens the receipts tab instead of selecting a filter
    private fun applyFilterType(filterType: Int) {
        // Index 9 only switches the tab and leaves selectedFilter null, so no filter is added.
        // Unmapped indexes give Unknown, which buildEnabledFilters never adds, so it is dropped
        // too. Example: index 2 with mileage disabled also adds nothing, leaving the list
        // unfiltered.
        var selectedFilter: FilterType? = null
        when (filterType) {
            0 -> selectedFilter = FilterType.Cash
            1 -> selectedFilter = FilterType.Card
            2 -> selectedFilter = FilterType.Mileage
            3 -> selectedFilter = FilterType.Time
            4 -> selectedFilter = FilterType.PerDiem
            5 -> selectedFilter = FilterType.Unit
            6 -> selectedFilter = FilterType.Advance
            7 -> selectedFilter = FilterType.ExpenseReport
            9 -> activeTab = MyActionsType.RECEIPTS
            11 -> selectedFilter = FilterType.Invoice
            else -> selectedFilter = FilterType.Unknown
        }

        if (selectedFilter != null && availableFilters.contains(selectedFilter)) {
            filters.add(selectedFilter)
        }
    }

    /**
     * Returns false and shows the module's error text when requests for this module failed
     * earlier; callers stop before contacting the server.
     */
    private fun checkModuleHasNoErrors(module: Module): Boolean {
        if (hasFailedRequestsForModule(module, user.homeEms)) {
            val errorString = getErrorString(module)
            view()?.showErrorBar(errorString)
            return false
        }

        return true
    }

    /**
     * Removes the pending request id first, then pictures and capture; pictures or a capture
     * without an id are skipped.
     */
    private fun deleteCaptureLocal(capture: RegistrationCapture) {
        dataManager.deleteRequestId(capture.requestId)
        val pictures = capture.pictures
        if (pictures.id != null) {
            dataManager.deletePictures(pictures)
        }
        if (capture.id != null) {
            dataManager.deleteCapture(capture)
        }
    }

    private fun deleteExpenseReportLocal(report: RegistrationExpenseReport) {
        dataManager.deleteRequestId(report.requestId)
        dataManager.deleteExpenseReport(report)
    }

    private fun deletePerDiemLocal(diem: RegistrationPerDiem) {
        dataManager.deleteRequestId(diem.requestId)
        dataManager.deletePerDiem(diem)
    }

    private fun deleteTimeLocal(time: RegistrationTime) {
        dataManager.deleteRequestId(time.requestId)
        dataManager.deleteTime(time)
    }

    /**
     * Coordinates are deleted before the trip that owns them; a trip without an id is left
     * untouched, request id included.
     */
    private fun deleteTripLocal(trip: Trip) {
        if (trip.id != null) {
            dataManager.deleteRequestId(trip.requestId)
            dataManager.deleteTripCoordinates(trip.id!!)
            dataManager.deleteTrip(trip)
        }
    }

    /**
     * Same per-trip steps as deleteTripLocal, applied to every trip in the list.
     */
    private fun deleteTripsLocal(trips: List<Trip>) {
        val size = trips.size
        for (i in 0 until size) {
            val trip = trips[i]
            if (trip.id != null) {
                dataManager.deleteRequestId(trip.requestId)
                dataManager.deleteTripCoordinates(trip.id!!)
                dataManager.deleteTrip(trip)
            }
        }
    }

    private fun deleteUnitLocal(unit: RegistrationUnit) {
        dataManager.deleteRequestId(unit.requestId)
        dataManager.deleteUnit(unit)
    }

    /**
     * The expenses module enables both Cash and Card; each other module adds one filter. Unknown
     * and Unmatched are never added.
     */
    private fun buildEnabledFilters(): List<FilterType> {
        val result = ArrayList<FilterType>()
        if (user.enableModuleExpenses == 1) {
            result.add(FilterType.Cash)
            result.add(FilterType.Card)
        }
        if (user.enableModuleMileage == 1) {
            result.add(FilterType.Mileage)
        }
        if (user.enableModuleTime == 1) {
            result.add(FilterType.Time)
        }
        if (user.enableModulePerDiem == 1) {
            result.add(FilterType.PerDiem)
        }
        if (user.enableModuleUnit == 1) {
            result.add(FilterType.Unit)
        }
        if (user.enableModuleAdvance == 1) {
            result.add(FilterType.Advance)
        }
        if (user.enableModuleTravelPay == 1) {
            result.add(FilterType.ExpenseReport)
        }
        if (user.enableModuleInvoices == 1) {
            result.add(FilterType.Invoice)
        }

        return result
    }

    /**
     * Path used to count dimension values in init.
     */
    private val dimFilePath: String
        get() = if (user.enableFilteredDim == 1) user.employeeId else user.homeEms

    /**
     * The employee id and the path are both sent only when dataManager reports a selected user;
     * otherwise the rest calls receive null for both.
     */
    private fun getSelectedUser() = if (dataManager.isUserSelected) user.employeeId else null

    private val selectedUserFilePath: String?
        get() = if (dataManager.isUserSelected) homeEmsPath else null

    /**
     * Builds the not-transferred list from local storage. Each type block runs when filters is
     * empty or contains that type; Unmatched receipts appear only with no filters. Every entry
     * gets true as its last argument, and the list is sorted newest first at the end.
     */
    private fun loadUntransferredEntries(): ArrayList<MyActionEntry> {
        val untransferredItems = ArrayList<MyActionEntry>()
        if (filters.isEmpty() || filters.contains(FilterType.Mileage)) {
            val mileages = dataManager.getUntransferedTrips(user.employeeId)
            for (trip in mileages) {
                // A trip without a total distance is shown as 0 formatted with two decimals.
                val distanceTotal = if (trip.tripDistanceTotal != null) trip.tripDistanceTotal!! else 0.0
                val untransferredEntry = UntransferredActionEntry(trip.id, FilterType.Mileage,
                        Date(trip.tripStartDate), getString(R.string.mileage_distance, getFormattedNumber(distanceTotal, 2)),
                        trip.tripName, true)
                untransferredEntry.setTypeParams(trip.type.name)
                untransferredItems.add(untransferredEntry)
            }
        }

        if (filters.isEmpty() || filters.contains(FilterType.Cash)) {
            val cashes = dataManager.getUntransferredCashes(user.employeeId)
            for (capture in cashes) {
                val untransferredEntry = UntransferredActionEntry(capture.id, FilterType.Cash,
                        Date(capture.date!!), getString(R.string.expenses_amount,
                        getFormattedNumber(capture.amount.toDouble(), 2), capture.currencyIso),
                        capture.costType, true)
                // Picture id and image count are filled only when the capture has a picture set.
                val pictures = capture.pictures
                if (pictures != null) {
                    untransferredEntry.picturesId = pictures.id
                    untransferredEntry.imageCount = dataManager.loadBase64PicturesCount(pictures.id!!)
                }
                untransferredItems.add(untransferredEntry)
            }
        }

        if (filters.isEmpty()) {
            val receipts = dataManager.getUntransferredReceipts(user.employeeId)
            for (capture in receipts) {
                val untransferredEntry = UntransferredActionEntry(capture.id, FilterType.Unmatched,
                        Date(capture.date!!), getString(R.string.expenses_amount,
                        getFormattedNumber(capture.amount.toDouble(), 2), capture.currencyIso),
                        capture.costType, true)
                val pictures = capture.pictures
                if (pictures != null) {
                    untransferredEntry.picturesId = pictures.id
                    untransferredEntry.imageCount = dataManager.loadBase64PicturesCount(pictures.id!!)
                }
                untransferredItems.add(untransferredEntry)
            }
        }

        if (filters.isEmpty() || filters.contains(FilterType.Card)) {
            val cards = dataManager.getUntransferredCards(user.employeeId)
            for (capture in cards) {
                val untransferredEntry = UntransferredActionEntry(capture.id, FilterType.Card,
                        Date(capture.date!!), getString(R.string.expenses_amount,
                        getFormattedNumber(capture.amount.toDouble(), 2), capture.currencyIso),
                        capture.costType, true)
                val pictures = capture.pictures
                if (pictures != null) {
                    untransferredEntry.picturesId = pictures.id
                    untransferredEntry.imageCount = dataManager.loadBase64PicturesCount(pictures.id!!)
                }
                untransferredItems.add(untransferredEntry)
            }
        }

        if (filters.isEmpty() || filters.contains(FilterType.Time)) {
            val times = dataManager.getUntransferredTimes(user.employeeId)
            for (time in times) {
                // Category unit 0 titles the entry in hours, any other unit in days; with no
                // category both title and subtitle stay empty.
                val category = dataManager.loadCategoryWithKey(time.categoryKey, homeEmsPath)
                val title: String
                if (category != null) {
                    if (category.unit == 0) {
                        title = getString(R.string.value_hours, time.hours)
                    } else {
                        title = getString(R.string.value_days, time.days)
                    }
                } else {
                    title = ""
                }
                untransferredItems.add(UntransferredActionEntry(time.id, FilterType.Time,
                        Date(time.dateFrom!!), title,
                        if (category != null) category.name else "", true))
            }
        }

        if (filters.isEmpty() || filters.contains(FilterType.PerDiem)) {
            val diems = dataManager.getUntransferredPerDiem(user.employeeId)
            for (perDiem in diems) {
                var countryName = ""
                // The country name is looked up only for a non-empty ISO code; a missing country
                // leaves the subtitle empty.
                if (!TextUtils.isEmpty(perDiem.country)) {
                    val country = dataManager.loadCountryWithIso(perDiem.country, homeEmsPath)
                    if (country != null) {
                        countryName = country.name!!
                    }
                }
                val title = getString(R.string.perdiem)
                untransferredItems.add(UntransferredActionEntry(perDiem.id, FilterType.PerDiem,
                        Date(perDiem.dateFrom!!), title, countryName, true))
            }
        }

        // Units and expense reports are added whatever filters are set, unlike the blocks above.
        val units = dataManager.getUntransferredUnits(user.employeeId)
        for (unit in units) {
            // The unit type must exist locally; its unit label follows the formatted amount in the
            // title.
            val unitType = dataManager.loadUnitWithKey(unit.unitTypeKey, homeEmsPath)
            val untransferredEntry = UntransferredActionEntry(unit.id, FilterType.Unit,
                    Date(unit.date!!), getString(R.string.expenses_amount,
                    getFormattedNumber(unit.units.toDouble(), 2), unitType!!.unit),
                    unitType.name, true)
            val pictures = unit.pictures
            if (pictures != null) {
                untransferredEntry.picturesId = pictures.id
                untransferredEntry.imageCount = dataManager.loadBase64PicturesCount(pictures.id!!)
            }
            untransferredItems.add(untransferredEntry)
        }

        val expReports = dataManager.getUntransferredExpenseReports(user.employeeId)
        for (expenseReport in expReports) {
            var countryName = ""
            if (!TextUtils.isEmpty(expenseReport.country)) {
                val country = dataManager.loadCountryWithIso(expenseReport.country, homeEmsPath)
                if (country != null) {
                    countryName = country.name!!
                }
            }
            val title = getString(R.string.expense_report)
            // Falls back to the current time when dateFrom can't be parsed as dd-MM-yyyy.
            var date = Date()
            try {
                date = DATE_FORMAT.parse(expenseReport.dateFrom)
            } catch (e: ParseException) {
                Log.e(TAG, "getUntransferedItems: $e", e)
            }

            untransferredItems.add(UntransferredActionEntry(expenseReport.id,
                    FilterType.ExpenseReport, date, title, countryName, true))
        }
        // Descending by date: comparing rhs to lhs puts a later entry before an earlier one, so a
        // trip from today sits above a cash entry from last week.
        untransferredItems.sortWith(Comparator { lhs, rhs -> rhs.date!!.compareTo(lhs.date) })

        return untransferredItems
    }

    /**
     * Only one load runs at a time; a call while loadingData is true is dropped, not queued. The
     * network tabs keep the flag set until their callback reaches refreshUserSettingsAsync, while
     * the local tab finishes synchronously.
     */
    private fun reloadEntries() {
        if (loadingData) {
            return
        }

        loadingData = true
        when (activeTab) {
            MyActionsType.ALL -> loadTransactions()
            MyActionsType.RECEIPTS -> loadReceipts()
            MyActionsType.NOT_TRANSFERRED -> {
                reloadNotTransferred()
                loadingData = false
                if (isViewBinded) {
                    showInitialEntries()
                }
            }
        }
    }

    /**
     * Loads receipts from the server and, on failure, shows the cached receipts from the database
     * instead. Both callbacks end in refreshUserSettingsAsync, which shows the list and clears
     * loadingData.
     */
    private fun loadReceipts() {
        showProgressFragment()
        restClient.getTransactionList(object : BaseCallback<TransactionListResponse>() {
            override fun hideProgressDialog() {
                super.hideProgressDialog()
                hideProgressFragment()
            }

            override fun onRequestFailed(throwable: Throwable) {
                handleRequestFailed(throwable)
                // Falls back to the redirect URL and receipts saved by the last successful load.
                redirectUrl = dataManager.loadTransactionRedirectUrl()
                receiptItems.clear()
                receiptItems.addAll(toMyActionEntries(dataManager.loadReceiptsFromDB(user.employeeId)))
                refreshUserSettingsAsync()
            }

            override fun onRequestSuccess(body: TransactionListResponse) {
                redirectUrl = body.redirectUrl
                dataManager.saveTransactionRedirectUrl(redirectUrl)
                val transactionList = body.transactionList
                // The list is cached only for the logged-in user's own data, not while another
                // user is selected.
                if (transactionList != null && !isUserSelected) {
                    dataManager.saveMyActionList(transactionList, user.employeeId)
                }
                receiptItems.clear()
                receiptItems.addAll(toMyActionEntries(transactionList!!))
                // Counted before sorting; this value later decides whether the receipts section
                // button is offered.
                totalReceipts = receiptItems.size
                receiptItems.sortWith(Comparator{ lhs, rhs -> rhs.date.compareTo(lhs.date) })
                refreshUserSettingsAsync()
            }
        }, selectedUserFilePath, getSelectedUser(), "In Process", PAGE_SIZE, 1, "9")
    }

    /**
     * Loads the all tab from the server with the active filters; on failure it uses the database
     * copy filtered the same way. In both cases local not-transferred entries go in front of the
     * server entries.
     */
    private fun loadTransactions() {
        showProgressFragment()
        restClient.getTransactionList(object : BaseCallback<TransactionListResponse>() {
            override fun hideProgressDialog() {
                super.hideProgressDialog()
                hideProgressFragment()
            }

            override fun onRequestFailed(throwable: Throwable) {
                handleRequestFailed(throwable)
                redirectUrl = dataManager.loadTransactionRedirectUrl()
                allItems.clear()
                allItems.addAll(toMyActionEntries(dataManager.loadMyActionFromDB(filters, user.employeeId)))
                allItems.sortWith(Comparator { lhs, rhs -> rhs.date.compareTo(lhs.date) })
                reloadNotTransferred()
                // Prepending after the sort keeps local pending entries at the top regardless of
                // their dates.
                allItems.addAll(0, notTransferredItems)
                refreshUserSettingsAsync()
            }

            override fun onRequestSuccess(body: TransactionListResponse) {
                val transactionList: MutableList<Transaction>? = body.transactionList

                redirectUrl = body.redirectUrl
                dataManager.saveTransactionRedirectUrl(redirectUrl)
                totalReceipts = body.totalReceipts

                if (transactionList != null && !isUserSelected) {
                    dataManager.saveMyActionList(transactionList, user.employeeId)
                }

                // Each registration still waiting locally hides its first matching server entry
                val captures = dataManager.getUntransferredCaptures(user.employeeId)
                for (capture in captures) {
                    val iterator = transactionList!!.iterator()
                    while (iterator.hasNext()) {
                        val transaction = iterator.next()
                        if (capture.receiptType == transaction.transactionType &&
                                transaction.transactionId == capture.transactionId) {
                            iterator.remove()
                            break
                        }
                    }
                }

                // Same matching for trips, time, per diem, units and expense reports, each against
                // its own fixed transaction type code; only the first match per local item is
                // removed.
                val mileages = dataManager.getUntransferedTrips(user.employeeId)
                for (trip in mileages) {
                    val iterator = transactionList!!.iterator()
                    while (iterator.hasNext()) {
                        val transaction = iterator.next()
                        if (transaction.transactionType == 2 &&
                                transaction.transactionId == trip.transactionId) {
                            iterator.remove()
                            break
                        }
                    }
                }

                val times = dataManager.getUntransferredTimes(user.employeeId)
                for (time in times) {
                    val iterator = transactionList!!.iterator()
                    while (iterator.hasNext()) {
                        val transaction = iterator.next()
                        if (transaction.transactionType == 3 &&
                                transaction.transactionId == time.transactionId) {
                            iterator.remove()
                            break
                        }
                    }
                }

                val diems = dataManager.getUntransferredPerDiem(user.employeeId)
                for (perDiem in diems) {
                    val iterator = transactionList!!.iterator()
                    while (iterator.hasNext()) {
                        val transaction = iterator.next()
                        if (transaction.transactionType == 4 &&
                                transaction.transactionId == perDiem.transactionId) {
                            iterator.remove()
                            break
                        }
                    }
                }

                val units = dataManager.getUntransferredUnits(user.employeeId)
                for (unit in units) {
                    val iterator = transactionList!!.iterator()
                    while (iterator.hasNext()) {
                        val transaction = iterator.next()
                        if (transaction.transactionType == 5 &&
                                transaction.transactionId == unit.transactionId) {
                            iterator.remove()
                            break
                        }
                    }
                }

                val expReports = dataManager.getUntransferredExpenseReports(user.employeeId)
                for (expenseReport in expReports) {
                    val iterator = transactionList!!.iterator()
                    while (iterator.hasNext()) {
                        val transaction = iterator.next()
                        if (transaction.transactionType == 7 &&
                                transaction.transactionId == expenseReport.transactionId) {
                            iterator.remove()
                            break
                        }
                    }
                }

                allItems.clear()
                allItems.addAll(toMyActionEntries(transactionList!!))
                allItems.sortWith(Comparator{ lhs, rhs -> rhs.date.compareTo(lhs.date) })
                reloadNotTransferred()
                allItems.addAll(0, notTransferredItems)
                // Checks the list after local duplicates were removed. Example: opened from the
                // widget, the server returns one transaction matching a pending local capture and
                // totalReceipts 4; the list ends empty, so the screen switches to receipts.
                // refreshUserSettingsAsync is skipped here because the receipts callback calls it,
                // and loadingData stays set until then.
                if (fromWidget && transactionList.size == 0 && totalReceipts > 0) {
                    view()?.setActiveOptionReceipts()
                    activeTab = MyActionsType.RECEIPTS
                    loadReceipts()
                } else {
                    refreshUserSettingsAsync()
                }
            }
        }, selectedUserFilePath, getSelectedUser(), "In Process", PAGE_SIZE, 1, buildFilterParams())
    }

    private fun reloadNotTransferred() {
        notTransferredItems = loadUntransferredEntries()
    }

    /**
     * Joins each filter's type with a trailing semicolon, so types a and b give "a;b;" and no
     * filters give an empty string. HashSet iteration order decides the sequence.
     */
    private fun buildFilterParams(): String {
        val filtersString = StringBuilder()
        for (filterType in filters) {
            filtersString.append(filterType.type).append(";")
        }
        return filtersString.toString()
    }

    /**
     * Each server transaction becomes a view entry through EntriesUtils, keeping the input order.
     */
    private fun toMyActionEntries(transactionList: List<Transaction>): ArrayList<MyActionEntry> {
        val myActionEntries = ArrayList<MyActionEntry>()

        for (transaction in transactionList) {
            myActionEntries.add(EntriesUtils.createMyActionEntry(applicationContext, transaction))
        }

        return myActionEntries
    }

    /**
     * Runs in the presenter's coroutine scope. It marks items prepared, clears the load guard and
     * shows the list first, then checks user settings on the IO dispatcher and calls
     * refreshSettings only if earlier settings requests failed.
     */
    private fun refreshUserSettingsAsync() {
        launch {
            itemPrepared = true
            loadingData = false
            showInitialEntries()
            withContext(Dispatchers.IO) {
                val userSettings = dataManager.loadUserSettings(dataManager.loggedInUser)
                if (!userSettings.failedSettingsRequests.isEmpty()) {
                    refreshSettings()
                }
            }
        }
    }

    /**
     * Sends each untransferred card capture with status 3 set first. A successful response deletes
     * the local copy; an unsuccessful response or an exception leaves it for a later attempt, and
     * the loop goes on with the next one.
     */
    private fun sendAllCards() {
        if (filters.isEmpty() || filters.contains(FilterType.Card)) {
            val cards = dataManager.getUntransferredCards(user.employeeId)
            for (capture in cards) {
                capture.transactionStatus = 3
                try {
                    val response = restClient.synchronizedCreateCapture(capture, 3, selectedUserFilePath, getSelectedUser())
                    if (response.isSuccessful) {
                        deleteCaptureLocal(capture)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllCard:: $e", e)
                }

            }
        }
    }

    /**
     * Same flow as sendAllCards, for cash captures.
     */
    private fun sendAllCash() {
        if (filters.isEmpty() || filters.contains(FilterType.Cash)) {
            val cashes = dataManager.getUntransferredCashes(user.employeeId)
            for (capture in cashes) {
                capture.transactionStatus = 3
                try {
                    val response = restClient.synchronizedCreateCapture(capture, 3, selectedUserFilePath, getSelectedUser())
                    if (response.isSuccessful) {
                        deleteCaptureLocal(capture)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllCash:: $e", e)
                }

            }
        }
    }

    /**
     * Same flow as sendAllCards, for expense reports.
     */
    private fun sendAllExpenseReports() {
        if (filters.isEmpty() || filters.contains(FilterType.ExpenseReport)) {
            val reports = dataManager.getUntransferredExpenseReports(user.employeeId)
            for (expenseReport in reports) {
                expenseReport.transactionStatus = 3
                try {
                    val response = restClient.synchronizedCreateExpReport(expenseReport, 3, selectedUserFilePath, getSelectedUser())
                    if (response.isSuccessful) {
                        deleteExpenseReportLocal(expenseReport)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllTime:: $e", e)
                }

            }
        }
    }

    /**
     * With enableAddToExpenseReport every pending trip goes out in one call; otherwise each trip
     * is a call of its own. Round trips add a return leg built by copyReturn in both modes.
     */
    private fun sendAllMileage() {
        if (filters.isEmpty() || filters.contains(FilterType.Mileage)) {
            val untransferedTrips = dataManager.getUntransferedTrips(user.employeeId)
            if (user.enableAddToExpenseReport == 1) {
                var startTime = Long.MAX_VALUE
                var endTime: Long = -1
                val trips = ArrayList<Trip>()
                var sessionId: String? = null
                // Takes the first non-empty request id among the trips as the session id for the
                // whole batch.
                for (trip in untransferedTrips) {
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = trip.requestId
                    }
                    trip.transactionStatus = 3
                    // Legs are numbered by position in the batch: the first trip gets 1, its
                    // return 2, the next trip 3, and so on.
                    trip.tripId = (trips.size + 1).toLong()
                    trip.tripLeg = (trips.size + 1).toLong()

                    // Tracks the earliest and latest times over all trips for the date range sent
                    // with the batch.
                    val tripStartTime = trip.tripStartTime
                    val tripEndTime = trip.tripEndTime
                    if (tripEndTime < startTime) {
                        startTime = tripStartTime!!
                    }
                    if (tripStartTime < startTime) {
                        startTime = tripStartTime
                    }
                    if (tripStartTime > endTime) {
                        endTime = tripStartTime
                    }
                    if (tripEndTime > endTime) {
                        endTime = tripEndTime!!
                    }

                    trips.add(trip)
                    if (trip.roundTrip) {
                        val returnTrip = trip.copyReturn()
                        returnTrip.transactionStatus = 3
                        returnTrip.tripId = (trips.size + 1).toLong()
                        returnTrip.tripLeg = (trips.size + 1).toLong()
                        // With a home distance set, the return leg's total is the outbound total
                        // plus the main user's workHome, each taken as 0 if null; outbound 30 and
                        // workHome 5 give 35. Otherwise it keeps what copyReturn gave it.
                        if (trip.tripDistanceHome != null) {
                            val mainUser = dataManager.mainUser
                            returnTrip.tripDistanceTotal = (trip.tripDistanceTotal ?: 0.0) + (mainUser.workHome ?: 0.0)
                        }
                        // The return leg starts where the outbound ended: end odometer 1200 and
                        // total 35 give a leg from 1200 to 1235.
                        returnTrip.tripStartOdometer = trip.tripEndOdometer
                        returnTrip.tripEndOdometer = returnTrip.tripStartOdometer + returnTrip.tripDistanceTotal!!
                        trips.add(returnTrip)
                    }
                }
                val tripDates = (MONTH_DAY_YEAR_FORMAT.format(Date(startTime)) + " - "
                        + MONTH_DAY_YEAR_FORMAT.format(Date(endTime)))
                try {
                    // Without any request id among the trips, the session id is built from the
                    // data manager's session id plus the current milliseconds.
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = "${dataManager.sessionId}${System.currentTimeMillis()}"
                    }
                    val response = restClient.synchronizedCreateMileage(trips, tripDates, sessionId!!, 3,
                            selectedUserFilePath, getSelectedUser())
                    if (response.isSuccessful) {
                        // One successful response deletes every pending trip in the batch,
                        // coordinates included.
                        deleteTripsLocal(untransferedTrips)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllMileage:: $e", e)
                }

            } else {
                // Each trip is sent alone with legs 1 and 2; a generated request id is stored on
                // the trip before sending.
                for (i in untransferedTrips.indices) {
                    val trip = untransferedTrips[i]
                    trip.transactionStatus = 3
                    try {
                        var requestId = trip.requestId
                        if (TextUtils.isEmpty(requestId)) {
                            requestId = "${dataManager.sessionId}${System.currentTimeMillis()}"
                            trip.requestId = requestId
                        }
                        val trips = ArrayList<Trip>()
                        trip.tripLeg = 1
                        trip.tripId = 1
                        trips.add(trip)
                        if (trip.roundTrip) {
                            val returnTrip = trip.copyReturn()
                            returnTrip.tripLeg = 2
                            returnTrip.tripId = 2
                            if (trip.tripDistanceHome != null) {
                                val mainUser = dataManager.mainUser
                                returnTrip.tripDistanceTotal = (trip.tripDistanceTotal ?: 0.0) + (mainUser.workHome ?: 0.0)
                            }
                            returnTrip.tripStartOdometer = trip.tripEndOdometer
                            returnTrip.tripEndOdometer = returnTrip.tripStartOdometer + returnTrip.tripDistanceTotal!!
                            trips.add(returnTrip)
                        }
                        // This call passes the user's own homeEms and employeeId.
                        val response = restClient.synchronizedCreateMileage(trips, requestId!!, 3,
                                user.homeEms, user.employeeId)
                        if (response.isSuccessful) {
                            // Only the outbound trip is deleted; the return leg exists only in the
                            // request.
                            deleteTripLocal(trip)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "sendAllMileage:: $e", e)
                    }

                }
            }

        }
    }

    /**
     * Same flow as sendAllCards, for per diems.
     */
    private fun sendAllPerDiems() {
        if (filters.isEmpty() || filters.contains(FilterType.PerDiem)) {
            val diems = dataManager.getUntransferredPerDiem(user.employeeId)
            for (perDiem in diems) {
                perDiem.transactionStatus = 3
                try {
                    val response = restClient.synchronizedCreatePerDiem(perDiem, 3, selectedUserFilePath,
                            getSelectedUser())
                    if (response.isSuccessful) {
                        deletePerDiemLocal(perDiem)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllTime:: $e", e)
                }

            }
        }
    }

    /**
     * Same flow as sendAllCards, for time registrations.
     */
    private fun sendAllTimes() {
        if (filters.isEmpty() || filters.contains(FilterType.Time)) {
            val times = dataManager.getUntransferredTimes(user.employeeId)
            for (time in times) {
                time.transactionStatus = 3
                try {
                    val response = restClient.synchronizedCreateTime(time, 3, selectedUserFilePath,
                            getSelectedUser())
                    if (response.isSuccessful) {
                        deleteTimeLocal(time)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllTime:: $e", e)
                }

            }
        }
    }

    /**
     * Same flow as sendAllCards, for units.
     */
    private fun sendAllUnits() {
        if (filters.isEmpty() || filters.contains(FilterType.Unit)) {
            val units = dataManager.getUntransferredUnits(user.employeeId)
            for (unit in units) {
                unit.transactionStatus = 3
                try {
                    val response = restClient.synchronizedCreateUnit(unit, 3, selectedUserFilePath,
                            getSelectedUser())
                    if (response.isSuccessful) {
                        deleteUnitLocal(unit)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "sendAllTime:: $e", e)
                }

            }
        }
    }

    /**
     * Hands the active tab's list to the view. An empty receipts or not-transferred tab falls back
     * to the all tab, changing activeTab and toggling the view's tab. The section button only
     * appears with no filters active.
     */
    private fun showInitialEntries() {
        when (activeTab) {
            MyActionsType.ALL -> view()?.initialHistoryLoaded(allItems, redirectUrl)
            MyActionsType.RECEIPTS -> {
                if (receiptItems.size > 0) {
                    view()?.initialHistoryLoaded(receiptItems, redirectUrl)
                } else {
                    activeTab = MyActionsType.ALL
                    view()?.initialHistoryLoaded(allItems, redirectUrl)
                    view()?.toggleAllTab()
                }
            }
            MyActionsType.NOT_TRANSFERRED -> {
                if (notTransferredItems.size > 0) {
                    view()?.initialHistoryLoaded(notTransferredItems, redirectUrl)
                } else {
                    activeTab = MyActionsType.ALL
                    view()?.initialHistoryLoaded(allItems, redirectUrl)
                    view()?.toggleAllTab()
                }
            }
        }

        if (filters.isEmpty()) {
            view()?.showSectionButton(totalReceipts > 0, notTransferredItems.size > 0)
        }
    }

    /**
     * Clears selection state only; callers update the view themselves, as refresh does.
     */
    fun cancelActionMode() {
        actionModeEnabled = false
        selectedEntries.clear()
    }

    /**
     * Shows the info bar and returns true when the user's version is flagged unsupported; callers
     * stop then.
     */
    fun checkUnsupportedVersion(): Boolean {
        if (user.unsupportedVersion == 1) {
            view()?.showInfoBar(getString(R.string.you_use_unsupported_version))
            return true
        }

        return false
    }

    /**
     * Deletes locally on the calling thread between showing and hiding progress, then moves the
     * view to the all option.
     */
    fun deleteAllNotTransferred() {
        showProgressFragment()
        dataManager.deleteAllNotTransferred()
        hideProgressFragment()
        view()?.setActiveOptionAll()
    }

    /**
     * Server entries are deleted remotely and the tab reloaded on success; local entries are
     * deleted from storage and refresh runs. A null entry or any other kind does nothing.
     */
    fun deleteTransaction(entry: MyActionEntry?) {
        if (entry is TransactionActionEntry) {
            showProgressFragment()
            val cb = object : BaseCallback<DeleteTransactionResponse>() {

                override fun onRequestFailed(throwable: Throwable) {
                    handleRequestFailed(throwable)
                    hideProgressFragment()
                }

                override fun onRequestSuccess(body: DeleteTransactionResponse) {
                    // receiptItems still holds the list from before the deletion; only when it was
                    // already empty does the screen switch to all instead of reloading receipts.
                    if (activeTab == MyActionsType.RECEIPTS) {
                        if (receiptItems.size < 1) {
                            activeTab = MyActionsType.ALL
                            itemPrepared = false
                            view()?.toggleAllTab()
                        } else {
                            loadReceipts()
                        }
                    } else {
                        loadTransactions()
                    }
                }
            }

            restClient.deleteTransaction(cb, entry.transactionId, entry.entryType?.type!!, selectedUserFilePath)
        } else if (entry is UntransferredActionEntry) {
            // An entry without a local id has nothing to delete.
            if (entry.untransferedId == null) {
                return
            }

            dataManager.deleteRegistrationWithId(entry)
            itemPrepared = false
            refresh()
        }
    }

    /**
     * Collects ids of selected server entries for a new expense report. Any local entry, or any
     * entry typed ExpenseReport, Unmatched or Time, stops the whole action with a dialog instead
     * of being skipped.
     */
    fun expenseReportClicked() {
        val bundle = Bundle()
        val ids = ArrayList<String>()
        for (entry in selectedEntries) {
            if (entry is TransactionActionEntry) {
                if (entry.entryType === FilterType.ExpenseReport || entry.entryType === FilterType.Unmatched || entry.entryType === FilterType.Time) {
                    view()?.showNotValidEnclosuresDialog()
                    return
                }
                ids.add(entry.transactionId)
            } else if (entry is UntransferredActionEntry) {
                view()?.showNotValidEnclosuresDialog()
                return
            }
        }
        bundle.putStringArrayList("transaction_ids", ids)
        view()?.openCreateExpenseReportActivity(bundle)
    }

    fun isEnableEdit(): Boolean {
        return user.enableEdit == 1
    }

    /**
     * Synchronized together with loadingTransaction so two taps can't both start a request. Guards
     * run in order: settings refreshing only shows a notice and goes on, while no internet, an
     * unsupported version, a request already in flight or a module with earlier failures each stop
     * it.
     */
    @Synchronized
    fun loadTransactionInfo(tag: TransactionActionEntry) {
        if (SettingsManager.sessionRefreshing) {
            view()?.showInfoBar(getString(R.string.wait_loading_settings))
        }
        if (!checkInternetAvailable()) {
            return
        }
        if (checkUnsupportedVersion()) {
            return
        }

        if (loadingTransaction) {
            return
        }
        val module = getModuleForTransaction(tag.entryType?.type!!)
        if (!checkModuleHasNoErrors(module)) {
            return
        }

        loadingTransaction = true
        showProgressFragment()
        // Invoice entries carrying their own path query that path; all others use the selected
        // user's path, or null.
        val path = if (tag.entryType === FilterType.Invoice && !TextUtils.isEmpty(tag.path))
            tag.path
        else
            selectedUserFilePath

        // Every outcome ends in finishLoading, which clears loadingTransaction and hides progress.
        val cb = object : BaseCallback<DetailTransactionResponse>() {

            private fun finishLoading() {
                hideProgressFragment()
                loadingTransaction = false
            }

            override fun onRequestFailed(throwable: Throwable) {
                handleRequestFailed(throwable)
                Log.e(TAG, "onRequestFailed: $throwable", throwable)
                finishLoading()
            }

            override fun onRequestSuccess(body: DetailTransactionResponse) {
                val detailTransaction = body.transaction
                // The detail is saved to a file before any screen opens; if saving fails the
                // request is treated as failed.
                try {
                    FileUtils.saveDetailedTransaction(applicationContext, detailTransaction)
                } catch (e: Exception) {
                    Log.e(TAG, "openTransaction: $e", e)
                    handleRequestFailed(e)
                    finishLoading()
                    return
                }

                val entry = detailTransaction.entry()
                val transactionType = entry.recieptType
                // Type 11 first loads requester settings for the path on the IO dispatcher, then
                // builds and opens the intent back on the main dispatcher; its editable flag comes
                // from the user setting alone.
                if (transactionType == 11) {
                    launch(Dispatchers.IO) {
                        settingsManager.loadRequesterSettings(path)
                        val intent = TransactionsUtils.getTransactionIntent(applicationContext, user, entry)
                        val editable = user.enableEdit == 1
                        withContext(Dispatchers.Main) {
                            if (intent != null) {
                                intent.putExtra("editable", editable)
                                intent.putExtra("extra_transaction_type", transactionType)
                                intent.putExtra("extra_transaction_status", tag.status)
                                intent.putExtra("extra_transaction_id", detailTransaction.transactionId)
                                view()?.openTransaction(intent)
                            }
                            finishLoading()
                        }
                    }
                } else {
                    val intent = TransactionsUtils.getTransactionIntent(applicationContext, user, entry)
                    var editable = user.enableEdit == 1
                    // Expense transactions are always editable, whatever enableEdit says.
                    if (TransactionsUtils.isExpenseTransaction(transactionType)) {
                        editable = true
                    }
                    if (intent != null) {
                        intent.putExtra("editable", editable)
                        intent.putExtra("extra_transaction_type", transactionType)
                        intent.putExtra("extra_transaction_status", tag.status)
                        intent.putExtra("extra_transaction_id", detailTransaction.transactionId)
                        view()?.openTransaction(intent)
                    }
                    finishLoading()
                }
            }
        }
        restClient.getDetailTransaction(cb, tag.transactionId, tag.entryType?.type!!, path)
    }

    /**
     * shutdown lets a transfer already started run to completion but accepts no new one;
     * unregistering matches the registration in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        try {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(updatMyActionReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "startGPSServiceIfNecessary: $e", e)
        }

    }

    /**
     * Any change reloads the current tab through refresh, which also ends action mode.
     */
    fun onFilterChanged(filterType: FilterType, isChecked: Boolean) {
        if (isChecked) {
            filters.add(filterType)
        } else {
            filters.remove(filterType)
        }
        refresh()
    }

    /**
     * Reads isSelected as already set by the caller. Action mode turns on at the first selected
     * entry and off when the last is removed, and the view is told only on those changes.
     */
    fun onIconClicked(myActionEntry: MyActionEntry) {
        if (myActionEntry.isSelected) {
            selectedEntries.add(myActionEntry)
        } else {
            selectedEntries.remove(myActionEntry)
        }

        if (actionModeEnabled && selectedEntries.size == 0) {
            actionModeEnabled = false
            view()?.setActionModeEnabled(actionModeEnabled)
        } else if (!actionModeEnabled && selectedEntries.size > 0) {
            actionModeEnabled = true
            view()?.setActionModeEnabled(actionModeEnabled)
        }
    }

    /**
     * The expense report option is offered only when the travel pay module is enabled.
     */
    fun openOptionDialog() {
        val options: Array<String>
        if (user.enableModuleTravelPay == 1) {
            options = arrayOf(getString(R.string.set_dimensions),
                    getString(R.string.expense_report))
        } else {
            options = arrayOf(getString(R.string.set_dimensions))
        }

        view()?.showOptionDialog(options)
    }

    /**
     * Splits selected entries into server and local parameter lists under separate keys.
     */
    fun openSetDimensionClicked() {
        val bundle = Bundle()
        val transactions = ArrayList<TransactionParams>()
        val untransferred = ArrayList<UntranferredParams>()
        for (entry in selectedEntries) {
            if (entry is TransactionActionEntry) {
                transactions.add(TransactionParams(entry.transactionId, entry.entryType?.type!!,
                        entry.dimensionSettingsKey, entry.useSystemAccount))
            } else if (entry is UntransferredActionEntry) {
                untransferred.add(UntranferredParams(entry.untransferedId, entry.entryType?.type!!))
            }
        }
        bundle.putParcelableArrayList("transaction_ids", transactions)
        bundle.putParcelableArrayList("untransferred_ids", untransferred)
        view()?.openSetDimensionActivity(bundle)
    }

    /**
     * An unsupported version blocks opening a local entry, as it blocks server entries in
     * loadTransactionInfo.
     */
    fun openUntransferred(tag: UntransferredActionEntry) {
        if (checkUnsupportedVersion()) {
            return
        }

        view()?.openUntransferred(tag)
    }

    /**
     * Ends action mode and reloads; while another load is running the reload is dropped by the
     * loadingData guard.
     */
    fun refresh() {
        cancelActionMode()
        view()?.setActionModeEnabled(actionModeEnabled)
        reloadEntries()
    }

    fun resetFilters() {
        filters.clear()
        refresh()
    }

    /**
     * Reuses allItems when present instead of fetching; this path does not touch loadingData.
     */
    fun showAllActions() {
        activeTab = MyActionsType.ALL
        if (allItems.isEmpty()) {
            loadTransactions()
        } else {
            view()?.initialHistoryLoaded(allItems, redirectUrl)
        }
    }

    /**
     * Reloads the local list synchronously and shows it, falling back to all when it is empty.
     */
    fun showNotTransferredActions() {
        activeTab = MyActionsType.NOT_TRANSFERRED
        reloadNotTransferred()
        showInitialEntries()
    }

    /**
     * Receipts are always fetched again, never taken from receiptItems.
     */
    fun showReceiptsActions() {
        activeTab = MyActionsType.RECEIPTS
        loadReceipts()
    }

    /**
     * Progress stays until refreshHandler receives messageShowAll from the finished task.
     */
    fun transferAllNotTransferred() {
        showProgressFragment()
        executor.execute(transferAllTask)
    }

    /**
     * Pushes filter options, tab and active filters to a newly attached view.
     */
    override fun viewChanged() {
        super.viewChanged()
        view()?.createFilters(availableFilters)
        view()?.setActiveTab(activeTab)
        view()?.setActiveFilters(filters)
    }

    /**
     * Reapplies the flags on each update and loads entries only until a load has been shown, as
     * tracked by itemPrepared.
     */
    override fun updateView(state: MyActionListState) {
        super.updateView(state)
        view()?.setEnableEdit(editEnabled)
        view()?.setHasDimensions(hasDimensions)
        view()?.setUnsupportedVersion(user.unsupportedVersion == 1)
        view()?.setActionModeEnabled(actionModeEnabled)
        view()?.setFiltersVisibility(filters)
        if (!itemPrepared) {
            reloadEntries()
        }
    }
}
