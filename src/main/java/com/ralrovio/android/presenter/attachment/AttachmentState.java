package com.ralrovio.android.presenter.attachment;

import com.ralrovio.android.presenter.BaseState;

/**
 * State of a screen with attachments: whether it is finished and an error bar text still to show.
 */
public class AttachmentState extends BaseState {

    private boolean finish;
    private String errorBarText;

    public boolean getFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String getErrorBarText() {
        return errorBarText;
    }

    public void setErrorBarText(String text) {
        this.errorBarText = text;
    }
}
