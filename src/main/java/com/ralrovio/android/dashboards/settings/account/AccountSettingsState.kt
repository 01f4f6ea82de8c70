/*
 * Account settings state; it declares nothing beyond what BaseState has.
 */
package com.ralrovio.android.dashboards.settings.account

import com.ralrovio.android.presenter.BaseState

class AccountSettingsState : BaseState()
