/*
 * Has no logic beyond supplying a plain BaseState as its view state.
 */
package com.ralrovio.android.presenter.camera;

import android.content.Context;

import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.camera.ICameraActivityView;

/**
 * Presenter of CameraActivity; the fragments it hosts do the work.
 */
public class CameraActivityPresenter extends BasePresenter<ICameraActivityView, BaseState> {

    public CameraActivityPresenter(Context context) {
        super(context);
    }

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }
}
