/*
 * Maps a splitline element and keeps its three children in the @Order sequence: value, name, then
 * percentage.
 */
package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * One value of a dimension split and its share in percent.
 */
@Root(name = "splitline", strict = false)
@Order(elements = {"splitdimvalue", "splitdimname", "splitproc"})
public class DimSplitLine {

    @Element(name = "splitdimvalue", required = false)
    private String splitDimValue;

    @Element(name = "splitdimname", required = false)
    private String splitDimName;

    // A double, so a missing splitproc reads as 0.0; three shares of 33.33 add up to 99.99 rather
    // than 100, and nothing here corrects that.
    @Element(name = "splitproc", required = false)
    private double splitProc;

    public String getSplitDimValue() {
        return splitDimValue;
    }

    public void setSplitDimValue(String splitDimValue) {
        this.splitDimValue = splitDimValue;
    }

    public String getSplitDimName() {
        return splitDimName;
    }

    public void setSplitDimName(String splitDimName) {
        this.splitDimName = splitDimName;
    }

    public double getSplitProc() {
        return splitProc;
    }

    public void setSplitProc(double splitProc) {
        this.splitProc = splitProc;
    }
}
