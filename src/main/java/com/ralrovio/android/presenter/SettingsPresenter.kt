/*
 * Presenter base that reloads settings for a screen, either as a one-time on-demand update driven
 * by launch extras or as a routine refresh. The init block reads the on-demand flag and loads the
 * main user and the logged-in user's settings, which refreshSettings hands to the settings
 * manager. Each refresh ends by calling updateFinished on the main thread.
 */
package com.ralrovio.android.presenter

import android.content.Context
import android.os.Bundle
import com.ralrovio.android.model.network.SettingsManager
import com.ralrovio.android.model.network.responses.data.Session
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.network.responses.data.UserSettings
import com.ralrovio.android.view.IView
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class SettingsPresenter<V : IView, S : BaseState>(
    applicationContext: Context,
    private val extras: Bundle?
) : CoroutineScopePresenter<V, S>(applicationContext) {

    var settingsManager: SettingsManager = SettingsInjectorHelper().settingsManager
    /**
     * Set only in init when the extras hold the on-demand key; refreshSettings clears it, so the
     * extras-driven update runs at most once per presenter.
     */
    private var updateOnDemand = false
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy HH-mm-ss")
    private lateinit var mainUser: User
    private lateinit var userSettings: UserSettings

    /**
     * Hook run on the main dispatcher after every refreshSettings call; does nothing unless
     * overridden.
     */
    open fun updateFinished() {}

    suspend fun refreshSettings() {
        if (updateOnDemand) {
            updateOnDemand = false

            // Each flag is an Int extra, or 0 when the key or Bundle is missing; for example,
            // extras with only extra_update_countries=1 set that one flag to 1 and all the others
            // to 0.
            val session = Session()
            session.doForceSync = extras?.getInt("extra_do_force_sync", 0) ?: 0
            session.updateGetSetupDimension =
                extras?.getInt("extra_update_setup_dim", 0) ?: 0
            session.updateGetDimensionValues =
                extras?.getInt("extra_update_dim_value", 0) ?: 0
            session.updateGetSetupCountries =
                extras?.getInt("extra_update_countries", 0) ?: 0
            session.updateGetSetupCurrencies =
                extras?.getInt("extra_update_currencies", 0) ?: 0
            session.updateGetSetupCostTypes =
                extras?.getInt("extra_update_cost_types", 0) ?: 0
            session.updateGetSetupSystemAccounts =
                extras?.getInt("extra_update_sys_acc", 0) ?: 0
            session.updateGetSetupCategories =
                extras?.getInt("extra_update_categories", 0) ?: 0
            session.updateGetSetupPDAddDeduct =
                extras?.getInt("extra_update_pd_deduct", 0) ?: 0
            session.updateGetSetupPDExtraHours =
                extras?.getInt("extra_update_pd_extra_hours", 0) ?: 0
            session.updateGetSetupUnits =
                extras?.getInt("extra_update_get_setup_units", 0) ?: 0
            session.updateGetSetupImsAccount =
                extras?.getInt("extra_update_get_setup_ims", 0) ?: 0

            settingsManager.refreshSettings(false, mainUser, userSettings, session)

        } else {
            // Routine path: once settings are initialized only the session is refreshed; otherwise
            // a full refresh runs, with true and no Session.
            if (dataManager.isSettingsInitialized) {
                settingsManager.refreshSession()
            } else {
                settingsManager.refreshSettings(true, mainUser, userSettings)
            }
        }

        withContext(Dispatchers.Main) {
            updateFinished()
        }
    }

    init {
        if (extras != null && extras.containsKey("extra_update_on_demand")) {
            updateOnDemand = true
            extras.getLong("extra_last_sync", 0L)
        }
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // These lateinit fields are filled here, before refreshSettings can read them.
        mainUser = dataManager.getMainUser()
        val activeUserId = dataManager.getLoggedInUser()
        userSettings = dataManager.loadUserSettings(activeUserId)
    }

    override fun viewChanged() {
        super.viewChanged()

        // Checked on each view change; with no logged-in user, the presenter logs out and tells
        // the view, passing null.
        if (!this.dataManager.isUserLoggedIn) {
            logout()
            view()?.logout(null)
        }
    }
}
