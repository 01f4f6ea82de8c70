package com.ralrovio.android.presenter.main.tablet

import com.ralrovio.android.presenter.BaseState

/**
 * What the tablet my-actions/approve pane replays to its next view: the chosen company's name.
 */
class TabletMyActionApproveState : BaseState() {
    var companyName: String? = null
}
