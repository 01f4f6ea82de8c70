package com.ralrovio.android.model.network.responses.data.widgets;

/**
 * The unsettled amounts shown by the pie chart widget, kept in the shared preferences.
 */
public class WidgetUnsettled {

    private float unsettledExpenses;
    private float unsettledMileage;
    private float unsettledPerDiem;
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
