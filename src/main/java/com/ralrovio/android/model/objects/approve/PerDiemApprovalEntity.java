/*
 * Per-diem approval entity read from a perdiem element, adding a list of line details to the
 * shared approval fields, with no images section. The constructor passes the shared values to
 * BaseApprovalEntity.
 */
package com.ralrovio.android.model.objects.approve;

import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "perdiem", strict = false)
public class PerDiemApprovalEntity extends BaseApprovalEntity {

    /**
     * Expects a linedetails wrapper holding linedetail entries, each read as a LineDetail in
     * order; without the wrapper, the list stays null. The constructor and setter keep the
     * caller's list itself.
     */
    @ElementList(name = "linedetails", entry = "linedetail", required = false)
    private ArrayList<LineDetail> lineDetails;

    public PerDiemApprovalEntity() {
    }

    public ArrayList<LineDetail> getLineDetails() {
        return lineDetails;
    }

    public void setLineDetails(ArrayList<LineDetail> lineDetails) {
        this.lineDetails = lineDetails;
    }


    public PerDiemApprovalEntity(int recieptType, String recieptName, int showApprove, int showDecline, int showViolation, String violationNote, int showImages, ApprovalHeaderDetails headerDetails, ApprovalHistory approvalHistory, ApprovalSplitCost splitCost, ArrayList<LineDetail> lineDetails) {
        super(recieptType, recieptName, showApprove, showDecline, showViolation, violationNote, showImages, headerDetails, approvalHistory, splitCost);
        this.lineDetails = lineDetails;
    }
}
