/*
 * Maps one report line from XML into a mutable bean using the Simple XML framework. Every element
 * is optional and unknown elements are ignored, so a missing tag leaves its field at the Java
 * default: 0 for the int fields, and null for the strings and the boxed amounts. Besides plain
 * getters and setters, getFieldBySortType lets sorting code pick one text column by ReportSortType
 * without knowing the field names.
 */
package com.ralrovio.android.model.objects.report;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * strict = false makes the parser skip XML elements that have no matching field here, instead of
 * failing the whole read.
 */
@Root(name = "record", strict = false)
public class Record {

    /**
     * Explicitly starts at 0, which is also what an absent budget element leaves, since a
     * primitive cannot hold null.
     */
    @Element(required = false, name = "budget")
    private int budget = 0;

    @Element(required = false, name = "transactionid")
    private String transactionId;

    @Element(required = false, name = "transactionname")
    private String transactionName;

    /**
     * Primitive int, so a record without a transactiontype element reads as type 0 and cannot be
     * told apart from an explicit 0.
     */
    @Element(required = false, name = "transactiontype")
    private int transactionType;

    @Element(required = false, name = "employee")
    private String employee;

    @Element(required = false, name = "date")
    private String date;

    @Element(required = false, name = "accounttype")
    private String accountType;

    @Element(required = false, name = "comment")
    private String comment;

    /**
     * Boxed Double read and written through FormDoubleToStringConverter rather than Simple's
     * default number handling. It stays null when the element is missing, so callers that unbox it
     * must check for null first.
     */
    @Element(required = false, name = "amount")
    @Convert(FormDoubleToStringConverter.class)
    private Double amount;

    @Element(required = false, name = "unit")
    private String unit;

    /**
     * Converted the same way as amount and likewise null when absent; it is paired with unitTrans
     * rather than unit.
     */
    @Element(required = false, name = "amounttrans")
    @Convert(FormDoubleToStringConverter.class)
    private Double amountTrans;

    @Element(required = false, name = "unittrans")
    private String unitTrans;

    /**
     * dim1 to dim9 each hold one text value for a numbered dimension, and each is optional on its
     * own.
     */
    @Element(required = false, name = "dim1")
    private String dim1;

    @Element(required = false, name = "dim2")
    private String dim2;

    @Element(required = false, name = "dim3")
    private String dim3;

    @Element(required = false, name = "dim4")
    private String dim4;

    @Element(required = false, name = "dim5")
    private String dim5;

    @Element(required = false, name = "dim6")
    private String dim6;

    @Element(required = false, name = "dim7")
    private String dim7;

    @Element(required = false, name = "dim8")
    private String dim8;

    @Element(required = false, name = "dim9")
    private String dim9;

    /**
     * The no-argument constructor leaves all fields at their defaults, so the XML reader can
     * create the object and fill the fields afterwards.
     */
    public Record() { }

    public String getAccountType() {
        return accountType;
    }
    
    public Double getAmount() {
        return amount;
    }

    public Double getAmountTrans() {
        return amountTrans;
    }

    public int getBudget() {
        return budget;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getDim1() {
        return dim1;
    }

    public String getDim2() {
        return dim2;
    }

    public String getDim3() {
        return dim3;
    }

    public String getDim4() {
        return dim4;
    }

    public String getDim5() {
        return dim5;
    }

    public String getDim6() {
        return dim6;
    }

    public String getDim7() {
        return dim7;
    }

    public String getDim8() {
        return dim8;
    }

    public String getDim9() {
        return dim9;
    }

    public String getEmployee() {
        return employee;
    }

    /**
     * Returns the text field that matches the sort type: the transaction name, the account type or
     * one of the nine dimensions, so DIM_4 returns dim4. Any other constant falls to the default
     * branch and yields null, and a chosen field may itself be null, so comparators must handle
     * null. A null type throws NullPointerException, because switching on an enum dereferences it.
     */
    public String getFieldBySortType(ReportSortType type){

        switch (type) {
            case TRANSACTION_NAME:
                return transactionName;

            case ACCOUNT_TYPE:
                return accountType;

            case DIM_1:
                return dim1;

            case DIM_2:
                return dim2;

            case DIM_3:
                return dim3;

            case DIM_4:
                return dim4;

            case DIM_5:
                return dim5;

            case DIM_6:
                return dim6;

            case DIM_7:
                return dim7;

            case DIM_8:
                return dim8;

            case DIM_9:
                return dim9;
            // Fields such as date, employee, comment or the amounts have no case, so this method
            // never returns them for sorting.
            default :
                return null;
        }
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitTrans() {
        return unitTrans;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAmountTrans(Double amountTrans) {
        this.amountTrans = amountTrans;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitTrans(String unitTrans) {
        this.unitTrans = unitTrans;
    }

    /**
     * Takes all 21 values by position. The order starts with transactionId and then budget, unlike
     * the field declarations, so callers must match this signature exactly. The amounts are boxed
     * and may be passed as null.
     */
    public Record(String transactionId, int budget, String transactionName, int transactionType, String employee, String date, String accountType, String comment, Double amount, String unit, Double amountTrans, String unitTrans, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9) {

        this.transactionId = transactionId;
        this.budget = budget;
        this.transactionName = transactionName;
        this.transactionType = transactionType;
        this.employee = employee;
        this.date = date;
        this.accountType = accountType;
        this.comment = comment;
        this.amount = amount;
        this.unit = unit;
        this.amountTrans = amountTrans;
        this.unitTrans = unitTrans;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
    }
}
