/*
 * Holds the form values of a trip attachment on top of AttachmentState. These cover the file's
 * name, URL, size and type, and trip details such as purpose, from and to locations, date,
 * vehicle, vehicle number, category, country and comment. It also keeps an amount, an explanation
 * text, a reimbursable flag and a finished flag. It only stores values; accessors without the
 * public modifier are reachable only from this package.
 */
package com.ralrovio.android.presenter.main.map;

import com.ralrovio.android.presenter.attachment.AttachmentState;

 class TripAttachmentState extends AttachmentState {

    /**
     * Stays 0.0 until setAmount is called, and that setter is package-private.
     */
    private double amount;

    private String fileName;
    private String url;
    private String tripPurpose;
    private String fromLocation;
    private String toLocation;
    private String dateFrom;
    private String comment;
    private String vehicle;
    private String category;
    private String explText;
    private String vehicleNumber;
    private String country;

    private int type;
    /**
     * Boxed, so unlike the primitive fields it can be null, and callers that unbox getFileSize
     * must allow for that.
     */
    private Long fileSize;
    private boolean reimbursable;

    /**
     * Kept here because setFinish overrides the AttachmentState method to write this field, and
     * isFinish returns it.
     */
    private boolean finished;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    String getFromLocation() {
        return fromLocation;
    }

    void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    String getTripPurpose() {
        return tripPurpose;
    }

    void setTripPurpose(String tripPurpose) {
        this.tripPurpose = tripPurpose;
    }

    String getToLocation() {
        return toLocation;
    }

    void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    String getVehicle() {
        return vehicle;
    }

    void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getExplText() {
        return explText;
    }

    public void setExplText(String explText) {
        this.explText = explText;
    }

    String getCategory() {
        return category;
    }

    void setCategory(String category) {
        this.category = category;
    }

    boolean isReimbursable() {
        return reimbursable;
    }

    void setReimbursable(boolean reimbursable) {
        this.reimbursable = reimbursable;
    }

    String getVehicleNumber() {
        return vehicleNumber;
    }

    void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public boolean isFinish() {
        return finished;
    }

    @Override
    public void setFinish(boolean finished) {
        this.finished = finished;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public double getAmount() {
        return amount;
    }

    void setAmount(double amount) {
        this.amount = amount;
    }
}
