package com.ralrovio.android.view.camera.base;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ralrovio.android.view.IView;

import java.util.ArrayList;

/**
 * A camera screen: shutter, gallery and the screens a captured or picked image goes on to.
 */
public interface IBaseCameraView extends IView {

    void openGallery();

    void openImagePreviewFragment(String path, String imageDate, double angle);

    void openTransferView(ArrayList<Uri> images);

    void requestCameraPermission();

    void setGalleryImage(Bitmap bitmap);

    void showMissingPermissionError(String text);

    void showToast(String text);
}
