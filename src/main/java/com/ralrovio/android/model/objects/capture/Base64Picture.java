/*
 * Holds one picture as XML: a number, an action, an identifier, a name, a file type and the image
 * content as a Base64 string, written in the element order fixed by @Order. Three more fields, id,
 * picturesId and imageUrl, are transient, so they are neither read from nor written to XML and
 * only carry local values. equals and hashCode look only at the six XML fields, so two pictures
 * with the same content but different local ids count as equal.
 */
package com.ralrovio.android.model.objects.capture;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(strict = false, name = "picture")
@Order(elements = {"pictureno", "pictureaction", "pictureunid", "picturename", "filetype", "picturebase64"})
public class Base64Picture {

    // Every XML field is optional; a missing element leaves strings null and picturEno at 0.
    @Element(name = "picturebase64", required = false)
    private String imageEncoded;

    @Element(name = "pictureno", required = false)
    private int picturEno;

    @Element(name = "pictureaction", required = false)
    private String pictureAction;

    @Element(name = "pictureunid", required = false)
    private String pictureUnId;

    @Element(name = "picturename", required = false)
    private String pictureName;

    @Element(name = "filetype", required = false)
    private String fileType;

    // Stays null until set, unlike the primitive picturesId, which defaults to 0.
    @Transient
    private Long id;

    @Transient
    private long picturesId;

    @Transient
    private String imageUrl;

    public Base64Picture() {
    }

    // Argument order differs from the XML element order: the two transient identifiers come first
    // and imageUrl comes last.
    public Base64Picture(Long id, long picturesId, String imageEncoded, int picturEno, String pictureAction, String pictureUnId,
                         String pictureName, String fileType, String imageUrl) {
        this.id = id;
        this.picturesId = picturesId;
        this.imageEncoded = imageEncoded;
        this.picturEno = picturEno;
        this.pictureAction = pictureAction;
        this.pictureUnId = pictureUnId;
        this.pictureName = pictureName;
        this.fileType = fileType;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // Base64Picture.
        if (obj == null || Base64Picture.class != obj.getClass()) return false;

        Base64Picture that = (Base64Picture) obj;

        if (picturEno != that.picturEno) return false;
        // TextUtils.equals counts two nulls as equal, so a picture with no encoded image matches
        // another one with none.
        if (!TextUtils.equals(imageEncoded, that.imageEncoded))
            return false;
        if (!TextUtils.equals(pictureAction, that.pictureAction))
            return false;
        if (!TextUtils.equals(pictureUnId, that.pictureUnId))
            return false;
        if (!TextUtils.equals(pictureName, that.pictureName))
            return false;
        return TextUtils.equals(fileType, that.fileType);
    }

    public String getFileType() {
        return fileType;
    }

    public Long getId() {
        return id;
    }

    public String getImageEncoded() {
        return imageEncoded;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPicturEno() {
        return picturEno;
    }

    public String getPictureAction() {
        return pictureAction;
    }

    public String getPictureName() {
        return pictureName;
    }

    public String getPictureUnId() {
        return pictureUnId;
    }

    public long getPicturesId() {
        return picturesId;
    }

    @Override
    public int hashCode() {
        // Built from the same six fields that equals compares, so equal objects get equal hashes.
        // A null string adds 0, and each step multiplies by 31 before adding the next field,
        // letting int overflow wrap around.
        int result = imageEncoded != null ? imageEncoded.hashCode() : 0;
        result = 31 * result + picturEno;
        result = 31 * result + (pictureAction != null ? pictureAction.hashCode() : 0);
        result = 31 * result + (pictureUnId != null ? pictureUnId.hashCode() : 0);
        result = 31 * result + (pictureName != null ? pictureName.hashCode() : 0);
        result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
        return result;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageEncoded(String imageEncoded) {
        this.imageEncoded = imageEncoded;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPicturEno(int picturEno) {
        this.picturEno = picturEno;
    }

    public void setPictureAction(String pictureAction) {
        this.pictureAction = pictureAction;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public void setPictureUnId(String pictureUnId) {
        this.pictureUnId = pictureUnId;
    }

    public void setPicturesId(long picturesId) {
        this.picturesId = picturesId;
    }

}
