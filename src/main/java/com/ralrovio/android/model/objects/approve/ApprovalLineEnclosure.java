/*
 * Parses one enclosure element into read-only fields: the transaction's id, type, name and date, a
 * header, a currency code with an amount, two description texts and a violation value. Strict is
 * false, so unknown elements are skipped. There are no setters, so these values only ever come
 * from parsing.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One enclosed transaction of a travel pay report under approval.
 */
@Root(name = "enclosure", strict = false)
public class ApprovalLineEnclosure {

    @Element(name = "transactionid", required = false)
    private String transactionId;

    /**
     * transactiontype, value and showviolation are primitives, so a missing element reads as 0 and
     * cannot be told apart from a sent zero.
     */
    @Element(name = "transactiontype", required = false)
    private int transactionType;

    @Element(name = "transactionname", required = false)
    private String transactionName;

    /**
     * Kept as the raw text from the XML. No date parsing or validation happens in this class.
     */
    @Element(name = "transactiondate", required = false)
    private String transactionDate;

    @Element(name = "header", required = false)
    private String header;

    @Element(name = "currencyiso", required = false)
    private String currencyIso;

    @Element(name = "value", required = false)
    private double value;

    @Element(name = "description1", required = false)
    private String description1;

    @Element(name = "description2", required = false)
    private String description2;

    @Element(name = "showviolation", required = false)
    private int showViolation;

    public String getTransactionId() {
        return transactionId;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getHeader() {
        return header;
    }

    public String getCurrencyIso() {
        return currencyIso;
    }

    public double getValue() {
        return value;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public int getShowViolation() {
        return showViolation;
    }
}
