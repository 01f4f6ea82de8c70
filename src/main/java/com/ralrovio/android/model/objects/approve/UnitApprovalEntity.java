/*
 * Maps a unit XML element onto the approval fields shared through BaseApprovalEntity, plus an
 * optional images child that stays null when the element is missing; unknown elements are ignored
 * because strict is false.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "unit", strict = false)
public class UnitApprovalEntity extends BaseApprovalEntity {

    @Element(name = "images", required = false)
    private ApprovalImages images;

    public UnitApprovalEntity() {
    }

    /**
     * Same argument order as the superclass constructor, with images added last.
     */
    public UnitApprovalEntity(int reportId, String reportUnid, int reportNo, int status, int runningNumber, String title, int optimaCountryNumber, ApprovalHeaderDetails approvalHeaderDetails, ApprovalHistory history,
                              ApprovalSplitCost splitCost, ApprovalImages images) {
        super(reportId, reportUnid, reportNo, status, runningNumber, title, optimaCountryNumber, approvalHeaderDetails, history, splitCost);
        this.images = images;
    }

    public ApprovalImages getImages() {
        return images;
    }

    public void setImages(ApprovalImages images) {
        this.images = images;
    }
}
