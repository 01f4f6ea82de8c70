package com.ralrovio.android.view.approval;

import com.ralrovio.android.model.objects.approve.Approval;

/**
 * Clicks on a row of the approval list: the row itself, its approve and its decline button.
 */
public interface OnApprovalClickListener {

    void onApprovalClick(Approval approval);

    void onApproveClick(Approval approval);

    void onDeclineClick(Approval approval);
}
