/*
 * Base presenter for screens that hold a transaction's attachments, which are JPEG images or PDFs,
 * and turn them into Base64Picture entries. Attachments come in three ways: picked content URIs
 * copied to local files by a background task, a captured bitmap path, or existing attachments
 * restored from server URLs or stored Base64 data. captureImages is the current list, and
 * originalImageInfos remembers which attachments already existed on the server.
 * preparePicturesList uses both lists to keep retained server attachments, mark dropped ones for
 * removal and encode new local files. Picked URIs are capped at five attachments in total;
 * subclasses supply updateAttachments, imagesChanged and the account-required check.
 */
package com.ralrovio.android.presenter.attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.utils.AttachmentUtils;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.BaseTransferPresenter;
import com.ralrovio.android.view.attachment.IAttachmentView;
import com.ralrovio.android.view.camera.details.AttachmentError;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.camera.details.FileType;
import com.ralrovio.android.view.camera.details.PathType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AttachmentsPresenter<V extends IAttachmentView, S extends AttachmentState> extends
        BaseTransferPresenter<V, S> {

    protected Calendar date = Calendar.getInstance();
    protected boolean editable = true;

    /**
     * Template containing a "#PASSWORD#" placeholder, loaded in setUntransAttachments;
     * buildRedirectUrl needs it to be non-null.
     */
    protected String redirectUrl;
    protected AttachmentError attachmentError;
    /**
     * Must exist before preparePicturesList runs, since it receives the picture total;
     * setUntransAttachments creates it when absent.
     */
    protected Pictures pictures;

    /**
     * Entries with a unId are server attachments shown by URL (PathType.PATH), and entries without
     * one are local files (PathType.FILE) still to be uploaded.
     */
    protected List<CaptureImage> captureImages = new ArrayList<>();
    /**
     * Server attachments present when the list was loaded; an entry missing from captureImages
     * later becomes a "remove" action.
     */
    protected ArrayList<OriginalImageInfo> originalImageInfos = new ArrayList<>();

    protected List<Base64Picture> base64PictureList = new ArrayList<>();

    public AttachmentsPresenter(Context context, Bundle arguments) {
        super(context, arguments);
    }

    /**
     * Example: a template "A#PASSWORD#B" and argument "id1/r.jpg" give "A" + password +
     * "Bid1/r.jpg"; the argument is appended after the substitution.
     */
    private String buildRedirectUrl(String unId) {
        String password = dataManager.getUserPassword();
        return redirectUrl.replace("#PASSWORD#", password) + unId;
    }

    /**
     * Attachments are required when the account flag equals 1 or when the subclass check says so.
     */
    private boolean isAttachmentRequired() {
        return user.getEnableAccountAttachReq() == 1 || checkAccountRequiredAttach();
    }

    /**
     * Blocks adding when a professional user without a subscription has no transactions left on a
     * type 1 transaction whose status is not NEW; otherwise asks the bound view to add, and does
     * nothing if no view is bound.
     */
    public void addImageClicked() {
        if (user.getSubscription() == 0 && user.getSolution() == Solution.professional
                && user.getTransCount() <= 0 && getTransactionType() == 1
                && getTransactionStatus() != Status.NEW) {
            showErrorMsg(getString(R.string.month_tran_has_been_used));
        } else if (isViewBinded()) {
            view().addImage();
        }
    }

    public void addMultipleImages(Intent data) {
        if (data.hasExtra("image_paths")) {
            Bundle extras = data.getExtras();
            ArrayList<Uri> uris = extras.getParcelableArrayList("image_paths");

            // Example: with 3 images held and 4 picked, 4 > 5 - 3 shows the error, yet the task
            // still runs and LoadImagesTask loads only the first 2.
            if (uris != null && uris.size() > 5 - captureImages.size()) {
                String errorText = getString(R.string.max_images_reached);
                if (isViewBinded()) {
                    view().showErrorBar(errorText);
                } else {
                    // Without a bound view the text is kept in the view state so it can be shown
                    // once a view binds.
                    viewState.setErrorBarText(errorText);
                }
            }
            new LoadImagesTask(uris).execute();
            // Runs straight away, before the background task has added the new images to
            // captureImages.
            imagesChanged();
        }
    }

    /**
     * Decodes the file only to check that it is readable and recycles it at once; an empty path or
     * a failed decode records an error numbered one past the current picture list size, and the
     * path is still added to captureImages.
     */
    public void addNewBitmap(String bitmapPath) {
        if (!TextUtils.isEmpty(bitmapPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
            if (bitmap == null) {
                attachmentError = new AttachmentError(base64PictureList.size() + 1);
            } else {
                bitmap.recycle();
            }
        } else {
            attachmentError = new AttachmentError(base64PictureList.size() + 1);
        }
        CaptureImage captureImage = new CaptureImage(bitmapPath, null, PathType.FILE, FileType.IMAGE);
        captureImages.add(captureImage);
    }

    /**
     * Same quota test as addImageClicked but for NEW transactions of any type; returns false after
     * showing the message and true otherwise.
     */
    protected boolean checkAndNotifyFreeTrans() {
        if (user.getSolution() == Solution.professional
                && getTransactionStatus() == Status.NEW && user.getSubscription() == 0
                && user.getTransCount() <= 0) {
            showErrorMsg(getString(R.string.month_tran_has_been_used));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the whole argument with "pdf", so it expects a stored file type rather than a path;
     * any other value, including null, gives IMAGE.
     */
    protected FileType getAttachmentType(String path) {
        if (TextUtils.equals("pdf", path)) {
            return FileType.PDF;
        } else {
            return FileType.IMAGE;
        }
    }

    protected abstract void updateAttachments();

    protected void initForImages(ArrayList<Uri> uris) {
        new LoadImagesTask(uris).execute();
    }

    /**
     * Constructor for incoming URIs with no argument bundle; nothing is loaded when the base class
     * has no user.
     */
    public AttachmentsPresenter(Context context, ArrayList<Uri> uris) {
        super(context, null);
        if (user == null) {
            return;
        }
        initForImages(uris);
    }

    public abstract void imagesChanged();

    protected abstract boolean checkAccountRequiredAttach();

    /**
     * Images need checking when the base class enclosure flag is set, or when the field type is 3
     * and attachments are required.
     */
    protected boolean needCheckImages(int fieldType) {
        return enclosure || (fieldType == 3 && isAttachmentRequired());
    }

    private class OriginalImageInfo {
        private String unId;
        private FileType fileType;

        OriginalImageInfo(String unId, FileType fileType) {
            this.unId = unId;
            this.fileType = fileType;
        }
    }

    /**
     * Copies picked URIs to local files off the main thread, gathering them in its own list and
     * adding them to captureImages only in onPostExecute on the main thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<Uri> uris;
        private final ArrayList<CaptureImage> loaded = new ArrayList<>();

        LoadImagesTask(ArrayList<Uri> imagePaths) {
            this.uris = imagePaths;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (null == uris) {
                return null;
            }
            // Free slots are counted when the task runs, e.g. 5 - 3 = 2, so at most that many URIs
            // are taken from the front of the list; a URI of an unsupported type still uses up one
            // of those slots.
            int reminder = 5 - captureImages.size();
            int attachCount = uris.size() > reminder ? reminder : uris.size();
            for (int i = 0; i < attachCount; i++) {
                Uri uri = uris.get(i);
                try (InputStream inputStream = applicationContext.getContentResolver().openInputStream(uri)) {
                    String mimeType = applicationContext.getContentResolver().getType(uri);
                    // The index together with the current time in milliseconds keeps file names
                    // distinct within a batch.
                    String fileName = "RECEIPT_" + (i) + "_" + System.currentTimeMillis();
                    // PDFs are copied as they are; images are read into bytes and saved together
                    // with their rotation angle and, only when the user's image-data flag is 1, a
                    // date read from the image.
                    if (AttachmentUtils.isAttachPdf(mimeType)) {
                        String pdfPath = FileUtils.saveFile(applicationContext, fileName, inputStream);
                        CaptureImage captureImage = new CaptureImage(pdfPath, null, PathType.FILE, FileType.PDF);
                        loaded.add(captureImage);
                    } else if (!TextUtils.isEmpty(mimeType) && AttachmentUtils.isAttachImage(mimeType)) {

                        byte[] bytes = BitmapUtils.getBytes(inputStream);
                        int rotation = BitmapUtils.getImageAngle(applicationContext, uri);
                        String bitmapDate = null;
                        if (user.getEnableImageData() == 1) {
                            bitmapDate = BitmapUtils.getBitmapDate(applicationContext, uri);
                        }

                        String jpgPath = BitmapUtils.saveScaledRotatedBitmapToFile(applicationContext, bytes, fileName, rotation, bitmapDate);
                        CaptureImage captureImage = new CaptureImage(jpgPath, null, PathType.FILE, FileType.IMAGE);
                        loaded.add(captureImage);
                    }

                } catch (IOException exc) {
                    // An unreadable URI is logged and skipped, and the remaining URIs are still
                    // processed.
                    Log.e("AttachmentsPresenter", "loadBase64Picture: " + exc.toString(), exc);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressFragment();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Adding the loaded images and calling updateAttachments here keeps captureImages
            // changes on the main thread.
            captureImages.addAll(loaded);
            updateAttachments();
            hideProgressFragment();
        }
    }

    /**
     * Rebuilds base64PictureList in two passes and returns an AttachmentError with the 1-based
     * number of the first failing file, leaving the list partly built, or null on success.
     * Example: two server attachments with one of them deleted, plus one new image, give entry 1
     * kept with action "", entry 2 with action "remove", and entry 3 a new Base64 "jpg", for a
     * total of 3.
     */
    protected AttachmentError preparePicturesList() {
        base64PictureList.clear();

        int picturNo = 1;
        for (OriginalImageInfo originalImageInfo : originalImageInfos) {
            Base64Picture pic = new Base64Picture();
            boolean isNeedUpdate = false;
            for (CaptureImage captureImage : captureImages) {
                if (originalImageInfo.unId.equals(captureImage.getUnId())) {
                    pic.setImageUrl(captureImage.getImageUrl());
                    isNeedUpdate = true;
                    break;
                }
            }

            pic.setPicturEno(picturNo++);
            // Server attachments are never re-uploaded, so their encoded data is empty and only
            // their action and unId matter.
            pic.setImageEncoded("");
            pic.setPictureUnId(originalImageInfo.unId);
            String fileType = originalImageInfo.fileType == FileType.PDF ? "pdf" : "jpg";
            pic.setFileType(fileType);
            pic.setPictureAction(isNeedUpdate ? "" : "remove");

            base64PictureList.add(pic);
        }

        // Only local files, which have no unId, are encoded; their numbers continue after the
        // server entries.
        for (int i = 0; i < captureImages.size(); i++) {
            CaptureImage captureImage = captureImages.get(i);
            if (TextUtils.isEmpty(captureImage.getUnId())) {
                Base64Picture pic = new Base64Picture();
                pic.setPicturEno(base64PictureList.size() + 1);
                pic.setPictureUnId("");
                pic.setPictureAction("");
                if (captureImage.getFileType() == FileType.PDF) {
                    File pdfFile = new File(captureImage.getImageUrl());
                    try (FileInputStream in = new FileInputStream(pdfFile)) {
                        // The buffer is sized to the file length and filled with a single read
                        // call.
                        byte[] bytes = new byte[(int) pdfFile.length()];
                        in.read(bytes);
                        String pdfBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        pic.setImageEncoded(pdfBase64);
                        pic.setFileType("pdf");
                        base64PictureList.add(pic);
                    } catch (Exception exc) {
                        Log.e("AttachmentsPresenter", "preparePicturesList: " + exc.toString(), exc);
                        return new AttachmentError(base64PictureList.size() + 1);
                    }
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(captureImage.getImageUrl());
                    if (bitmap == null) {
                        return new AttachmentError(base64PictureList.size() + 1);
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Local images are re-encoded as JPEG at quality 80 before Base64 encoding.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    bitmap.recycle();
                    String imageEncoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    pic.setImageEncoded(imageEncoded);
                    pic.setFileType("jpg");
                    base64PictureList.add(pic);
                }
            }
        }
        pictures.setPictureTotal(base64PictureList.size());
        return null;
    }

    /**
     * Resets all three lists and takes each URL's text before the first "/" as its unId; e.g.
     * "id1/r.pdf" gives unId "id1" and PDF, because the URL ends with "pdf".
     */
    protected void setTransAttachments(ArrayList<String> imageUrls) {
        base64PictureList.clear();
        originalImageInfos.clear();
        captureImages.clear();

        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = imageUrls.get(i);
                String unId = "";
                if (!TextUtils.isEmpty(imageUrl)) {
                    unId = imageUrl.split("/")[0];
                }

                FileType fileType = imageUrl.endsWith("pdf") ? FileType.PDF : FileType.IMAGE;
                originalImageInfos.add(new OriginalImageInfo(unId, fileType));
                CaptureImage captureImage = new CaptureImage(buildRedirectUrl(imageUrl), unId,
                        PathType.PATH, fileType);
                captureImages.add(captureImage);
            }
        }
    }

    /**
     * Rebuilds the lists from the stored pictures: entries with both a URL and a unId stay server
     * attachments, and the rest are decoded from Base64 into local files. An entry whose image
     * cannot be decoded or saved is dropped without an error, and base64PictureList is left as it
     * was.
     */
    protected void setUntransAttachments() {
        List<Base64Picture> pictureList = new ArrayList<>();
        if (null == pictures) {
            pictures = new Pictures();
        } else {
            pictureList = pictures.getBase64PictureList();
        }
        redirectUrl = dataManager.loadTransactionRedirectUrl();
        originalImageInfos.clear();
        captureImages.clear();

        int fileIndex = 0;
        for (Base64Picture base64Picture : pictureList) {
            String imageUrl = base64Picture.getImageUrl();
            String unId = base64Picture.getPictureUnId();
            FileType fileType = getAttachmentType(base64Picture.getFileType());

            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(unId)) {
                originalImageInfos.add(new OriginalImageInfo(unId, fileType));
                CaptureImage captureImage = new CaptureImage(imageUrl, unId, PathType.PATH, fileType);
                captureImages.add(captureImage);
            } else {
                byte[] decodedString = Base64.decode(base64Picture.getImageEncoded(), Base64.DEFAULT);
                // The index counts only decoded local entries, keeping file names distinct within
                // one call.
                String fileName = "RECEIPT_" + (fileIndex++) + "_" + String.valueOf(System.currentTimeMillis());

                String path = null;
                if (fileType == FileType.PDF) {
                    path = FileUtils.saveDecodedPdf(applicationContext, decodedString, fileName);
                } else {
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    if (decodedBitmap != null) {
                        path = BitmapUtils.saveBitmapToFile(applicationContext, decodedBitmap, fileName);
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    captureImages.add(new CaptureImage(path, null, PathType.FILE, fileType));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BitmapUtils.deleteReceiptsImage(applicationContext);
    }
}
