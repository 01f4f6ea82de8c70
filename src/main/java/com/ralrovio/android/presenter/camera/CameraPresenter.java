/*
 * Owns one android.hardware.Camera for as long as a view is bound. updateView opens it when the
 * CAMERA permission is granted, and unbindView and onDestroy release it. openCamera sets the
 * display orientation and starts the preview on the view's SurfaceHolder. takePicture saves the
 * JPEG bytes, writes the path and angle into viewState, stamps the inherited imageDate, and asks a
 * bound view to open the image preview. A null camera field means nothing is open, and the open,
 * take and release paths each check it first.
 */
package com.ralrovio.android.presenter.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.presenter.camera.base.BaseCameraPresenter;
import com.ralrovio.android.view.camera.ICameraFragmentView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera presenter on the android.hardware.Camera api: shows the preview on the view's surface
 * and saves a taken picture, then opens its preview.
 */
public class CameraPresenter extends BaseCameraPresenter<ICameraFragmentView> {

    public static final String TAG = "CameraPresenter";

    /**
     * The EXIF date format, the one a picked image's date comes in.
     */
    private final SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());

    private Camera camera;
    /**
     * Camera index 0 is both opened and read for orientation, so the two always refer to the same
     * camera.
     */
    private int cameraId = 0;

    public CameraPresenter(Context context) {
        super(context);
    }

    @Override
    public void takePicture() {
        // With no open camera the call does nothing, so a tap before the preview starts is
        // ignored.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                String path = BitmapUtils.saveScaledBitmapToFile(applicationContext, data, "original_image");
                // The stored date is the capture time on this device, written in the EXIF layout.
                imageDate = exifDateFormat.format(new Date());
                viewState.setImagePath(path);
                viewState.setAngle(getOrientation(getDisplayRotation()));
                if (isViewBinded()) {
                    view().openImagePreviewFragment(path, imageDate, viewState.getAngle());
                }
            }
        });
    }

    @Override
    protected void openCamera() {
        // Returns while a camera is open or no view is bound, keeping at most one open camera per
        // presenter.
        if (camera != null || !isViewBinded()) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(getOrientation(getDisplayRotation()));
            camera.setPreviewDisplay(view().getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openCamera: " + e.toString(), e);
            view().showToast(e.getMessage());
        }
    }

    /**
     * Degrees the picture is turned clockwise to stand as the screen shows it.
     */
    @Override
    protected int getOrientation(int rotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Example: a sensor orientation of 90 with display rotation 1 (90 degrees) gives (90 - 90
        // + 360) % 360 = 0; at rotation 0 it gives 90. Adding 360 keeps the value non-negative
        // before the modulo.
        return (info.orientation - rotation * 90 + 360) % 360;
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    private void releaseCamera() {
        // Stopping, releasing and then clearing the field lets openCamera run again on the next
        // bind; a second call does nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs on every bind, so the camera released on unbind opens again when the view comes back.
     */
    @Override
    protected void updateView(CameraState viewState) {
        super.updateView(viewState);
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void unbindView() {
        releaseCamera();
        super.unbindView();
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
