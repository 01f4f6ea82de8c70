/*
 * Settings view: it shows a possibly null name and starts activities for results.
 */
package com.ralrovio.android.dashboards.settings

import android.content.Intent

import com.ralrovio.android.view.IView

interface ISettingsView : IView {

    fun setupName(name: String?)

    fun startActivityForResult(intent: Intent, requestCode: Int)
}
