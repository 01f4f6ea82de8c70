/*
 * Invoice approval entity that adds an images section to the shared approval fields and is mapped
 * from an invoice element. Its constructor passes the shared values to BaseApprovalEntity and
 * keeps images itself.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "invoice", strict = false)
public class InvoiceApprovalEntity extends BaseApprovalEntity {

    /**
     * Null when the invoice element has no images child; the constructor stores the given object
     * by reference.
     */
    @Element(name = "images", required = false)
    private ApprovalImages images;

    public InvoiceApprovalEntity() {
    }

    public ApprovalImages getImages() {
        return images;
    }

    public void setImages(ApprovalImages images) {
        this.images = images;
    }

    public InvoiceApprovalEntity(int recieptType, String recieptName, int showApprove, int showDecline, int showViolation, String violationNote, int showImages, ApprovalHeaderDetails headerDetails, ApprovalHistory approvalHistory, ApprovalSplitCost splitCost, ApprovalImages images) {
        super(recieptType, recieptName, showApprove, showDecline, showViolation, violationNote, showImages, headerDetails, approvalHistory, splitCost);
        this.images = images;
    }
}
