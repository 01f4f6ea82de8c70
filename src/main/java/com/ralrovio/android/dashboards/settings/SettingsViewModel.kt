/*
 * Backs the settings screen with the signed-in user's name and the logout flow. logout reads the
 * stored auth state and branches. If the state has an end-session endpoint, it builds an
 * identity-provider end-session intent and posts it to ssLogoutLiveData for the screen to launch.
 * Otherwise it goes straight to processLogout, which clears the session in the background,
 * refreshes widgets and signals logoutLiveData.
 */
package com.ralrovio.android.dashboards.settings

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService
import com.ralrovio.android.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService
import net.openid.appauth.EndSessionRequest

class SettingsViewModel(application: Application) : BaseViewModel(application) {

    val userNameLiveData = MutableLiveData<String>()

    val ssLogoutLiveData = MutableLiveData<Intent>()

    /**
     * The end-session intent is built only when the state has both a service configuration and an
     * end-session endpoint. Either missing value falls back to the local logout.
     */
    private fun postEndSessionIntent(state: AuthState) {
        val authorizationServiceConfigurationAppAuth = state.authorizationServiceConfiguration
        if (authorizationServiceConfigurationAppAuth != null) {
            if (authorizationServiceConfigurationAppAuth.endSessionEndpoint != null) {
                val authService = AuthorizationService(getApplication<Application>())

                // end session in IDP
                val endSessionIntent = authService.getEndSessionRequestIntent(
                    EndSessionRequest.Builder(authorizationServiceConfigurationAppAuth)
                        .setIdTokenHint(state.idToken)
                        .setPostLogoutRedirectUri(authorizationServiceConfigurationAppAuth.endSessionEndpoint)
                        .build()
                )
                // The service is only needed to build the intent, so it is released before the
                // intent is handed on.
                authService.dispose()
                // The intent is only posted here, not started. On this path this method does not
                // call processLogout, so the observer decides what follows.
                ssLogoutLiveData.postValue(endSessionIntent)
            } else {
                processLogout()
            }
        } else {
            processLogout()
        }
    }

    override fun logout() {
        val state = dataManager.readState()

        if (state != null) {
            postEndSessionIntent(state)
        } else {
            processLogout()
        }
    }

    fun processLogout() {
        // Because withContext suspends, the widget refresh, hiding the progress and the logout
        // signal all wait until the base logout on the IO dispatcher has finished.
        viewModelScope.launch {
            showProgressFragment()
            withContext(Dispatchers.IO) {
                super.logout()
            }

            withContext(Dispatchers.Main) {
                val updateIntent = Intent(getApplication(), UpdateWidgetsIntentService::class.java)
                updateIntent.action = "action_update_widgets"
                UpdateWidgetsIntentService.enqueueWork(getApplication(), updateIntent)
                hideProgressFragment()
                // A direct value assignment is allowed here because this block runs on the main
                // dispatcher.
                logoutLiveData.value = null
            }
        }
    }

    /**
     * postValue lets this be called from any thread.
     */
    fun setupSettings() {
        val currentUser = dataManager.mainUser

        userNameLiveData.postValue(currentUser.name)
    }

}
