package com.ralrovio.android.view.advance;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.view.BaseTransferView;

import java.util.Calendar;

/**
 * View contract driven by the create-advance presenter.
 */
public interface ICreateAdvanceView extends BaseTransferView {

    void setDate(String value);

    void setCountry(String value);

    void setCurrency(String value);

    void setExplText(String value);

    void updateAmount(String value);

    /**
     * Raw text of the amount field.
     */
    String getAmount();

    void showExitConfirmationDialog();

    void setupMenu(Status status, boolean isApprover, boolean wasTransferred, boolean isPerDiem,
                   boolean hasAuthorizer, boolean draftVersionExist);

    void openSearchActivity(int searchRequestCode, String searchQuery);

    void openCalendarDialog(Calendar calendar);

    void setupNotEditableView();

    void setupNewTransactionView();

    void setupTransferredTransactionView();

    void finish();
}
