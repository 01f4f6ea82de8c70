/*
 * Maps a dimsplit element whose children are written in the order that @Order fixes: dim,
 * splitcount, evensplit, then the split list of splitline entries.
 */
package com.ralrovio.android.model.objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A registration's amount split over several values of one dimension ("Dim1" to "Dim9"). Sent
 * within the registration XML and stored as that XML through DimSplitConverter.
 */
@Root(name = "dimsplit", strict = false)
@Order(elements = {"dim", "splitcount", "evensplit", "split"})
public class DimSplit {

    @Element(name = "dim", required = false)
    private String dim;

    // Primitive ints, so a missing splitcount or evensplit reads as 0; nothing here ties
    // splitCount to the size of split.
    @Element(name = "splitcount", required = false)
    private int splitCount;

    @Element(name = "evensplit", required = false)
    private int evenSplit;

    // Wrapped in a split element with one splitline child per DimSplitLine; null when absent, and
    // this class does not check that the percentages add up.
    @ElementList(name = "split", entry = "splitline", required = false)
    private List<DimSplitLine> split;

    public String getDim() {
        return dim;
    }

    public void setDim(String dim) {
        this.dim = dim;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public int getEvenSplit() {
        return evenSplit;
    }

    public void setEvenSplit(int evenSplit) {
        this.evenSplit = evenSplit;
    }

    public List<DimSplitLine> getSplit() {
        return split;
    }

    public void setSplit(List<DimSplitLine> split) {
        this.split = split;
    }
}
