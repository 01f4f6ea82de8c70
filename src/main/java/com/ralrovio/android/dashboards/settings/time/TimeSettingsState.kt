/*
 * Adds no fields or behaviour to BaseState; it is only a distinct type.
 */
package com.ralrovio.android.dashboards.settings.time

import com.ralrovio.android.presenter.BaseState

class TimeSettingsState : BaseState()
