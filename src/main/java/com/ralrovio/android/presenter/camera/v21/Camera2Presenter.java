/*
 * Runs the Camera2 sequence of open, preview and capture for a bound view. When the CAMERA
 * permission is granted, updateView picks the first back-facing camera, starts a background
 * HandlerThread, creates a one-image JPEG ImageReader and opens the device. The state callback
 * then builds one capture session holding both the preview surface and the reader surface.
 * takePicture sends a single still request to the reader, whose listener copies the bytes to
 * onPictureTaken; that method saves them and posts the preview opening to the main thread.
 * closeCamera tears all of this down on unbind and destroy, so the sequence starts afresh on the
 * next bind.
 */
package com.ralrovio.android.presenter.camera.v21;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.presenter.camera.CameraState;
import com.ralrovio.android.presenter.camera.base.BaseCameraPresenter;
import com.ralrovio.android.view.camera.v21.ICamera2View;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Camera presenter on the Camera2 api: previews on the view's TextureView and saves a JPEG taken
 * through an ImageReader, then opens its preview.
 */
@RequiresApi(21)
public class Camera2Presenter extends BaseCameraPresenter<ICamera2View> {

    public static final String TAG = "Camera2Presenter";

    private final SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());

    /**
     * Null until a back-facing camera is found; closeCamera does not clear it.
     */
    private String cameraId;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Sensor orientation of the chosen camera in degrees, read while picking it; 0 when the
     * characteristics leave it out.
     */
    private int sensorOrientation;

    public Camera2Presenter(Context context) {
        super(context);
    }

    @Override
    public void takePicture() {
        // Needs both the device and the configured session; between onOpened and onConfigured the
        // session is still null, so a tap in that gap does nothing.
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader surface is a target, so the still frame goes to the image listener
            // and not to the screen; the capture runs on the background handler.
            builder.addTarget(imageReader.getSurface());
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "takePicture: " + e.toString(), e);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void openCamera() {
        // Returns while a device is held or no view is bound.
        if (cameraDevice != null || !isViewBinded()) {
            return;
        }
        CameraManager manager = (CameraManager) applicationContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first id reporting LENS_FACING_BACK wins, and ids with no facing value are
            // skipped; if no id has ever matched, cameraId stays null and nothing is opened.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation != null ? orientation : 0;
                    break;
                }
            }
            if (cameraId == null) {
                return;
            }
            startBackgroundThread();
            // With at most one image held, each JPEG is closed right after copying, which frees
            // the slot for the next capture.
            imageReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = reader.acquireNextImage();
                    // A JPEG image carries its whole encoded file in plane 0, so that buffer's
                    // remaining bytes are the file.
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    image.close();
                    onPictureTaken(bytes);
                }
            }, backgroundHandler);
            // Opening is asynchronous; the outcome arrives at stateCallback on the background
            // thread.
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "openCamera: " + e.toString(), e);
            // Either exception ends in the permission error dialog.
            view().showErrorDialog(getString(R.string.request_permission));
        }
    }

    private void onPictureTaken(byte[] bytes) {
        final String path = BitmapUtils.saveScaledBitmapToFile(applicationContext, bytes, "original_image");
        imageDate = exifDateFormat.format(new Date());
        viewState.setImagePath(path);
        // The angle combines the sensor orientation with the display rotation at the moment the
        // picture is saved.
        viewState.setAngle(getOrientation(getDisplayRotation()));
        // The reader calls back on the camera thread; the view is driven on the main one.
        new Handler(applicationContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isViewBinded()) {
                    view().openImagePreviewFragment(path, imageDate, viewState.getAngle());
                }
            }
        });
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // The view may have gone while the open was pending; the device is then closed at once
            // instead of being kept.
            if (!isViewBinded()) {
                camera.close();
                return;
            }
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // On disconnect or error the device is closed and the field cleared, so openCamera no
            // longer sees an open device.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }
    };

    private void startPreview() {
        // Needs a bound view whose texture view already has a SurfaceTexture; otherwise no session
        // is made and no preview runs.
        if (!isViewBinded() || view().getTextureView() == null) {
            return;
        }
        SurfaceTexture texture = view().getTextureView().getSurfaceTexture();
        if (texture == null) {
            return;
        }
        // A session must list every surface any of its requests will target, which is why the
        // reader surface is included although the preview request targets only the preview.
        final Surface previewSurface = new Surface(texture);
        try {
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // captureSession is set only here, so takePicture works only after
                            // configuration succeeds.
                            captureSession = session;
                            try {
                                // The repeating preview request keeps frames flowing to the
                                // texture until the session is closed.
                                session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                            } catch (CameraAccessException e) {
                                Log.e(TAG, "startPreview: " + e.toString(), e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Log.e(TAG, "startPreview: configure failed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview: " + e.toString(), e);
        }
    }

    /**
     * Degrees the picture is turned clockwise to stand as the screen shows it.
     */
    @Override
    protected int getOrientation(int rotation) {
        // Example: a sensor orientation of 90 with display rotation 3 (270 degrees) gives (90 -
        // 270 + 360) % 360 = 180.
        return (sensorOrientation - rotation * 90 + 360) % 360;
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    private void startBackgroundThread() {
        // A dedicated looper thread takes camera callbacks and image data off the main thread.
        backgroundThread = new HandlerThread("Camera2Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void closeCamera() {
        // Teardown runs session, device, reader, then thread, so the thread that delivers their
        // callbacks stops last; quitSafely still runs messages already due.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /**
     * Runs on every bind, so the camera closed on unbind opens again when the view comes back.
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
        closeCamera();
        super.unbindView();
    }

    @Override
    public void onDestroy() {
        closeCamera();
        super.onDestroy();
    }
}
