package com.ralrovio.android.view.camera;

import com.ralrovio.android.view.IView;

/**
 * The activity hosting the camera and preview fragments.
 */
public interface ICameraActivityView extends IView {

    void openFragmentWithTag(String tag);
}
