/*
 * Carries one per diem day both as XML parsed by Simple XML and as a Parcelable, so it can be
 * passed between Android components. The Parcel constructor reads the four fields back in the same
 * order that writeToParcel writes them. That order must stay matched, or values land in the wrong
 * fields. All four fields are boxed types, so any of them may be null after parsing when its
 * element is absent.
 */
package com.ralrovio.android.model.network.responses.data.perdiem;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One day of a per diem trip: its number, the deducts chosen for it as keys joined by ";", and the
 * amount and hours the server worked out for it. A day page receives it in its arguments.
 */
@Root(name = "linedetail", strict = false)
public class LineDetail implements Parcelable {

    @Element(name = "idday", required = false)
    private Long idDay;

    @Element(name = "adddeduct", required = false)
    private String addDeduct;

    @Element(name = "dayamount", required = false)
    private Double dayAmount;

    @Element(name = "hours", required = false)
    private Double hours;

    public LineDetail() {
    }

    protected LineDetail(Parcel in) {
        // readValue, paired with writeValue, keeps null for the boxed fields, which a primitive
        // read would not.
        idDay = (Long) in.readValue(Long.class.getClassLoader());
        addDeduct = in.readString();
        dayAmount = (Double) in.readValue(Double.class.getClassLoader());
        hours = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LineDetail> CREATOR = new Creator<LineDetail>() {
        @Override
        public LineDetail createFromParcel(Parcel in) {
            return new LineDetail(in);
        }

        @Override
        public LineDetail[] newArray(int size) {
            return new LineDetail[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(idDay);
        dest.writeString(addDeduct);
        dest.writeValue(dayAmount);
        dest.writeValue(hours);
    }

    public Long getIdDay() {
        return idDay;
    }

    public void setIdDay(Long idDay) {
        this.idDay = idDay;
    }

    public String getAddDeduct() {
        return addDeduct;
    }

    public void setAddDeduct(String addDeduct) {
        this.addDeduct = addDeduct;
    }

    public Double getDayAmount() {
        return dayAmount;
    }

    public void setDayAmount(Double dayAmount) {
        this.dayAmount = dayAmount;
    }

    public Double getHours() {
        return hours;
    }

    public void setHours(Double hours) {
        this.hours = hours;
    }
}
