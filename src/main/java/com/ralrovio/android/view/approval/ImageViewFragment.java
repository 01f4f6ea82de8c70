/*
 * Displays one attachment, either an image loaded with Picasso or a PDF rendered page by page with
 * the platform PdfRenderer, based on the path, PathType and FileType that newInstance stores in
 * the arguments. For a PDF on Lollipop and later, onViewCreated hands the path to
 * ImageViewPresenter. The IImageShowView callback updateReceipts then opens the renderer on the
 * presenter's first image and shows page 0. Below Lollipop, a PDF shows a placeholder that opens
 * the path through an ACTION_VIEW intent. The open page, renderer and file descriptor are fields
 * shared by the page methods and are released in onDestroy, along with the Picasso instance.
 */
package com.ralrovio.android.view.approval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.presenter.camera.details.ImageViewPresenter;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.camera.details.FileType;
import com.ralrovio.android.view.camera.details.IImageShowView;
import com.ralrovio.android.view.camera.details.PathType;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class ImageViewFragment extends BaseSupFragment<ImageViewPresenter> implements IImageShowView {
    private String path;
    private PathType pathType;
    private FileType fileType;
    private ImageView imageView;
    private ImageView pdfImageView;
    private LinearLayout pdfControlsLayout;
    private TextView pdfPagesText;
    private ImageButton nextPageButton;
    private ImageButton prevPageButton;

    /**
     * Opened in the order descriptor, renderer, page; closeRenderer closes them in reverse.
     */
    private android.graphics.pdf.PdfRenderer pdfRenderer;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer.Page currentPage;
    /**
     * Built on the first image load and shut down in onDestroy.
     */
    private Picasso picasso;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer(String filePath) {
        File file = new File(filePath);

        try {
            // On failure the exception is only logged and pdfRenderer stays null, so
            // updateReceipts skips showPage.
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

            if (fileDescriptor != null) {
                pdfRenderer = new PdfRenderer(fileDescriptor);
            }
        } catch (IOException exception) {
            Log.e("ImageViewFragment", "openRenderer: " + exception.toString(), exception);
        }
    }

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
        } catch (IOException exception) {
            Log.e("ImageViewFragment", "closeRenderer: " + exception.toString(), exception);
        }
    }

    private void loadImageWithPicasso() {
        // A null or empty path leaves the image view untouched.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);

        if (picasso == null) {
            // Downloads go through an OkHttpClient from OkHttpClientHelper; Picasso logging and
            // the debug colour indicators are switched off.
            OkHttpClient client = OkHttpClientHelper.createOkHttpClient();
            OkHttp3Downloader downloader = new OkHttp3Downloader(client);
            picasso = new Picasso.Builder(getActivity().getApplicationContext())
                    .downloader(downloader)
                    .build();
            picasso.setLoggingEnabled(false);
            picasso.setIndicatorsEnabled(false);
        }
        // PathType.PATH is loaded by Picasso as a URI string; any other type is loaded as a local
        // File.
        RequestCreator creator = pathType == PathType.PATH
                ? picasso.load(path) : picasso.load(new File(path));
        creator.into(imageView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPage(int index) {
        // Indexes past the last page are ignored. Negative indexes are not checked here; the page
        // buttons are disabled at the ends by updatePageControls.
        if (null == pdfRenderer || pdfRenderer.getPageCount() <= index) {
            return;
        }
        if (currentPage != null) {
            // PdfRenderer allows only one open page at a time, so the previous page is closed
            // before the next one opens.
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(index);
        if (null == currentPage) {
            return;
        }

        // The bitmap takes the page's size in points. Example: a 612 by 792 page gives a 612 by
        // 792 ARGB_8888 bitmap of about 1.9 MB. It is drawn into imageView, the same view Picasso
        // uses.
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);

        updatePageControls();
    }

    private void openInBrowser(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(path));
        startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updatePageControls() {
        if (null == currentPage) {
            return;
        }

        int index = currentPage.getIndex();
        int totalPages = pdfRenderer.getPageCount();
        // nextPageButton moves to index minus 1 and prevPageButton to index plus 1 (see
        // updateReceipts), so each is enabled only when that neighbour exists. Example: index 0 of
        // 3 disables next, enables prev and shows 1 / 3.
        nextPageButton.setEnabled(index != 0);
        prevPageButton.setEnabled(index + 1 < totalPages);
        pdfPagesText.setText((index + 1) + " / " + totalPages);
    }

    /**
     * The enums travel by name; onViewCreated parses them back with valueOf and uses FILE and
     * IMAGE when a name is absent.
     */
    public static ImageViewFragment newInstance(String url, PathType pathType, FileType fileType) {
        Bundle args = new Bundle();
        ImageViewFragment fragment = new ImageViewFragment();
        args.putString("path", url);
        args.putString("path_type", pathType.name());
        args.putString("file_type", fileType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ImageViewPresenter createPresenter() {
        return new ImageViewPresenter(getActivity().getApplicationContext());

    }

    @Override
    protected String getViewTag() {
        // Includes the path, so fragments for different files return different tags.
        return "ImageViewFragment" + path;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_image_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, so path and both types are only set from this point on;
        // getArguments assumes the fragment was made through newInstance.
        path = getArguments().getString("path");
        pathType = PathType.valueOf(getArguments().getString("path_type", PathType.FILE.name()));
        fileType = FileType.valueOf(getArguments().getString("file_type", FileType.IMAGE.name()));

        imageView = view.findViewById(R.id.imageView);

        pdfImageView = view.findViewById(R.id.img_pdf);
        pdfControlsLayout = view.findViewById(R.id.pdf_controls_layout);
        pdfPagesText = view.findViewById(R.id.pdf_pages_tv);
        nextPageButton = view.findViewById(R.id.pdf_next_page_btn);
        prevPageButton = view.findViewById(R.id.pdf_prev_page_btn);

        // A PDF goes through the presenter: a PATH is passed as an image URL with an empty
        // redirect URL, and a local file goes through setFilesPath. Rendering waits for
        // updateReceipts. Images load straight away.
        if (fileType == FileType.PDF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(path);

                if (pathType == PathType.PATH) {
                    presenter.setRedirectedUrl("");
                    presenter.setImageUrls(urls);
                } else {
                    presenter.setFilesPath(urls, fileType);
                }
            } else {
                // Before Lollipop, PdfRenderer is not available, so a tappable placeholder hands
                // the path to an ACTION_VIEW intent instead.
                pdfImageView.setVisibility(View.VISIBLE);
                pdfImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInBrowser(path);
                    }
                });
            }
        } else {
            loadImageWithPicasso();
        }
    }

    @Override
    public void updateReceipts() {
        // Only the presenter's first image is used, since this fragment was given a single path.
        CaptureImage image = presenter.getImage(0);
        if (image == null) {
            return;
        }

        if (image.getFileType() == FileType.PDF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pdfControlsLayout.setVisibility(View.VISIBLE);
                prevPageButton.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        if (currentPage != null) {
                            showPage(currentPage.getIndex() + 1);
                        }
                    }
                });

                nextPageButton.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        if (currentPage != null) {
                            showPage(currentPage.getIndex() - 1);
                        }
                    }
                });
                if (image != null) {
                    // openRenderer treats the image URL as a local file path; page 0 is shown only
                    // if the renderer opened.
                    openRenderer(image.getImageUrl());
                    if (pdfRenderer != null) {
                        showPage(0);
                    }
                }
            } else {
                pdfImageView.setVisibility(View.VISIBLE);
                pdfImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInBrowser(path);
                    }
                });
            }
        } else {
            loadImageWithPicasso();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Renderer resources are only created on Lollipop and later, so closing them is guarded
        // the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeRenderer();
        }
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
    }
}
