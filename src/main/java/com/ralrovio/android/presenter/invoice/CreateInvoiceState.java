package com.ralrovio.android.presenter.invoice;

import com.ralrovio.android.presenter.attachment.AttachmentState;

/**
 * View state for the invoice screen: the attachment state, with the progress flag also readable
 * as a plain getter.
 */
public class CreateInvoiceState extends AttachmentState {

    public boolean getShowProgressFragment() {
        return isShowProgressFragment();
    }
}
