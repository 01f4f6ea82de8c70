package com.ralrovio.android.view.camera.details;

/**
 * Where an attachment lives: PATH is a server URL, FILE a file on the device.
 */
public enum PathType {
    PATH,
    FILE
}
