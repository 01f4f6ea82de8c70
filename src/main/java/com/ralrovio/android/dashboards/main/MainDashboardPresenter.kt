/*
 * Drives the main dashboard screen: it decides which history filters, widgets, approval and
 * subscription controls the view shows for the current user, and pages that user's transaction
 * history from the server, falling back to the local database when a request fails. History
 * arrives by two paths: asynchronous rest callbacks from fetchHistory and loadHistory, or
 * refresh(), which runs blocking requests on a single worker thread and posts the results to a
 * main-thread Handler that then queues the unsettled-count request. Both paths share endIndex,
 * loadedItemsCount, historyType and activeFilters, so each filter or mode change clears the view
 * state and resets paging to the first page before fetching. Local broadcasts for user selection,
 * user loading and action updates re-read the user and rebuild filters and widgets; the receiver
 * is registered in init and unregistered in onDestroy.
 */
package com.ralrovio.android.dashboards.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.RalrovioApplication
import com.ralrovio.android.R
import com.ralrovio.android.model.network.callback.BaseCallback
import com.ralrovio.android.model.network.exceptions.CancelledException
import com.ralrovio.android.model.network.responses.TransactionListResponse
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse
import com.ralrovio.android.model.network.responses.data.Solution
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.network.responses.professional.SubscriptionResponse
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.dashboard.WidgetEntity
import com.ralrovio.android.presenter.BasePresenter
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem
import com.ralrovio.android.view.dashboard.history.entries.HistoryTransaction
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Response

/**
 * The application context goes to the base presenter and is also used to register and unregister
 * the local broadcast receiver.
 */
class MainDashboardPresenter(applicationContext: Context) : BasePresenter<IMainDashboardView, MainDashboardState>(
    applicationContext
) {
    /**
     * Last record index the server reported for the loaded history; requests ask for the page
     * starting at endIndex + 1, so 0 means the first page. With PAGE_SIZE 10, a response with
     * endIndex 10 makes the next request start at 11.
     */
    private var endIndex = 0
    /**
     * Number of history items the list already shows; used only as the offset for the offline
     * database query in loadOfflineHistory.
     */
    private var loadedItemsCount = 0
    /**
     * Set by updateWidgets; the next fetchHistory also refreshes the unsettled count and clears
     * it, and historyBecomeVisible reloads from the first page while it is set.
     */
    private var updatedHistoryRequired = false
    /**
     * Handle of the latest asynchronous history request, kept so fetchHistory and
     * refreshHistoryRunnable can cancel it before starting another.
     */
    private var transactionListCall: Call<TransactionListResponse>? = null
    private var subsPurchaseInfo: Purchase? = null
    /**
     * Formats the subscription start and end dates sent to updateSubscription.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    /**
     * Empty for the full history, "Unsettled" for the unsettled list; sent with every history
     * request and also chooses which database query the offline fallback uses.
     */
    private var historyType = ""
    /**
     * Filters the user has switched on; an empty set sends an empty filter string. Expense reports
     * (type 7) are dropped from results unless ExpenseReport is in this set.
     */
    private val activeFilters = HashSet<FilterType>()
    @Volatile
    private var refreshFiltersString = ""
    /**
     * Widgets last placed on the view; updateWidgets compares the stored list against this to
     * choose between a full rebuild and a reset.
     */
    private var widgetEntities = listOf<WidgetEntity>()

    /**
     * Single thread, so the history and unsettled runnables run one at a time in the order they
     * are queued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    fun setSubsSkuInfo(info: SkuDetails) {
        // SKU details are not used by the dashboard
    }

    /**
     * Filter choices offered to the view, rebuilt from the user's module flags whenever the user
     * changes.
     */
    private val filterTypes = ArrayList<FilterType>()
    /**
     * Reacts to three local broadcasts: user selection and user loading re-read the user, while an
     * action update clears the history, restarts paging and refetches it along with professional
     * info.
     */
    private val eventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals("action_user_selected", action)) {
                userUpdated()
            } else if ("action_update_my_action" == action) {
                viewState.clearHistoryEntries()
                // Both counters go back to 0 so the refetch asks for the first page and any
                // offline fallback reads from offset 0.
                endIndex = 0
                loadedItemsCount = endIndex
                refreshViews()
                fetchHistory()
                refreshProfessionalInfo()
            } else if (TextUtils.equals(
                    "action_user_loaded",
                    action
                )
            ) {
                userUpdated()
            }
        }
    }
   /**
    * Current user, reassigned by fetchUserInfo and userUpdated; module flags, solution and
    * employeeId for every request are read from it.
    */
   private lateinit  var user:User
    /**
     * Used only for the new-version banner contents.
     */
    private lateinit var mainUser: User
    /**
     * True when the main user has both a latest Android version and news text;
     * newVersionLayoutClosed clears it so updateView stops showing the banner.
     */
    private var showNewVersionLayout = false

    init {
        // user must be assigned before buildEnabledFilters runs, because that method reads its
        // module flags.
        user = dataManager.user
        filterTypes.addAll(buildEnabledFilters())
        // A registration failure is logged and swallowed, leaving the presenter without broadcast
        // updates.
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("action_user_selected")
            intentFilter.addAction("action_update_my_action")
            intentFilter.addAction("action_user_loaded")
            LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(
                    eventReceiver,
                    intentFilter
                )
        } catch (e: Exception) {
            Log.e(TAG, "DashboardPresenter: $e", e)
        }
        mainUser = dataManager.mainUser
        showNewVersionLayout = !TextUtils.isEmpty(mainUser.latestAndroid) && !TextUtils.isEmpty(mainUser.news)
    }

    /**
     * Replaces the list with a first page, used after any fetch that restarted paging.
     */
    private fun showInitialHistory(transactionList: ArrayList<HistoryItem>) {
        viewState.showHistoryLoading = false
        view()?.initialHistoryLoaded(transactionList)
    }

    /**
     * Appends a further page, used by loadHistory while scrolling.
     */
    private fun appendHistoryEntries(transactionList: ArrayList<HistoryItem>) {
        viewState.showHistoryLoading = false
        view()?.addHistoryEntries(transactionList)
    }

    private fun updateApprovalVisibility() {
        if (user.enableModuleApprove == 1) {
            view()?.showApproval()
        } else {
            view()?.removeApproval()
        }
    }

    /**
     * Shows the demo welcome dialog once, only for demo accounts, with the days left of a 30-day
     * period counted from accountCreated.
     */
    private fun checkDemoMessage() {
        if (user.solution != Solution.demo) {
            return
        }
        if (dataManager.isDemoMessageShowed()) {
            return
        }
        // Used when accountCreated is empty or cannot be parsed.
        var leftDays = "30"
        if (!TextUtils.isEmpty(user.accountCreated)) {
            val format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
            leftDays = try {
                val startDate = format.parse(user.accountCreated)
                val now = System.currentTimeMillis()
                // Whole days elapsed, truncated; an account created ten and a half days ago gives
                // 10, so the dialog text gets "20".
                val diffInDays = TimeUnit.MILLISECONDS.toDays(now - startDate.time)
                (30 - diffInDays).toString()
            } catch (e: ParseException) {
                Log.e(TAG, "checkDemoLefDays: $e", e)
                "30"
            }
        }
        view()?.showLogIntoDemoDialog(getString(R.string.welcome_to_demo_acc, leftDays))
    }

    /**
     * Only professional users reload user info from the server here.
     */
    private fun refreshProfessionalInfo() {
        if (user.solution == Solution.professional) {
            fetchUserInfo()
        }
    }

    /**
     * Converts a server or database transaction into a history row; unknown type codes become
     * FilterType.Unknown.
     */
    private fun toHistoryTransaction(t: Transaction): HistoryTransaction {
        val ht = HistoryTransaction()
        // Map the server's transaction type codes to history filter types
        when (t.transactionType) {
            11 -> ht.type = FilterType.Invoice
            0 -> ht.type = FilterType.Cash
            1 -> ht.type = FilterType.Card
            3 -> ht.type = FilterType.Time
            2 -> ht.type = FilterType.Mileage
            4 -> ht.type = FilterType.PerDiem
            5 -> ht.type = FilterType.Unit
            6 -> ht.type = FilterType.Advance
            7 -> ht.type = FilterType.ExpenseReport
            else -> ht.type = FilterType.Unknown
        }
        val typeNotNull = t.type
        ht.typeParams = typeNotNull?.name
        // Time entries (type 3) show their amount with the unit, every other type with the
        // currency code, both formatted to two decimals.
        if (t.transactionType == 3) {
            ht.value = getString(
                R.string.expenses_amount,
                getFormattedNumber(t.amount, 2), t.unit
            )
        } else {
            ht.value = getString(
                R.string.expenses_amount,
                getFormattedNumber(t.amount, 2), t.currencyIso
            )
        }
        ht.date = t.date
        // The first non-empty of the two descriptions wins; transactionName is used otherwise,
        // even if it is empty.
        ht.description =
            if (!TextUtils.isEmpty(t.description1)) t.description1 else if (!TextUtils.isEmpty(t.description2)) t.description2 else t.transactionName
        ht.name = t.transactionHeader
        ht.transactionId = t.transactionId
        ht.transactionParentId = t.transactionParentId
        ht.transactionStatus = t.transactionStatus
        ht.path = t.path
        return ht
    }

    /**
     * Builds the filter list from the user's module flags, where 1 enables a module; cash and card
     * also need the expenses module and are each dropped when their disable flag is not 0. The
     * view receives the filters in this order.
     */
    private fun buildEnabledFilters(): List<FilterType> {
        val filterTypes = ArrayList<FilterType>()
        if (user.enableModuleExpenses == 1) {
            if (user.disableCash == 0) {
                filterTypes.add(FilterType.Cash)
            }
            if (user.disableCard == 0) {
                filterTypes.add(FilterType.Card)
            }
        }
        if (user.enableModuleMileage == 1) {
            filterTypes.add(FilterType.Mileage)
        }
        if (user.enableModulePerDiem == 1) {
            filterTypes.add(FilterType.PerDiem)
        }
        if (user.enableModuleUnit == 1) {
            filterTypes.add(FilterType.Unit)
        }
        if (user.enableModuleAdvance == 1) {
            filterTypes.add(FilterType.Advance)
        }
        if (user.enableModuleTravelPay == 1) {
            filterTypes.add(FilterType.ExpenseReport)
        }
        if (user.enableModuleInvoices == 1) {
            filterTypes.add(FilterType.Invoice)
        }
        return filterTypes
    }

    /**
     * Handles a successful page from either async request: stores endIndex for the next page,
     * caches the list when no other user is selected, removes local captures not yet transferred
     * and converts the rest.
     */
    private fun processHistoryResponse(
        response: TransactionListResponse
    ): ArrayList<HistoryItem> {
        endIndex = response.endIndex
        val transList = ArrayList<HistoryItem>()
        val transactions = response.transactionList
        if (transactions != null) {
            if (!isUserSelected) {
                dataManager.saveTransactionList(transactions, user.employeeId)
            }

            //Remove untransferred cash,card transactions
            val untransferredTransactions = dataManager.getUntransferredCaptures(
                user.employeeId
            )
            // For each untransferred capture, removes at most one cash (0) or card (1) transaction
            // with the same id; transactions of other types stay even if their id matches.
            for (untransferredTransaction in untransferredTransactions) {
                val ti = transactions.iterator()
                while (ti.hasNext()) {
                    val trans = ti.next()
                    if (trans.transactionType != 0 &&
                        trans.transactionType != 1
                    ) {
                        continue
                    }
                    if (trans.transactionId == untransferredTransaction.transactionId) {
                        ti.remove()
                        break
                    }
                }
            }
            // Expense reports (type 7) are skipped unless the ExpenseReport filter is on, so with
            // no filters active they never appear.
            for (trans in transactions) {
                if (trans.transactionType == 7
                    && !activeFilters.contains(FilterType.ExpenseReport)
                ) {
                    continue
                }
                transList.add(toHistoryTransaction(trans))
            }
        }
        viewState.historyEntries = transList
        viewState.showHistoryLoading = false
        return transList
    }

    /**
     * Null unless another user is selected, in which case requests carry that user's employee id.
     */
    private val selectedUser: String?
        get() = if (dataManager.isUserSelected) user.employeeId else null
    private val selectedUserFilePath: String?
        get() = if (dataManager.isUserSelected) user.homeEms else null

    /**
     * Starts the first-page history request and does nothing without a session.
     */
    private fun fetchHistory() {
        if (!isSessionAvailable) {
            return
        }
        // Piggybacks one unsettled-count refresh on the first fetch after updateWidgets set the
        // flag.
        if (updatedHistoryRequired) {
            fetchUnsettledCount()
        }
        updatedHistoryRequired = false
        viewState.showHistoryLoading = true
        view()?.onInitialHistoryLoading()

        // The previous request is cancelled only if it has started executing; its failure callback
        // ignores CancelledException and shows nothing.
        if (transactionListCall != null) {
            if (transactionListCall!!.isExecuted) {
                transactionListCall!!.cancel()
            }
        }
        transactionListCall = restClient.getTransactionList(
            object : BaseCallback<TransactionListResponse>() {
                override fun onRequestFailed(t: Throwable) {
                    handleRequestFailed(t)
                    // Real failures fall back to the database cache when no other user is
                    // selected; cancellations are ignored so they don't overwrite the newer
                    // request's result.
                    if (t !is CancelledException) {
                        Log.e(TAG, "onRequestFailed: $t", t)
                        if (!isUserSelected) {
                            val transactionList = loadOfflineHistory()
                            showInitialHistory(transactionList)
                        }
                    }
                }

                override fun onRequestSuccess(body: TransactionListResponse) {
                    val transactionList = processHistoryResponse(body)
                    showInitialHistory(transactionList)
                }
            },
            selectedUserFilePath,
            selectedUser,
            historyType,
            PAGE_SIZE,
            endIndex + 1,
            filtersString
        )
    }

    /**
     * Synchronized together with isUpdatedHistoryRequired; reloads from the first page only when
     * widgets were updated since the last fetch and no transaction is being sent.
     */
    @Synchronized
    fun historyBecomeVisible() {
        if (updatedHistoryRequired && !RalrovioApplication.sendingTransaction) {
            endIndex = 0
            loadedItemsCount = 0
            fetchHistory()
        }
    }

    val isUpdatedHistoryRequired: Boolean
        @Synchronized get() = updatedHistoryRequired

    /**
     * Reads one page of PAGE_SIZE rows at offset count from the local cache, using the unsettled
     * query when historyType is non-empty.
     */
    private fun loadHistoryFromDb(count: Int): MutableList<Transaction> {
        return if (historyType != "") dataManager.loadUnsettledFromDB(
            activeFilters,
            count,
            PAGE_SIZE,
            user.employeeId
        ) else dataManager.loadHistoryFromDB(
            activeFilters,
            count,
            PAGE_SIZE,
            user.employeeId
        )
    }

    /**
     * Asks only for the total of unsettled records (page size 0, start 1, no filters) and shows
     * it; on failure the local count is used, and only when no other user is selected.
     */
    private fun fetchUnsettledCount() {
        restClient.getTransactionList(
            object : BaseCallback<TransactionListResponse>() {
                override fun onRequestFailed(t: Throwable) {
                    handleRequestFailed(t)
                    if (!isUserSelected) {
                        val count = dataManager.loadUnsettledCount(user.employeeId)
                        viewState.unsettledCount = count.toLong()
                        view()?.showUnsettledCount(count.toLong())
                    }
                }

                override fun onRequestSuccess(response: TransactionListResponse) {
                    viewState.unsettledCount = response.totalRecords
                    view()?.showUnsettledCount(response.totalRecords)
                }
            },
            selectedUserFilePath,
            selectedUser,
            "Unsettled",
            0,
            1,
            ""
        )
    }

    /**
     * Each active filter's type followed by a semicolon, in HashSet iteration order, so two
     * filters give two values each ending in ';', including a trailing one; empty when no filter
     * is on.
     */
    private val filtersString: String
        get() {
            val sb = StringBuilder()
            for (t in activeFilters) {
                sb.append(t.type)
                sb.append(";")
            }
            return sb.toString()
        }

    /**
     * Offline fallback applying the same untransferred-capture removal and expense-report rule as
     * processHistoryResponse to a page read from the database at loadedItemsCount. Unlike the
     * server path, it leaves endIndex unchanged.
     */
    private fun loadOfflineHistory(): ArrayList<HistoryItem> {
        val transactions = loadHistoryFromDb(loadedItemsCount)

        //Remove untransferred cash,card transactions
        val untransferredTransactions = dataManager.getUntransferredCaptures(user.employeeId)
        for (untransferredTransaction in untransferredTransactions) {
            val ti = transactions.iterator()
            while (ti.hasNext()) {
                val trans = ti.next()
                if (trans.transactionType != 0 &&
                    trans.transactionType != 1
                ) {
                    continue
                }
                if (trans.transactionId == untransferredTransaction.transactionId) {
                    ti.remove()
                    break
                }
            }
        }
        val trans = ArrayList<HistoryItem>()
        for (tran in transactions) {
            if (tran.transactionType == 7
                && !activeFilters.contains(FilterType.ExpenseReport)
            ) {
                continue
            }
            trans.add(toHistoryTransaction(tran))
        }
        viewState.historyEntries = trans
        viewState.showHistoryLoading = false
        return trans
    }

    /**
     * Asks the view to refresh widgets and actions, and the approval block when that module is
     * enabled.
     */
    private fun refreshViews() {
        view()?.refreshWidgets()
        view()?.updateMyActions()
        updateApprovalState()
    }

    /**
     * The subscription widget counts as enabled only when the user's subscription flag is 1 and
     * the locally stored paid state is also on.
     */
    private fun updateSubscriptionWidget() {
        val solution = user.solution
        val isEnabled = user.subscription == 1 && dataManager.isSubscriptionEnabled
        view()?.setupSubscriptionWidget(
            isEnabled, user.transCount.toString(), user.transCountFree.toString(), solution
        )
    }

    private fun updateApprovalState() {
        if (user.enableModuleApprove == 1) {
            view()?.updateApproval()
        }
    }

    /**
     * Marks history as stale, then syncs the view with the visible widget entities: clears when
     * there are none, rebuilds each widget at its position when the list changed, otherwise only
     * resets their info. The unsettled count held in state is shown again.
     */
    private fun updateWidgets(state: MainDashboardState) {
        updatedHistoryRequired = true
        var widgets = dataManager.getAllVisibleWidgetEntities(
            user.employeeId
        )
        // After userUpdated empties widgetEntities, any non-empty stored list differs, which
        // forces the full rebuild.
        if (widgetEntities.isEmpty() && widgets.isEmpty()) {
            view()?.clearWidgets()
        } else if (widgetEntities != widgets) {
            widgetEntities = widgets
            view()?.clearWidgets()
            for (i in widgetEntities.indices) {
                val entity = widgetEntities[i]
                view()?.setupWidget(entity.position, entity)
            }
        } else {
            view()?.resetWidgetInfo()
        }
        val unsettledCount = state.unsettledCount

        view()?.showUnsettledCount(unsettledCount)

    }
    /**
     * Reloads the user from the server, saves it, redraws the subscription widget and then applies
     * the change through userUpdated.
     */
    private fun fetchUserInfo() {
        restClient.getUserInfo(object : BaseCallback<UserInfoResponse>() {
            override fun onRequestFailed(t: Throwable) {
                handleRequestFailed(t)
            }

            override fun onRequestSuccess(body: UserInfoResponse) {
                user = body.user
                dataManager.saveUser(user)
                updateSubscriptionWidget()
                userUpdated()
            }
        }, "", "", "", null)
    }

    /**
     * Re-reads the user from dataManager and rebuilds everything that depends on it; emptying
     * widgetEntities first makes updateWidgets redraw every widget.
     */
    private fun userUpdated() {
        user = dataManager.user
        widgetEntities = emptyList()
        filterTypes.clear()
        filterTypes.addAll(buildEnabledFilters())
        view()?.createFilters(filterTypes)
        updateWidgets(viewState)
        checkWidgetVisibility()
        view()?.updateMyActions()
        updateApprovalVisibility()
        updateApprovalState()
    }



    /**
     * Fetches the next page for scrolling, starting at endIndex + 1; totalItemsCount becomes the
     * offset for the offline fallback. Needs a bound view and a session.
     */
    fun loadHistory(totalItemsCount: Int) {
        if (!isViewBinded || !isSessionAvailable) {
            return
        }
        loadedItemsCount = totalItemsCount
        viewState.showHistoryLoading = true

        view()?.showHistoryProgress(true)

        transactionListCall = restClient.getTransactionList(
            object : BaseCallback<TransactionListResponse>() {
                override fun onRequestFailed(t: Throwable) {
                    handleRequestFailed(t)
                    Log.e(TAG, "onRequestFailed: $t", t)
                    // Cancellations are logged as well, but only real failures fall back to the
                    // cache, and only when no other user is selected.
                    if (!isUserSelected && t !is CancelledException) {
                        val transactionList = loadOfflineHistory()
                        appendHistoryEntries(transactionList)
                    }
                }

                override fun onRequestSuccess(body: TransactionListResponse) {
                    val transactionList = processHistoryResponse(body)
                    appendHistoryEntries(transactionList)
                }
            },
            selectedUserFilePath,
            selectedUser, historyType, PAGE_SIZE, endIndex + 1,
            filtersString
        )
    }

    /**
     * Toggles one filter and restarts the history from the first page.
     */
    fun onFilterChanged(filter: FilterType, filterEnabled: Boolean) {
        viewState.clearHistoryEntries()
        endIndex = 0
        loadedItemsCount = 0
        if (filterEnabled) {
            activeFilters.add(filter)
        } else {
            activeFilters.remove(filter)
        }
        fetchHistory()
    }

    /**
     * Turns every filter off and restarts from the first page.
     */
    fun resetFilters() {
        viewState.clearHistoryEntries()
        endIndex = 0
        loadedItemsCount = 0
        activeFilters.clear()
        fetchHistory()
    }

    /**
     * Leaves exactly one filter active and restarts from the first page.
     */
    fun manualSetFilter(filter: FilterType) {
        viewState.clearHistoryEntries()
        endIndex = 0
        loadedItemsCount = 0
        activeFilters.clear()
        activeFilters.add(filter)
        fetchHistory()
    }

    /**
     * Always passes true to the base formatter's three-argument overload.
     */
    override fun getFormattedNumber(number: Double, fractionDigits: Int): String {
        return super.getFormattedNumber(number, fractionDigits, true)
    }

    fun checkWidgetVisibility() {


        view()?.checkWidgetsVisibility()
    }

    /**
     * The receiver is unregistered here to match its registration in init; a failure is only
     * logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        try {
            LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(eventReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "startGPSServiceIfNecessary: $e", e)
        }
    }

    /**
     * Stops later updateView calls from showing the new-version banner.
     */
    fun newVersionLayoutClosed() {
        showNewVersionLayout = false
    }

    fun demoMessageShowed() {
        dataManager.setDemoMessageShowed(true)
    }

    /**
     * Records the billing purchase, where null means not paid, stores that paid flag locally, and
     * only when it disagrees with the user's subscription flag sends the new state to the server.
     */
    fun setSubsPurchaseInfo(info: Purchase?) {
        subsPurchaseInfo = info
        val newPaidState = subsPurchaseInfo != null
        dataManager.setSubscriptionEnabled(newPaidState)
        if (newPaidState != (user.subscription == 1)) {
            var token: String? = null
            var activatedFrom: String? = null
            var activatedTo: String? = null
            if (newPaidState) {
                token = if (subsPurchaseInfo != null) subsPurchaseInfo!!.purchaseToken else null
            }
            // The subscription period runs one calendar month from the purchase time; Calendar.add
            // keeps the day of month, clamping it to the last day of a shorter month.
            if (newPaidState) {
                val purchaseTimestamp =
                    subsPurchaseInfo!!.purchaseTime
                activatedFrom = dateFormat.format(Date(purchaseTimestamp))
                val cal = Calendar.getInstance()
                cal.timeInMillis = purchaseTimestamp
                cal.add(Calendar.MONTH, 1)
                activatedTo = dateFormat.format(cal.time)
            }
            restClient.updateSubscription(
                object : BaseCallback<SubscriptionResponse>() {
                    // On failure the widget shows the local paid state with the user's existing
                    // counts.
                    override fun onRequestFailed(t: Throwable) {
                        handleRequestFailed(t)
                        val paid = subsPurchaseInfo != null
                        view()?.setupSubscriptionWidget(
                            paid,
                            user.transCount.toString(),
                            user.transCountFree
                                .toString(), user.solution
                        )
                    }

                    // Once the server accepts the change, the user is reloaded so counts and
                    // solution reflect it.
                    override fun onRequestSuccess(body: SubscriptionResponse) {
                        restClient.getUserInfo(
                            object : BaseCallback<UserInfoResponse>() {
                                override fun onRequestFailed(t: Throwable) {
                                    handleRequestFailed(t)
                                }

                                override fun onRequestSuccess(body: UserInfoResponse) {
                                    // This local shadows the field; the field is brought up to
                                    // date when userUpdated re-reads dataManager.
                                    val user = body.user
                                    dataManager.saveUser(user)
                                    val paid = subsPurchaseInfo != null
                                    view()?.setupSubscriptionWidget(
                                        paid,
                                        user.transCount.toString(),
                                        user.transCountFree
                                            .toString(),
                                        user.solution
                                    )
                                    userUpdated()
                                }
                            },
                            "",
                            "",
                            "",
                            "1"
                        )
                    }
                },
                "",
                if (newPaidState) 1 else 0,
                token,
                activatedFrom,
                activatedTo
            )
        }
    }

    /**
     * Runs when a view attaches and redraws actions, approval, filters and logo from the current
     * user; only professional users get the billing manager started.
     */
    override fun viewChanged() {
        super.viewChanged()
        view()?.showMyActions()
        updateApprovalVisibility()
        view()?.createFilters(filterTypes)
        if (user.solution == Solution.professional) {
            view()?.initBillingManger()
        }
        checkDemoMessage()
        view()?.updateLogo(user.solution)
    }

    override fun createViewState(): MainDashboardState {
        return MainDashboardState()
    }

    /**
     * Widget and user-info refresh is skipped while a transaction is being sent; the visibility,
     * action and approval updates also require canUpdate().
     */
    override fun updateView(state: MainDashboardState) {
        super.updateView(state)
        if (showNewVersionLayout) {
            view()?.showUpdateVersionView(
                mainUser.latestAndroid,
                mainUser.news
            )
        }
        if (!RalrovioApplication.sendingTransaction) {
            updateWidgets(state)
            if (view()?.canUpdate() == true) {
                checkWidgetVisibility()
                view()?.updateMyActions()
                updateApprovalState()
            }
            refreshProfessionalInfo()
        }
    }

    /**
     * Switches to the unsettled list, which also changes the offline query, and restarts paging.
     */
    fun showUnsettled() {
        historyType = "Unsettled"
        viewState.clearHistoryEntries()
        endIndex = 0
        loadedItemsCount = 0
        fetchHistory()
    }

    /**
     * Switches back to the full history and restarts paging.
     */
    fun showHistory() {
        historyType = ""
        viewState.clearHistoryEntries()
        endIndex = 0
        loadedItemsCount = 0
        fetchHistory()
    }

    /**
     * Refreshes through the worker thread instead of a callback: resets paging, snapshots the
     * filters, then runs refreshHistoryRunnable, whose result returns through refreshHandler.
     */
    fun refresh() {
        viewState.clearHistoryEntries()
        endIndex = 0
        loadedItemsCount = 0
        refreshViews()
        refreshFiltersString = filtersString
        executor.execute(refreshHistoryRunnable)
    }



    /**
     * Bound to the main looper, so every view and state update from the worker's messages happens
     * on the UI thread. Each history message ends by queuing the unsettled-count runnable, making
     * a refresh a two-step chain.
     */
    private val refreshHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(inputMessage: Message) {
            Log.d(TAG, "handleMessage: ")
            val transactionList = ArrayList<HistoryItem>()
            // Starts as an empty list, so an unsuccessful HTTP response shows an empty first page
            // and leaves endIndex as it was, while a thrown exception takes the offline path
            // instead.
            var serverTransactions: MutableList<Transaction>? = ArrayList()
            when (inputMessage.what) {
                msgHistoryLoaded -> {
                    val response =
                        inputMessage.obj as Response<TransactionListResponse>
                    var serverResponse: TransactionListResponse? = null
                    if (response != null) {
                        serverResponse =
                            if (response.isSuccessful) response.body() else null
                    }
                    if (serverResponse != null) {
                        endIndex = serverResponse.endIndex
                        serverTransactions = serverResponse.transactionList
                        if (serverTransactions != null && !isUserSelected) {
                            dataManager.saveTransactionList(
                                serverTransactions,
                                user.employeeId
                            )
                        }
                    }
                    if (serverTransactions != null) {
                        val untransferredTransactions =
                            dataManager.getUntransferredCaptures(user.employeeId)
                        //Remove untransferred cash,card transactions
                        for (untransferredTransaction in untransferredTransactions) {
                            val ti = serverTransactions!!.iterator()
                            while (ti.hasNext()) {
                                val trans = ti.next()
                                if (trans.transactionType != 0 &&
                                    trans.transactionType != 1
                                ) {
                                    continue
                                }
                                if (trans.transactionId == untransferredTransaction.transactionId) {
                                    ti.remove()
                                    break
                                }
                            }
                        }
                        for (transaction in serverTransactions) {
                            if (transaction.transactionType == 7
                                && !activeFilters.contains(FilterType.ExpenseReport)
                            ) {
                                continue
                            }
                            transactionList.add(toHistoryTransaction(transaction))
                        }
                    }
                    showInitialHistory(transactionList)
                    // Executing on a shut-down executor would throw RejectedExecutionException, so
                    // a message arriving after onDestroy does not queue the unsettled request.
                    if (!executor.isShutdown) executor.execute(refreshUnsettledRunnable)
                }
                msgHistoryFailed -> {
                    val transactionList1 = loadOfflineHistory()
                    showInitialHistory(transactionList1)
                    if (!executor.isShutdown) executor.execute(refreshUnsettledRunnable)
                }
                msgUnsettledLoaded -> {
                    val response1 =
                        inputMessage.obj as Response<TransactionListResponse>
                    var unsettledResponse: TransactionListResponse? = null
                    if (response1 != null) {
                        unsettledResponse =
                            if (response1.isSuccessful) response1.body() else null
                    }
                    // -1 marks a missing count, which is then replaced by the local unsettled
                    // count; a server total of exactly -1 falls back the same way.
                    var totalCount =
                        if (unsettledResponse != null) unsettledResponse.totalRecords else -1L
                    if (totalCount == -1L) {
                        totalCount =
                            dataManager.loadUnsettledCount(user.employeeId)
                                .toLong()
                    }
                    viewState.unsettledCount = totalCount
                    view()?.showUnsettledCount(totalCount)
                }
                msgUnsettledFailed -> {
                    val unsettledCount =
                        dataManager.loadUnsettledCount(user.employeeId)
                            .toLong()
                    viewState.unsettledCount = unsettledCount
                    view()?.showUnsettledCount(unsettledCount)
                }
                else -> super.handleMessage(inputMessage)
            }
        }
    }
    /**
     * Worker-thread request for the first page; it blocks, and either the response or the
     * exception is wrapped in a message for refreshHandler.
     */
    private val refreshHistoryRunnable: Runnable = Runnable {
        if (!isSessionAvailable) {
            return@Runnable
        }
        var msg: Message
        try {
            // A pending async request is cancelled so its callback cannot replace the refreshed
            // list.
            if (transactionListCall != null && transactionListCall!!.isExecuted) {
                transactionListCall!!.cancel()
            }
            val response =
                restClient.getSynchronizedTransactionList(
                    selectedUserFilePath,
                    selectedUser,
                    historyType,
                    PAGE_SIZE,
                    endIndex + 1,
                    refreshFiltersString
                )
            msg = refreshHandler.obtainMessage(msgHistoryLoaded, response)
        } catch (e: Exception) {
            Log.e(TAG, "refreshHistoryRunnable::run: $e", e)
            msg = refreshHandler.obtainMessage(msgHistoryFailed, e)
        }
        msg.sendToTarget()
    }
    /**
     * Blocking form of fetchUnsettledCount, queued by the handler after the history result; an
     * exception becomes msgUnsettledFailed.
     */
    private val refreshUnsettledRunnable: Runnable = Runnable {
        if (!isSessionAvailable) {
            return@Runnable
        }
        var msgU: Message
        try {
            val response =
                restClient.getSynchronizedTransactionList(
                    selectedUserFilePath,
                    selectedUser,
                    "Unsettled",
                    0,
                    1,
                    ""
                )
            msgU = refreshHandler.obtainMessage(msgUnsettledLoaded, response)
        } catch (e: Exception) {
            Log.e(TAG, "refreshHistoryRunnable::run: $e", e)
            msgU = refreshHandler.obtainMessage(msgUnsettledFailed, e)
        }
        msgU.sendToTarget()
    }

    // Message codes handled by refreshHandler
    private val msgHistoryLoaded = 1
    /**
     * These instance vals are declared after refreshHandler but are only read inside
     * handleMessage, after construction has finished.
     */
    private val msgHistoryFailed = 2
    private val msgUnsettledLoaded = 3
    private val msgUnsettledFailed = 4

    companion object {
        /**
         * Rows per history page, used for both server requests and database reads.
         */
        const val PAGE_SIZE = 10
        const val TAG = "DashboardPresenter"

    }
}
