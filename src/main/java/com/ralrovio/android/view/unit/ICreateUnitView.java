/*
 * Contract the unit presenter uses to drive its screen. It adds setters for shown values,
 * show/hide pairs for optional rows, getters for user-entered text, and three setup modes to
 * IAttachmentView.
 */
package com.ralrovio.android.view.unit;

import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.view.attachment.IAttachmentView;
import com.ralrovio.android.view.camera.details.CaptureImage;

import java.util.Calendar;
import java.util.List;

public interface ICreateUnitView extends IAttachmentView {
    void setMenuVisibility(boolean isFavoriteVisible, Status status, boolean isDeleteActionVisible, boolean isLinkVisible,
                           boolean isPerDiemTransaction, boolean isChangeAuthorizerActionVisible, boolean isEditActionVisible);

    void setUnitType(String unitType);

    void setDate(String date);

    void setCountry(String countryName);

    void setUnits(String units);

    void showUnitRate(boolean isEditable, String rate);

    void hideUnitRate();

    void showAmount(String amount);

    void showUnitAmount(boolean isEditable, String name);

    void hideUnitAmount();

    void showCommentReq(String commentReq);

    void hideCommentReq();

    void openCalendarDialog(Calendar date);

    void openSearchActivity(int searchCode, String title, String hint);

    void fillImageAdapter(List<CaptureImage> captureImages, boolean shouldRemoveOldData, String userPassword);

    void setFavorite(boolean isFavorite);

    /**
     * Declared here so the presenter can close the screen through this interface.
     */
    @Override
    void finish();

    String getUnits();

    String getReqComment();

    void setReqComment(String comment);

    /**
     * One of these three setup modes decides whether the rows can be edited.
     */
    void setupNewTransactionView();

    void setupTransferredTransactionView();

    void setupNotEditableView();
}
