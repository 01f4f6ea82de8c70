package com.ralrovio.android.view;

/**
 * Screen of a presenter that runs the account sync (BaseInitialPresenter).
 */
public interface BaseInitialView extends IView {

    void showPasscodeNotConfiguredDialog();
}
