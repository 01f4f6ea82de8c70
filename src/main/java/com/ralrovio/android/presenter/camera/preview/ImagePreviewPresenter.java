/*
 * Drives the receipt crop-and-scan screen by exchanging Messenger messages with
 * ImageProcessingService. The constructor starts and binds the service. Once it connects, request
 * 1002 goes out with viewParams, and the reply carries the saved image path and a detected contour
 * for the view. save crops to the user's corners, writes the image files and sends request 1001.
 * Its reply, or an OCR-cancel broadcast, marks OCR done, after which the extracted values are
 * bundled for the transfer screen. setViewParams must run before the service connects, because the
 * detection request writes into viewParams.
 */
package com.ralrovio.android.presenter.camera.preview;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.model.image.ImageProcessingService;
import com.ralrovio.android.model.image.ImageProcessor;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.camera.preview.IImagePreview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;

public class ImagePreviewPresenter extends BasePresenter<IImagePreview, ImagePreviewState> implements ServiceConnection {

    public static final String EXTRACTED_AMOUNT = "extracted_text";
    public static final String EXTRACTED_CURRENCY = "extracted_currency";
    public static final String EXTRACTED_DATE = "extracted_date";
    public static final String EXTRACTED_VAT = "extracted_vat";
    public static final String FIND_RECEIPT = "find_receipt";

    /**
     * save uses one Date with this format for both file names, so the OCR copy and the output file
     * carry the same timestamp.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    /**
     * -1 matches none of the display rotation constants (0 to 3), so the first viewChanged after a
     * bitmap is loaded always rebuilds the view.
     */
    private int lastRotation = -1;
    private Bitmap receiptBitmap;
    private String imageDate;
    private boolean addImage;
    private boolean serviceBound = false;
    /**
     * Tracks whether bindService was called, so onDestroy calls unbindService exactly once;
     * serviceBound tracks the live connection.
     */
    private boolean serviceBindRequested = false;
    private Bundle viewParams;
    private String outputImagePath;
    private Messenger serviceMessenger;
    /**
     * Sent to the service as replyTo on every request; its handler is created on the Looper of the
     * thread that constructs the presenter.
     */
    private final Messenger replyMessenger;
    /**
     * Starts empty, so buildTransferBundle still works when OCR is cancelled before any result
     * arrives.
     */
    private Bundle extractedData = new Bundle();
    /**
     * Set at most once and never reset; after that, every service reply is dropped.
     */
    private boolean ocrCancelled;

    /**
     * OpenCV is initialised before save can create any Mat. startService keeps the service running
     * apart from the binding, and bindService with BIND_AUTO_CREATE later calls onServiceConnected
     * asynchronously.
     */
    public ImagePreviewPresenter(Context applicationContext) {
        super(applicationContext);

        ImageProcessor.initOpenCV();

        replyMessenger = new Messenger(new ServiceMessageHandler(this));
        Intent serviceIntent = new Intent(applicationContext, ImageProcessingService.class);
        applicationContext.startService(serviceIntent);
        applicationContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        serviceBindRequested = true;
    }

    private Point toOpenCvPoint(android.graphics.Point point) {
        return new Point(point.x, point.y);
    }

    /**
     * Needs viewParams set and serviceMessenger non-null. The FIND_RECEIPT flag is written into
     * the caller's own viewParams bundle before that bundle is sent.
     */
    private void requestReceiptDetection() {
        try {
            // 1002: load the image and detect the receipt contour
            Message request = Message.obtain(null, 1002);
            request.replyTo = replyMessenger;
            viewParams.putBoolean(FIND_RECEIPT, dataManager.isFindReceipt());
            request.setData(viewParams);
            serviceMessenger.send(request);
        } catch (RemoteException e) {
            Log.e(ImagePreviewPresenter.class.getSimpleName(), "save: " + e.toString(), e);
        }
    }

    /**
     * Copies only the keys the OCR result actually contains, so the getter defaults are never
     * used. receiptBitmapPath is always present but is null until save has run.
     */
    private Bundle buildTransferBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("receiptBitmapPath", outputImagePath);
        if (extractedData.containsKey(EXTRACTED_AMOUNT)) {
            bundle.putDouble(EXTRACTED_AMOUNT, extractedData.getDouble(EXTRACTED_AMOUNT, 0));
        }
        if (extractedData.containsKey(EXTRACTED_CURRENCY)) {
            bundle.putString(EXTRACTED_CURRENCY, extractedData.getString(EXTRACTED_CURRENCY, null));
        }
        if (extractedData.containsKey(EXTRACTED_DATE)) {
            bundle.putLong(EXTRACTED_DATE, extractedData.getLong(EXTRACTED_DATE, 0));
        }
        if (extractedData.containsKey(EXTRACTED_VAT)) {
            bundle.putDouble(EXTRACTED_VAT, extractedData.getDouble(EXTRACTED_VAT, 0));
        }
        return bundle;
    }

    /**
     * Does nothing until OCR has finished or been cancelled.
     */
    public void ocrFinished() {
        if (viewState.isOcrDone()) {
            view().openTransferActivity(buildTransferBundle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped in a try block so an exception here does not stop the bitmap recycling and
        // service cleanup below.
        try {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cancelReceiver);
        } catch (Exception e) {
            Log.e(ImagePreviewPresenter.class.getSimpleName(), "onStop: " + e.toString(), e);
        }

        if (receiptBitmap != null) {
            receiptBitmap.recycle();
        }

        if (serviceBindRequested) {
            applicationContext.unbindService(this);
            serviceBindRequested = false;
            serviceBound = false;
        }
        // The service was both started and bound, so it is unbound above and also stopped here.
        final Intent serviceIntent = new Intent(applicationContext, ImageProcessingService.class);
        applicationContext.stopService(serviceIntent);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.serviceMessenger = new Messenger(iBinder);
        this.serviceBound = true;
        if (isViewBinded()) {
            view().showProgressFragment();
        } else {
            viewState.setShowProgress(true);
        }
        // Detection is requested as soon as the connection exists, with no separate trigger from
        // the view.
        requestReceiptDetection();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.serviceMessenger = null;
        this.serviceBound = false;
    }

    public void rotate() {
        // The field is replaced by the rotated bitmap; whether the previous bitmap is released
        // depends on ImageProcessor.
        receiptBitmap = ImageProcessor.rotateBitmap(receiptBitmap);
        if (isViewBinded()) {
            view().rotateImage(receiptBitmap);
        }
    }

    /**
     * Returns silently when the service is not connected. With null points the whole bitmap is
     * saved uncropped; otherwise it is cropped to the contour the points form.
     */
    public void save(final ArrayList<android.graphics.Point> points) {
        if (!serviceBound) {
            return;
        }

        try {
            viewState.setOcrInProgress(true);
            if (isViewBinded()) {
                view().showOCRProgressFragment();
            }
            final Bundle request = new Bundle();

            Bitmap outputBitmap;
            if (points != null) {
                Mat receiptMat = new Mat();
                // The bitmap is copied into a Mat and the contour is built from the points for
                // findReceipt. Both Mats are released right after the crop to free native memory.
                Utils.bitmapToMat(receiptBitmap, receiptMat);
                MatOfPoint contour = new MatOfPoint();
                ArrayList<Point> contourPoints = new ArrayList<>();
                for (android.graphics.Point dragElPoint : points) {
                    contourPoints.add(toOpenCvPoint(dragElPoint));
                }
                contour.fromList(contourPoints);
                outputBitmap = ImageProcessor.findReceipt(receiptMat, contour);

                receiptMat.release();
                contour.release();
            } else {
                outputBitmap = receiptBitmap;
            }

            Date now = new Date();
            // This first file is the copy the service receives for OCR; outputImagePath below is
            // the file handed to the transfer screen.
            final String name = BitmapUtils.saveBitmapToFile(applicationContext, outputBitmap, "RECEIPT_" + dateFormat.format(now));
            request.putString("image_path", name);
            request.putString("image_date", imageDate);
            // OCR is skipped when amount detection is off or when the add_image flag from
            // viewParams is set.
            request.putBoolean("skip_ocr", !dataManager.isFindAmount() || addImage);
            if (points != null) {
                request.putParcelableArrayList("receipt_contour", points);
            }
            User user = dataManager.getUser();
            String fileName = "output_image" + dateFormat.format(now);
            // The date is drawn only when the user's flag equals 1 and imageDate is non-empty; the
            // stamped copy is recycled once saved.
            if (user.getEnableImageData() == 1 && !TextUtils.isEmpty(imageDate)) {
                Bitmap md = BitmapUtils.drawDate(outputBitmap, imageDate);
                outputImagePath = BitmapUtils.saveBitmapToFile(applicationContext, md, fileName);
                md.recycle();
            } else {
                outputImagePath = BitmapUtils.saveBitmapToFile(applicationContext, outputBitmap, fileName);
            }
            // Only a cropped copy is recycled; the uncropped case reuses receiptBitmap, which must
            // stay alive for rotate and later saves.
            if (outputBitmap != receiptBitmap) {
                outputBitmap.recycle();
            }
            // 1001: the image was saved, run OCR on it
            final Message message = Message.obtain(null, 1001);
            message.replyTo = replyMessenger;
            message.setData(request);

            serviceMessenger.send(message);
        } catch (RemoteException e) {
            Log.e(ImagePreviewPresenter.class.getSimpleName(), "save: " + e.toString(), e);
        }
    }

    public void setViewParams(Bundle params) {
        this.viewParams = params;

        // image_date may be absent, giving null, which turns off date stamping in save.
        imageDate = viewParams.getString("image_date");
        addImage = viewParams.getBoolean("add_image", false);
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();

        // Compared with lastRotation so the view is rebuilt, with an empty corner list, only after
        // the display rotation changes.
        final int rotation = ((WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        try {
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(cancelReceiver, new IntentFilter(ImageProcessingService.ACTION_CANCEL_OCR));
        } catch (Exception e) {
            Log.e(ImagePreviewPresenter.class.getSimpleName(), "onStart: " + e.toString(), e);
        }
        if ((lastRotation != rotation) && receiptBitmap != null) {
            view().initView(receiptBitmap, new ArrayList<android.graphics.Point>());
        }
        lastRotation = rotation;
    }

    @Override
    protected ImagePreviewState createViewState() {
        return new ImagePreviewState();
    }

    @Override
    protected void updateView(ImagePreviewState viewState) {
        super.updateView(viewState);

        // Replays the stored OCR state onto a newly bound view; if OCR is already done, it goes
        // straight to the transfer screen.
        if (viewState.isOcrInProgress()) {
            view().showOCRProgressFragment();
        } else {
            view().hideOCRProgressFragment();
        }

        if (viewState.isOcrDone()) {
            view().openTransferActivity(buildTransferBundle());
        }
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the first cancel. Marking OCR done lets a later updateView or
            // ocrFinished open the transfer screen with whatever extractedData holds, which is
            // empty if no result arrived.
            if (!ocrCancelled) {
                ocrCancelled = true;
                viewState.setOcrInProgress(false);
                viewState.markOcrDone();
                if (isViewBinded()) {
                    view().hideOCRProgressFragment();
                }
            }
        }
    };

    /**
     * Static handler with an explicit presenter reference; it touches presenter fields directly.
     */
    private static class ServiceMessageHandler extends Handler {

        private final ImagePreviewPresenter presenter;

        ServiceMessageHandler(ImagePreviewPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        private void onOcrResult(Bundle bundle) {
            // The service's bundle replaces extractedData as a whole rather than being merged into
            // it.
            presenter.extractedData = bundle;
            presenter.viewState.setOcrInProgress(false);
            presenter.viewState.markOcrDone();
            if (presenter.isViewBinded()) {
                presenter.view().hideOCRProgressFragment();
            }
        }

        private void onImageLoaded(Bundle bundle) {
            presenter.receiptBitmap = BitmapUtils.loadBitmapFromFile(bundle.getString("image_path"));
            // The service may omit the contour; an empty list is passed to the view instead of
            // null.
            ArrayList<android.graphics.Point> points = bundle.getParcelableArrayList("receipt_contour");
            if (points == null) {
                points = new ArrayList<>();
            }
            if (presenter.isViewBinded()) {
                presenter.view().initView(presenter.receiptBitmap, points);
            }
            // Hides the progress shown in onServiceConnected, even when no view is bound.
            presenter.hideProgressFragment();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // After a cancel, every reply is dropped, including a late OCR result, so
            // extractedData keeps its earlier value.
            if (presenter.ocrCancelled) {
                return;
            }

            // Any other message code is ignored.
            switch (msg.what) {
                case 1001:
                    onOcrResult(msg.getData());
                    break;
                case 1002:
                    onImageLoaded(msg.getData());
                    break;
            }
        }
    }
}
