/*
 * View contract for the expense/transfer detail screen that TransferPresenter drives. It adds
 * attachment and unit-policy behaviour through the two interfaces it extends. The presenter pushes
 * field values as strings, toggles groups of views and menu items, and asks the view to open other
 * screens or dialogs.
 */
package com.ralrovio.android.view.camera.details;

import android.os.Bundle;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.transaction.expense.SplitCostDetail;
import com.ralrovio.android.presenter.camera.details.TransferPresenter;
import com.ralrovio.android.view.attachment.IAttachmentView;
import com.ralrovio.android.view.transactions.IUnitPolicy;

import java.util.Calendar;
import java.util.List;

public interface ICashoutDetails extends IAttachmentView, IUnitPolicy {

    /**
     * Initial layout call; the two int parameters are string resource IDs, one for the amount
     * prompt and one for the transfer button label.
     */
    void setupViews(final boolean staticImage,
                    final TransferPresenter.ExpensesType expensesType,
                    int enterAmountTextId,
                    int transferButtonTextId);


    /**
     * Shows or hides the whole group of exchange-rate fields that the setters below fill.
     */
    void setupChangeRateViews(boolean visible);

    void setupVatViews(boolean visible);

    //Region - Change Rate Views ---------------------------------------------------------

    void disableCostTypeEditing();

    void setCostType(String costType);

    void setCurrency(String currency);

    void setCountry(String country);

    void setExchangeRate(String exchangeRate);

    void setLocalAmount(String localAmount);

    void setChangeRateMenuVisibility(boolean visible);

    // endregion - Change Rate Views ---------------------------------------------------------

    void setExplText(String text);

    void setDate(String date);


    /**
     * Sets every menu item's visibility in one call from the status, the expense type and the
     * individual flags, rather than one item at a time.
     */
    void setMenuVisibility(Status status, TransferPresenter.ExpensesType expensesType, boolean showChangeRate, boolean showDeclineApprove, boolean showDelete, boolean showVat, boolean showCardCash, boolean selectDimension);

    /**
     * The status is passed as a String here, unlike the Status object in setMenuVisibility.
     */
    void fillImageAdapter(List<CaptureImage> images, TransferPresenter.ExpensesType type, String status);

    /**
     * The request code identifies the result when the dimensions screen returns.
     */
    void openDimensionsScreen(Bundle bundle, boolean locked, int requestCode);

    /**
     * Both amounts arrive already formatted as strings.
     */
    void configureSplitAdapter(String amountString, String localAmountString);

    void setSplits(List<SplitCostDetail> splitCostDetailsList);

    void openRestrictedCostTypes(Bundle bundle);

    void openSearchActivity(int fragmentTag, String networkHyperlink, String accessToken);

    void openCalendarDialog(Calendar calendar);

    void updateVat(String countryCode, String companyCode, boolean enabled);

    void updateAmount(String amount);

    void showPolicyUnit(String policyUnit, String excludedReason);

    void hidePolicyUnit();

    void addCostTypeView(boolean locked);

    void showDeleteButton();

    void hideTypeSelector();

    void showExchangeRateDiffDialog();

    void showCardCashButtons();
}
