package com.ralrovio.android.presenter.time;

import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;

/**
 * One dimension row of a registration screen: which dimension, how it is shown (its style: 2 and
 * 3 editable, 4 and 5 read-only, 3 mandatory), the dimension it depends on, and its current
 * value (the picked DimensionValue and/or the key as text, or a split over several values).
 * Built by DimensionUtils.createDimConfigV2; the view keeps it as the row's tag.
 */
public class DimensionConfig {

    private long dimensionId;
    private String dimensionName;
    private DimensionType dimensionType;
    private int dimensionStyle;
    /** The dimension whose value this one's values depend on; 0 for none. */
    private long dependantOf;
    private String employeeId;
    private DimensionValue dimensionValue;
    private String stringValue;
    private DimSplit dimSplit;

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public DimensionType getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    public int getDimensionStyle() {
        return dimensionStyle;
    }

    public void setDimensionStyle(int dimensionStyle) {
        this.dimensionStyle = dimensionStyle;
    }

    public long getDependantOf() {
        return dependantOf;
    }

    public void setDependantOf(long dependantOf) {
        this.dependantOf = dependantOf;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public DimensionValue getDimensionValue() {
        return dimensionValue;
    }

    public void setDimensionValue(DimensionValue dimensionValue) {
        this.dimensionValue = dimensionValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public DimSplit getDimSplit() {
        return dimSplit;
    }

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
    }
}
