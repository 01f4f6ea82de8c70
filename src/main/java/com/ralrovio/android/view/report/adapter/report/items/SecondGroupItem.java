/*
 * Holds one second-level report group: a title, hour, day, payment, distance and unit totals with
 * their unit labels, the records under it, and hidden and expanded display flags. All of these are
 * read and changed through plain getters and setters. Instances cross Android component boundaries
 * as Parcelables, but the parcel carries only the title and the record list. After
 * createFromParcel the totals, unit labels and both flags therefore hold their defaults (0, null,
 * false). The writer and the parcel constructor must keep the same field order.
 */
package com.ralrovio.android.view.report.adapter.report.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrovio.android.model.objects.report.Record;

import java.util.ArrayList;
import java.util.List;

public class SecondGroupItem implements Parcelable {

    private String title;
    private double totalHours;
    private double totalDays;
    private double payments;
    private String  paymentsUnit;
    private double distance;
    private String distanceUnit;
    private double units;
    private String unitsName;
    private boolean hidden = false;
    /**
     * May be null; the parcel format keeps a null list apart from an empty one.
     */
    private List<Record> records;
    private boolean expanded = false;

    public SecondGroupItem(String title,
                           double totalHours,
                           double totalDays,
                           double payments,
                           String paymentsUnit,
                           double distance,
                           String distanceUnit,
                           double units,
                           String unitsName,
                           boolean hidden,
                           List<Record> records, boolean expanded) {
        this.title = title;
        this.totalHours = totalHours;
        this.totalDays = totalDays;
        this.payments = payments;
        this.paymentsUnit = paymentsUnit;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
        this.units = units;
        this.unitsName = unitsName;
        this.hidden = hidden;
        this.records = records;
        this.expanded = expanded;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public double getPayments() {
        return payments;
    }

    public String getPaymentsUnit() {
        return paymentsUnit;
    }

    public List<Record> getRecords() {
        return records;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalDays() {
        return totalDays;
    }

    public double getTotalHours() {
        return totalHours;
    }

    public double getUnits() {
        return units;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.expanded = hidden;
    }

    public void setPayments(double payments) {
        this.payments = payments;
    }

    public void setPaymentsUnit(String paymentsUnit) {
        this.paymentsUnit = paymentsUnit;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalDays(double totalDays) {
        this.totalDays = totalDays;
    }

    public void setTotalHours(double totalHours) {
        this.totalHours = totalHours;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    public void setUnitsName(String unitsName) {
        this.unitsName = unitsName;
    }

    /**
     * Leaves every field at its default: null strings and records, zero totals, both flags false.
     */
    public SecondGroupItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is: the title, a presence byte (1 when records is non-null), the record count,
     * and then, for a non-null list only, the element class and the list itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // A null list still writes the count 0, so the reader can read the count without checking
        // the flag first.
        if (records == null) {
            dest.writeByte((byte) 0);
            dest.writeInt(0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.records.size());
            // The element class is written so its class loader can be used when reading the list back
            dest.writeSerializable(this.records.isEmpty() ? Record.class : this.records.get(0).getClass());
            dest.writeList(this.records);
        }
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later read.
     */
    protected SecondGroupItem(Parcel in) {
        this.title = in.readString();
        byte byteFlag = in.readByte();
        // The count is read in both branches because the writer always emits it; with flag 0 it is
        // discarded.
        int size = in.readInt();
        if (byteFlag == 1) {
            // The count only presizes the list; readList then appends the actual elements.
            this.records = new ArrayList<>(size);
            Class<?> cls = (Class<?>) in.readSerializable();
            // cls is the first element's runtime class, or Record.class for an empty list, and its
            // loader is used to rebuild each element.
            in.readList(this.records, cls.getClassLoader());
        } else {
            this.records = null;
        }
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected parcel constructor.
     */
    public static final Parcelable.Creator<SecondGroupItem> CREATOR = new Parcelable.Creator<SecondGroupItem>() {
        @Override
        public SecondGroupItem createFromParcel(Parcel source) {
            return new SecondGroupItem(source);
        }

        @Override
        public SecondGroupItem[] newArray(int size) {
            return new SecondGroupItem[size];
        }
    };
}
