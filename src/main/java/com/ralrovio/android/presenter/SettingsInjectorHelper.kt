/*
 * Obtains a SettingsManager from the application component, ready as soon as construction
 * finishes.
 */
package com.ralrovio.android.presenter

import com.ralrovio.android.RalrovioApplication
import com.ralrovio.android.model.network.SettingsManager

import javax.inject.Inject

class SettingsInjectorHelper {
	@Inject
	internal lateinit var settingsManager: SettingsManager

	init {
		RalrovioApplication.getAppComponent().inject(this)
	}
}
