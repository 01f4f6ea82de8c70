/*
 * Full-screen viewer for one receipt, either an image or a PDF. It reads the path, the path type
 * (a URL-style path or a local file) and the file type from intent extras. Images load through a
 * Picasso instance backed by an OkHttp client from OkHttpClientHelper. On API 21+ a PDF path is
 * handed to the presenter, and rendering waits for updateReceipts. That method opens a PdfRenderer
 * on the first image's path and pages through it with the prev/next buttons. Older APIs show a
 * placeholder that opens the PDF in an external app. onDestroy closes the open page, the renderer
 * and the file descriptor, and shuts Picasso down.
 */
package com.ralrovio.android.view.camera.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.PdfRenderer.Page;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.presenter.camera.details.ImageViewPresenter;
import com.ralrovio.android.view.base.BaseActivity;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class ImageViewActivity extends BaseActivity<ImageViewPresenter> implements IImageShowView {


    private ImageView imageView;
    private ImageView pdfImageView;
    private LinearLayout pdfControlsLayout;

    /**
     * The descriptor, renderer and current page share one lifetime: they are opened in
     * openRenderer and showPdfPage and released in closeRenderer.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    private TextView pdfPagesText;
    /**
     * PdfRenderer allows only one page open at a time, so this page is closed before another one
     * is opened.
     */
    private Page currentPage;
    private ImageButton prevPageButton;
    private ImageButton nextPageButton;

    private String imagePath;

    /**
     * Built lazily on the first loadImage and shut down in onDestroy.
     */
    private Picasso picasso;

    /**
     * PATH means imagePath is loaded or parsed as a URI string; any other value treats it as a
     * local file path.
     */
    private PathType pathType;
    private FileType fileType;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() {
        if (null != currentPage) {
            currentPage.close();
        }
        if (null != pdfRenderer) {
            pdfRenderer.close();
        }
        try {
            if (null != fileDescriptor) {
                fileDescriptor.close();
            }
        } catch (IOException ex) {
            Log.e(getViewTag(), "closeRenderer: " + ex.toString(), ex);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer(String filePath) {
        File fileObj = new File(filePath);
        try {
            fileDescriptor = ParcelFileDescriptor.open(fileObj, ParcelFileDescriptor.MODE_READ_ONLY);
            if (null != fileDescriptor) {
                pdfRenderer = new PdfRenderer(fileDescriptor);
            }
        } catch (IOException ex) {
            Log.e(getViewTag(), "openRenderer: " + ex.toString(), ex);
        }
    }

    private void loadImage() {
        // An empty or null path leaves the view untouched.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);

        if (picasso == null) {
            final OkHttpClient okHttpClient = OkHttpClientHelper.createOkHttpClient();
            final OkHttp3Downloader downloader = new OkHttp3Downloader(okHttpClient);
            picasso = new Picasso.Builder(getApplicationContext())
                    .downloader(downloader)
                    .build();
            picasso.setLoggingEnabled(false);
            picasso.setIndicatorsEnabled(false);
        }
        // Picasso parses a String as a URI, while a File is read from disk; pathType decides which
        // one is used.
        final RequestCreator requestCreator = pathType == PathType.PATH ?
                picasso.load(imagePath) :
                picasso.load(new File(imagePath));
        requestCreator.into(imageView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPdfPage(int index) {
        // Only indexes below the page count render: with 3 pages, index 3 is ignored. The prev
        // button is disabled on page 0, so index -1 is not reached from it. The page renders at
        // its own width and height in an ARGB_8888 bitmap and is shown in imageView, not
        // pdfImageView.
        if (null != pdfRenderer && pdfRenderer.getPageCount() > index) {
            if (null != currentPage) {
                currentPage.close();
            }

            currentPage = pdfRenderer.openPage(index);
            Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
            currentPage.render(bitmap, null, null, Page.RENDER_MODE_FOR_DISPLAY);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);

            updatePageInfo();
        }
    }

    private void openInExternalApp(String path) {
        // A PATH is parsed as a URI, while a file path becomes a file URI; the viewer is chosen by
        // the application/pdf type.
        final Uri uri = pathType == PathType.PATH ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updatePageInfo() {
        int index = currentPage.getIndex();
        final int pageCount = pdfRenderer.getPageCount();

        prevPageButton.setEnabled(0 != index);
        nextPageButton.setEnabled(index + 1 < pageCount);

        pdfPagesText.setText((index + 1) + " / " + pageCount);
    }

    @Override
    protected ImageViewPresenter createPresenter() {
        return new ImageViewPresenter(getApplicationContext());
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        final Bundle extras = getIntent().getExtras();

        imagePath = extras.getString("extra_image_path");
        // A missing extra defaults to FILE and IMAGE; a name that is not an enum constant makes
        // valueOf throw IllegalArgumentException.
        pathType = PathType.valueOf(extras.getString("extra_path_type", PathType.FILE.name()));
        fileType = FileType.valueOf(extras.getString("extra_file_type", FileType.IMAGE.name()));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
        }

        imageView = findViewById(R.id.imageView);
        pdfImageView = findViewById(R.id.img_pdf);
        pdfControlsLayout = findViewById(R.id.pdf_controls_layout);
        pdfPagesText = findViewById(R.id.pdf_pages_tv);
        prevPageButton = findViewById(R.id.pdf_prev_page_btn);
        nextPageButton = findViewById(R.id.pdf_next_page_btn);

        // On API 21+ a PDF is not rendered here. A URL-style path goes to the presenter as an
        // image URL, after its redirected URL is reset to empty. A file path goes in as a file
        // list. Pages are drawn once updateReceipts runs.
        if (fileType == FileType.PDF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final ArrayList<String> list = new ArrayList<>();
                list.add(imagePath);

                if(pathType == PathType.PATH) {
                    presenter.setRedirectedUrl("");
                    presenter.setImageUrls(list);
                }else {
                    presenter.setFilesPath(list, fileType);
                }
            } else {
                pdfImageView.setVisibility(View.VISIBLE);
                pdfImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        openInExternalApp(imagePath);
                    }
                });
            }
        } else {
            loadImage();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The renderer only exists on API 21+, so it is closed only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeRenderer();
        }
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void updateReceipts() {
        // Only the first image from the presenter is shown; if there is none, nothing changes.
        final CaptureImage captureImage = presenter.getImage(0);
        if(captureImage == null) {
            return;
        }

        if (captureImage.getFileType() == FileType.PDF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // The buttons step relative to currentPage, which showPdfPage has set by the time
                // the controls are visible.
                nextPageButton.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(final View view) {
                        showPdfPage(currentPage.getIndex() + 1);
                    }
                });
                prevPageButton.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(final View view) {
                        showPdfPage(currentPage.getIndex() - 1);
                    }
                });

                if(captureImage != null) {
                    // The image URL is opened as a local File, so here it must be a file path.
                    openRenderer(captureImage.getImageUrl());
                    if (null != pdfRenderer) {
                        pdfControlsLayout.setVisibility(View.VISIBLE);
                        showPdfPage(0);
                    }
                }

            } else {
                pdfImageView.setVisibility(View.VISIBLE);
                pdfImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        openInExternalApp(imagePath);
                    }
                });
            }
        } else {
            // Non-PDF receipts load from the imagePath extra, not from the presenter's image.
            loadImage();
        }
    }

    @Override
    protected String getViewTag() {
        // Tag used for the renderer's error logs.
        return "ImageViewActivity";
    }


}
