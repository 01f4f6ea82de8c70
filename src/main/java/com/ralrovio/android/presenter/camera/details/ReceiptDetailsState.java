/*
 * Holds the editable receipt detail fields as plain strings on top of the attachment state. The
 * accessors store and return values unchanged, with no validation or conversion. Amount and date
 * therefore stay as text, and any parsing of them happens outside this class.
 */
package com.ralrovio.android.presenter.camera.details;

import com.ralrovio.android.presenter.attachment.AttachmentState;

class ReceiptDetailsState extends AttachmentState {

    private String vendor;
    private String paymentMethod;
    private String explText;
    private String note;
    private String currency;
    private String date;
    private String country;
    private String comment;
    private String amount;
    private String errorBarText;

    ReceiptDetailsState() {
        super();
    }

    /**
     * The body is empty, so calling this clears nothing, whatever the tag.
     */
    void clearExtras(String extrasTag) {

    }

    /**
     * The body is empty and the flag is ignored.
     */
    void setViewSetup(boolean flag) {

    }

    String getVendor() {
        return vendor;
    }

    void setVendor(String vendor) {
        this.vendor = vendor;
    }

    String getPaymentMethod() {
        return paymentMethod;
    }

    void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getComment() {
        return this.comment;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * Overrides the parent's error-bar accessors so the text is kept in this class's own field.
     */
    @Override
    public String getErrorBarText() {
        return this.errorBarText;
    }

    String getExplText() {
        return explText;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setErrorBarText(String text) {
        this.errorBarText = text;
    }

    void setExplText(String explText) {
        this.explText = explText;
    }
}
