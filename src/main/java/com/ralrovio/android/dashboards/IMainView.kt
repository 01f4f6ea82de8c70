/*
 * Lists the calls that reach the main activity: bottom navigation setup, content and time refresh,
 * ending a refresh, opening screens by intent or with a request code, the gallery, a permission
 * error message and three dialogs.
 */
package com.ralrovio.android.dashboards

import android.content.Intent
import com.ralrovio.android.view.IView

/**
 * MainActivity as MainPresenter drives it.
 */
interface IMainView : IView {
    fun configureBottomNavigation(timeAvailable: Boolean)
    fun refreshContent()
    fun refreshTimeContent()
    fun finishRefreshing()
    fun openAccountSettings()
    fun startActivity(intent: Intent)
    fun openActivityForResult(intent: Intent, requestCode: Int)
    fun openTimeSettings(intent: Intent)
    fun openAddTimeAction(intent: Intent)
    fun openGallery()
    fun showMissingPermissionError(toastMessage: String)
    fun showContinueTrackingDialog()
    fun showPasscodeNotConfiguredDialog()
    fun showSetPscdDialog()
}
