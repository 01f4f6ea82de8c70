/*
 * Runs logout from the settings screen. If the stored AppAuth state has a service configuration
 * with an end-session endpoint and a view is attached, the view starts the provider's end-session
 * activity. Every other case goes straight to processLogout. processLogout clears the session on
 * the IO dispatcher, then on the main thread queues a widget refresh, hides progress and tells the
 * view.
 */
package com.ralrovio.android.dashboards.settings

import android.content.Context
import android.content.Intent
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService
import com.ralrovio.android.presenter.CoroutineScopePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService
import net.openid.appauth.EndSessionRequest

class SettingsPresenter(applicationContext: Context) :
    CoroutineScopePresenter<ISettingsView, SettingsState>(applicationContext) {

    companion object {
        /**
         * Request code passed to startActivityForResult so the end-session activity's result can
         * be told apart.
         */
        const val RC_END_SESSION = 2
    }

    private fun startEndSession(authState: AuthState) {
        val config = authState.authorizationServiceConfiguration
        if (config == null) {
            processLogout()
            return
        }
        // Without an end-session endpoint there is no provider flow to start, so only the local
        // logout runs.
        if (config.endSessionEndpoint != null) {
            val authService = AuthorizationService(applicationContext)
            val endSessionRequest = EndSessionRequest.Builder(config)
                    .setIdTokenHint(authState.idToken)
                    .setPostLogoutRedirectUri(config.endSessionEndpoint)
                    .build()
            // The service is disposed right after the intent is built and handed to the view.
            val intent = authService.getEndSessionRequestIntent(endSessionRequest)
            // Without a view to start the end-session flow, log out locally
            view()?.startActivityForResult(intent, RC_END_SESSION) ?: processLogout()
            authService.dispose()
        } else {
            processLogout()
        }
    }

    override fun logout() {
        // A null stored state skips the provider flow entirely.
        val state = dataManager.readState()
        if (state != null) {
            startEndSession(state)
        } else {
            processLogout()
        }
    }

    fun processLogout() {
        launch {
            showProgressFragment()
            // super.logout and clearing the REST client's auth run off the main thread, while the
            // progress indicator stays up.
            withContext(Dispatchers.IO) {
                super.logout()
                restClient.clearAuthManager()
            }
            // The widget refresh, hiding progress and the view callback happen only after the IO
            // block has finished.
            withContext(Dispatchers.Main) {
                val context = applicationContext
                val intent = Intent(context, UpdateWidgetsIntentService::class.java)
                intent.action = "action_update_widgets"
                UpdateWidgetsIntentService.enqueueWork(context, intent)
                hideProgressFragment()
                view()?.logout(null)
            }
        }
    }

    override fun viewChanged() {
        super.viewChanged()
        val user = dataManager.getMainUser()
        view().setupName(user.name)
    }


    override fun createViewState(): SettingsState = SettingsState()
}
