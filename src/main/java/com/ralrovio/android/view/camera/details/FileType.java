package com.ralrovio.android.view.camera.details;

/**
 * Kind of an attachment.
 */
public enum FileType {
    IMAGE,
    PDF
}
