package com.ralrovio.android.model.image;

/**
 * One printed row of a recognised receipt that holds an amount: the amount, the row's text and
 * the currency named on it (null when none is known).
 */
class ReceiptRow {

    private final double amount;
    private final String text;
    private final String currency;

    ReceiptRow(double amount, String text, String currency) {
        this.amount = amount;
        this.text = text;
        this.currency = currency;
    }

    double getAmount() {
        return amount;
    }

    String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ReceiptRow{amount=" + amount + ", text='" + text + "', currency=" + currency + "}";
    }
}
