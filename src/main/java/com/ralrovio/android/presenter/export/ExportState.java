package com.ralrovio.android.presenter.export;

import com.ralrovio.android.presenter.BaseState;

/**
 * View state of the export screen: the shown time frame text.
 */
public class ExportState extends BaseState {
    private String dateFrame;

    public String getDateFrame() {
        return dateFrame;
    }

    public void setDateFrame(String dateFrame) {
        this.dateFrame = dateFrame;
    }
}
