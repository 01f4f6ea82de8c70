package com.ralrovio.android.view.camera;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrovio.android.view.camera.base.IBaseCameraView;

/**
 * Camera screen whose preview is drawn on a SurfaceView.
 */
public interface ICameraFragmentView extends IBaseCameraView {

    SurfaceHolder getHolder();

    SurfaceView getSurfaceView();
}
