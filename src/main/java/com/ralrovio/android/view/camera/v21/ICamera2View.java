package com.ralrovio.android.view.camera.v21;

import android.view.TextureView;

import com.ralrovio.android.view.camera.base.IBaseCameraView;

/**
 * Camera screen whose preview is drawn on a TextureView (Camera2 api).
 */
public interface ICamera2View extends IBaseCameraView {

    TextureView getTextureView();

    void showErrorDialog(String message);
}
