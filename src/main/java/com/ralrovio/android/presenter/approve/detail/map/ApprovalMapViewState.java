/*
 * View state for the approval map screen, adding nothing to BaseState.
 */
package com.ralrovio.android.presenter.approve.detail.map;

import com.ralrovio.android.presenter.BaseState;

class ApprovalMapViewState extends BaseState {

    ApprovalMapViewState() {
        super();
    }
}
