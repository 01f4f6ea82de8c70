/*
 * Holds the fields shared by every kind of transaction entry, mapped to XML through Simple XML
 * annotations, plus the integer type codes. Subclasses such as Time, TravelPay and Unit add their
 * own elements and pass these shared values up through the long constructor. parseExtras and
 * prepareExtras do nothing here. A subclass that keeps extra fields in the JSON extras string
 * overrides them, so callers can invoke both on any entry.
 */
package com.ralrovio.android.model.objects.transaction;

import com.ralrovio.android.model.network.converters.DetailDateConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

public class TransactionEntry {
    //Types
    @Transient
    public static final int TYPE_CASH = 0;
    @Transient
    public static final int TYPE_CARD = 1;
    @Transient
    public static final int TYPE_MILEAGE = 2;
    @Transient
    public static final int TYPE_TIME = 3;
    @Transient
    public static final int TYPE_PER_DIEM = 4;
    @Transient
    public static final int TYPE_UNIT = 5;
    @Transient
    public static final int TYPE_ADVANCED = 6;
    @Transient
    public static final int TYPE_EXPENSE_REPORT = 7;
    @Transient
    public static final int TYPE_REQUISITION = 8;
    @Transient
    public static final int TYPE_UNMATCHED = 9;
    @Transient
    public static final int TYPE_INVOICE = 11;

    /**
     * Read from a dimensions element whose children become DimensionValue items. If that element
     * is absent, the list stays null.
     */
    @ElementList(name = "dimensions", required = false)
    private List<DimensionValue> dimensionValues;

    //model
    @Transient
    private Long id;

    @Element(name = "parentid", required = false)
    private String parentId;

    /**
     * This is an int, so a missing reciepttype element leaves it 0, which equals TYPE_CASH. The
     * same zero default holds for status and okToSubmit.
     */
    @Element(name = "reciepttype", required = false)
    protected int recieptType;

    @Element(name = "recieptname", required = false)
    protected String recieptName;

    @Element(name = "employeename", required = false)
    protected String employeeName;

    @Element(name = "declinereason", required = false)
    protected String declineReason;

    /**
     * Read and written through DetailDateConverter rather than Simple XML's built-in date
     * handling.
     */
    @Element(name = "date", required = false)
    @Convert(DetailDateConverter.class)
    protected Date date;

    @Element(name = "countryiso", required = false)
    protected String countryIso;

    @Element(name = "currencyiso", required = false)
    protected String currencyIso;

    /**
     * A boxed Double, so a missing amount element leaves null rather than 0.0. Conversion goes
     * through FormDoubleToStringConverter.
     */
    @Element(name = "amount", required = false)
    @Convert(FormDoubleToStringConverter.class)
    protected Double amount;

    @Element(name = "comment", required = false)
    protected String comment;

    @Element(name = "dim1", required = false)
    protected String dim1;

    @Element(name = "dim2", required = false)
    protected String dim2;

    @Element(name = "dim3", required = false)
    protected String dim3;

    @Element(name = "dim4", required = false)
    protected String dim4;

    @Element(name = "dim5", required = false)
    protected String dim5;

    @Element(name = "dim6", required = false)
    protected String dim6;

    @Element(name = "dim7", required = false)
    protected String dim7;

    @Element(name = "dim8", required = false)
    protected String dim8;

    @Element(name = "dim9", required = false)
    protected String dim9;

    /**
     * Has no Simple XML annotation, so it is neither read from nor written to XML. It is filled
     * only by the constructor, setExtras or a subclass's prepareExtras.
     */
    protected String extras;

    @Element(name = "authorizer", required = false)
    protected String authorizer;

    @Element(name = "status", required = false)
    protected int status;

    @Element(name = "oktosubmit", required = false)
    protected int okToSubmit;

    /**
     * dimSplit, approvalHistory, employeeName and dimensionValues are not constructor parameters.
     * On an entry built by the long constructor they stay null until a setter or an XML read fills
     * them.
     */
    @Element(name = "dimsplit", required = false)
    protected DimSplit dimSplit;

    @Element(name = "approvalhistory", required = false)
    protected ApprovalHistory approvalHistory;

    /**
     * Parse extras into fields
     */
    public void parseExtras() {

    }

    /**
     * Save modified fields to extras
     */
    public void prepareExtras() {

    }


    public Double getAmount() {
        return amount;
    }

    public ApprovalHistory getApprovalHistory() {
        return approvalHistory;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getComment() {
        return comment;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCurrencyIso() {
        return currencyIso;
    }

    public Date getDate() {
        return date;
    }

    public String getDeclineReason() {
        return declineReason;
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

    public DimSplit getDimSplit() {
        return dimSplit;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * entry.
     */
    public List<DimensionValue> getDimensionValues() {
        return dimensionValues;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    /**
     * Returns the JSON text exactly as last set. For a subclass that mirrors fields into it, edits
     * to those fields appear here only after prepareExtras.
     */
    public String getExtras() {
        return extras;
    }

    public Long getId() {
        return id;
    }

    public int getOkToSubmit() {
        return okToSubmit;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRecieptName() {
        return recieptName;
    }

    public int getRecieptType() {
        return recieptType;
    }

    public int getStatus() {
        return status;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setApprovalHistory(ApprovalHistory approvalHistory) {
        this.approvalHistory = approvalHistory;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setCurrencyIso(String currencyIso) {
        this.currencyIso = currencyIso;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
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

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
    }

    public void setDimensionValues(List<DimensionValue> dimensionValues) {
        this.dimensionValues = dimensionValues;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOkToSubmit(int okToSubmit) {
        this.okToSubmit = okToSubmit;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecieptName(String recieptName) {
        this.recieptName = recieptName;
    }

    public void setRecieptType(int recieptType) {
        this.recieptType = recieptType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TransactionEntry() {
    }

    /**
     * Takes the 23 shared values in the order the subclass constructors pass them. extras is
     * stored as given and is not parsed here.
     */
    public TransactionEntry(Long id, String parentId, int recieptType, String recieptName, String declineReason, Date date, String countryIso, String currencyIso, Double amount, String comment, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9, String extras, String authorizer, int status, int okToSubmit) {
        this.id = id;
        this.parentId = parentId;
        this.recieptType = recieptType;
        this.recieptName = recieptName;
        this.declineReason = declineReason;
        this.date = date;
        this.countryIso = countryIso;
        this.currencyIso = currencyIso;
        this.amount = amount;
        this.comment = comment;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
        this.extras = extras;
        this.authorizer = authorizer;
        this.status = status;
        this.okToSubmit = okToSubmit;
    }
}
