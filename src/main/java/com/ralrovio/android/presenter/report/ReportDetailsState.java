/*
 * Holds six values: visible, enabled and finish flags plus label, date and title strings, each
 * with a plain getter and setter and no checks. Until a setter runs, strings are null and flags
 * are false.
 */
package com.ralrovio.android.presenter.report;

import com.ralrovio.android.presenter.BaseState;

/**
 * Package-private, so only code in this package can use it; its fields are added to whatever
 * BaseState provides.
 */
class ReportDetailsState extends BaseState {
    private boolean visible;
    private String label;
    private String date;
    private String title;
    private boolean finish;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDate() {
        return date;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

}
