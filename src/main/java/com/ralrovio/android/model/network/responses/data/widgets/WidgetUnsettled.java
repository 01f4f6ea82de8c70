/*
 * Holds four float amounts, each read from an optional element and left at 0 when that element is
 * absent, so a missing amount cannot be told apart from a zero one. Every field has a setter as
 * well as a getter, so values can be written back after parsing.
 */
package com.ralrovio.android.model.network.responses.data.widgets;

import org.simpleframework.xml.Element;

/**
 * The unsettled amounts shown by the pie chart widget, as the server sends them, kept in the
 * shared preferences.
 */
public class WidgetUnsettled {

    @Element(name = "expenses", required = false)
    private float unsettledExpenses;
    @Element(name = "mileage", required = false)
    private float unsettledMileage;
    @Element(name = "perdiem", required = false)
    private float unsettledPerDiem;
    /**
     * Parsed from its own element rather than summed from the other three here, so nothing in this
     * class makes it equal their sum.
     */
    @Element(name = "total", required = false)
    private float unsettledTotal;

    public WidgetUnsettled() {
    }

    public float getUnsettledExpenses() {
        return unsettledExpenses;
    }

    public void setUnsettledExpenses(float unsettledExpenses) {
        this.unsettledExpenses = unsettledExpenses;
    }

    public float getUnsettledMileage() {
        return unsettledMileage;
    }

    public void setUnsettledMileage(float unsettledMileage) {
        this.unsettledMileage = unsettledMileage;
    }

    public float getUnsettledPerDiem() {
        return unsettledPerDiem;
    }

    public void setUnsettledPerDiem(float unsettledPerDiem) {
        this.unsettledPerDiem = unsettledPerDiem;
    }

    public float getUnsettledTotal() {
        return unsettledTotal;
    }

    public void setUnsettledTotal(float unsettledTotal) {
        this.unsettledTotal = unsettledTotal;
    }
}
