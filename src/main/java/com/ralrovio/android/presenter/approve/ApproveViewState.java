/*
 * Package-private view state for approval, adding only an approval setter to what BaseState holds.
 */
package com.ralrovio.android.presenter.approve;

import com.ralrovio.android.presenter.BaseState;

class ApproveViewState extends BaseState {

    void setApproved(boolean approved) {
    }
}
