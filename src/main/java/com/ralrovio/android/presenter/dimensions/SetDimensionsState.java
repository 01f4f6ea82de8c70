package com.ralrovio.android.presenter.dimensions;

import com.ralrovio.android.presenter.BaseState;

/**
 * State of the set-dimensions screen: whether sending has finished (the screen closes) and
 * whether an error bar is up (closing waits for it).
 */
class SetDimensionsState extends BaseState {
    private boolean finish;
    private boolean showError;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
