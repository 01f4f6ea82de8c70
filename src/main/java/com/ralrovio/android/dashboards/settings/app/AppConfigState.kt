/*
 * A screen state that adds nothing to BaseState beyond its own type.
 */
package com.ralrovio.android.dashboards.settings.app

import com.ralrovio.android.presenter.BaseState

class AppConfigState : BaseState()
