/*
 * Holds the fields shared by the approval entities read from XML: the receipt type and name, four
 * show flags, a violation note, and nested sections for header details, approval history and split
 * cost. The expense, invoice, mileage and per-diem subclasses each add their own elements on top.
 * Each subclass constructor hands the shared values up to the all-field constructor here.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "expense", strict = false)
public class BaseApprovalEntity {

    /**
     * A missing int element leaves 0 here and in each show flag, so 0 also stands for absent.
     */
    @Element(name = "reciepttype", required = false)
    private int recieptType;

    @Element(name = "recieptname", required = false)
    private String recieptName;

    @Element(name = "showapprove", required = false)
    private int showApprove;

    @Element(name = "showdecline", required = false)
    private int showDecline;

    @Element(name = "showviolation", required = false)
    private int showViolation;

    /**
     * Null when the expense carries no violationnote element.
     */
    @Element(name = "violationnote", required = false)
    private String violationNote;

    @Element(name = "showimages", required = false)
    private int showImages;

    /**
     * Each nested section is read through its own mapped class and stays null when its element is
     * absent, so callers of the getters must handle null.
     */
    @Element(name = "headerdetails", required = false)
    private ApprovalHeaderDetails headerDetails;

    @Element(name = "approvalhistory", required = false)
    private ApprovalHistory approvalHistory;

    @Element(name = "splitcost", required = false)
    private ApprovalSplitCost splitCost;

    public BaseApprovalEntity() {
    }

    public ApprovalHistory getApprovalHistory() {
        return approvalHistory;
    }

    public ApprovalHeaderDetails getHeaderDetails() {
        return headerDetails;
    }

    public String getRecieptName() {
        return recieptName;
    }

    public int getRecieptType() {
        return recieptType;
    }

    public int getShowApprove() {
        return showApprove;
    }

    public int getShowDecline() {
        return showDecline;
    }

    public int getShowImages() {
        return showImages;
    }

    public int getShowViolation() {
        return showViolation;
    }

    public ApprovalSplitCost getSplitCost() {
        return splitCost;
    }

    public String getViolationNote() {
        return violationNote;
    }

    public void setApprovalHistory(ApprovalHistory approvalHistory) {
        this.approvalHistory = approvalHistory;
    }

    public void setHeaderDetails(ApprovalHeaderDetails headerDetails) {
        this.headerDetails = headerDetails;
    }

    public void setRecieptName(String recieptName) {
        this.recieptName = recieptName;
    }

    public void setRecieptType(int recieptType) {
        this.recieptType = recieptType;
    }

    public void setShowApprove(int showApprove) {
        this.showApprove = showApprove;
    }

    public void setShowDecline(int showDecline) {
        this.showDecline = showDecline;
    }

    public void setShowImages(int showImages) {
        this.showImages = showImages;
    }

    public void setShowViolation(int showViolation) {
        this.showViolation = showViolation;
    }

    public void setSplitCost(ApprovalSplitCost splitCost) {
        this.splitCost = splitCost;
    }

    public void setViolationNote(String violationNote) {
        this.violationNote = violationNote;
    }

    /**
     * Stores all ten shared values as given, without checks; the nested section objects are kept
     * by reference, not copied.
     */
    public BaseApprovalEntity(int recieptType, String recieptName, int showApprove, int showDecline, int showViolation, String violationNote, int showImages, ApprovalHeaderDetails headerDetails, ApprovalHistory approvalHistory, ApprovalSplitCost splitCost) {
        this.recieptType = recieptType;
        this.recieptName = recieptName;
        this.showApprove = showApprove;
        this.showDecline = showDecline;
        this.showViolation = showViolation;
        this.violationNote = violationNote;
        this.showImages = showImages;
        this.headerDetails = headerDetails;
        this.approvalHistory = approvalHistory;
        this.splitCost = splitCost;
    }
}
