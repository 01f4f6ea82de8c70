/*
 * Extends BaseState with one flag, isLogout, which starts out false.
 */
package com.ralrovio.android.dashboards.settings.password

import com.ralrovio.android.presenter.BaseState

class ChangePasswordState : BaseState() {
    var isLogout = false
}
