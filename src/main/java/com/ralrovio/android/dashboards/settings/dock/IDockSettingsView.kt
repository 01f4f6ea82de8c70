/*
 * View calls for the dock settings screen: set a styled title, or finish.
 */
package com.ralrovio.android.dashboards.settings.dock

import android.text.SpannableString

import com.ralrovio.android.view.IView

interface IDockSettingsView : IView {

    fun setupTitle(stringValue: SpannableString)

    fun finish()
}
