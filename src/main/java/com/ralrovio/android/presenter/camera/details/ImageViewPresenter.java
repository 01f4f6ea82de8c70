/*
 * Builds and holds the ordered list of CaptureImage entries that a receipt image viewer pages
 * through. The entries come from one of three sources: the receipt's stored Base64 pictures, local
 * file paths, or server URLs resolved on a background task. Remote entries are built from baseUrl,
 * so setRedirectedUrl has to run before generateImagesSource or setImageUrls. The view reads
 * entries through getImage and getImagesCount, and updateReceipts tells it to refresh. Once
 * generateImagesSource has been called, onDestroy passes every entry's path to
 * BitmapUtils.deleteImages.
 */
package com.ralrovio.android.presenter.camera.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.camera.details.FileType;
import com.ralrovio.android.view.camera.details.IImageShowView;
import com.ralrovio.android.view.camera.details.PathType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageViewPresenter extends BasePresenter<IImageShowView, ImageViewState> {

    /**
     * Server prefix, with the password placeholder already substituted, that is put in front of
     * every relative URL in both generateImagesSource and ImageDownloadTask.
     */
    private String baseUrl;
    private ArrayList<CaptureImage> images = new ArrayList<>();
    /**
     * Set by generateImagesSource and never reset, so onDestroy deletes paths for whatever the
     * list holds at destroy time, including entries added later by other setters.
     */
    private boolean imagesGenerated;

    public ImageViewPresenter(final Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Replaces the list with at most one entry per stored picture. A picture with both an image
     * URL and a unique id becomes a remote PATH entry carrying that id. Any other picture is
     * decoded from Base64, written to app storage and added as a FILE entry.
     */
    public void generateImagesSource(final long receipt_id) {
        imagesGenerated = true;
        images.clear();
        FileType type;
        for (Base64Picture base64Picture : dataManager.loadBase64Pictures(receipt_id)) {
            // Only the exact string "pdf" selects PDF; any other value, null included, is treated
            // as an image.
            type = "pdf".equals(base64Picture.getFileType()) ? FileType.PDF : FileType.IMAGE;
            if (!TextUtils.isEmpty(base64Picture.getImageUrl()) && !TextUtils.isEmpty(base64Picture.getPictureUnId())) {//url
                // Every "thumb_" substring is removed before the prefix is added, e.g.
                // "r/thumb_7.jpg" becomes baseUrl + "r/7.jpg".
                images.add(new CaptureImage(baseUrl + base64Picture.getImageUrl().replace("thumb_", ""), base64Picture.getPictureUnId(), PathType.PATH, type));
            } else {
                byte[] decodedString = Base64.decode(base64Picture.getImageEncoded(), Base64.DEFAULT);

                // The suffix is the count of entries kept so far, so two files saved in the same
                // millisecond still get different names.
                String name = "RECEIPT_" + String.valueOf(System.currentTimeMillis()) + "_" + images.size();
                String path = null;
                if (type == FileType.PDF) {
                    path = FileUtils.saveDecodedPdf(applicationContext, decodedString, name);
                } else {
                    // decodeByteArray returns null for bytes it cannot decode as a bitmap; such a
                    // picture is skipped rather than saved.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    if (decodedByte != null) {
                        path = BitmapUtils.saveBitmapToFile(applicationContext, decodedByte, name);
                    }
                }
                // A null or empty path means the save did not produce a file, so the picture is
                // left out and list indices no longer match stored pictures one to one.
                if (!TextUtils.isEmpty(path)) {
                    images.add(new CaptureImage(path, null, PathType.FILE, type));
                }
            }
        }
    }

    /**
     * An index at or past the end gives null; a negative index reaches ArrayList.get, which
     * throws.
     */
    public CaptureImage getImage(int index) {
        if (index < images.size()) {
            return images.get(index);
        }
        return null;
    }

    public int getImagesCount() {
        return images.size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only after generateImagesSource; if only setFilesPath or the download task filled
        // the list, nothing is deleted here.
        if (imagesGenerated) {
            final List<String> resources = new ArrayList<>();
            for (CaptureImage captureImage : images) {
                resources.add(captureImage.getImageUrl());
            }
            BitmapUtils.deleteImages(resources);
        }
    }

    /**
     * Replaces the list with the caller's local files, all of one type. A bound view is refreshed
     * at once; otherwise updateView refreshes it on the next bind because the list is non-empty.
     */
    public void setFilesPath(final ArrayList<String> dataOnUri, final FileType type) {
        images.clear();
        for (String path : dataOnUri) {
            images.add(new CaptureImage(path, null, PathType.FILE, type));
        }
        if (isViewBinded()) {
            view().updateReceipts();
        }
    }

    /**
     * The list is emptied immediately and filled only in onPostExecute, so getImagesCount returns
     * 0 until the task finishes.
     */
    public void setImageUrls(final ArrayList<String> imageUrls) {
        images.clear();
        new ImageDownloadTask(imageUrls).execute();
    }

    public void setRedirectedUrl(String url) {
        // Replaces every "#PASSWORD#" occurrence with the stored user password; url must not be
        // null.
        this.baseUrl = url.replace("#PASSWORD#", dataManager.getUserPassword());
    }

    @Override
    protected ImageViewState createViewState() {
        return new ImageViewState();
    }

    @Override
    protected void updateView(ImageViewState viewState) {
        super.updateView(viewState);

        // Skips the refresh while the list is empty, for example while ImageDownloadTask is still
        // running.
        if (!images.isEmpty()) {
            view().updateReceipts();
        }
    }

    /**
     * doInBackground runs on a worker thread and collects its results in its own list.
     * onPreExecute and onPostExecute run on the main thread, and the results are merged into
     * images only there.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> urls;
        private final ArrayList<CaptureImage> downloaded = new ArrayList<>();

        ImageDownloadTask(ArrayList<String> imageUrls) {
            this.urls = imageUrls;
        }

        @Override
        protected void onPreExecute() {
            showProgressFragment();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null list yields no entries, but onPostExecute still runs and hides the progress
            // fragment.
            if (urls == null) {
                return null;
            }
            final OkHttpClient okHttpClient = OkHttpClientHelper.createOkHttpClient(true);

            FileType type;
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // The type comes from the URL suffix alone, not from the response's content type.
                type = url.endsWith("pdf") ? FileType.PDF : FileType.IMAGE;
                String path = null;
                PathType pathType = PathType.PATH;

                // Only PDFs are downloaded; each is saved under a time-based name and becomes a
                // FILE entry. Images stay as remote PATH URLs.
                if (type == FileType.PDF) {
                    Request request = new Request.Builder().url(baseUrl + url.replace("thumb_", "")).build();
                    Response response = null;
                    try {
                        response = okHttpClient.newCall(request).execute();
                        if (response != null && response.isSuccessful()) {
                            final ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                String name = "RECEIPT_" + String.valueOf(System.currentTimeMillis()) + ".pdf";
                                path = FileUtils.writeResponseBodyToFiles(applicationContext, responseBody, name);
                                pathType = PathType.FILE;
                            }
                        }
                    } catch (IOException e) {
                        // On an IOException path stays null, so that PDF is dropped and the loop
                        // moves on to the next URL.
                        Log.e(BasePresenter.class.getSimpleName(), "generateImagesSource: " + e.toString(), e);
                    } finally {
                        // The response is closed whether or not the body was written, which
                        // releases its connection.
                        if (response != null) {
                            response.close();
                        }
                    }
                } else {
                    path = baseUrl + url.replace("thumb_", "");
                }
                if (!TextUtils.isEmpty(path)) {
                    downloaded.add(new CaptureImage(path, null, pathType, type));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The results are appended rather than replacing the list; setImageUrls already
            // cleared it before the task started.
            images.addAll(downloaded);
            if (isViewBinded()) {
                view().updateReceipts();
            }
            // The progress fragment is hidden even when no URL produced an entry.
            hideProgressFragment();
        }
    }
}
