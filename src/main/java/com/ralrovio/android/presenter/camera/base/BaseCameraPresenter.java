/*
 * Backs a camera screen's presenter: it builds the gallery button thumbnail from recent device
 * images, handles picked-image results and permission results, and queues navigation while no view
 * is bound. A picked-image intent goes from onActivityResult to ImageLoadTask. On a worker thread,
 * the task either saves a single image to a file or collects several URIs into the shared
 * CameraState. On the main thread it then opens preview or transfer. If the view is unbound at
 * that point, pendingAction keeps the request, and updateView carries it out when it next runs.
 * Subclasses supply the actual camera handling through the abstract methods.
 */
package com.ralrovio.android.presenter.camera.base;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.camera.CameraState;
import com.ralrovio.android.view.camera.base.IBaseCameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The view state type is fixed to CameraState, which createViewState supplies. Subclasses choose
 * only the view interface.
 */
public abstract class BaseCameraPresenter<V extends IBaseCameraView> extends BasePresenter<V, CameraState> {

    public static final String TAG = "BaseCameraPresenter";

    /**
     * Capture date of the single picked image, set in ImageLoadTask. It is passed to the preview
     * together with the saved path and angle.
     */
    protected String imageDate;

    /**
     * Volatile because doInBackground writes it on a worker thread, while onPostExecute and
     * updateView read and reset it on the main thread. NONE means nothing is queued.
     */
    private volatile PendingAction pendingAction;

    public BaseCameraPresenter(Context context) {
        super(context);

        pendingAction = PendingAction.NONE;
    }

    public abstract void takePicture();

    protected abstract void openCamera();

    protected abstract int getOrientation(int rotation);

    /**
     * Decodes in two passes: a bounds-only pass reads the size, then a power-of-two sample factor
     * keeps both sides at or above outMin. For 4000x3000 with outMin 100, the size halves to
     * 2000x1500 (2), 1000x750 (4), 500x375 (8) and 250x187 (16). It stops there because 187/2 is
     * below 100.
     */
    private static Bitmap decodeSampledBitmap(Context context, Uri uri, int outMin) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The bounds pass consumes the stream, so a second stream is opened for the real decode.
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        while (true) {
            if (width / 2 < outMin || height / 2 < outMin) {
                break;
            }
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        // New options are needed so that inJustDecodeBounds is false again and a real bitmap is
        // returned.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        InputStream stream = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Accepts null and logs close failures instead of throwing them, so a finally block cannot
     * replace the decode result with an exception.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Log.e(TAG, "closeQuietly: " + e.toString(), e);
        }
    }

    /**
     * Returns at most three file URIs, newest first by date taken: the first row plus up to two
     * more. A row whose file is unreadable or missing is dropped without reading a further row, so
     * fewer than three can come back even when more images exist.
     */
    private List<Uri> loadRecentImageUris() {
        String[] projection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MIME_TYPE
        };

        Cursor cursor = applicationContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC");

        List<Uri> uris = new ArrayList<>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // DATA holds the file system path, which is turned into a file URI.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    if (file.canRead()) {
                        if (file.exists()) {
                            uris.add(Uri.fromFile(file));
                        }
                    }

                    for (int i = 0; i < 2; ++i) {
                        if (cursor.moveToNext()) {
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            file = new File(path);
                            if (file.canRead()) {
                                if (file.exists()) {
                                    uris.add(Uri.fromFile(file));
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if a path lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return uris;
    }

    private void loadPickedImages(Intent pickData) {
        new ImageLoadTask(pickData).execute();
    }

    /**
     * Returns null when no recent image is available. Otherwise it returns a 59x50 dp stacked
     * thumbnail. The newest image is sampled to at least 50 dp, the second to 40 dp and the third
     * to 30 dp; the canvas clips anything larger.
     */
    public Bitmap generateBitmapForGallery() {
        List<Uri> recentImageUris = loadRecentImageUris();

        Bitmap bitmap = Bitmap.createBitmap((int) MetricsUtils.convertDpToPixel(59), (int) MetricsUtils.convertDpToPixel(50), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        if (recentImageUris.size() == 0) {
            return null;
        }

        Bitmap firstBitmap = null;
        Bitmap secondBitmap = null;
        Bitmap thirdBitmap = null;
        for (int i = 0; i < recentImageUris.size(); ++i) {
            try {
                if (i == 0) {
                    firstBitmap = decodeSampledBitmap(applicationContext, recentImageUris.get(i), (int) MetricsUtils.convertDpToPixel(50));
                } else if (i == 1) {
                    secondBitmap = decodeSampledBitmap(applicationContext, recentImageUris.get(i), (int) MetricsUtils.convertDpToPixel(40));
                } else {
                    thirdBitmap = decodeSampledBitmap(applicationContext, recentImageUris.get(i), (int) MetricsUtils.convertDpToPixel(30));
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "generateBitmapForGallery: " + e.toString(), e);
            }
        }

        // Layers are drawn back to front, so the oldest sits faintest at the bottom left. Each
        // newer one is shifted right and up, and the newest is drawn fully opaque on top. Each
        // source bitmap is recycled once it has been drawn.
        if (thirdBitmap != null) {
            paint.setAlpha(51);//20%
            canvas.drawBitmap(thirdBitmap, 0, MetricsUtils.convertDpToPixel(10), paint);
            thirdBitmap.recycle();
        }

        if (secondBitmap != null) {
            paint.setAlpha(127);//50%
            canvas.drawBitmap(secondBitmap, MetricsUtils.convertDpToPixel(4.5f), MetricsUtils.convertDpToPixel(5), paint);
            secondBitmap.recycle();
        }

        if (firstBitmap != null) {
            paint.setAlpha(255);//100%
            canvas.drawBitmap(firstBitmap, MetricsUtils.convertDpToPixel(9), MetricsUtils.convertDpToPixel(0), paint);
            firstBitmap.recycle();
        }

        return bitmap;
    }

    /**
     * Returns true only for RESULT_OK with request code 1 and non-null data, after starting the
     * background image load. Every other combination returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            loadPickedImages(data);
                            return true;
                        }

                        break;
                }

                break;
        }

        return false;
    }

    /**
     * Code 1002 is the camera permission alone, 1003 storage alone (leading to the gallery), and
     * 1004 both together. The single-permission cases require exactly one result, so an empty
     * result array counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    if (isViewBinded()) {
                        view().showMissingPermissionError(getString(R.string.request_permission));
                    }
                }
                break;
            }
            case 1003: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isViewBinded()) {
                        view().setGalleryImage(generateBitmapForGallery());
                        view().openGallery();
                    } else {
                        // With no view bound, the gallery opening is queued, and the state flag
                        // makes updateView rebuild the thumbnail as well.
                        pendingAction = PendingAction.GALLERY;
                        viewState.generateImageForGalleryIcon(true);
                    }
                } else {
                    if (isViewBinded()) {
                        view().showMissingPermissionError(getString(R.string.request_permission_storage));
                    }
                }
                break;
            }
            case 1004: {
                // Each granted permission is acted on immediately, so granting both opens the
                // camera and also the gallery. Denials are gathered into one newline-separated
                // message, shown once after the loop.
                StringBuilder permissionsError = new StringBuilder();
                boolean shouldShowPermissionError = false;
                for (int i = 0; i < permissions.length; ++i) {
                    String permission = permissions[i];
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        shouldShowPermissionError = true;

                        if (permissionsError.length() > 0) permissionsError.append("\n");
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            permissionsError.append(getString(R.string.request_permission));
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsError.append(getString(R.string.request_permission_storage));
                        }
                    } else {
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            openCamera();
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (isViewBinded()) {
                                view().setGalleryImage(generateBitmapForGallery());
                                view().openGallery();
                            } else {
                                pendingAction = PendingAction.GALLERY;
                                viewState.generateImageForGalleryIcon(true);
                            }
                        }
                    }
                }

                if (shouldShowPermissionError) {
                    if (isViewBinded()) {
                        view().showMissingPermissionError(permissionsError.toString());
                    }
                }
                break;
            }
        }
    }

    @Override
    protected CameraState createViewState() {
        return new CameraState();
    }

    /**
     * Carries out a queued navigation once and resets it to NONE, so that a later update does not
     * repeat it. The gallery thumbnail is then rebuilt whenever the state flag is set.
     */
    @Override
    protected void updateView(CameraState viewState) {
        super.updateView(viewState);
        if (pendingAction == PendingAction.PREVIEW) {
            view().openImagePreviewFragment(viewState.getImagePath(), imageDate, viewState.getAngle());
            pendingAction = PendingAction.NONE;
        } else if (pendingAction == PendingAction.TRANSFER) {
            view().openTransferView(this.viewState.getImageUris());
            pendingAction = PendingAction.NONE;
        } else if (pendingAction == PendingAction.GALLERY) {
            view().openGallery();
            pendingAction = PendingAction.NONE;
        }

        if (viewState.isGenerateImageForGallery()) {
            view().setGalleryImage(generateBitmapForGallery());
        }
    }

    /**
     * Navigation that was decided while no view could receive it.
     */
    private enum PendingAction {
        NONE,
        PREVIEW,
        TRANSFER,
        GALLERY
    }

    /**
     * Loads picked images off the main thread. It shows progress while running and then routes to
     * a single-image preview or a multi-image transfer.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        private Intent intent;

        ImageLoadTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
            showProgressFragment();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<Uri> imageUris = new ArrayList<>();

            // A single pick arrives in getData and takes precedence. Multi-select arrives as
            // ClipData and is only read on newer platform versions.
            if (intent.getData() != null) {
                imageUris.add(intent.getData());
            } else {
                //For Android versions < 4.3 nullify behavior for multiple images intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        if (intent.getClipData() != null) {
                            ClipData clipData = intent.getClipData();

                            // Caps the number of images at five: eight selected items yield the
                            // first five, and three yield all three.
                            int limit = 5;
                            if (clipData.getItemCount() <= 5) {
                                limit = clipData.getItemCount();
                            }

                            for (int i = 0; i < limit; ++i) {
                                imageUris.add(clipData.getItemAt(i).getUri());
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "loadBase64Picture: " + e.toString(), e);
                    }
                }
            }

            // Exactly one image is copied and scaled into a file named "original_image", with its
            // rotation and date recorded, and then queued for preview. More than one image is
            // queued for transfer as URIs. Zero images queue nothing.
            if (imageUris.size() == 1) {
                try {
                    Uri imageUri = imageUris.get(0);

                    InputStream stream = applicationContext.getContentResolver().openInputStream(imageUri);

                    byte[] bytes = BitmapUtils.getBytes(stream);

                    int orientation = BitmapUtils.getImageAngle(applicationContext, imageUri);
                    String path = BitmapUtils.saveScaledBitmapToFile(applicationContext, bytes, "original_image");

                    imageDate = BitmapUtils.getBitmapDate(applicationContext, imageUri);
                    viewState.setImagePath(path);
                    viewState.setAngle(orientation);
                    pendingAction = PendingAction.PREVIEW;
                } catch (IOException e) {
                    Log.e(TAG, "loadBase64Picture: " + e.toString(), e);
                }
            } else if (imageUris.size() > 1) {
                viewState.setImageUris(imageUris);
                pendingAction = PendingAction.TRANSFER;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void imagePath) {
            hideProgressFragment();
            if (pendingAction == PendingAction.PREVIEW) {
                if (isViewBinded()) {
                    view().openImagePreviewFragment(viewState.getImagePath(), imageDate, viewState.getAngle());
                    pendingAction = PendingAction.NONE;
                }
            } else if (pendingAction == PendingAction.TRANSFER) {
                if (isViewBinded()) {
                    view().openTransferView(viewState.getImageUris());
                    pendingAction = PendingAction.NONE;
                }
            }
        }
    }
}
