/*
 * Extends BaseState with one flag, isFinish, which stays false until set.
 */
package com.ralrovio.android.dashboards.settings.ooo

import com.ralrovio.android.presenter.BaseState

class SetOOOState : BaseState() {
    var isFinish = false
}
