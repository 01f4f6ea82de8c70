package com.ralrovio.android.presenter;

import com.ralrovio.android.view.IView;

/**
 * A presenter as its screen sees it: bound between onStart and onStop, destroyed with the screen
 * unless it was parked in PresenterManager.
 */
public interface IPresenter<V extends IView> {

    void bindView(V view);

    void unbindView();

    void onDestroy();

    void showProgressFragment();

    void hideProgressFragment();
}
