/*
 * Mutable view-state holder, extending BaseState, that the advance presenter fills as its data
 * changes and that the presenter's updateView replays onto a newly bound view; only non-empty
 * strings are replayed.
 */
package com.ralrovio.android.presenter.advance;

import com.ralrovio.android.presenter.BaseState;

public class AdvanceState extends BaseState {
    /**
     * Set by closeActivity and by a successful send or delete; when true, updateView finishes the
     * view and replays nothing else.
     */
    private boolean finish;
    private boolean showTransferButton;
    private boolean viewSetup;
    /**
     * Holds the country's display name loaded by ISO, not the ISO code itself.
     */
    private String country;
    private String currency;
    /**
     * Date text already formatted by the presenter as a two-digit day followed by the full month
     * name.
     */
    private String date;
    /**
     * Either the amount formatted to two decimals or the user's raw typed text.
     */
    private String amount;
    private String explText;
    private String comment;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isShowTransferButton() {
        return showTransferButton;
    }

    public void setShowTransferButton(boolean showTransferButton) {
        this.showTransferButton = showTransferButton;
    }

    public boolean isViewSetup() {
        return viewSetup;
    }

    public void setViewSetup(boolean viewSetup) {
        this.viewSetup = viewSetup;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplText() {
        return explText;
    }

    public void setExplText(String explText) {
        this.explText = explText;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
