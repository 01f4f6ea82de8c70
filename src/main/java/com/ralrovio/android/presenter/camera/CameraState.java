package com.ralrovio.android.presenter.camera;

import android.net.Uri;

import com.ralrovio.android.presenter.BaseState;

import java.util.ArrayList;

/**
 * State of a camera screen: the captured or picked image, its angle, picked images and whether
 * the gallery icon is to be drawn again.
 */
public class CameraState extends BaseState {

    private String imagePath;
    private int angle;
    private ArrayList<Uri> imageUris;
    private boolean generateImageForGallery;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public boolean isGenerateImageForGallery() {
        return generateImageForGallery;
    }

    public void generateImageForGalleryIcon(boolean generate) {
        this.generateImageForGallery = generate;
    }
}
