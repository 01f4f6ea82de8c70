/*
 * Pulls a session, the user record and a series of setup lists from the REST client and writes
 * them into local storage through the data API. Any list whose earlier sync failed is retried.
 * refreshSession and refreshSettings share one lock and a static in-progress flag, plus a
 * per-instance ten-second throttle, so only one sync runs at a time. Each loader wraps a
 * RestClient call in parseResponse, which turns non-OK responses into exceptions. Every sync step
 * catches its own exception, routes it through handleSyncError and records the request kind on the
 * user settings; server errors can log the user out, and visible errors go out as local
 * broadcasts.
 */
package com.ralrovio.android.model.network

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralrovio.android.RalrovioApplication
import com.ralrovio.android.model.DataApi
import com.ralrovio.android.model.RestClient
import com.ralrovio.android.model.gps.services.GPSService
import com.ralrovio.android.model.network.SettingRequestType.*
import com.ralrovio.android.model.network.connectivity.NoConnectivityException
import com.ralrovio.android.model.network.exceptions.CancelledException
import com.ralrovio.android.model.network.exceptions.ServerException
import com.ralrovio.android.model.network.responses.BaseResponse
import com.ralrovio.android.model.network.responses.DimensionValuesResponse
import com.ralrovio.android.model.network.responses.capture.SetupCostTypesResponse
import com.ralrovio.android.model.network.responses.data.Session
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.network.responses.data.UserSettings
import com.ralrovio.android.model.network.responses.data.approve.Company
import com.ralrovio.android.model.network.responses.ims.SetupImsAccountsResponse
import com.ralrovio.android.model.objects.Dimension
import com.ralrovio.android.model.objects.DimensionValueType
import com.ralrovio.android.model.objects.SysAccount
import com.ralrovio.android.model.objects.UnitType
import com.ralrovio.android.model.objects.capture.Country
import com.ralrovio.android.model.objects.capture.Currency
import com.ralrovio.android.model.objects.time.Category
import com.ralrovio.android.presenter.dashboard.myactions.ApprovalPresenter
import com.ralrovio.android.view.initial.InitialActivity

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import retrofit2.HttpException
import retrofit2.Response

/**
 * Built with a context; restClient and dataManager are filled by the app component in init, before
 * any method can use them.
 */
class SettingsManager(applicationContext: Context) {

    @Inject
    lateinit var restClient: RestClient
    @Inject
    lateinit var dataManager: DataApi

    private val appContext = applicationContext

    /**
     * Start of the last refresh attempt in milliseconds. Zero disables the throttle, because now
     * minus zero always exceeds the ten-second window. This value is per instance, while the flag
     * below is shared by all instances.
     */
    private var lastRefreshTime = 0L     // In Milli

    init {
        RalrovioApplication.getAppComponent().inject(this)
    }

    companion object {
        const val TAG = "SettingsManager"
        @Volatile
        var sessionRefreshing = false
    }

    // returns session
    internal suspend fun loadSession(employeeUid: String, accessCode: String, companyCompID: String, timestamp: String): Deferred<Session> {
        // coroutineScope waits for its async child, so the returned Deferred is already complete.
        // Any exception from the request or from parseResponse leaves this call itself, so callers
        // keep the call and await in one try, as every caller here does. The same holds for each
        // loader below.
        return coroutineScope {
            async {
                // The timestamp string is empty when the refresh is forced or no earlier
                // successful sync is stored.
                val session = restClient.getSessionIdAsync(employeeUid, accessCode, companyCompID, timestamp, false)
                parseResponse(session) { it.session }
            }
        }
    }

    internal suspend fun loadUserInfo2(): Deferred<User> {
        return coroutineScope {
            async {
                // Called with an empty first argument and null options; the mapper keeps only the
                // user from the response.
                val userResponse = restClient.loadUserInfo("", null, null, null)
                parseResponse(userResponse) { it.user }
            }
        }
    }

    internal suspend fun loadCompanies(): Deferred<List<Company>> {
        return coroutineScope {
            async {
                val companiesResponse = restClient.getSetupCompanies("", null, null)
                parseResponse(companiesResponse) { it.companies }
            }
        }
    }

    internal suspend fun loadCostTypes(): Deferred<SetupCostTypesResponse> {
        return coroutineScope {
            async {
                // The mapper returns the whole response because syncSettings saves both its
                // costTypes and its dimensions.
                val costTypesResponse = restClient.getSetupCostTypes("", null)
                parseResponse(costTypesResponse) { it }
            }
        }
    }

    internal suspend fun loadSysAccounts(): Deferred<List<SysAccount>> {
        return coroutineScope {
            async {
                val accountsResponse = restClient.getSetupSystemAccounts("", null)
                parseResponse(accountsResponse) { it.systemAccounts }
            }
        }
    }

    internal suspend fun loadImsAccounts(additionalPath: String? = null): Deferred<SetupImsAccountsResponse> {
        return coroutineScope {
            async {
                // additionalPath is null for the normal sync and a file path for
                // loadRequesterSettings. The whole response is returned so both accounts and
                // dimensions can be saved.
                val accountsResponse = restClient.getSetupImsAccounts("", additionalPath)
                parseResponse(accountsResponse) { it }
            }
        }
    }

    internal suspend fun loadCategories(): Deferred<List<Category>> {
        return coroutineScope {
            async {
                val categoriesResponse = restClient.getSetupCategories("", null)
                parseResponse(categoriesResponse) { it.categories }
            }
        }
    }

    internal suspend fun loadUnitTypes(): Deferred<List<UnitType>> {
        return coroutineScope {
            async {
                val unitsResponse = restClient.getSetupUnitTypes("", null)
                parseResponse(unitsResponse) { it.unitTypes }
            }
        }
    }

    internal suspend fun loadDimensions(additionalPath: String? = null): Deferred<List<Dimension>> {
        return coroutineScope {
            async {
                // Same additionalPath rule as loadImsAccounts: null for the normal sync, a file
                // path for requester settings.
                val dimensionsResponse = restClient.getSetupDimensions("", additionalPath)
                parseResponse(dimensionsResponse) { it.dimensions }
            }
        }
    }

    internal suspend fun loadCurrencies(): Deferred<List<Currency>> {
        return coroutineScope {
            async {
                val currenciesResponse = restClient.getSetupCurrencies("", null)
                parseResponse(currenciesResponse) { it.currencies }
            }
        }
    }

    internal suspend fun loadCountries(): Deferred<List<Country>> {
        return coroutineScope {
            async {
                val countriesResponse = restClient.getCountries("", null)
                parseResponse(countriesResponse) { it.countries }
            }
        }
    }

    internal suspend fun loadDimensionValues(dateString: String, additionalPath: String? = null): Deferred<DimensionValuesResponse> {
        return coroutineScope {
            async {
                // dateString is a formatted UTC timestamp or empty. The whole response is kept
                // because restrictedToAccountsLevel is stored alongside the values.
                val dimensionValuesResponse = restClient.getDimensionValues(dateString, additionalPath, null)
                parseResponse(dimensionValuesResponse) { it }
            }
        }
    }

    suspend fun refreshSession(force: Boolean = false) {
        // Returns without touching the flag or the throttle when both readState() and activeTrip
        // are non-null. This check runs outside the lock.
        if (dataManager.readState() != null && dataManager.activeTrip != null) { return }
        synchronized(SettingsManager) {
            // Reads as sessionRefreshing || (!force && recent), so force skips the ten-second
            // window but never overlaps a running refresh. Example: last start at 50000, a
            // non-forced call at 58000 gives 8000 < 10000 and returns; at 61000 it proceeds.
            if (sessionRefreshing || !force && System.currentTimeMillis() - lastRefreshTime < 10 * 1000) return
            sessionRefreshing = true
        }
        // Cleared however the refresh ends, cancelled with its screen included.
        try {
            refreshSessionRunning(force)
        } finally {
            sessionRefreshing = false
        }
    }

    private suspend fun refreshSessionRunning(force: Boolean) {
        // Stamped before any request, so the throttle counts from the start of this attempt.
        // syncSettings later either copies it into lastUpdatedTimestamp or resets it to zero.
        lastRefreshTime = System.currentTimeMillis()
        val employeeUid = dataManager.getEmployeeUid()
        val accessCode = dataManager.getUserPassword()
        val companyCompID = dataManager.getCompanyUid()

        val mainUser = dataManager.getLoggedInUser()
        var userSettings = dataManager.loadUserSettings(mainUser)
        var timestamp = userSettings?.lastUpdatedTimestamp ?: 0L
        var tsRequested = ""
        // Example: a stored lastUpdatedTimestamp of 86400000 formats as "02-01-1970 00-00-00" in
        // UTC. A forced refresh or a stored zero sends an empty string.
        if (!force && timestamp > 0) {
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH-mm-ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            tsRequested = simpleDateFormat.format(Date(timestamp))
        }

        var session: Session? = null
        try {
            session = loadSession(employeeUid, accessCode, companyCompID, tsRequested).await()
        } catch (e: Exception) {
            // The error is reported and logged but not rethrown, leaving session null.
            handleSyncError(e)
            Log.e(TAG, e.toString(), e)
        }
        // Without a session nothing is synced and the failed-request list stays as it was.
        if (session == null) {
            return
        }

        var user: User? = null
        // Fetched when the session's force flag or user-info flag equals 1, or when USER_INFO was
        // recorded as failed before. The module gate of shouldSync keeps its default of true here.
        if (shouldSync(session.doForceSync == 1, session.updateGetUserInfo == 1) || userSettings.containsFailedSettingsRequests(USER_INFO)) {
            var data: User? = null
            try {
                data = loadUserInfo2().await()
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                // A failed fetch leaves data null, so the save block is skipped and the stored
                // user is used below.
                userSettings.addFailedSettingsRequests(USER_INFO)
            }
            user = data
            if (data != null) {
                try {
                    // Saving, the temporary dimension values and the broadcast share one try. If
                    // any of them throws, USER_INFO is recorded as failed even though the fetch
                    // worked, and earlier saves may already be written.
                    saveUserData(data)
                    // Add DimensionValues mappings (temporary)
                    val list = data.dimensionValues
                    dataManager.saveLSDimValues(list, DimensionValueType.TEMP, data.dimValuePath)
                    val dimValuesUpdated = Intent("action_user_loaded")
                    // Sent only after the user data and temporary dimension values are saved, so
                    // receivers of "action_user_loaded" can read the new data.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(dimValuesUpdated)
                    userSettings.removeFailedSettingsRequests(USER_INFO)
                } catch (e: Exception) {
                    handleSyncError(e)
                    Log.e(TAG, e.toString(), e)
                    userSettings.addFailedSettingsRequests(USER_INFO)
                }
            }
        }
        if (user == null) {
            // Falls back to the stored user when no fetch was needed or it failed, so the module
            // flags and homeEms below come from local data. A null user makes every module-gated
            // step run only if it failed before.
            user = dataManager.getMainUser()
        }

        val isForceSync = session.doForceSync == 1
        syncSettings(isForceSync, user, userSettings, session)
    }

    fun refreshSessionAsync() {
        // Fire-and-forget on the IO dispatcher in GlobalScope, not bound to any screen. It is
        // non-forced, so the throttle and both guards apply.
        GlobalScope.launch (Dispatchers.IO) {
            refreshSession(false)
        }
    }

    /**
     * Runs only the settings part, using a user, settings and optional session supplied by the
     * caller. A null session makes every response flag false, so only force, earlier failures and
     * the always-on companies step start a sync.
     */
    suspend fun refreshSettings(forceUpdate: Boolean, user: User?, userSettings: UserSettings, session: Session? = null) {
        synchronized(SettingsManager) {
            // Unlike refreshSession there is no force bypass. Any call within ten seconds of the
            // last start returns, even with forceUpdate true.
            if (sessionRefreshing || System.currentTimeMillis() - lastRefreshTime < 10 * 1000) return
            sessionRefreshing = true
        }
        lastRefreshTime = System.currentTimeMillis()
        try {
            syncSettings(forceUpdate, user, userSettings, session)
        } finally {
            sessionRefreshing = false
        }
    }

    /**
     * Loads dimensions, dimension values and invoice accounts for filePath, passing it both as the
     * request path and as the storage key. Each step has its own try, so one failure does not stop
     * the others. No failed-request record is kept, and no guard or throttle applies.
     */
    suspend fun loadRequesterSettings(filePath: String?) {
        try {
            val dimensions = loadDimensions(filePath).await()
            dataManager.deleteAndSaveDimensions(dimensions, filePath)
        } catch (e: Exception) {
            handleSyncError(e)
            Log.e(TAG, e.toString(), e)
        }

        try {
            // An empty date string sends no timestamp, and the result replaces the stored company
            // values for this path.
            val dimValues = loadDimensionValues("", filePath).await()
            val data = dimValues.dimensionValues
            val restrictedToAccountsLevel = dimValues.restrictedToAccountsLevel
            dataManager.saveInvoiceRestrictedToAccLevel(restrictedToAccountsLevel, filePath)
            dataManager.deleteAndSaveCompanyDimensionValues(data, filePath, restrictedToAccountsLevel)
        } catch (e: Exception) {
            handleSyncError(e)
            Log.e(TAG, e.toString(), e)
        }

        try {
            val data = loadImsAccounts(filePath).await()
            dataManager.deleteAndSaveInvoiceAccount(data.accounts, filePath)
            dataManager.saveLSDimValues(data.dimensions, DimensionValueType.TEMP, filePath)
        } catch (e: Exception) {
            handleSyncError(e)
            Log.e(TAG, e.toString(), e)
        }
    }

    //
    // ------------------------------  HELPER FUNCTIONS -----------------------------------
    //

    private fun shouldSync(isForceSync: Boolean, isNeededByResponse: Boolean, isNeededByModule: Boolean = true): Boolean {
        // The module gate is ANDed with the flags, so a disabled module blocks both force and
        // response flags. Example: force true, response false, module false gives false. Each
        // caller ORs its failed-request check outside this call, so a failed step is retried even
        // for a disabled module.
        return isNeededByModule && (isForceSync || isNeededByResponse)
    }

    private suspend fun syncSettings(isForceSync: Boolean, user: User?, userSettings: UserSettings, session: Session?) {
        // Setup Dimensions and Dimension Values sync
        if (shouldSync(isForceSync, session?.updateGetSetupDimension == 1) || userSettings.containsFailedSettingsRequests(SETUP_DIMENSIONS)) {
            try {
                // A null path requests the default setup. Results are stored under user?.homeEms,
                // which is null when no user is known.
                val list = loadDimensions(null).await()
                dataManager.deleteAndSaveDimensions(list, user?.homeEms)
                userSettings.removeFailedSettingsRequests(SETUP_DIMENSIONS)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(SETUP_DIMENSIONS)
            }
        }
        // Captured before the request is sent, so the next delta starts from when this one was
        // issued rather than when it finished.
        val now = System.currentTimeMillis()
        if (shouldSync(isForceSync, session?.updateGetDimensionValues == 1) || userSettings.containsFailedSettingsRequests(DIMENSION_VALUES)) {
            try {
                // Example: a non-forced run with dimValuesUpdatedTimestamp 0 gets "" from
                // formatTimestamp, and the branch below then replaces the whole list.
                val timestamp = if (isForceSync) "" else formatTimestamp(userSettings.dimValuesUpdatedTimestamp)
                val dimValues = loadDimensionValues(timestamp,null).await()
                val data = dimValues.dimensionValues
                val restrictedToAccountsLevel = dimValues.restrictedToAccountsLevel
                val employeeId = user?.employeeId
                // Full replace when forced or when no earlier timestamp exists; otherwise the
                // returned values are merged through saveDimensionValues.
                if (isForceSync || userSettings.dimValuesUpdatedTimestamp <= 0L) {
                    // Refresh whole list
                    dataManager.deleteAndSaveDimensionValues(data, employeeId, restrictedToAccountsLevel)
                } else {
                    dataManager.saveDimensionValues(data, employeeId, restrictedToAccountsLevel)
                }
                // Cache timestamp
                userSettings.dimValuesUpdatedTimestamp = now
                userSettings.removeFailedSettingsRequests(DIMENSION_VALUES)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(DIMENSION_VALUES)
            }
        }

        // Setup Countries, Currencies and System Accounts sync
        if (shouldSync(isForceSync, session?.updateGetSetupCountries == 1) || userSettings.containsFailedSettingsRequests(COUNTRIES)) {
            try {
                // Countries, currencies and system accounts follow one shape: fetch, replace under
                // homeEms, clear the kind, or record it as failed on any exception.
                val data = loadCountries().await()
                dataManager.deleteAndSaveCountries(data, user?.homeEms)
                userSettings.removeFailedSettingsRequests(COUNTRIES)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(COUNTRIES)
            }
        }
        if (shouldSync(isForceSync, session?.updateGetSetupCurrencies == 1) || userSettings.containsFailedSettingsRequests(CURRENCIES)) {
            try {
                val data = loadCurrencies().await()
                dataManager.deleteAndSaveCurrencies(data, user?.homeEms)
                userSettings.removeFailedSettingsRequests(CURRENCIES)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(CURRENCIES)
            }
        }
        if (shouldSync(isForceSync, session?.updateGetSetupSystemAccounts == 1) || userSettings.containsFailedSettingsRequests(SYS_ACC)) {
            try {
                val data = loadSysAccounts().await()
                dataManager.deleteAndSaveSysAccounts(data, user?.homeEms)
                userSettings.removeFailedSettingsRequests(SYS_ACC)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(SYS_ACC)
            }
        }

        // Setup Cost Types sync
        if (shouldSync(isForceSync, session?.updateGetSetupCostTypes == 1, user?.enableModuleExpenses == 1) || userSettings.containsFailedSettingsRequests(COST_TYPES)) {
            try {
                val costTypes = loadCostTypes().await()
                // Cost types are saved and COST_TYPES is cleared before the temporary dimensions
                // are saved. If that last save throws, the catch records COST_TYPES as failed
                // again even though the cost types are stored.
                val data = costTypes.costTypes
                dataManager.deleteAndSaveCostTypes(data, user?.homeEms)
                userSettings.removeFailedSettingsRequests(COST_TYPES)
                // Add DimensionValues mappings (temporary)
                val dimensions = costTypes.dimensions
                dataManager.saveLSDimValues(dimensions, DimensionValueType.TEMP, user?.dimValuePath)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(COST_TYPES)
            }
        }

        // Setup Time Categories sync
        if (shouldSync(isForceSync, session?.updateGetSetupCategories == 1, user?.enableModuleTime == 1) || userSettings.containsFailedSettingsRequests(CATEGORIES)) {
            try {
                val data = loadCategories().await()
                dataManager.deleteAndSaveCategories(data, user?.homeEms)
                userSettings.removeFailedSettingsRequests(CATEGORIES)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(CATEGORIES)
            }
        }

        // Setup Units sync
        if (shouldSync(isForceSync, session?.updateGetSetupUnits == 1, user?.enableModuleUnit == 1) || userSettings.containsFailedSettingsRequests(UNIT_TYPES)) {
            try {
                val data = loadUnitTypes().await()
                dataManager.deleteAndSaveUnitTypes(data, user?.homeEms)
                userSettings.removeFailedSettingsRequests(UNIT_TYPES)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(UNIT_TYPES)
            }
        }

        // Setup Invoices sync
        if (shouldSync(isForceSync, session?.updateGetSetupImsAccount == 1, user?.enableModuleInvoices == 1) || userSettings.containsFailedSettingsRequests(IMS_ACCOUNT)) {
            try {
                val data = loadImsAccounts(null).await()
                // Same order as cost types: a failure while saving the dimensions records
                // IMS_ACCOUNT as failed after the accounts are already saved.
                dataManager.deleteAndSaveInvoiceAccount(data.accounts, user?.homeEms)
                userSettings.removeFailedSettingsRequests(IMS_ACCOUNT)
                // Add DimensionValues mappings (temporary)
                val dimensions = data.dimensions
                dataManager.saveLSDimValues(dimensions, DimensionValueType.TEMP, user?.dimValuePath)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(IMS_ACCOUNT)
            }
        }

        // The response flag is fixed to true, so companies are fetched on every run where the
        // approve module is enabled, and on any run after a failure.
        if (shouldSync(isForceSync, true, user?.enableModuleApprove == 1) || userSettings.containsFailedSettingsRequests(COMPANIES)) {
            try {
                val data = loadCompanies().await()
                // An empty list keeps the stored companies, but the failure is still cleared and
                // the update broadcast is still sent.
                if (data.isNotEmpty()) {
                    dataManager.deleteAndSaveCompanies(data, user?.employeeId)
                }
                userSettings.removeFailedSettingsRequests(COMPANIES)
                val dimValuesUpdated = Intent(ApprovalPresenter.ACTION_COMPANIES_UPDATED)
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(dimValuesUpdated)
            } catch (e: Exception) {
                handleSyncError(e)
                Log.e(TAG, e.toString(), e)
                userSettings.addFailedSettingsRequests(COMPANIES)
            }
        }

        val failed = userSettings.failedSettingsRequests
        // The timestamp advances only when nothing failed, or when DIMENSION_VALUES alone failed,
        // since that step keeps its own dimValuesUpdatedTimestamp. Example: failed {COUNTRIES}
        // resets lastRefreshTime to 0, so the next non-forced refreshSession passes the ten-second
        // check at once.
        if (failed.isEmpty() || (failed.size == 1 && failed.contains(DIMENSION_VALUES))) {
            userSettings.lastUpdatedTimestamp = lastRefreshTime
        } else {
            lastRefreshTime = 0L
        }
        // Saved last, so the failed list and both timestamps persist together. Settings are marked
        // initialized after the first run even if some steps failed.
        dataManager.saveUserSettings(userSettings)
        if (!dataManager.isSettingsInitialized) dataManager.setSettingsInitialized(true)
    }

    private fun saveUserData(user: User) {
        // Save all data related to current user
        val employeeId = user.employeeId
        // Dashboard config, cars, image links and members are saved unconditionally. Each optional
        // list below replaces stored rows only when it is non-null and non-empty, so a missing or
        // empty list keeps old data. The user record itself is saved last.
        dataManager.checkAndUpdatedDashboardConfig(user, true)
        dataManager.saveCars(user.cars, employeeId)
        dataManager.saveImageLinks(user.imageLinks, employeeId)
        dataManager.saveMembers(user.approverEmplList, employeeId)
        val companies = user.companies
        if (companies != null && !companies.isEmpty()) {
            dataManager.deleteAndSaveCompanies(companies, employeeId)
        }
        val extraHoursList = user.extraHoursList
        if (extraHoursList != null && !extraHoursList.isEmpty()) {
            dataManager.deleteAndSaveExtraHours(extraHoursList, employeeId)
        }

        val perDiemList = user.perDiemList
        if (perDiemList != null && !perDiemList.isEmpty()) {
            dataManager.deleteAndSavePerDiemList(perDiemList, employeeId)
        }

        val perDiemListDT = user.perDiemListDayTrip
        if (perDiemListDT != null && !perDiemListDT.isEmpty()) {
            dataManager.deleteAndSavePerDiemListDT(perDiemListDT, employeeId)
        }

        val secLst = user.secretaryEmplList
        if (secLst != null && !secLst.isEmpty()) {
            dataManager.deleteAndSaveSecretaryUsers(secLst, employeeId)
        }

        dataManager.saveUser(user)
    }

    fun logout() {
        // Cancels in-flight requests before clearing auth, then stops the GPS service and clears
        // local data through dataManager.logout.
        restClient.cancelAllRequests()
        restClient.clearAuthManager()
        GPSService.stopService(appContext)
        dataManager.logout()
    }

    internal suspend fun handleSyncError(h: Throwable) {
        // Connectivity errors are dropped with no bar or message.
        if (h is NoConnectivityException) return
        // HTTP status errors are only logged at debug level; server-reported errors and all other
        // exceptions can reach the user.
        when (h) {
            is HttpException -> logHttpException(h)
            is ServerException -> handleServerError(h)
            else -> handleGenericException(h)
        }
    }

    //
    // ------------------------------  EXCEPTIONS HELPER FUNCTIONS  -----------------------------------
    //
    internal suspend fun handleServerError(h: ServerException) {
        // code is the numeric errorCode parsed in parseResponse. The branches below also depend on
        // whether a user is logged in.
        val errorCode = h.code
        val errorMessage = h.errorMsg
        // A logged-in 2048 ends the session. It logs out, then starts InitialActivity in a new
        // task that clears the old one, passing the server message or the generic text as
        // "extra_error_msg".
        if (dataManager.isUserLoggedIn && errorCode == 2048) {
            // User already logged in and still server could not recognize user then we need login user again
            logout()
            val message = if (!TextUtils.isEmpty(errorMessage)) errorMessage else getStringResource(com.ralrovio.android.R.string.request_error_text)
            val intent = Intent(appContext, InitialActivity::class.java)
            if (!TextUtils.isEmpty(message)){
                intent.putExtra("extra_error_msg", message)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            appContext.startActivity(intent)
        } else {
            // For 2045 and 2040 with a logged-in user, pending requests are cancelled and a
            // non-forced refresh starts. That call returns at once if a refresh is running or
            // began less than ten seconds ago. Only 2040 also shows the message.
            if (dataManager.isUserLoggedIn && (errorCode == 2045 || errorCode == 2040)) {
                restClient.cancelAllRequests()
                refreshSession()
                if (errorCode == 2040) {
                    showErrorMessage(errorMessage)
                }
            } else if (errorCode == 2048) {
                // 2048 without a logged-in user maps the error list to a message instead of
                // logging out.
                this.handleErrorCodes(h.errorList)
            } else {
                handleServerException(h)
            }
        }
    }

    private fun handleServerException(serverException: ServerException) {
        showErrorMessage(serverException.errorMsg)
    }

    private fun handleGenericException(e: Throwable) {
        // General errors
        if (e is SocketTimeoutException || e is UnknownHostException) {
            showErrorBar(null)
        } else if (e !is CancelledException) {
            showErrorBar(null)
        }
    }

    private fun showErrorMessage(errorMessage: String?) {
        // Falls back to the generic request error text when the server sent none, so the bar
        // always carries text.
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorBar(errorMessage)
        } else {
            showErrorBar(getStringResource(com.ralrovio.android.R.string.request_error_text))
        }
    }

    private fun logHttpException(e: Throwable) {
        Log.d("handleHttpException", "handleHttpException: $e")
    }

    private fun handleErrorCodes(errorList: Set<String>) {
        var error: String
        // Codes are matched as strings against the list split in parseResponse. 2046, 9400 and
        // 9415 each give the login error text, checked in that order, and anything else gives the
        // generic request text.
        if (errorList.contains(2046.toString())) {
            error = getStringResource(com.ralrovio.android.R.string.error_login_text)
        } else if (errorList.contains(9400.toString())) {
            error = getStringResource(com.ralrovio.android.R.string.error_login_text)
        } else if (errorList.contains(9415.toString())) {
            error = getStringResource(com.ralrovio.android.R.string.error_login_text)
        } else {
            error = getStringResource(com.ralrovio.android.R.string.request_error_text)
        }

        if (!TextUtils.isEmpty(error)) showErrorBar(error)
    }

    private fun getStringResource(@StringRes id: Int): String {
        return appContext.getString(id)
    }

    private fun formatTimestamp(ts: Long): String {
        // Same pattern and UTC zone as in refreshSessionRunning, with the default locale implied.
        // Zero or negative input gives an empty string.
        val sdf = SimpleDateFormat("dd-MM-yyyy HH-mm-ss")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return if (ts > 0) sdf.format(Date(ts)) else ""
    }

    fun showErrorBar(message: String?) {
        val errorIntent = Intent("network_error_occurred")
        // "error_message" is attached only when non-empty, so a null or empty message sends the
        // "network_error_occurred" action alone.
        if (!TextUtils.isEmpty(message)) {
            errorIntent.putExtra("error_message", message)
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(errorIntent)
    }

    //
    // ------------------------------  RESPONSES HELPER FUNCTIONS  -----------------------------------
    //
    internal fun <T : BaseResponse, R> parseResponse(response: Response<T>, mapper: (response: T) -> R) : R {
        // A 2xx body whose errorCode is "OK" returns the mapped value. Another code throws
        // ServerException with that code as Int, errorMsg, and errorList split on commas with
        // spaces trimmed, so "2046 , 9400" becomes ["2046", "9400"]. A 2xx with a null body throws
        // IOException, and any other status throws HttpException.
        if (response.isSuccessful) {
            val body = response.body()

            if (body != null) {
                when (body.errorCode) {
                    "OK" -> return mapper(body)
                    else -> {
                        val errorList = mutableListOf<String>()
                        if (!TextUtils.isEmpty(body.errorList)){
                            errorList.addAll(body.errorList.split("\\s*,\\s*".toRegex()))
                        }
                        throw ServerException(
                            body.errorCode.toInt(),
                            errorList,
                            body.errorMsg)
                    }
                }
            }
            throw IOException()
        }
        throw HttpException(response)
    }
}
