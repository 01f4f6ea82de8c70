/*
 * Callbacks that let a presenter make the help screen start activities from intents it has built.
 */
package com.ralrovio.android.dashboards.settings.help

import android.content.Intent

import com.ralrovio.android.view.IView

interface ISettingsHelpView : IView {
    fun openPrivacyPolicyLink(intent: Intent)

    fun openTermsOfUseLink(intent: Intent)

    fun sendAppInformation(emailIntent: Intent, appName: String?)
}
