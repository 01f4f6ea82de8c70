/*
 * Previews a generated export and lets the user send it. The presenter is built from the
 * fragment's arguments. It either pushes rendered pages through updatePage, stepped with the prev
 * and next buttons, or calls showPdfIcon to replace the page view with a tappable icon that opens
 * the file in another app. The generate button asks the presenter for an email, which is shown in
 * a chooser; returning from the chooser closes the preview.
 */
package com.ralrovio.android.view.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.export.ExportPreviewPresenter;
import com.ralrovio.android.view.base.BaseFragment;

public class ExportPreviewFragment extends BaseFragment<ExportPreviewPresenter> implements IExportPreviewView {

    public static final String TAG = "ExportPreviewFragment";

    private ImageView pdfImage;
    private CardView pdfControlsLayout;
    private TextView pagesText;
    private ImageButton prevPageButton;
    private ImageButton nextPageButton;
    private FrameLayout pdfIconRoot;
    private ImageView pdfIcon;
    private Button generateButton;

    public static ExportPreviewFragment newInstance(Bundle extras) {
        ExportPreviewFragment fragment = new ExportPreviewFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void createEmail(Intent intent, String subject) {
        // Wraps the intent in a chooser titled with the export string and starts it for a result
        // under request code 1.
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.export));
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity().onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_export_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfImage = view.findViewById(R.id.img_pdf);
        pdfControlsLayout = view.findViewById(R.id.pdf_controls_layout);
        pagesText = view.findViewById(R.id.pdf_pages_tv);
        prevPageButton = view.findViewById(R.id.pdf_prev_page_btn);
        prevPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page stepping is requested only on Lollipop and later, matching updatePage's API
                // requirement; on older devices the buttons do nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    presenter.openPrevPage();
                }
            }
        });
        nextPageButton = view.findViewById(R.id.pdf_next_page_btn);
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    presenter.openNextPage();
                }
            }
        });
        pdfIconRoot = view.findViewById(R.id.pdf_icon_root);
        pdfIcon = view.findViewById(R.id.pdf_iv);
        pdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openPdf();
            }
        });
        generateButton = view.findViewById(R.id.generate_btn);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.createEmail();
            }
        });
    }

    @Override
    public void openPdf(String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The path is parsed as a URI and passed to whichever app handles viewing it.
        i.setData(Uri.parse(path));
        startActivity(i);
    }

    @Override
    public void showPdfIcon() {
        // Hides the page image and its controls and shows the icon in their place, for when pages
        // are not rendered.
        pdfImage.setVisibility(View.GONE);
        pdfControlsLayout.setVisibility(View.GONE);
        pdfIconRoot.setVisibility(View.VISIBLE);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updatePage(int index, int pageCount, Bitmap page) {
        // index is zero-based. With 3 pages, index 0 disables prev and shows "1 of 3", and index 2
        // disables next because 3 < 3 is false.
        prevPageButton.setEnabled(index != 0);
        nextPageButton.setEnabled(index + 1 < pageCount);
        pagesText.setText((index + 1) + " of " + pageCount);
        pdfImage.setImageBitmap(page);
    }

    @Override
    protected ExportPreviewPresenter createPresenter() {
        return new ExportPreviewPresenter(getActivity().getApplicationContext(), getArguments());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
