package com.ralrovio.android.view.camera.details;

/**
 * One attachment of a transaction: its URL or file path, its server id (null until sent), where it
 * lives and what kind of file it is.
 */
public class CaptureImage {

    private String imageUrl;
    private String unId;
    private PathType pathType;
    private FileType fileType;

    public CaptureImage(String imageUrl, String unId, PathType pathType, FileType fileType) {
        this.imageUrl = imageUrl;
        this.unId = unId;
        this.pathType = pathType;
        this.fileType = fileType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUnId() {
        return unId;
    }

    public PathType getPathType() {
        return pathType;
    }

    public FileType getFileType() {
        return fileType;
    }
}
