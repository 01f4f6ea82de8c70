package com.ralrovio.android.view.camera.details;

import com.ralrovio.android.view.IView;

/**
 * A screen showing the receipts ImageViewPresenter loads.
 */
public interface IImageShowView extends IView {

    void updateReceipts();
}
