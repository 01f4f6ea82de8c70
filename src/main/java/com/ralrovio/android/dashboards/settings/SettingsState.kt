/*
 * Settings screen state, with no fields beyond BaseState's.
 */
package com.ralrovio.android.dashboards.settings

import com.ralrovio.android.presenter.BaseState

class SettingsState : BaseState()
