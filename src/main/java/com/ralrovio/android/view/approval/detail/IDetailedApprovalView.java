package com.ralrovio.android.view.approval.detail;

import android.os.Bundle;

import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.approve.ApprovalHeaderDetails;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.model.objects.approve.ApprovalImages;
import com.ralrovio.android.model.objects.approve.ApprovalLineEnclosures;
import com.ralrovio.android.model.objects.approve.ApprovalSplitCost;
import com.ralrovio.android.model.objects.approve.ApprovalTrips;
import com.ralrovio.android.model.objects.perdiem.DaySummaryDetails;
import com.ralrovio.android.view.IView;

import java.util.ArrayList;

/**
 * The detailed approval screen as DetailedApprovalPresenter drives it.
 */
public interface IDetailedApprovalView extends IView {

    void showViolationBar(boolean show, String violationNote);

    void setApprovalName(String name);

    void updateApprovalHeader(ApprovalHeaderDetails headerDetails);

    void updateApprovalHistory(ApprovalHistory approvalHistory);

    void updateApprovalSplit(ApprovalSplitCost splitCost);

    void updateEditMenuVisibility(boolean visible);

    void updateTrip(ApprovalTrips approvalTrips);

    void showMap();

    void updateLineDetails(ArrayList<DaySummaryDetails> daySummaries);

    void updateApprovalEnclosure(ApprovalLineEnclosures enclosures);

    void setupButtons(int showApprove, int showDecline);

    void openFullScreenMap(String approvalName, String gpsPointsFile);

    void updateImages(ApprovalImages images);

    void setupMenu(boolean showEdit, boolean showForward);

    void openChangeApproverView(Bundle arguments);

    void openTransactionForEdit(DetailTransaction transaction, int status, String userId);

    void finish();
}
