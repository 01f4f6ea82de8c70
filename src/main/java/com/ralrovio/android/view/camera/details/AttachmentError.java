package com.ralrovio.android.view.camera.details;

/**
 * An attachment that could not be read, by its 1-based position in the list.
 */
public class AttachmentError {

    private final int imagePosition;

    public AttachmentError(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public int getImagePosition() {
        return imagePosition;
    }
}
