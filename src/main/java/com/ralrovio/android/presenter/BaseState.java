package com.ralrovio.android.presenter;

/**
 * What a presenter replays to the next view that binds. The base holds only whether the progress
 * overlay is up.
 */
public class BaseState {

    private boolean showProgressFragment;

    public boolean isShowProgressFragment() {
        return showProgressFragment;
    }

    public void setShowProgressFragment(boolean showProgressFragment) {
        this.showProgressFragment = showProgressFragment;
    }
}
