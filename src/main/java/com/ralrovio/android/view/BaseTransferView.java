package com.ralrovio.android.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.presenter.time.DimensionConfig;

/**
 * Screen of a transaction that can be saved, submitted, approved, declined or deleted
 * (BaseTransferPresenter): its buttons and menu, comment, dimensions, approval history and the
 * dialogs the presenter asks for.
 */
public interface BaseTransferView extends IView {

    void showUserName(String userName);

    void setTransactionTitle(String transactionTitle);

    void hideMenu();

    void hideTransferButton();

    void showSaveButton();

    void showSubmitButton();

    void showSaveSubmitButtons();

    void showApproverButton();

    String getComment();

    void setComment(String comment);

    void setupDimensions(LongSparseArray<DimensionConfig> dimConfArray, boolean editable, String employeeId);

    void updateApprovalHistory(ApprovalHistory transactionHistory);

    void showConfirmSubmitDialog();

    void showConfirmSubmitSingleDialog();

    void showErrorDialog(String title, String message);

    void showDeclineReasonDialog(String message);

    void showDeleteTransactionDialog();

    void showUserNotLoggedInDialog();

    void openTransaction(Intent transactionAddIntent);

    void openChangeApproverView(Bundle arguments);

    /**
     * Closes the screen, handing the created transaction's id back when there is one.
     */
    void finishActivity(String createdTransactionId);
}
