/*
 * OCR flags for the preview presenter. ocrDone only moves from false to true through markOcrDone
 * and is never reset, while ocrInProgress is set freely in both directions.
 */
package com.ralrovio.android.presenter.camera.preview;

import com.ralrovio.android.presenter.BaseState;

class ImagePreviewState extends BaseState {

    private boolean ocrDone = false;
    private boolean ocrInProgress;

    ImagePreviewState() {
        super();
    }

    /**
     * The body is empty, so the progress flag is not stored.
     */
    void setShowProgress(boolean flag) {

    }

    boolean isOcrDone() {
        return ocrDone;
    }

    boolean isOcrInProgress() {
        return ocrInProgress;
    }

    void markOcrDone() {
        this.ocrDone = true;
    }

    public void setOcrInProgress(boolean ocrInProgress) {
        this.ocrInProgress = ocrInProgress;
    }
}
