/*
 * A state type adding nothing to BaseState except its own type.
 */
package com.ralrovio.android.dashboards.settings.widgets

import com.ralrovio.android.presenter.BaseState

class WidgetsSettingsState : BaseState()
