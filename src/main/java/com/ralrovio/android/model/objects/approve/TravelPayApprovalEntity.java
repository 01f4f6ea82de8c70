/*
 * Maps a travelpay XML element onto the approval fields shared through BaseApprovalEntity, plus
 * two optional children: enclosures and images. Because strict is false, unknown elements in the
 * input are skipped. Either child may be missing, which leaves its field null.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "travelpay", strict = false)
public class TravelPayApprovalEntity extends BaseApprovalEntity {

    @Element(name = "enclosures", required = false)
    private ApprovalLineEnclosures enclosures;

    @Element(name = "images", required = false)
    private ApprovalImages images;

    public TravelPayApprovalEntity() {
    }

    /**
     * Passes the first ten arguments unchanged to the superclass constructor and keeps the last
     * two here; either of those may be null, since they are stored as given.
     */
    public TravelPayApprovalEntity(int reportId, String reportUnid, int reportNo, int status, int runningNumber, String title, int optimaCountryNumber, ApprovalHeaderDetails approvalHeaderDetails, ApprovalHistory history,
                                   ApprovalSplitCost splitCost, ApprovalLineEnclosures enclosures, ApprovalImages images) {
        super(reportId, reportUnid, reportNo, status, runningNumber, title, optimaCountryNumber, approvalHeaderDetails, history, splitCost);
        this.enclosures = enclosures;
        this.images = images;
    }

    public ApprovalLineEnclosures getEnclosures() {
        return enclosures;
    }

    public ApprovalImages getImages() {
        return images;
    }

    public void setEnclosures(ApprovalLineEnclosures enclosures) {
        this.enclosures = enclosures;
    }

    public void setImages(ApprovalImages images) {
        this.images = images;
    }
}
