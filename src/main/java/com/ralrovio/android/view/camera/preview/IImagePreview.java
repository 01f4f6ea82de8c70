/*
 * Contract for a captured receipt's preview: it shows the bitmap with its crop contour, redraws a
 * rotated bitmap, shows or hides OCR progress and opens the transfer form from a Bundle.
 */
package com.ralrovio.android.view.camera.preview;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;

import com.ralrovio.android.view.IView;

import java.util.ArrayList;

/**
 * Preview of a captured receipt with its crop contour.
 */
public interface IImagePreview extends IView {

    void hideOCRProgressFragment();

    void initView(Bitmap image, ArrayList<Point> contour);

    void openTransferActivity(Bundle params);

    void rotateImage(Bitmap image);

    void showOCRProgressFragment();
}
