package com.ralrovio.android.view.perdiem;

import android.content.Intent;
import android.os.Bundle;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.view.IView;

/**
 * The per-diem trip screen (CreateTripPresenter): its pager of steps, menu and the dialogs the
 * presenter asks for.
 */
public interface ICreateNewTripView extends IView {

    /**
     * Builds the steps. Without editing only the summary is reachable; pagerPosition -1 means no
     * page was chosen yet.
     */
    void initViewPager(boolean editable, int pagerPosition);

    void setupMenu(Status status, boolean editable, boolean hasParentTransaction, boolean enclosure,
                   boolean changeApproverVisible, boolean pullBackVisible);

    void hideMenu();

    void showDeclineReasonDialog(String message);

    void showDeleteTransactionDialog();

    void showErrorDialog(String title, String message);

    void showConfirmSubmitDialog();

    void showConfirmSubmitSingleDialog();

    void showExitConfirmationDialog();

    void openChangeApproverView(Bundle arguments);

    void openTransaction(Intent intent);

    void setResult(int resultCode);

    void finishActivity();
}
