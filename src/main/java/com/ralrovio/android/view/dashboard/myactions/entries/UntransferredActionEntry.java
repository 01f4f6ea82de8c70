/*
 * An entry for an item not yet transferred, shown on the my-actions pager. It adds the local id
 * used for identity, the number of stored images and the id under which those images are kept. The
 * adapter passes that last id to the image viewer as pictures_id. equals and hashCode use type,
 * date, value, description and the local id.
 */
package com.ralrovio.android.view.dashboard.myactions.entries;

import com.ralrovio.android.model.objects.FilterType;

import java.util.Date;

public class UntransferredActionEntry extends MyActionEntry {

    /**
     * Boxed so it can be null, and equals compares it by value.
     */
    private Long untransferredId;
    /**
     * Drives the adapter's images strip, which shows only when this is above 0.
     */
    private long imageCount;
    private Long picturesId;

    public UntransferredActionEntry() {

    }

    /**
     * Leaves imageCount at 0 and picturesId null, so the adapter hides the images strip for
     * entries built this way.
     */
    public UntransferredActionEntry(Long untransferredId, FilterType type, Date date, String value, String description, boolean mIsOkToSubmit) {
        super(type, date, value, description, mIsOkToSubmit);
        this.untransferredId = untransferredId;
    }

    public UntransferredActionEntry(FilterType type, Date date, String value, String description, boolean mIsOkToSubmit, Long untransferredId, long imageCount, Long picturesId) {
        super(type, date, value, description, mIsOkToSubmit);
        this.untransferredId = untransferredId;
        this.imageCount = imageCount;
        this.picturesId = picturesId;
    }

    public Long getUntransferedId() {
        return untransferredId;
    }

    public void setUntransferedId(Long untransferredId) {
        this.untransferredId = untransferredId;
    }

    public Long getPicturesId() {
        return picturesId;
    }

    public void setPicturesId(Long picturesId) {
        this.picturesId = picturesId;
    }

    public long getImageCount() {
        return imageCount;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * imageCount, picturesId, submit state and the remaining base fields are ignored, so entries
     * that differ only there count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UntransferredActionEntry)) return false;

        UntransferredActionEntry that = (UntransferredActionEntry) o;

        if (type != that.type) return false;
        if (date != null ? !date.equals(that.date) : that.date != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        return untransferredId != null ? untransferredId.equals(that.untransferredId) :
                that.untransferredId == null;
    }

    /**
     * Hashes the same five fields that equals compares, chaining each one in with a multiply by
     * 31.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (untransferredId != null ? untransferredId.hashCode() : 0);
        return result;
    }
}
