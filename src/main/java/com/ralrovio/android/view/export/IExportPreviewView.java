/*
 * Calls the export preview presenter makes on its view: email chooser, opening the PDF, icon
 * fallback and page display, the last needing Lollipop or later.
 */
package com.ralrovio.android.view.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ralrovio.android.view.IView;

public interface IExportPreviewView extends IView {
    void createEmail(Intent email, String chooserTitle);

    void openPdf(String path);

    void showPdfIcon();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void updatePage(int index, int pageCount, Bitmap page);

}
