/*
 * Carries one category name, a numeric value and a unit, and can pass between Android components
 * as a Parcelable.
 */
package com.ralrovio.android.model.objects.time;

import android.os.Parcel;
import android.os.Parcelable;

public class TimePageEntry implements Parcelable {

    private String categoryName;
    private float value;
    private String unit;

    public TimePageEntry() {
    }

    public TimePageEntry(String categoryName, float value, String unit) {

        this.categoryName = categoryName;
        this.value = value;
        this.unit = unit;
    }

    /**
     * Reads a string, a float and a string in the same order writeToParcel writes them. Changing
     * one side without the other misaligns every later field.
     */
    private TimePageEntry(Parcel in) {
        this.categoryName = in.readString();
        this.value = in.readFloat();
        this.unit = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and newArray only allocates an
     * array of nulls.
     */
    public static final Creator<TimePageEntry> CREATOR = new Creator<TimePageEntry>() {
        @Override
        public TimePageEntry createFromParcel(Parcel in) {
            return new TimePageEntry(in);
        }

        @Override
        public TimePageEntry[] newArray(int size) {
            return new TimePageEntry[size];
        }
    };

    public String getCategoryName() {
        return categoryName;
    }

    public String getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcel holds no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.categoryName);
        parcel.writeFloat(this.value);
        parcel.writeString(this.unit);
    }
}
