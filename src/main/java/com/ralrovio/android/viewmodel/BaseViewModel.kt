/*
 * Base for the app's view models: after dependency injection it exposes progress, one-shot message
 * and logout streams, and routes failed requests to handlers. handleRequestFailed sorts each
 * throwable by type. Server errors are then split by code and login state into a logout, a
 * session-refresh broadcast, a shown message or an access-error text. Texts reach the UI as
 * Message values on messageLiveData, and a forced logout also posts to logoutLiveData.
 */
package com.ralrovio.android.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.RalrovioApplication
import com.ralrovio.android.R
import com.ralrovio.android.model.DataApi
import com.ralrovio.android.model.RestClient
import com.ralrovio.android.model.gps.services.GPSService
import com.ralrovio.android.model.network.SettingsManager
import com.ralrovio.android.model.network.connectivity.NoConnectivityException
import com.ralrovio.android.model.network.exceptions.CancelledException
import com.ralrovio.android.model.network.exceptions.ServerException
import com.ralrovio.android.view.base.SingleLiveEvent
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.inject.Inject
import retrofit2.HttpException

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built once per view model and reused by formatNumber; it must stay declared above the init
     * block, since Kotlin runs initializers in declaration order.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat()

    init {
        // Fills the lateinit dataManager and restClient fields; reading either before this call
        // would throw.
        RalrovioApplication.getAppComponent().inject(this)
        // The default locale is read only once here, so a later change of locale does not affect
        // this formatter.
        decimalFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        decimalFormat.isGroupingUsed = true
    }

    @Inject
    lateinit var dataManager: DataApi

    @Inject
    lateinit var restClient: RestClient

    val progressLiveData = MutableLiveData<Boolean>()
    val messageLiveData = SingleLiveEvent<Message>()
    val logoutLiveData = SingleLiveEvent<String>()

    private fun logHttpException(e: Throwable) {
        Log.d("handleHttpException", "handleHttpException: $e")
    }

    /**
     * Always two decimals with grouping; for example 1234.5 gives "1,234.50" under a US English
     * locale.
     */
    fun formatNumber(number: Double): String {
        return decimalFormat.format(number)
    }

    protected fun getApplicationContext(): Context {
        return getApplication<RalrovioApplication>().applicationContext
    }

    protected fun getString(resId: Int): String {
        return getApplicationContext().getString(resId)
    }

    protected fun getString(resId: Int, vararg formatArgs: Any): String {
        return getApplicationContext().getString(resId, *formatArgs)
    }

    protected fun handleDefServerError(serverException: ServerException) {
        val errorMsg = serverException.errorMsg
        showErrorMsg(errorMsg)
    }

    protected fun handleInvalidAccessError(errorList: MutableSet<String>) {
        val errorMessage: String
        // Codes are matched as plain decimal strings such as "2046". Each of the three listed
        // codes yields the login error text, and anything else gives the generic request error.
        if (errorList.contains(2046.toString())) {
            errorMessage = getString(R.string.error_login_text)
        } else if (errorList.contains(9400.toString())) {
            errorMessage = getString(R.string.error_login_text)
        } else if (errorList.contains(9415.toString())) {
            errorMessage = getString(R.string.error_login_text)
        } else {
            errorMessage = getString(R.string.request_error_text)
        }

        messageLiveData.value = Message(errorMessage, true)
    }

    protected fun handleNetworkException(throwable: Throwable) {
        // Everything except a cancelled request is reported as a network error
        if (throwable is SocketTimeoutException || throwable is UnknownHostException || throwable !is CancelledException) {
            val intent = Intent("network_error_occurred")
            val message: String? = null
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("error_message", message)
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
        }
    }

    /**
     * Connectivity loss is dropped silently and HTTP errors are only logged. Server errors go to
     * handleServerError, and every other throwable goes to handleNetworkException.
     */
    protected fun handleRequestFailed(throwable: Throwable) {
        if (throwable is NoConnectivityException) {
            return
        }

        if (throwable is HttpException) {
            logHttpException(throwable)
        } else if (throwable is ServerException) {
            handleServerError(throwable)
        } else {
            handleNetworkException(throwable)
        }
    }

    protected fun handleServerError(serverException: ServerException) {
        val errorCode = serverException.code
        val errorMsg = serverException.errorMsg
        // Code 2048 for a logged-in user ends the session. A null or empty message falls back to
        // the generic text, so the non-null assertion below cannot fail.
        if (dataManager.isUserLoggedIn && errorCode == 2048) {
            logout()
            var messageText = errorMsg
            if (TextUtils.isEmpty(messageText)) {
                messageText = getString(R.string.request_error_text)
            }
            logoutLiveData.value = messageText!!
        } else if (dataManager.isUserLoggedIn && errorCode == 2045) {
            restClient.cancelAllRequests()
            if (!SettingsManager.sessionRefreshing) {
                val intent = Intent("action_refresh_session")
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
            }
            showErrorMsg(errorMsg)
        } else if (errorCode != 2048) {
            handleDefServerError(serverException)
        } else {
            val errorList: MutableSet<String> = serverException.errorList
            handleInvalidAccessError(errorList)
        }
    }

    fun hideProgressFragment() {
        progressLiveData.value = false
    }

    /**
     * Requests are cancelled before the auth manager is cleared; an override that skips super
     * loses this teardown.
     */
    open fun logout() {
        restClient.cancelAllRequests()
        restClient.clearAuthManager()
        GPSService.stopService(getApplicationContext())
        dataManager.logout()
    }

    /**
     * Posted as an error Message; a null or empty text is replaced with the generic request error
     * string.
     */
    fun showErrorMsg(errorMsg: String) {
        if (!TextUtils.isEmpty(errorMsg)) {
            messageLiveData.value = Message(errorMsg, true)
        } else {
            messageLiveData.value = Message(getString(R.string.request_error_text), true)
        }
    }

    fun showProgressFragment() {
        progressLiveData.value = true
    }

    fun updateLastRatePromptDate() {
        dataManager.setLastShowingRateDate()
    }
}
