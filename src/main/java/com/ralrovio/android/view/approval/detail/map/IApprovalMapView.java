package com.ralrovio.android.view.approval.detail.map;

import com.ralrovio.android.view.IView;

/**
 * The full screen approval map as ApprovalMapPresenter drives it.
 */
public interface IApprovalMapView extends IView {

    void setTitle(String title);
}
