/*
 * A BaseState that stores two plain boolean flags, finish and show-progress-fragment; the
 * show-progress getter and setter override the base accessors.
 */
package com.ralrovio.android.presenter.perdiem;

import com.ralrovio.android.presenter.BaseState;

class FinishProgressState extends BaseState {
    private boolean showProgressFragment;
    private boolean finish;

    public boolean isFinish() {
        return finish;
    }
    @Override public boolean isShowProgressFragment() {
        return showProgressFragment;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
    @Override public void setShowProgressFragment(boolean showProgressFragment) {
        this.showProgressFragment = showProgressFragment;
    }

}
