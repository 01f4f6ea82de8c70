/*
 * Shows a saved export PDF page by page and shares the saved PDF and CSV by email. The constructor
 * reads the three paths from the bundle and, on API 21 and above, opens a PdfRenderer on the PDF;
 * viewChanged renders the first page, or on older versions asks the view for a PDF icon. Next and
 * previous re-render neighbouring pages, and each render replaces the shared page and bitmap.
 * onDestroy closes the page, renderer and file descriptor and recycles the bitmap.
 */
package com.ralrovio.android.presenter.export;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.export.IExportPreviewView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Presentation layer for the export preview screen
 */
public class ExportPreviewPresenter extends BasePresenter<IExportPreviewView, ExportPreviewState> {
    private User user = dataManager.getMainUser();
    private PdfRenderer pdfRenderer;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer.Page currentPage;
    private Bitmap pageBitmap;
    private String zipPath;
    private String savedPdfPath;
    private String savedCsvPath;

    public ExportPreviewPresenter(Context context, Bundle bundle) {
        super(context);

        // These keys match the extras the export screen puts in its preview bundle.
        savedPdfPath = bundle.getString("extra_saved_pdf");
        savedCsvPath = bundle.getString("extra_saved_csv");
        zipPath = bundle.getString("extra_export_zip");
        if (Build.VERSION.SDK_INT >= 21) {
            openRenderer(savedPdfPath);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() {
        if (currentPage != null) {
            currentPage.close();
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            Log.e("BasePresenter", "closeRenderer: " + e.toString(), e);
        }
    }

    // This functionality is only available since API level 21
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer(String pdfPath) {
        File file = new File(pdfPath);
        try {
            // If opening fails, the error is logged and pdfRenderer stays null, so renderPage
            // later does nothing.
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            if (fileDescriptor != null) {
                pdfRenderer = new PdfRenderer(fileDescriptor);
            }
        } catch (IOException e) {
            Log.e("BasePresenter", "openRenderer: " + e.toString(), e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void renderPage(int pageIndex) {
        // Both bounds are checked here; negative indices and those at or past the page count are
        // ignored.
        if (pdfRenderer != null && pageIndex >= 0 && pdfRenderer.getPageCount() > pageIndex) {
            if (currentPage != null) {
                // PdfRenderer allows one open page at a time, so the previous page must be closed
                // before opening another.
                currentPage.close();
            }
            currentPage = pdfRenderer.openPage(pageIndex);

            // The previous bitmap is recycled before a new one replaces it.
            if (pageBitmap != null) pageBitmap.recycle();
            Resources resources = applicationContext.getResources();
            int densityDpi = resources.getDisplayMetrics().densityDpi;
            // PDF pages are measured in points (72 per inch)
            double dpi = densityDpi / 72.0;
            // Scale is capped at 3: a 480 dpi screen gives about 6.67 and is capped, while 160 dpi
            // gives about 2.22; a 595 by 842 point page at scale 3 becomes a 1785 by 2526 bitmap.
            double scale = Math.min(dpi, 3);
            pageBitmap = Bitmap.createBitmap((int) (scale * currentPage.getWidth()), (int) (scale * currentPage.getHeight()), Bitmap.Config.ARGB_8888);

            currentPage.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            int index = currentPage.getIndex();
            int pageCount = pdfRenderer.getPageCount();
            if (isViewBinded()) {
                view().updatePage(index, pageCount, pageBitmap);
            }
        }
    }

    public void createEmail() {
        // Sends both saved files as content URIs with a body built from the template, the user's
        // name and the zip link.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.export));

        String templateString = getString(R.string.export_email_template, user.getName(), zipPath);
        String language = Locale.getDefault().getLanguage();
        String infoStringTemplate = "www.company.example/exportforprofessionals";
        String forSupportedLanguages = "www.company.example/eksportforprofessionals";
        // A Danish device language switches the information link to its other variant.
        if (TextUtils.equals(language, "da")) {
            infoStringTemplate = forSupportedLanguages;
        }
        String infoString = getString(R.string.more_information, infoStringTemplate);
        emailIntent.putExtra(Intent.EXTRA_TEXT, templateString + infoString);

        ArrayList<Uri> uris = new ArrayList<>();
        File file = new File(savedPdfPath);
        // The FileProvider authority is the package name plus ".fileprovider".
        Uri pdfUri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".fileprovider", file);
        uris.add(pdfUri);

        file = new File(savedCsvPath);
        Uri csvUri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".fileprovider", file);
        uris.add(csvUri);

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        if (isViewBinded()) {
            view().createEmail(emailIntent, getString(R.string.export));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The renderer exists only on API 21 and above, so it is closed only there; the bitmap is
        // recycled on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            closeRenderer();
        }
        if (pageBitmap != null) pageBitmap.recycle();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void openNextPage() {
        // Relies on a page already rendered; an index past the last page is ignored by renderPage.
        renderPage(currentPage.getIndex() + 1);
    }

    public void openPdf() {
        if (isViewBinded()) {
            view().openPdf(savedPdfPath);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void openPrevPage() {
        // Index -1 on the first page is ignored by renderPage.
        renderPage(currentPage.getIndex() - 1);
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Each view change renders the first page again, so the preview restarts at page 0.
        if (Build.VERSION.SDK_INT >= 21) {
            renderPage(0);
        } else {
            view().showPdfIcon();
        }
    }

    @Override
    protected ExportPreviewState createViewState() {
        return new ExportPreviewState();
    }
}
