/*
 * Shows the tablet dashboard panel that lists the user's pending transactions and the approvals
 * waiting in one selected company, and lets the user approve, decline and open them. Server lists
 * arrive through restClient callbacks: transactions are merged with items still held only on the
 * device, and approvals are sorted and, when no secretary user is selected, cached through
 * dataManager, which is also the fallback when a request fails. Picking a secretary user goes
 * through dataManager, reloads both lists and is announced with local broadcasts. The receiver
 * registered in init handles settings-loaded and companies-updated broadcasts until onDestroy
 * unregisters it. The recyclerType field decides which list the view is handed, while the
 * companies list, the selected company and approvalCount are shared by the receiver, the approval
 * requests and the view setup.
 */
package com.ralrovio.android.presenter.main.tablet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.R
import com.ralrovio.android.model.network.NetworkManager
import com.ralrovio.android.model.network.callback.BaseCallback
import com.ralrovio.android.model.network.exceptions.ServerException
import com.ralrovio.android.model.network.responses.DetailTransactionResponse
import com.ralrovio.android.model.network.responses.TransactionListResponse
import com.ralrovio.android.model.network.responses.approve.ApproveTransactionResponse
import com.ralrovio.android.model.network.responses.approve.DeclineTransactionResponse
import com.ralrovio.android.model.network.responses.approve.GetApprovalsResponse
import com.ralrovio.android.model.network.responses.data.SecretaryUser
import com.ralrovio.android.model.network.responses.data.approve.Company
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.Module
import com.ralrovio.android.model.objects.Transaction
import com.ralrovio.android.model.objects.approve.Approval
import com.ralrovio.android.model.utils.FileUtils
import com.ralrovio.android.model.utils.TransactionsUtils
import com.ralrovio.android.presenter.SettingsInjectorHelper
import com.ralrovio.android.presenter.dashboard.myactions.ApprovalPresenter
import com.ralrovio.android.presenter.widgets.BaseWidgetPresenter
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry
import com.ralrovio.android.view.main.tablet.IMyActionApproveView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view state carries the selected company's name; each writer casts the base viewState to
 * TabletMyActionApproveState before setting companyName, and updateView reads it back.
 */
class TabletMyActionApprovePresenter(applicationContext: Context) :
    BaseWidgetPresenter<IMyActionApproveView, TabletMyActionApproveState>(applicationContext) {

    companion object {
        const val TAG = "MyActionApprovePres"
        /**
         * Used only to parse the dateFrom text of untransferred expense reports, in day-month-year
         * order with the device locale; text that does not match leaves that entry dated at the
         * moment of parsing.
         */
        private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    }

    /**
     * Marks which list the view currently shows. Loaders hand a list to the view only when its
     * type is active, and tapping the active tab a second time opens the full-screen list instead.
     */
    enum class RecyclerType {
        MY_ACTION,
        APPROVAL
    }

    /**
     * Sorts newest first by comparing o2's date to o1's: if o1 is later than o2, the result is
     * negative, so o1 comes first.
     */
    private object DateDescComparator : java.util.Comparator<MyActionEntry> {

        override fun compare(o1: MyActionEntry, o2: MyActionEntry): Int {
            val d1: Date = o2.date
            val d2: Date = o1.date

            return d1.compareTo(d2)
        }
    }

    /**
     * Returned with the transaction list and saved to dataManager, so setOfflineData can reload it
     * when the server cannot be reached.
     */
    private var transactionRedirectUrl: String? = null
    private var companies: List<Company>? = null
    private var selectedCompany: Company? = null
    private var approvalRedirectUrl: String? = null
    /**
     * Approvals of the selected company in display order once loadApprovals has sorted them; null
     * until the first load.
     */
    private var approvals: MutableList<Approval>? = null
    /**
     * Total pending approvals summed over every company, not only the selected one. It is
     * recomputed from the companies list and lowered by one after each successful approve or
     * decline.
     */
    private var approvalCount = 0
    /**
     * Created lazily by loadUserSettings and reused for later settings loads.
     */
    private var networkManager: NetworkManager? = null
    private var receiptsCount = 0
    /**
     * True while a transaction detail request is running, so loadTransactionInfo ignores further
     * taps; only finishTransactionLoad clears it.
     */
    private var loadingTransaction = false

    private var recyclerType = RecyclerType.MY_ACTION
    /**
     * Untransferred device items first, then server or cached transactions. The list is cleared
     * and refilled rather than replaced, so the instance already handed to the view stays the
     * same.
     */
    private val myActionEntries = ArrayList<MyActionEntry>()
    /**
     * Index 0 always holds the main user, inserted by init and updateUser after the users loaded
     * from dataManager.
     */
    private val secretaryUsers = ArrayList<SecretaryUser>()
    private var secretaryEnabled = false
    private var selectedSecretaryUser: SecretaryUser? = null

    private val userSettingsReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // On a settings-loaded broadcast, the username extra is matched against userNotesName.
            // If no entry matches, selectedSecretaryUser keeps its old value, but the change is
            // still applied.
            if ("action_user_settings_loaded" == action) {
                val success = intent.getBooleanExtra("extra_user_settings_loaded", false)
                if (success) {
                    val username = intent.getStringExtra("extra_username")
                    for (secretaryUser in secretaryUsers) {
                        if (TextUtils.equals(username, secretaryUser.userNotesName)) {
                            selectedSecretaryUser = secretaryUser
                            break
                        }
                    }

                    // Runs only when the broadcast reports success; a failure shows the request
                    // error bar and leaves the current user in place.
                    applySecretaryUserChange()

                } else {
                    view()?.showErrorBar(getString(R.string.request_error_text))
                }

                // Hides the progress that selectSecretaryUser shows before it asks for another
                // user's settings, whether the load succeeded or failed.
                hideProgressFragment()

            } else if (TextUtils.equals(ApprovalPresenter.ACTION_COMPANIES_UPDATED, action)) {
                // On a companies-updated broadcast, the total is summed again, for example three
                // companies with 2, 0 and 5 pending give 7. An empty list leaves the old total and
                // sends no count to the view.
                companies = dataManager.loadCompanies(user.employeeId)
                companies?.let {
                    if (it.isNotEmpty()) {
                        approvalCount = 0

                        for (company in it) {
                            approvalCount += company.noForApproval
                        }

                        view()?.updateApprovalTotalCount(approvalCount)
                    }

                    // A company is picked only when none is selected yet. The first one is the
                    // default, and the last company whose name equals the user's homeEms path
                    // overrides it.
                    if (selectedCompany == null && it.isNotEmpty()) {
                        selectedCompany = it[0]

                        val emsPath = user.homeEms

                        for (company in it) {
                            if (!TextUtils.isEmpty(emsPath)) {
                                if (emsPath == company.name) {
                                    selectedCompany = company
                                }
                            }
                        }

                        selectedCompany?.let {
                            val viewState = viewState as TabletMyActionApproveState
                            viewState.companyName = it.name
                            view()?.setCompanyName(it.name)

                            // The approvals of the newly picked company are fetched here, after
                            // its name has been stored in the view state and shown.
                            loadApprovals()
                        }
                    }
                }
            }
        }
    }

    init {
        // The user is read before anything else because loadCompaniesState and every later request
        // use its employeeId and homeEms.
        this.user = dataManager.user

        secretaryUsers.clear()
        val mainUser = dataManager.mainUser
        secretaryEnabled = mainUser.enableModuleSecretary == 1
        val users = dataManager.loadSecretaryUsers(mainUser.employeeId)
        if (users != null) {
            secretaryUsers.addAll(users)
        }

        // The main user is wrapped as a SecretaryUser and put at index 0, so the popup and
        // selectSecretaryUser treat position 0 as the main user.
        val user = SecretaryUser()
        user.username = mainUser.name
        user.userEmsPath = mainUser.homeEms
        user.userNotesName = mainUser.employeeId
        user.employeeId = mainUser.employeeId
        secretaryUsers.add(0, user)

        // Restores the secretary user stored in dataManager. If several entries share that
        // userNotesName the last one wins, and if none matches the main user is selected.
        selectedSecretaryUser = secretaryUsers.lastOrNull { it.userNotesName == dataManager.selectedUser } ?: user

        // Company state is loaded before the receiver is registered; a companies-updated broadcast
        // handled later only picks a company if this step left none selected.
        loadCompaniesState()

        try {
            val filter = IntentFilter()
            filter.addAction("action_user_settings_loaded")
            filter.addAction(ApprovalPresenter.ACTION_COMPANIES_UPDATED)

            // The receiver stays registered for the presenter's lifetime and is removed in
            // onDestroy. A failed registration is only logged, so those broadcasts would then be
            // ignored.
            val manager = LocalBroadcastManager.getInstance(applicationContext)
            manager.registerReceiver(userSettingsReceiver, filter)

        } catch (e: Exception) {
            Log.e(TAG, "updateView: $e", e)
        }
    }

    /**
     * Returns false and shows the module's error bar when dataManager still holds failed requests
     * for this module under the user's homeEms, so callers stop before sending a new request.
     */
    private fun checkModuleRequests(module: Module): Boolean {
        val hasModuleRequest = hasFailedRequestsForModule(module, user.homeEms)
        if (hasModuleRequest) {
            val error = getErrorString(module)
            view()?.showErrorBar(error)
            return false
        }

        return true
    }

    private fun countCompanies(): Int {
        companies?.let { return it.size }
        return 0
    }

    /**
     * Picks the selected company in this order: the company at the saved homeEms path if it has
     * pending approvals; otherwise, only if none is selected yet, the first company with pending
     * approvals, and failing that the first company. For example, with A (0 pending, saved path)
     * and B (3), A is skipped and B is chosen. The total is reset only when the list is non-empty.
     */
    private fun loadCompaniesState() {
        companies = dataManager.loadCompanies(user.employeeId)
        companies?.let {
            if (it.isNotEmpty()) {
                approvalCount = 0

                for (company in it) {
                    approvalCount += company.noForApproval
                }
            }
        }

        val savedPath: String? = dataManager.user.homeEms

        if (!TextUtils.isEmpty(savedPath)) {
            val company = dataManager.loadCompanyByPath(savedPath, user.employeeId)

            company?.let {
                if (it.noForApproval > 0) {
                    selectedCompany = it
                }
            }
        }

        // A company selected earlier is kept here even if it has nothing pending; only a null
        // selection falls through to the list scan.
        if (selectedCompany == null) {
            companies?.let {
                if (it.isNotEmpty()) {
                    for (company in it) {
                        if (company.noForApproval > 0) {
                            selectedCompany = company
                            break
                        }
                    }

                    if (selectedCompany == null) {
                        selectedCompany = it.first()
                    }
                }
            }
        }

        // Only the view state is updated here; callers such as updateApprovalSection and
        // updateView push the name to the view.
        selectedCompany?.let {
            val viewState = viewState as TabletMyActionApproveState
            viewState.companyName = it.name
        }
    }

    /**
     * When the server has flagged this app version, an info bar is shown and true is returned;
     * every user action checks this first and stops.
     */
    private fun checkUnsupportedVersion(): Boolean {
        if (user.unsupportedVersion == 1) {
            view()?.showInfoBar(getString(R.string.you_use_unsupported_version))
            return true
        }

        return false
    }

    /**
     * Converts a server or cached transaction into a list row: its filter type, formatted amount,
     * images, description and flags.
     */
    private fun createTransactionEntry(transaction: Transaction): MyActionEntry {
        val myActionEntry = TransactionActionEntry()

        // Maps the numeric transactionType to a filter. Codes with no branch, such as 8 and 10,
        // fall to Unknown. Only mileage rows also get the mileage type's name as a parameter.
        when (transaction.transactionType) {
            0 -> myActionEntry.setType(FilterType.Cash)
            1 -> myActionEntry.setType(FilterType.Card)
            2 -> {
                myActionEntry.setType(FilterType.Mileage)
                transaction.type?.let { myActionEntry.setTypeParams(it.name) }
            }
            3 -> myActionEntry.setType(FilterType.Time)
            4 -> myActionEntry.setType(FilterType.PerDiem)
            5 -> myActionEntry.setType(FilterType.Unit)
            6 -> myActionEntry.setType(FilterType.Advance)
            7 -> myActionEntry.setType(FilterType.ExpenseReport)
            9 -> myActionEntry.setType(FilterType.Unmatched)
            11 -> myActionEntry.setType(FilterType.Invoice)
            else -> myActionEntry.setType(FilterType.Unknown)
        }

        val amount = transaction.amount

        // Time transactions show their amount with transaction.unit; every other type uses the
        // currency code. Both are formatted with two decimals.
        if (transaction.transactionType == 3) {
            myActionEntry.value = getString(R.string.expenses_amount, getFormattedNumber(amount, 2), transaction.unit)
        } else {
            myActionEntry.value = getString(R.string.expenses_amount, getFormattedNumber(amount, 2), transaction.currencyIso)
        }

        transaction.links?.let {
            myActionEntry.imageLinks = it.links
            myActionEntry.imagePath = it.imagePath
        }

        val description: String?

        if (!TextUtils.isEmpty(transaction.description1)) {
            description = transaction.description1

        } else if (!TextUtils.isEmpty(transaction.description2)) {
            description = transaction.description2

        } else {
            description = transaction.transactionName
        }

        myActionEntry.description = description
        myActionEntry.date = transaction.date
        myActionEntry.transactionId = transaction.transactionId
        myActionEntry.status = transaction.transactionStatus
        // These flags are true only for the value 1; any other value, including 2, maps to false.
        myActionEntry.isOkToSubmit = transaction.okToSubmit == 1
        myActionEntry.isPrivateCard = transaction.privateCard == 1
        myActionEntry.path = transaction.path

        return myActionEntry
    }

    /**
     * Each untransferred capture hides at most one server cash or card transaction, and each
     * untransferred unit at most one type 5 transaction, with the same transactionId, so the item
     * is not listed twice.
     */
    private fun removeTransactionsOnDevice(transactions: MutableList<Transaction>) {
        for (capture in dataManager.getUntransferredCaptures(user.employeeId)) {
            // A fresh iterator is taken for each capture, and removal goes through it, so the list
            // can shrink while it is being walked. If the server list holds a cash and a card
            // transaction sharing the capture's id, only the first one found is removed.
            val iterator = transactions.iterator()
            while (iterator.hasNext()) {
                val transaction = iterator.next()
                if (transaction.transactionType == 0 || transaction.transactionType == 1) {
                    if (transaction.transactionId == capture.transactionId) {
                        iterator.remove()
                        break
                    }
                }
            }
        }

        for (untransferredUnit in dataManager.getUntransferredUnits(user.employeeId)) {
            val iterator = transactions.iterator()
            while (iterator.hasNext()) {
                val transaction = iterator.next()
                if (transaction.transactionType == 5 && transaction.transactionId == untransferredUnit.transactionId) {
                    iterator.remove()
                    break
                }
            }
        }
    }

    /**
     * Builds the list in three stages: cache the raw server list, drop transactions that are
     * duplicated by device items, then sort the rest newest first and put the untransferred items
     * in front.
     */
    private fun buildMyActionList(response: TransactionListResponse): ArrayList<MyActionEntry> {
        val myActionEntries = ArrayList<MyActionEntry>()
        response.transactionList?.let {
            // Only the main user's list is cached, so a secretary user's transactions never
            // replace the offline data.
            if (!isUserSelected()) {
                dataManager.saveMyActionList(it, user.employeeId)
            }

            // This filtering runs after the unfiltered list has been saved.
            removeTransactionsOnDevice(it)

            for (transaction in it) {
                val myActionEntry = createTransactionEntry(transaction)
                myActionEntries.add(myActionEntry)
            }
        }

        // Only the server part is sorted here; getUntransferredItems returns its own sorted list,
        // so the final list is untransferred items newest first, then server items newest first. A
        // null transactionList yields just the untransferred items.
        myActionEntries.sortWith(DateDescComparator)

        val untransferred = getUntransferredItems()
        myActionEntries.addAll(0, untransferred)

        return myActionEntries
    }

    /**
     * Guard order matters: an unsupported version shows its info bar and stops even when offline,
     * and no progress is shown unless all checks pass.
     */
    fun approveTransaction(approval: Approval) {
        if (checkUnsupportedVersion()) {
            return
        }

        if (!checkInternetAvailable() || !isSessionAvailable()) {
            return
        }

        showProgressFragment()

        val transId = approval.transId
        val transType = approval.transType
        val transCompId = approval.transCompId

        // Time transactions whose id is longer than six characters go through the WTR submit call
        // with status 6 instead of the approve call; decline uses the same route with status 0.
        if (transType == 3 && transId.length > 6) {
            submitWtr(transId, 6, null, transCompId, getSelectedUser())

        } else {
            restClient.approveTransaction(object : BaseCallback<ApproveTransactionResponse>() {
                override fun hideProgressDialog() {
                    hideProgressFragment()
                }

                override fun onRequestSuccess(body: ApproveTransactionResponse) {
                    // After a successful approval the counts are lowered locally before the list
                    // is fetched again, so the widget's total changes without reloading the
                    // companies.
                    decrementApprovalCount()
                    loadApprovals()
                }

                override fun onRequestFailed(throwable: Throwable) {
                    if (!handleDeletedApproval(throwable, transId)) {
                        handleRequestFailed(throwable)
                    }
                }
            }, transCompId, transId, approval.transType, getSelectedUser())
        }
    }

    // Error 3221: the approval is dropped locally and from the shown list
    private fun handleDeletedApproval(throwable: Throwable?, transId: String): Boolean {
        if (throwable is ServerException && throwable.code == 3221) {
            dataManager.deleteApprovalWithId(transId)

            val size = approvals!!.size
            // Every position whose transId matches is reported to the view; the approvals list
            // itself is left as it is until the next load replaces it.
            for (i in 0 until size) {
                if (approvals!![i].transId == transId) {
                    view()?.deleteApprovalWithPosition(i)
                }
            }

            return true
        }

        return false
    }

    /**
     * Declines with an optional reason; the guards and routing are the same as in
     * approveTransaction, and the reason is passed to both the WTR call and the decline call.
     */
    fun declineTransaction(approval: Approval, reason: String?) {
        if (checkUnsupportedVersion()) {
            return
        }

        if (!checkInternetAvailable() || !isSessionAvailable()) {
            return
        }

        showProgressFragment()

        val transId = approval.transId
        val transType = approval.transType
        val transCompId = approval.transCompId

        if (transType == 3 && transId.length > 6) {
            submitWtr(transId, 0, reason, transCompId, getSelectedUser())

        } else {
            restClient.declineTransaction(object : BaseCallback<DeclineTransactionResponse>() {
                override fun hideProgressDialog() {
                    hideProgressFragment()
                }

                override fun onRequestSuccess(body: DeclineTransactionResponse) {
                    decrementApprovalCount()
                    loadApprovals()
                }

                override fun onRequestFailed(throwable: Throwable) {
                    if (!handleDeletedApproval(throwable, transId)) {
                        handleRequestFailed(throwable)
                    }
                }
            }, transCompId, transId, transType, reason, getSelectedUser())
        }
    }

    /**
     * Shared by approve and decline for long-id time transactions; status carries the decision (6
     * from approve, 0 from decline) and reason is null for approvals.
     */
    private fun submitWtr(transId: String, status: Int, reason: String?, transCompId: String?, selectedUser: String?) {
        restClient.submitWtr(object : BaseCallback<SubmitWTRResponse>() {
            override fun hideProgressDialog() {
                hideProgressFragment()
            }

            override fun onRequestFailed(throwable: Throwable) {
                if (!handleDeletedApproval(throwable, transId)) {
                    handleRequestFailed(throwable)
                }
            }

            override fun onRequestSuccess(body: SubmitWTRResponse) {
                decrementApprovalCount()
                loadApprovals()
            }
        }, transId, status, reason, transCompId, selectedUser)
    }

    /**
     * Without a selected company there is no file path to query, so nothing is requested and the
     * approvals are left as they are.
     */
    private fun loadApprovals() {
        selectedCompany ?: return

        restClient.getApprovals(
            object : BaseCallback<GetApprovalsResponse>() {
                override fun onRequestSuccess(body: GetApprovalsResponse) {
                    approvalRedirectUrl = body.redirectUrl
                    approvals = body.approvalList

                    if (approvals != null) {
                        // The list is sorted by employee name before it is cached, so the stored
                        // copy stays in name order while the copy shown is sorted again below.
                        approvals!!.sortWith(EmplNameComparator)

                        if (!isUserSelected()) {
                            // The cache, the company's counter and the redirect URL are written
                            // only for the main user, as with the transaction list.
                            dataManager.saveApprovalList(approvals)

                            selectedCompany?.let {
                                // The company counter becomes the number of approvals returned,
                                // for example 4 after a response with four entries; noForApproval
                                // and approvalCount are left unchanged.
                                it.counter = approvals!!.size
                            }
                            dataManager.saveCompany(selectedCompany)

                            dataManager.saveApprovalRedirectUrl(approvalRedirectUrl)
                        }

                        // Re-sorted for display: flagged violations first, then oldest date, then
                        // employee name.
                        approvals!!.sortWith(ViolationDateNameComparator)
                    }

                    // The widget gets the module flag, the selected company's count and the total
                    // across companies; a null list counts as 0.
                    view()?.let { it.setupApprovalWidget(user.enableModuleApprove == 1, approvals?.size ?: 0, approvalCount) }

                    if (recyclerType == RecyclerType.APPROVAL) {
                        view()?.setUpApprovalActions(approvals ?: ArrayList(), approvalRedirectUrl)
                    }
                }

                override fun onRequestFailed(throwable: Throwable) {
                    handleRequestFailed(throwable)
                    Log.e(TAG, "onRequestFailed: $throwable", throwable)
                    // On failure, the approvals and redirect URL are reloaded from dataManager,
                    // with an empty HashSet as the argument, so the widget still has something to
                    // show.
                    approvals = dataManager.loadApprovals(HashSet())
                    approvalRedirectUrl = dataManager.loadApprovalRedirectUrl()

                    view()?.let { it.setupApprovalWidget(user.enableModuleApprove == 1, approvals?.size ?: 0, approvalCount) }

                    // Unlike the success path, this one also checks that a view is bound before
                    // handing it the list.
                    if (recyclerType == RecyclerType.APPROVAL && isViewBinded()) {
                        view()?.setUpApprovalActions(approvals, approvalRedirectUrl)
                    }
                }
            }, selectedCompany?.filePath, "", "", "", getSelectedUser())
    }

    /**
     * Three guards run first: no session, an unsupported version, or a load already running all
     * return at once. Synchronized access together with the flag allows only one detail request at
     * a time.
     */
    @Synchronized fun loadTransactionInfo(tag: TransactionActionEntry) {
        if (!isSessionAvailable()) return
        if (checkUnsupportedVersion()) return
        if (loadingTransaction) return

        val requestModule = getModuleForTransaction(tag.getEntryType().type)
        if (!checkModuleRequests(requestModule)) {
            return
        }

        // The flag is set only after the module check, so a blocked request never leaves it stuck;
        // every exit of the callback below calls finishTransactionLoad.
        loadingTransaction = true
        showProgressFragment()

        val path: String?
        if (tag.getEntryType() == FilterType.Invoice && !TextUtils.isEmpty(tag.path)) {
            path = tag.path

        } else {
            path = getSelectedUserFilePath()
        }

        restClient.getDetailTransaction(object : BaseCallback<DetailTransactionResponse>() {
            private fun finishTransactionLoad() {
                hideProgressFragment()
                loadingTransaction = false
            }

            override fun onRequestSuccess(body: DetailTransactionResponse) {
                // A response without a transaction just ends the load, and nothing is opened.
                val t = body.transaction ?: run {
                    finishTransactionLoad()
                    return
                }

                // The detailed transaction is saved to a file before its intent is built; if
                // saving throws, the error is reported and nothing is opened.
                try {
                    FileUtils.saveDetailedTransaction(applicationContext, t)

                } catch (e: Exception) {
                    Log.e(TAG, "openTransaction: $e", e)
                    handleRequestFailed(e)
                    finishTransactionLoad()
                    return
                }

                val entry = t.entry()
                val type = entry.recieptType

                // Type 11 loads the requester settings before the transaction is opened
                if (type == 11) {
                    CoroutineScope(Dispatchers.IO).launch {
                        SettingsInjectorHelper().settingsManager.loadRequesterSettings(path)

                        val intent = TransactionsUtils.getTransactionIntent(applicationContext, user, entry)
                        val editable = user.enableEdit == 1

                        withContext(Dispatchers.Main) {
                            // In this branch editability comes only from the user's enableEdit
                            // flag; the expense-type override below is not applied.
                            intent?.putExtra("editable", editable)
                            intent?.putExtra("extra_transaction_type", type)
                            intent?.putExtra("extra_transaction_status", tag.status)
                            intent?.putExtra("extra_transaction_id", t.transactionId)
                            if (intent != null) {
                                view()?.openTransaction(intent)
                            }

                            finishTransactionLoad()
                        }
                    }

                } else {
                    val intent = TransactionsUtils.getTransactionIntent(applicationContext, user, entry)
                    var editable = user.enableEdit == 1

                    // Expense transactions are always opened as editable, whatever the user's
                    // enableEdit flag says.
                    if (TransactionsUtils.isExpenseTransaction(type)) {
                        editable = true
                    }

                    if (intent != null) {
                        intent.putExtra("editable", editable)
                        intent.putExtra("extra_transaction_type", type)
                        intent.putExtra("extra_transaction_status", tag.status)
                        intent.putExtra("extra_transaction_id", t.transactionId)
                        view()?.openTransaction(intent)
                    }

                    // Runs even when no intent could be built, so a missing intent clears the flag
                    // without opening a screen.
                    finishTransactionLoad()
                }
            }

            override fun onRequestFailed(throwable: Throwable) {
                handleRequestFailed(throwable)
                Log.e(TAG, "onRequestFailed: $throwable", throwable)
                finishTransactionLoad()
            }
        }, tag.transactionId, tag.getEntryType().type, path)
    }

    /**
     * Fetches the in-process transaction list for the selected user, or the main user when none is
     * selected. Without a session it goes straight to the cached data.
     */
    private fun loadTransactions(refresh: Boolean) {
        if (!isSessionAvailable()) {
            setOfflineData()
            return
        }

        val filePath = getSelectedUserFilePath()
        val userId = getSelectedUser()

        restClient.getTransactionList(object : BaseCallback<TransactionListResponse>() {
            override fun onRequestSuccess(body: TransactionListResponse) {
                // The settings-load broadcast is sent on success and on failure, and carries the
                // refresh flag, so a failed list request still triggers it.
                sendLoadSettingsBroadcast(refresh)

                transactionRedirectUrl = body.redirectUrl
                dataManager.saveTransactionRedirectUrl(transactionRedirectUrl)

                receiptsCount = body.totalReceipts

                // The list is rebuilt in place and its count is sent to the view even when the
                // approvals tab is active, so the tab badge stays current.
                myActionEntries.clear()
                myActionEntries.addAll(buildMyActionList(body))
                view()?.setMyActionsCount(myActionEntries.size)

                if (recyclerType == RecyclerType.MY_ACTION) {
                    view()?.setUpMyActions(myActionEntries, transactionRedirectUrl)
                }

                view()?.updateReceiptsCount(receiptsCount)
            }

            override fun onRequestFailed(throwable: Throwable) {
                handleRequestFailed(throwable)
                sendLoadSettingsBroadcast(refresh)
                Log.e(TAG, "onRequestFailed: $throwable", throwable)
                setOfflineData()
            }
        }, filePath, userId, "In Process", 10, 1, "")
    }

    /**
     * Collects rows from six local stores (trips, captures, times, per diems, units and expense
     * reports), each marked with true as the last constructor argument, then sorts them newest
     * first.
     */
    private fun getUntransferredItems(): List<MyActionEntry> {
        val entries = ArrayList<MyActionEntry>()

        val trips = dataManager.getUntransferedTrips(user.employeeId)
        for (trip in trips) {
            val distance = trip.tripDistanceTotal

            val mileageEntry = UntransferredActionEntry(
                trip.id,
                FilterType.Mileage,
                Date(trip.tripStartDate!!),
                getString(R.string.mileage_distance, getFormattedNumber(distance ?: 0.0, 2)),
                trip.tripName,
                true)

            trip.type?.let { mileageEntry.setTypeParams(it.name) }
            entries.add(mileageEntry)
        }

        val captures = dataManager.getUntransferredCaptures(user.employeeId)
        for (capture in captures) {
            // Capture receiptType 0 is Cash; any other value is Card.
            val type = if (capture.receiptType == 0) FilterType.Cash else FilterType.Card

            val captureEntry = UntransferredActionEntry(capture.id, type, Date(capture.date!!),
                    getString(R.string.expenses_amount, getFormattedNumber(capture.amount, 2), capture.currencyIso),
                    capture.costType, true)

            // When a capture has pictures, its row records the pictures id and the number of
            // stored base64 pictures for that id.
            capture.pictures?.let {
                captureEntry.setPicturesId(it.id)
                captureEntry.setImageCount(dataManager.loadBase64PicturesCount(it.id!!))
            }

            entries.add(captureEntry)
        }

        val times = dataManager.getUntransferredTimes(user.employeeId)
        for (time in times) {
            val key = time.categoryKey
            val c = dataManager.loadCategoryWithKey(key, user.homeEms)

            // A category unit of 0 shows hours; any other value shows days.
            val value: String = if (c.unit == 0) {
                getString(R.string.value_hours, time.hours)
            } else {
                getString(R.string.value_days, time.days)
            }

            val timeEntry = UntransferredActionEntry(time.id, FilterType.Time, Date(time.dateFrom!!),
                    value, c.name, true)
            entries.add(timeEntry)
        }

        val perDiems = dataManager.getUntransferredPerDiem(user.employeeId)
        for (perDiem in perDiems) {
            var countryName = ""

            // The country name stays empty when the per diem has no ISO code or no country matches
            // it.
            if (!TextUtils.isEmpty(perDiem.country)) {
                val c = dataManager.loadCountryWithIso(perDiem.country, user.homeEms)
                c?.let { countryName = it.name }
            }

            val perDiemEntry = UntransferredActionEntry(perDiem.id, FilterType.PerDiem,
                    Date(perDiem.dateFrom!!), getString(R.string.perdiem), countryName, true)
            entries.add(perDiemEntry)
        }

        val units = dataManager.getUntransferredUnits(user.employeeId)
        for (unit in units) {
            val unitType = dataManager.loadUnitWithKey(unit.unitTypeKey, user.homeEms)

            val unitEntry = UntransferredActionEntry(unit.id, FilterType.Unit, Date(unit.date!!),
                    getString(R.string.expenses_amount, getFormattedNumber(unit.units, 2),
                            unitType.unit), unitType.name, true)

            unit.pictures?.let {
                unitEntry.setPicturesId(it.id)
                unitEntry.setImageCount(dataManager.loadBase64PicturesCount(it.id!!))
            }

            entries.add(unitEntry)
        }

        val reports = dataManager.getUntransferredExpenseReports(user.employeeId)
        for (report in reports) {
            var countryName = ""

            if (!TextUtils.isEmpty(report.country)) {
                val c = dataManager.loadCountryWithIso(report.country, user.homeEms)
                c?.let { countryName = it.name }
            }

            // Defaults to now, so a report whose dateFrom cannot be parsed sorts among the newest
            // rows.
            var date = Date()

            try {
                date = dateFormat.parse(report.dateFrom)

            } catch (e: ParseException) {
                Log.e(TAG, "getUntransferedItems: $e", e)
            }

            val reportEntry = UntransferredActionEntry(report.id, FilterType.ExpenseReport,
                    date, getString(R.string.expense_report), countryName, true)

            entries.add(reportEntry)
        }

        // Rows from all six sources are sorted together, newest first, by date.
        entries.sortWith(DateDescComparatorB)

        return entries
    }

    fun openUntransferred(tag: UntransferredActionEntry?) {
        if (checkUnsupportedVersion()) {
            return
        }

        view()?.openUntransferred(tag)
    }

    /**
     * The selected user's settings are loaded through the shared NetworkManager; this method
     * neither shows nor hides progress.
     */
    @Synchronized private fun loadUserSettings(user: SecretaryUser) {
        if (networkManager == null) {
            networkManager = NetworkManager(applicationContext)
        }

        networkManager!!.loadUserSettings(user)
    }

    /**
     * The refresh flag travels in the extra_refresh extra of the action_load_settings broadcast.
     */
    private fun sendLoadSettingsBroadcast(refresh: Boolean) {
        val intent = Intent("action_load_settings")
        intent.putExtra("extra_refresh", refresh)

        val manager = LocalBroadcastManager.getInstance(applicationContext)
        manager.sendBroadcast(intent)
    }

    /**
     * Needs a connection and a supported version; the view then opens the approval intent built
     * from the given approval.
     */
    fun openDetailedApproval(approval: Approval?) {
        if (!checkInternetAvailable()) {
            return
        }

        if (checkUnsupportedVersion()) {
            return
        }

        val intent = TransactionsUtils.getApproveIntent(applicationContext, approval)
        view()?.openDetailedTransaction(intent)
    }

    /**
     * Choosing the company that is already selected does nothing; any other choice selects it by
     * its index in the popup and then loads its approvals.
     */
    fun selectCompany(companyName: String, itemId: Int) {
        if (companyName == selectedCompany?.name) {
            return
        }

        selectCompanyAt(itemId)
        loadApprovals()
    }

    /**
     * The index is assumed to match the companies list shown in the popup. When the new company's
     * file path differs from the user's homeEms, a company-settings broadcast carries that path.
     */
    private fun selectCompanyAt(itemId: Int) {
        selectedCompany = companies?.get(itemId)

        if (selectedCompany?.filePath != dataManager.user.homeEms) {
            val intent = Intent("action_load_company_settings")
            intent.putExtra("company_filepath", selectedCompany?.filePath)

            val manager = LocalBroadcastManager.getInstance(applicationContext)
            manager.sendBroadcast(intent)
        }

        val _viewState = viewState as TabletMyActionApproveState
        _viewState.companyName = selectedCompany?.name

        view()?.let {
            val viewState = viewState as TabletMyActionApproveState
            it.setCompanyName(viewState.companyName)
        }
    }

    /**
     * Compares by identity, so choosing the current entry again does nothing. Position 0 (the main
     * user) is applied at once, while any other user first needs its settings loaded, and the
     * settings-loaded broadcast completes the switch.
     */
    fun selectSecretaryUser(userPosition: Int) {
        if (secretaryUsers[userPosition] === selectedSecretaryUser) {
            return
        }

        if (userPosition != 0) {
            showProgressFragment()

            loadUserSettings(secretaryUsers[userPosition])

        } else {
            selectedSecretaryUser = secretaryUsers[userPosition]

            applySecretaryUserChange()
        }
    }

    /**
     * The names are listed in secretaryUsers order, so a picked position maps straight back to
     * selectSecretaryUser.
     */
    fun showSecretaryUsersPopup() {
        if (!checkInternetAvailable()) {
            return
        }

        val usernames = ArrayList<String?>()

        for (user in secretaryUsers) {
            usernames.add(user.username)
        }

        view()?.showSecretaryUsersPopup(usernames)
    }

    /**
     * A copy of the companies list, or an empty list when there is none, is passed with the
     * current selection.
     */
    fun showCompaniesPopup() {
        view()?.let { it.showCompaniesPopup(ArrayList(companies ?: emptyList()), selectedCompany) }
    }

    /**
     * The company picker is enabled only when a company is selected and more than one company
     * exists. A second tap on the active tab opens the full list screen; otherwise the tab
     * switches and the stored entries are shown at once.
     */
    fun setActiveMyAction() {
        view()?.let { it.setupApprovalViews(selectedCompany != null && countCompanies() > 1,
                selectedCompany?.name, dataManager.isUserSelected()) }

        if (recyclerType == RecyclerType.MY_ACTION) {
            view()?.openMyActionListActivity()

        } else {
            recyclerType = RecyclerType.MY_ACTION
            view()?.setUpMyActions(myActionEntries, transactionRedirectUrl)
        }
    }

    /**
     * Same pattern as setActiveMyAction; the full approval list opens only when a company is
     * selected, using its file path.
     */
    fun setActiveApprove() {
        view()?.let { it.setupApprovalViews(selectedCompany != null && countCompanies() > 1,
                selectedCompany?.name, dataManager.isUserSelected()) }

        if (recyclerType == RecyclerType.APPROVAL) {
            selectedCompany?.let {
                view()?.openApprovalListActivity(it.filePath)
            }

        } else {
            recyclerType = RecyclerType.APPROVAL
            view()?.let { it.setupApprovalWidget(user.enableModuleApprove == 1, approvals?.size ?: 0, approvalCount) }
            view()?.setUpApprovalActions(approvals ?: emptyList(), approvalRedirectUrl)
        }
    }

    /**
     * Keeps the total and the selected company's pending count in step and saves the company, so
     * the lowered count survives a reload from dataManager.
     */
    private fun decrementApprovalCount() {
        approvalCount -= 1
        selectedCompany!!.noForApproval -= 1
        dataManager.saveCompany(selectedCompany)
    }

    /**
     * The version check comes before the connection check, so an unsupported version shows its
     * info bar even when offline.
     */
    fun showDeclineDialog(approval: Approval?) {
        if (checkUnsupportedVersion()) {
            return
        }

        if (!checkInternetAvailable()) {
            return
        }

        view()?.showDeclineDialog(approval)
    }

    private fun applySecretaryUserChange() {
        // Choosing the logged-in user clears the stored selection; any other choice stores that
        // user's notes name. isUserSelected, getSelectedUser and getSelectedUserFilePath all
        // depend on this.
        if (dataManager.loggedInUser == selectedSecretaryUser!!.userNotesName) {
            dataManager.removeSelectedUser()

        } else {
            dataManager.setSelectedUser(selectedSecretaryUser!!.userNotesName)
        }

        // The user is re-read after the selection changes, so later requests and company loads use
        // the newly active account.
        this.user = dataManager.user

        val intent = Intent("action_user_selected")

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

        // Transactions are reloaded before the company state, and the approval section below loads
        // approvals for whatever company loadCompaniesState selected.
        loadTransactions(false)
        loadCompaniesState()

        view()?.let { it.setupViews(dataManager.isUserSelected(), user.enableModuleApprove == 1) }
        view()?.updateUsername(selectedSecretaryUser!!.username)

        val viewState = viewState as TabletMyActionApproveState
        updateApprovalSection(viewState)
    }

    /**
     * When the approve module is disabled for the current user, the section is hidden and no
     * approvals are requested.
     */
    private fun updateApprovalSection(state: TabletMyActionApproveState) {
        if (user.enableModuleApprove == 1) {
            view()?.setCompanyName(state.companyName)
            view()?.updateApprovalTotalCount(approvalCount)

            if (selectedCompany != null) {
                loadApprovals()
            }

            view()?.let { it.setupApprovalViews(selectedCompany != null && countCompanies() > 1,
                    selectedCompany?.name, dataManager.isUserSelected()) }

        } else {
            view()?.hideApprovalSection()
        }
    }

    /**
     * Rebuilds the secretary list and selection the same way init does, without registering the
     * receiver again, then refreshes the title, views and approval section.
     */
    fun updateUser() {
        this.user = dataManager.user

        secretaryUsers.clear()
        val mainUser = dataManager.mainUser
        secretaryEnabled = mainUser.enableModuleSecretary == 1
        val users = dataManager.loadSecretaryUsers(mainUser.employeeId)

        if (users != null) {
            secretaryUsers.addAll(users)
        }

        val user = SecretaryUser()
        user.username = mainUser.name
        user.userEmsPath = mainUser.homeEms
        user.userNotesName = mainUser.employeeId
        user.employeeId = mainUser.employeeId
        secretaryUsers.add(0, user)
        selectedSecretaryUser = secretaryUsers.lastOrNull { it.userNotesName == dataManager.selectedUser } ?: user

        loadCompaniesState()

        view()?.let { it.setupViews(dataManager.isUserSelected(), this.user.enableModuleApprove == 1) }
        view()?.setupTitle(secretaryEnabled, selectedSecretaryUser?.username, dataManager.isUserSelected())

        val viewState = viewState as TabletMyActionApproveState
        updateApprovalSection(viewState)
    }

    /**
     * Each view change reloads the transactions, and the approvals too when a company is selected.
     */
    override fun viewChanged() {
        super.viewChanged()
        loadTransactions(false)

        if (selectedCompany != null) {
            loadApprovals()
        }
    }

    /**
     * Unregisters the receiver registered in init before the base cleanup runs; a failure is only
     * logged.
     */
    override fun onDestroy() {
        try {
            val manager = LocalBroadcastManager.getInstance(applicationContext)
            manager.unregisterReceiver(userSettingsReceiver)

        } catch (e: Exception) {
            Log.e(TAG, "unbindView: $e", e)
        }

        super.onDestroy()
    }

    /**
     * Returns the active user's employeeId only when a secretary user is selected, and null
     * otherwise.
     */
    override fun getSelectedUser(): String? {
        return if (dataManager.isUserSelected()) user.employeeId else null
    }

    override fun getSelectedUserFilePath(): String? {
        return if (dataManager.isUserSelected()) user.homeEms else null
    }

    /**
     * Rebuilds the list from dataManager when the server cannot be reached. The untransferred rows
     * are collected before the cached transactions are filtered against them.
     */
    override fun setOfflineData() {
        val filteror = HashSet<FilterType>()

        val transactions = dataManager.loadMyActionFromDB(filteror, user.employeeId)

        transactionRedirectUrl = dataManager.loadTransactionRedirectUrl()

        myActionEntries.clear()

        val untransferred = getUntransferredItems()

        // Same de-duplication as in buildMyActionList. Transactions keep the order returned by
        // loadMyActionFromDB.
        removeTransactionsOnDevice(transactions)

        for (transaction in transactions) {
            val unit = createTransactionEntry(transaction)
            myActionEntries.add(unit)
        }

        // Untransferred rows go in front, and the cached transactions follow in their stored
        // order, unsorted.
        myActionEntries.addAll(0, untransferred)
        view()?.setMyActionsCount(myActionEntries.size)

        if (recyclerType == RecyclerType.MY_ACTION) {
            view()?.setUpMyActions(myActionEntries, transactionRedirectUrl)
        }
    }

    /**
     * Pull-to-refresh reloads both lists; only the transaction load passes refresh as true into
     * its settings broadcast.
     */
    override fun refresh() {
        loadTransactions(true)
        loadApprovals()
    }

    override fun createViewState(): TabletMyActionApproveState {
        return TabletMyActionApproveState()
    }

    /**
     * Restores the title, receipt count and approval section from presenter fields and the stored
     * company name without sending any request.
     */
    override fun updateView(state: TabletMyActionApproveState) {
        super.updateView(state)

        view()?.setupTitle(secretaryEnabled, selectedSecretaryUser?.username, dataManager.isUserSelected())

        view()?.updateReceiptsCount(receiptsCount)

        if (user.enableModuleApprove == 1) {
            view()?.setCompanyName(state.companyName)
            view()?.updateApprovalTotalCount(approvalCount)

            view()?.let {
                it.setupApprovalViews(selectedCompany != null && countCompanies() > 1,
                    selectedCompany?.name, dataManager.isUserSelected())
            }

        } else {
            view()?.hideApprovalSection()
        }
    }

    /**
     * Orders approvals by employee name, ascending; used only to order the cached copy.
     */
    private object EmplNameComparator : java.util.Comparator<Approval> {

        override fun compare(o1: Approval, o2: Approval): Int {
            return o1.emplName.compareTo(o2.emplName)
        }
    }

    private object ViolationDateNameComparator : java.util.Comparator<Approval> {

        override fun compare(o1: Approval, o2: Approval): Int {
            // Subtracting o1's flag from o2's puts larger showViolation values first: with 1 for
            // o1 and 0 for o2 the result is -1, so o1 leads. Ties go to the earlier date, then to
            // the name.
            var result = o2.showViolation - o1.showViolation

            if (result == 0) {
                result = o1.date.compareTo(o2.date)
                if (result == 0) {
                    result = o1.emplName.compareTo(o2.emplName)
                }
            }

            return result
        }
    }

    /**
     * Same newest-first rule as DateDescComparator; getUntransferredItems uses it to order device
     * rows.
     */
    private object DateDescComparatorB : java.util.Comparator<MyActionEntry> {

        override fun compare(o1: MyActionEntry, o2: MyActionEntry): Int {
            val date1 = o2.date
            val date2 = o1.date

            return date1.compareTo(date2)
        }
    }
}
