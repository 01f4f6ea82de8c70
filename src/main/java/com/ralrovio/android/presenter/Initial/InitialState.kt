/*
 * Holds the single flag that tells the presenter to open the dashboard.
 */
package com.ralrovio.android.presenter.Initial

import com.ralrovio.android.presenter.BaseState

class InitialState : BaseState() {
    var isOpenDashboard: Boolean = false

    fun openDashboard() {
        isOpenDashboard = true
    }
}
