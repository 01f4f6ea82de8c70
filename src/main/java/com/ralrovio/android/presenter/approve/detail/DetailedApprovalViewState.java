/*
 * View state for detailed approval, adding to BaseState a public approval setter callable outside
 * this package.
 */
package com.ralrovio.android.presenter.approve.detail;

import com.ralrovio.android.presenter.BaseState;

class DetailedApprovalViewState extends BaseState {

    public void setApproved(boolean approved) {
    }
}
