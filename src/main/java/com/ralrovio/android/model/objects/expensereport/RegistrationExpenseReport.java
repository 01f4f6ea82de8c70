/*
 * Models an expense report registration that Simple XML maps to and from a registration element.
 * It writes the annotated elements in the listed order and, because strict is false, ignores
 * unknown ones on read. Fields marked @Transient, such as id, employee, status and requestId, stay
 * local and never appear in the XML. An instance is built empty, copied field by field from a
 * TravelPay, or filled from every value at once. Most setters then call the inherited
 * propertyChanged hook, and the nine dimension keys can also be read and written by number 1 to 9.
 */
package com.ralrovio.android.model.objects.expensereport;

import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.transaction.Enclosure;
import com.ralrovio.android.model.objects.transaction.TravelPay;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Report view object
 *
 */
@Order(elements = {"transactionid", "authorizer", "datefrom", "dateto",
        "timefrom", "timeto", "description", "country",
        "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9", "enclosures"})
@Root(name = "registration", strict = false)
public class RegistrationExpenseReport extends BaseRegistration {

    // Serialized as the transactionid element. It is optional on read, so a missing element leaves
    // it null.
    @Element(name = "transactionid", required = false)
    private String transactionId;

    @Transient
    private Long id;

    @Transient
    private String employee;

    // Optional authorizer element, placed right after transactionid by the @Order list.
    @Element(name = "authorizer", required = false)
    private String authorizer;

    // Starts at -1 for the no-argument and TravelPay constructors; only the full constructor or
    // setTransactionStatus changes it.
    @Transient
    private int transactionStatus = -1;

    // Dates and times are kept as plain strings copied straight from the source, with no parsing
    // or format check in this class.
    @Element(name = "datefrom", required = false)
    private String dateFrom;

    @Element(name = "dateto", required = false)
    private String dateTo;

    @Element(name = "timefrom", required = false)
    private String timeFrom;

    @Element(name = "timeto", required = false)
    private String timeTo;

    @Element(name = "description", required = false)
    private String description;

    @Element(name = "country", required = false)
    private String country;

    // The nine dimension keys dim1 to dim9 are also addressed by number through
    // getDimensionKeyById, setDimensionKeyById, getDimensionsArray and updateDimensions. Number n,
    // or array index n-1, means field dimn.
    @Element(name = "dim1", required = false)
    private String dim1;

    @Element(name = "dim2", required = false)
    private String dim2;

    @Element(name = "dim3", required = false)
    private String dim3;

    @Element(name = "dim4", required = false)
    private String dim4;

    @Element(name = "dim5", required = false)
    private String dim5;

    @Element(name = "dim6", required = false)
    private String dim6;

    @Element(name = "dim7", required = false)
    private String dim7;

    @Element(name = "dim8", required = false)
    private String dim8;

    @Element(name = "dim9", required = false)
    private String dim9;

    // Carries the enclosure transaction ids and their count. The TravelPay constructor always sets
    // it, even to an empty list.
    @Element(name = "enclosures", required = false)
    private Enclosures enclosures;

    // Not serialized; null after the no-argument constructor.
    @Transient
    private Status status;

    @Transient
    private String requestId;

    // Written as the dimsplit element; its setter does not call propertyChanged.
    @Element(name = "dimsplit", required = false)
    private DimSplit dimSplit;

    /**
     * Default constructor
     */
    public RegistrationExpenseReport() { }

    /**
     * Constructor
     * @param transactionId
     * @param pay
     */
    public RegistrationExpenseReport(String transactionId, TravelPay pay) {
        // pay must not be null, since its getters are called without a check. id, employee,
        // authorizer and requestId stay null, and transactionStatus stays -1.
        this.transactionId = transactionId;
        this.country = pay.getCountryIso();

        // Collects the transaction id of each enclosure on pay, in order. Two enclosures give a
        // noteId list of two ids and a count of 2; a pay with no enclosures gives an empty list
        // and 0.
        Enclosures encls = new Enclosures();
        ArrayList<String> lst = new ArrayList<String>();
        if (pay.getEnclosures() != null) {
            for (Enclosure encl : pay.getEnclosures().getEnclosures()) {
                lst.add(encl.getTransactionId());
            }
        }
        encls.setNoteId(lst);
        encls.setEnclosureNum(lst.size());
        this.enclosures = encls;
        this.country = pay.getCountryIso();
        // The purpose of the travel pay becomes the report description.
        this.description = pay.getPurpose();
        this.dateFrom = pay.getDateFrom();
        this.dateTo = pay.getDateTo();
        this.timeFrom = pay.getTimeFrom();
        this.timeTo = pay.getTimeTo();
        this.dim1 = pay.getDim1();
        this.dim2 = pay.getDim2();
        this.dim3 = pay.getDim3();
        this.dim4 = pay.getDim4();
        this.dim5 = pay.getDim5();
        this.dim6 = pay.getDim6();
        this.dim7 = pay.getDim7();
        this.dim8 = pay.getDim8();
        this.dim9 = pay.getDim9();

        // A report copied from a TravelPay always starts as TRANSFERRED, assigned directly without
        // the propertyChanged hook.
        this.status = Status.TRANSFERRED;
        // Takes whatever object pay.getDimSplit returns, without copying it here.
        this.dimSplit = pay.getDimSplit();
    }

    /**
     * Constructor
     *
     * @param id
     * @param transactionId
     * @param employee
     * @param authorizer
     * @param transactionStatus
     * @param dateFrom
     * @param dateTo
     * @param timeFrom
     * @param timeTo
     * @param description
     * @param country
     * @param dim1
     * @param dim2
     * @param dim3
     * @param dim4
     * @param dim5
     * @param dim6
     * @param dim7
     * @param dim8
     * @param dim9
     * @param enclosures
     * @param status
     * @param requestId
     * @param dimSplit
     */
    public RegistrationExpenseReport(Long id, String transactionId, String employee,
                                     String authorizer, int transactionStatus, String dateFrom,
                                     String dateTo, String timeFrom, String timeTo,
                                     String description, String country, String dim1,
                                     String dim2, String dim3, String dim4, String dim5,
                                     String dim6, String dim7, String dim8, String dim9,
                                     Enclosures enclosures, Status status, String requestId,
                                     DimSplit dimSplit) {
        // Copies every argument as given with no checks, so nulls and any transactionStatus value
        // are kept.
        super();
        this.id = id;
        this.transactionId = transactionId;
        this.employee = employee;
        this.authorizer = authorizer;
        this.transactionStatus = transactionStatus;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.description = description;
        this.country = country;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;
        this.enclosures = enclosures;
        this.status = status;
        this.requestId = requestId;
        this.dimSplit = dimSplit;
    }

    /*
    Getters and setters
     */

    public String getAuthorizer() {
        return authorizer;
    }

    // Unlike most setters here, does not call propertyChanged. setEmployee, setId,
    // setTransactionStatus and setDimSplit behave the same way.
    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        // Stores the value and then calls the inherited propertyChanged hook. The hook runs after
        // the assignment, so anything it reads already holds the new value; the other hook-calling
        // setters follow the same order.
        this.country = country;
        this.propertyChanged();
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
        this.propertyChanged();
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
        this.propertyChanged();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        this.propertyChanged();
    }

    public String getDim1() {
        return dim1;
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
        this.propertyChanged();
    }

    public String getDim2() {
        return dim2;
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
        this.propertyChanged();
    }

    public String getDim3() {
        return dim3;
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
        this.propertyChanged();
    }

    public String getDim4() {
        return dim4;
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
        this.propertyChanged();
    }

    public String getDim5() {
        return dim5;
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
        this.propertyChanged();
    }

    public String getDim6() {
        return dim6;
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
        this.propertyChanged();
    }

    public String getDim7() {
        return dim7;
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
        this.propertyChanged();
    }

    public String getDim8() {
        return dim8;
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
        this.propertyChanged();
    }

    public String getDim9() {
        return dim9;
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
        this.propertyChanged();
    }

    public DimSplit getDimSplit() {
        return dimSplit;
    }

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
    }

    /**
     * Get the dimension key for a dimension number (1 to 9)
     *
     * @param imodel
     *            dimension number
     * @return the key, or null for an unknown number
     */
    @Override
    public String getDimensionKeyById(long imodel) {
        String o = null;

        // Matches the number against 1 to 9. For example, 3 returns dim3, while 0, 10 or any other
        // number falls through and returns null, the same as an unset dimension.
        if (imodel == 1L)
            o = this.dim1;
        else if (imodel == 2L)
            o = this.dim2;
        else if (imodel == 3L)
            o = this.dim3;
        else if (imodel == 4L)
            o = this.dim4;
        else if (imodel == 5L)
            o = this.dim5;
        else if (imodel == 6L)
            o = this.dim6;
        else if (imodel == 7L)
            o = this.dim7;
        else if (imodel == 8L)
            o = this.dim8;
        else if (imodel == 9L)
            o = this.dim9;

        return o;
    }

    public String[] getDimensionsArray() {
        // Builds a new array on each call, with dim1 at index 0 through dim9 at index 8. Writing
        // into the array does not change this object.
        return new String[] { dim1, dim2, dim3, dim4, dim5, dim6, dim7, dim8, dim9 };
    }

    @Override
    public String getEmployee() {
        // Employee is @Transient, so it is set locally and never read from or written to the XML.
        return employee;
    }

    @Override
    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public Enclosures getEnclosures() {
        return enclosures;
    }

    public void setEnclosures(Enclosures enclosures) {
        this.enclosures = enclosures;
        this.propertyChanged();
    }

    public Long getId() {
        // Local id only, not serialized. It is null until set by the full constructor or setId.
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        // Calls propertyChanged even though requestId is @Transient, so local-only changes also go
        // through the hook.
        this.requestId = requestId;
        this.propertyChanged();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        this.propertyChanged();
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
        this.propertyChanged();
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
        this.propertyChanged();
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        this.propertyChanged();
    }

    @Override
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Prints the name and the old and new value of a property change
     *
     * @param event
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Writes the event's property name, old value and new value to standard output, one line
        // each. Nothing else in this class calls it.
        System.out.println("Name      = " + event.getPropertyName());
        System.out.println("Old Value = " + event.getOldValue());
        System.out.println("New Value = " + event.getNewValue());
    }

    /**
     * Set the dimension key for a dimension number (1 to 9)
     *
     * @param imodel
     *            dimension number
     * @param iparam
     *            key
     */
    @Override
    public void setDimensionKeyById(long imodel, String iparam) {

        if (imodel == 1L)
            this.dim1 = iparam;
        else if (imodel == 2L)
            this.dim2 = iparam;
        else if (imodel == 3L)
            this.dim3 = iparam;
        else if (imodel == 4L)
            this.dim4 = iparam;
        else if (imodel == 5L)
            this.dim5 = iparam;
        else if (imodel == 6L)
            this.dim6 = iparam;
        else if (imodel == 7L)
            this.dim7 = iparam;
        else if (imodel == 8L)
            this.dim8 = iparam;
        else if (imodel == 9L)
            this.dim9 = iparam;

        // Numbers outside 1 to 9 change no field, but propertyChanged is still called here.
        this.propertyChanged();

    }

    /**
     * Update all dimensions
     *
     * @params dim1 - dim9
     */
    @Override
    public void updateDimensions(String dim1, String dim2, String dim3, String dim4,
                                 String dim5, String dim6, String dim7, String dim8, String dim9) {
        // Overwrites all nine keys in order, so a null argument clears that dimension. Unlike
        // setDimensionKeyById, it does not call propertyChanged.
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
