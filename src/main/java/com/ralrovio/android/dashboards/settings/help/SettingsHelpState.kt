/*
 * A state type that adds nothing to BaseState beyond its distinct type.
 */
package com.ralrovio.android.dashboards.settings.help

import com.ralrovio.android.presenter.BaseState

class SettingsHelpState : BaseState()
