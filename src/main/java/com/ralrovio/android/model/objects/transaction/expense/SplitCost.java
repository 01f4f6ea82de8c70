/*
 * Holds the split breakdown of an expense as read from a splitcost element: a count and the list
 * of SplitCostDetail rows. The count comes from its own XML element and is stored independently of
 * the list, so nothing here keeps it equal to the list size.
 */
package com.ralrovio.android.model.objects.transaction.expense;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "splitcost", strict = false)
public class SplitCost {
    @Element(name = "splitcostcount", required = false)
    private int splitCostCount;

    /**
     * inline=true means the splitcostdetail entries sit directly inside splitcost without a
     * wrapping list element. When there are none, the list stays null.
     */
    @ElementList(inline = true, name = "splitcostdetail", entry = "splitcostdetail", required = false)
    private List<SplitCostDetail> splitCostDetail;

    public int getSplitCostCount() {
        return splitCostCount;
    }

    public List<SplitCostDetail> getSplitCostDetail() {
        return splitCostDetail;
    }

    public void setSplitCostCount(int splitCostCount) {
        this.splitCostCount = splitCostCount;
    }

    public void setSplitCostDetail(List<SplitCostDetail> splitCostDetail) {
        this.splitCostDetail = splitCostDetail;
    }

    public SplitCost() {
    }

    public SplitCost(int splitCostCount, List<SplitCostDetail> splitCostDetail) {
        this.splitCostCount = splitCostCount;
        this.splitCostDetail = splitCostDetail;

    }
}
