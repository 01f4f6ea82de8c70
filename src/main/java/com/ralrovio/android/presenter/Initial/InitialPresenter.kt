/*
 * Runs the launch screen: it turns a deep-link intent into extras, then when the view state is
 * rendered it does one of three things. A deep-linked "ngo" user is sent to sign-in, a logged-out
 * user is sent to sign-in, and a logged-in user gets a session id request and, when needed, a user
 * info request. Both request callbacks end in finishInitialization, which saves settings, copies
 * session update flags into extras and starts MainActivity. lastSyncTime, session, userSettings
 * and extras are shared mutable state across these steps, so session must be stored before
 * getUserInfo reads its flags.
 */
package com.ralrovio.android.presenter.Initial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.MainActivity
import com.ralrovio.android.model.network.SettingRequestType
import com.ralrovio.android.model.network.callback.BaseCallback
import com.ralrovio.android.model.network.connectivity.NoConnectivityException
import com.ralrovio.android.model.network.exceptions.ServerException
import com.ralrovio.android.model.network.responses.capture.SessionIdResponse
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse
import com.ralrovio.android.model.network.responses.data.Session
import com.ralrovio.android.model.network.responses.data.UserSettings
import com.ralrovio.android.model.objects.DimensionValueType
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.view.auth.SignInActivity
import com.ralrovio.android.view.initial.IInitialView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class InitialPresenter(applicationContext: Context, intent: Intent) :
    CoroutineScopePresenter<IInitialView, InitialState>(applicationContext) {

    /**
     * Set when the session request starts; it is sent as extra_last_sync and also marks the start
     * of the minimum splash time. It stays 0 when getSessionId exits early for an active trip.
     */
    private var lastSyncTime = 0L // ms
    private var userSettings: UserSettings? = null
    private var session: Session? = null
    /**
     * Formats the last-updated timestamp sent with the session request; init switches it to UTC so
     * the string does not depend on the device zone.
     */
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("dd-MM-yyyy HH-mm-ss")
    /**
     * Collects deep-link values first and session update flags later; the whole bundle is handed
     * to MainActivity or SignInActivity.
     */
    private val extras = Bundle()
    /**
     * The no-argument Handler uses the looper of the thread that builds the presenter, and the
     * delayed dashboard launch runs there.
     */
    private val handler: Handler =
        Handler()
    private var ngoUser: Boolean = false
    private var errorMsg: String? = null

    companion object {
        const val TAG = "InitialPresenter"
    }

    init {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val bundle = intent.extras
        val scheme = intent.scheme
        // Only URIs with the scheme "acubizone" are read; the host picks which query parameters
        // are copied, and an absent parameter is stored as a null string.
        if (!TextUtils.isEmpty(scheme)) {
            val data = intent.data
            if (TextUtils.equals("acubizone", scheme) && data != null) {
                val host = data.host
                if (TextUtils.equals("camera", host)) {
                    extras.putString("host", host)
                    extras.putString(
                        "total",
                        data.getQueryParameter("total")
                    )
                    extras.putString(
                        "amount",
                        data.getQueryParameter("amount")
                    )
                    extras.putString(
                        "discount",
                        data.getQueryParameter("discount")
                    )
                    extras.putString(
                        "date",
                        data.getQueryParameter("date")
                    )
                    extras.putString(
                        "currency", data.getQueryParameter(
                            "currency"
                        )
                    )
                    extras.putString(
                        "image",
                        data.getQueryParameter("image")
                    )
                } else if (TextUtils.equals("ngo", host)) {
                    // This flag makes updateView route to sign-in, with a logout, instead of the
                    // normal login check.
                    this.ngoUser = true
                    extras.putBoolean("ngoUser", true)
                    extras.putString(
                        "companyid", data.getQueryParameter(
                            "companyid"
                        )
                    )
                    extras.putString(
                        "homeems",
                        data.getQueryParameter("homeems")
                    )
                } else if (TextUtils.equals("map", host)) {
                    extras.putString("host", host)
                }
            }
        }
        // A message passed in by the caller is kept so checkLoginState can forward it to
        // SignInActivity.
        if (bundle != null) {
            if (bundle.containsKey("extra_error_msg")) {
                this.errorMsg = bundle.getString("extra_error_msg")
            }
        }
    }

    override fun createViewState(): InitialState {
        return InitialState()
    }

    /**
     * Only a ServerException can stop startup, and only when no user is logged in or the code is
     * 2048. Every other failure, including lost connectivity, counts as recoverable, so the
     * callers still call finishInitialization.
     */
    private fun isRecoverableError(throwable: Throwable): Boolean {
        if (throwable is ServerException) {
            if (!dataManager.isUserLoggedIn() || throwable.code == 2048) {
                return false
            }
        }
        return true
    }

    private fun checkLoginState() {
        val user = dataManager.loggedInUser
        // Settings are loaded before branching so the request callbacks and finishInitialization
        // all work on the same object.
        userSettings = dataManager.loadUserSettings(user)
        if (dataManager.isUserLoggedIn()) {
            getSessionId()
        } else {
            val intent = Intent(applicationContext, SignInActivity::class.java)
            if (!TextUtils.isEmpty(errorMsg))
                intent.putExtra("extra_error_msg", errorMsg)
            // Required because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(intent)
            view()?.finishActivity()
        }
    }

    /**
     * Null or non-positive values give an empty string; for example 86400000 becomes "02-01-1970
     * 00-00-00" in UTC.
     */
    private fun formatLastUpdated(lastUpdatedTimestamp: Long?): String {
        var lastUpdated = ""
        if (lastUpdatedTimestamp != null && lastUpdatedTimestamp > 0) {
            lastUpdated = dateFormat.format(Date(lastUpdatedTimestamp))
        }
        return lastUpdated
    }

    /**
     * Reached from the early exit for an active trip, from either request callback, and from the
     * skip branch of getUserInfo. The per-setup update flags are added only when a session
     * response was stored.
     */
    private fun finishInitialization() {
        dataManager.saveUserSettings(userSettings)
        viewState.openDashboard()
        extras.putBoolean("extra_update_on_demand", true)
        val s = session
        if (s != null) {
            extras.putLong("extra_last_sync", lastSyncTime)
            extras.putInt("extra_do_force_sync", s.doForceSync)
            extras.putInt("extra_update_setup_dim", s.updateGetSetupDimension)
            extras.putInt("extra_update_dim_value", s.updateGetDimensionValues)
            extras.putInt("extra_update_countries", s.updateGetSetupCountries)
            extras.putInt("extra_update_currencies", s.updateGetSetupCurrencies)
            extras.putInt("extra_update_cost_types", s.updateGetSetupCostTypes)
            extras.putInt(
                "extra_update_sys_acc",
                s.updateGetSetupSystemAccounts
            )
            extras.putInt("extra_update_categories", s.updateGetSetupCategories)
            extras.putInt("extra_update_pd_deduct", s.updateGetSetupPDAddDeduct)
            extras.putInt(
                "extra_update_pd_extra_hours",
                s.updateGetSetupPDExtraHours
            )
            extras.putInt("extra_update_get_setup_units", s.updateGetSetupUnits)
            extras.putInt("extra_update_get_setup_ims", s.updateGetSetupImsAccount)
        }
        // Keep the initial screen for at least 3 seconds after the session request started
        val elapsed = System.currentTimeMillis() - lastSyncTime
        val minTimeInit = 3000L
        // Example: if the request started at t and this runs at t+1200, the launch is posted with
        // a delay of 1800 ms. When lastSyncTime is 0, elapsed is the whole epoch time, so the
        // launch happens at once.
        if (elapsed < minTimeInit) {
            handler.postDelayed(Runnable { launchMainActivity() }, minTimeInit - elapsed)
        } else {
            launchMainActivity()
        }
    }

    /**
     * The extras are read when this runs, so a delayed launch still carries every value added
     * before it fires.
     */
    private fun launchMainActivity() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtras(extras)
        view()?.startDashboard(intent)
    }

    private fun getSessionId() {
        // When a saved state and an active trip both exist, the network is skipped and the
        // dashboard opens without session flags.
        if (dataManager.readState() != null) {
            if (dataManager.activeTrip != null) {
                finishInitialization()
                return
            }
        }
        val employeeUid = dataManager.employeeUid
        val password = dataManager.userPassword
        val companyUid = dataManager.companyUid
        lastSyncTime = System.currentTimeMillis()

        val callback = object : BaseCallback<SessionIdResponse>() {
            override fun onRequestFailed(throwable: Throwable) {
                // Connectivity failures are not recorded, so only server-side failures force the
                // retry flags checked in getUserInfo.
                if (throwable !is NoConnectivityException) {
                    userSettings?.addFailedSettingsRequests(SettingRequestType.SESSION)
                }
                handleRequestFailed(throwable)
                if (isRecoverableError(throwable))
                    finishInitialization()
            }

            override fun onRequestSuccess(body: SessionIdResponse) {
                session = body.session
                val sessionId: String? = session?.sessionId
                restClient.setSessionId(sessionId)
                // An empty session id is treated as a failed session request; startup still
                // continues, but user info is skipped.
                if (TextUtils.isEmpty(sessionId)) {
                    userSettings?.addFailedSettingsRequests(SettingRequestType.SESSION)
                    finishInitialization()
                } else {
                    userSettings?.removeFailedSettingsRequests(SettingRequestType.SESSION)
                    getUserInfo()
                }
            }
        }
        // The last-updated value is sent as an empty string when no timestamp is stored.
        restClient.getSessionId(
            employeeUid, password, companyUid, callback,
            formatLastUpdated(userSettings?.lastUpdatedTimestamp), false
        )
    }

    private fun getUserInfo() {
        // The user info request runs only when the session flags it, or when an earlier attempt
        // failed or returned an invalid user. Otherwise the dashboard opens straight away.
        if (session?.updateGetUserInfo == 1 || userSettings?.failedSettingsRequests?.contains(
                SettingRequestType.USER_INFO
            ) == true
            || userSettings?.failedSettingsRequests?.contains(SettingRequestType.USER_INFO_BROKEN) == true
        ) {
            var brokenFixOnly: String? = null
            // "1" is sent only when the previous user info was marked broken.
            if (userSettings?.failedSettingsRequests?.contains(SettingRequestType.USER_INFO_BROKEN) == true) {
                brokenFixOnly = "1"
            }
            restClient.getUserInfo(object : BaseCallback<UserInfoResponse>() {
                override fun onRequestFailed(throwable: Throwable) {
                    if (throwable !is NoConnectivityException) {
                        userSettings?.addFailedSettingsRequests(SettingRequestType.USER_INFO)
                    }
                    handleRequestFailed(throwable)
                    if (isRecoverableError(throwable))
                        finishInitialization()
                }

                override fun onRequestSuccess(body: UserInfoResponse) {
                    val user = body.user
                    dataManager.checkAndUpdatedDashboardConfig(user, true)
                    val employeeUid = user.employeeId
                    dataManager.saveCars(user.cars, employeeUid)
                    dataManager.saveImageLinks(user.imageLinks, employeeUid)
                    dataManager.saveMembers(user.approverEmplList, employeeUid)
                    val companies = user.companies
                    // Each list replaces stored data only when it is non-empty, so a null or empty
                    // list leaves the saved rows in place.
                    if (companies != null && companies.isNotEmpty())
                        dataManager.deleteAndSaveCompanies(companies, employeeUid)
                    val eh = user.extraHoursList
                    if (eh != null && eh.isNotEmpty()) {
                        dataManager.deleteAndSaveExtraHours(eh, employeeUid)
                    }
                    val pd = user.perDiemList
                    if (pd != null && pd.isNotEmpty()) {
                        dataManager.deleteAndSavePerDiemList(pd, employeeUid)
                    }
                    val pdDT = user.perDiemListDayTrip
                    if (pdDT != null && pdDT.isNotEmpty()) {
                        dataManager.deleteAndSavePerDiemListDT(pdDT, employeeUid)
                    }
                    val sList = user.secretaryEmplList
                    if (sList != null && sList.isNotEmpty())
                        dataManager.deleteAndSaveSecretaryUsers(sList, employeeUid)
                    dataManager.saveUser(user)
                    val dimValuesList = user.dimensionValues
                    var ownerUid = user.homeEms
                    // Dimension values are owned by homeEms unless filtered dimensions are
                    // enabled, in which case they belong to the employee.
                    if (user.enableFilteredDim == 1) {
                        ownerUid = user.employeeId
                    }
                    dataManager.saveLSDimValues(
                        dimValuesList,
                        DimensionValueType.TEMP,
                        ownerUid
                    )
                    // Validity sets or clears USER_INFO_BROKEN, while USER_INFO is always cleared
                    // because the request itself succeeded; the settings are written in
                    // finishInitialization.
                    if (!user.isUserValid()) {
                        userSettings?.addFailedSettingsRequests(SettingRequestType.USER_INFO_BROKEN)
                    } else {
                        userSettings?.removeFailedSettingsRequests(SettingRequestType.USER_INFO_BROKEN)
                    }
                    userSettings?.removeFailedSettingsRequests(SettingRequestType.USER_INFO)
                    finishInitialization()
                }
            }, "", "", "", brokenFixOnly)
        } else {
            finishInitialization()
        }
    }

    override fun handleServerError(serverException: ServerException) {
        val errorCode = serverException.code
        var errorMsg = serverException.errorMsg
        // Code 2048 for a logged-in user logs out and passes a message to the view, using a
        // generic text when the server sent none.
        if (dataManager.isUserLoggedIn() && errorCode == 2048) {
            logout()
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.request_error_text)
            }
            view()?.logout(errorMsg)
        }
        // Codes 2045 and 2040 ask listeners to refresh the session through a local broadcast; only
        // 2040 also shows the server message.
        if (dataManager.isUserLoggedIn() && (errorCode == 2045
                    || errorCode == 2040)
        ) {
            val intent = Intent("action_refresh_session")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            if (errorCode == 2040) {
                showErrorMsg(errorMsg)
            }
        }
    }

    override fun updateView(state: InitialState) {
        super.updateView(state)
        // The dashboard flag is checked first, so a state already marked by finishInitialization
        // launches MainActivity instead of starting the login flow again.
        if (state.isOpenDashboard) {
            launchMainActivity()
        } else if (this.ngoUser) {
            launch {
                // Logout runs on the IO dispatcher, and the activity is started only after it
                // returns; the extras carry companyid, homeems and ngoUser.
                withContext(Dispatchers.IO) {
                    if (dataManager.isUserLoggedIn()) {
                        logout()
                    }
                }
                val intent = Intent(applicationContext, SignInActivity::class.java)
                intent.putExtras(extras)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intent)
                view()?.finishActivity()
            }
        } else {
            checkLoginState()
        }
    }
}
