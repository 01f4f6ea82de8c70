/*
 * Plain data holder for one month page of the expenses widget, filled through setters; each weight
 * pairs with its display text for the same payment kind.
 */
package com.ralrovio.android.view.dashboard.expenses.items;

/**
 * A month of the expenses widget: the card and cash totals as text and as bar weights.
 */
public class ExpensesPageParams extends ExpensesPage {

    private String month;
    /**
     * Card and cash each keep a weight for sizing and a preformatted string for display; the shown
     * code puts no range on the weights.
     */
    private double cardWeight;
    private String cardValue;
    private double cashWeight;
    private String cashValue;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getCardWeight() {
        return cardWeight;
    }

    public void setCardWeight(double cardWeight) {
        this.cardWeight = cardWeight;
    }

    public String getCardValue() {
        return cardValue;
    }

    public void setCardValue(String cardValue) {
        this.cardValue = cardValue;
    }

    public double getCashWeight() {
        return cashWeight;
    }

    public void setCashWeight(double cashWeight) {
        this.cashWeight = cashWeight;
    }

    public String getCashValue() {
        return cashValue;
    }

    public void setCashValue(String cashValue) {
        this.cashValue = cashValue;
    }
}
