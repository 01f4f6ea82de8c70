/*
 * Mileage approval entity read from a mileage element, adding a trips section and an images
 * section to the shared approval fields. The constructor hands the shared values to
 * BaseApprovalEntity and stores both extras by reference.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "mileage", strict = false)
public class MileageApprovalEntity extends BaseApprovalEntity{

    /**
     * The trips element is stored under the name lineTrips. It stays null when absent, as does
     * images below.
     */
    @Element(name = "trips", required = false)
    private ApprovalTrips lineTrips;

    @Element(name = "images", required = false)
    private ApprovalImages images;

    public MileageApprovalEntity() {
    }

    public ApprovalImages getImages() {
        return images;
    }

    public ApprovalTrips getLineTrips() {
        return lineTrips;
    }

    public void setImages(ApprovalImages images) {
        this.images = images;
    }

    public void setLineTrips(ApprovalTrips lineTrips) {
        this.lineTrips = lineTrips;
    }

    public MileageApprovalEntity(int recieptType, String recieptName, int showApprove, int showDecline, int showViolation, String violationNote, int showImages, ApprovalHeaderDetails headerDetails, ApprovalHistory approvalHistory, ApprovalSplitCost splitCost, ApprovalTrips lineTrips, ApprovalImages images) {
        super(recieptType, recieptName, showApprove, showDecline, showViolation, violationNote, showImages, headerDetails, approvalHistory, splitCost);
        this.lineTrips = lineTrips;
        this.images = images;
    }
}
