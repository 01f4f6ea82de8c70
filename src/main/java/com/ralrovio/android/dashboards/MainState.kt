package com.ralrovio.android.dashboards

import com.ralrovio.android.presenter.BaseState

class MainState : BaseState() {
    /**
     * Set while a pull-to-refresh is running; updateView stops the indicator only when it is
     * clear.
     */
    var isRefresing = false
}
