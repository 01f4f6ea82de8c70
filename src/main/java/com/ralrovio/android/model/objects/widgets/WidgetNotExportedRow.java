/*
 * Maps one row element of the widget's not-exported data onto a bean of a currency and two
 * amounts, one for mileage and one for expenses. The amounts are read separately and not summed
 * here.
 */
package com.ralrovio.android.model.objects.widgets;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "row", strict = false)
public class WidgetNotExportedRow {

    /**
     * Currency text sent with the row, kept as given with no checking or conversion.
     */
    @Element(name = "currency", required = false)
    private String currency;

    /**
     * Boxed Floats, so an absent amount stays null rather than 0. Callers must handle null before
     * doing arithmetic, where auto-unboxing would throw a NullPointerException.
     */
    @Element(name = "amountmileage", required = false)
    private Float amountMileage;

    @Element(name = "amountexpenses", required = false)
    private Float amountExpenses;

    public WidgetNotExportedRow() {
    }

    public WidgetNotExportedRow(String currency, Float amountMileage, Float amountExpenses) {
        this.currency = currency;
        this.amountMileage = amountMileage;
        this.amountExpenses = amountExpenses;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Float getAmountMileage() {
        return amountMileage;
    }

    public void setAmountMileage(Float amountMileage) {
        this.amountMileage = amountMileage;
    }

    public Float getAmountExpenses() {
        return amountExpenses;
    }

    public void setAmountExpenses(Float amountExpenses) {
        this.amountExpenses = amountExpenses;
    }
}
