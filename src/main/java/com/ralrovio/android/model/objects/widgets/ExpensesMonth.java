/*
 * Maps one month element of the expenses widget XML onto a bean with a text id and two totals,
 * cash and card, kept apart. It can also be built whole through the three-argument constructor.
 */
package com.ralrovio.android.model.objects.widgets;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One month of the expenses widget. The id is the month as yyyy_MM.
 */
@Root(name = "month", strict = false)
public class ExpensesMonth {

    @Element(name = "id", required = false)
    private String id;

    /**
     * Primitive double, so a month without a cashtotal or cardtotal element reads as 0, not null.
     * A missing total therefore looks the same as a zero one.
     */
    @Element(name = "cashtotal", required = false)
    private double cashTotal;

    @Element(name = "cardtotal", required = false)
    private double cardTotal;

    public ExpensesMonth() {
    }

    public ExpensesMonth(String id, double cashTotal, double cardTotal) {
        this.id = id;
        this.cashTotal = cashTotal;
        this.cardTotal = cardTotal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCashTotal() {
        return cashTotal;
    }

    public void setCashTotal(double cashTotal) {
        this.cashTotal = cashTotal;
    }

    public double getCardTotal() {
        return cardTotal;
    }

    public void setCardTotal(double cardTotal) {
        this.cardTotal = cardTotal;
    }
}
