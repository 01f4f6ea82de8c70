/*
 * Maps the mileage element of the widget XML onto a bean of three yearly figures and a list of
 * MileageMonth entries, one per month. The yearly figures are boxed Floats, so each is null when
 * its element is absent, unlike the primitive totals of the month classes.
 */
package com.ralrovio.android.model.objects.widgets;

import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "mileage", strict = false)
public class WidgetMileage {

    /**
     * Auto-unboxing a null yearly figure in arithmetic throws a NullPointerException, so each
     * getter's result needs a null check.
     */
    @Element(name = "amountyr", required = false)
    private Float amountYr;

    @Element(name = "distyr", required = false)
    private Float distYr;

    @Element(name = "averagedistyr", required = false)
    private Float averageDistYr;

    /**
     * Read from a months wrapper element whose children map to MileageMonth, each carrying one
     * month's distance. The list is null when months is absent.
     */
    @ElementList(name = "months", required = false)
    private ArrayList<MileageMonth> widgetExpenses;

    public WidgetMileage() {
    }

    public WidgetMileage(Float amountYr, Float distYr, Float averageDistYr, ArrayList<MileageMonth> widgetExpenses) {
        this.amountYr = amountYr;
        this.distYr = distYr;
        this.averageDistYr = averageDistYr;
        this.widgetExpenses = widgetExpenses;
    }

    public Float getAmountYr() {
        return amountYr;
    }

    public void setAmountYr(Float amountYr) {
        this.amountYr = amountYr;
    }

    public Float getDistYr() {
        return distYr;
    }

    public void setDistYr(Float distYr) {
        this.distYr = distYr;
    }

    public Float getAverageDistYr() {
        return averageDistYr;
    }

    public void setAverageDistYr(Float averageDistYr) {
        this.averageDistYr = averageDistYr;
    }

    public ArrayList<MileageMonth> getWidgetExpenses() {
        return widgetExpenses;
    }

    public void setWidgetExpenses(ArrayList<MileageMonth> widgetExpenses) {
        this.widgetExpenses = widgetExpenses;
    }
}
