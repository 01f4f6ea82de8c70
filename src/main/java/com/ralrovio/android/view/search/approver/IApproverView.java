package com.ralrovio.android.view.search.approver;

import com.ralrovio.android.model.objects.Approver;
import com.ralrovio.android.view.IView;

import java.util.List;

/**
 * The approver list: shows the approvers and marks the one at selectedIndex (-1 for none).
 */
public interface IApproverView extends IView {

    void setupApprovers(List<Approver> approvers, int selectedIndex);
}
