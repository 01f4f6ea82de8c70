package com.ralrovio.android.view.perdiem.fragments;

import com.ralrovio.android.view.IView;

/**
 * The deductions page of one day (DetailPagePresenter).
 */
public interface IDetailPageView extends IView {
}
