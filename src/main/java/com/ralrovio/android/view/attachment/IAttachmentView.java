package com.ralrovio.android.view.attachment;

import com.ralrovio.android.view.BaseTransferView;

/**
 * A transaction screen holding attachments.
 */
public interface IAttachmentView extends BaseTransferView {

    void addImage();

    String getComment();

    void showExitConfirmationDialog();

    void setResult(int resultCode);

    void finish();
}
