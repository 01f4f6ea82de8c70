/*
 * Keeps the unit screen's entries as text plus a favorite flag, on top of the attachment state it
 * inherits from AttachmentState.
 */
package com.ralrovio.android.presenter.unit;

import com.ralrovio.android.presenter.attachment.AttachmentState;

/**
 * View state for the unit screen, replayed onto a newly bound view by the presenter's updateView.
 */
public class CreateUnitState extends AttachmentState {
    private String unitType;
    /**
     * The date is kept as displayed text, not as a timestamp.
     */
    private String date;
    private String country;
    private String comment;
    private String reqComment;
    private boolean favorite;

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReqComment(String reqComment) {
        this.reqComment = reqComment;
    }

    /**
     * Uses a get prefix instead of is, so Kotlin callers see it as the property favorite. The flag
     * is false until set.
     */
    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
