/*
 * Models a per-diem travel registration that Simple XML maps to and from a "registration" element,
 * and that can also be built from a transaction-side PerDiem. Most setters store the value and
 * then call the inherited propertyChanged hook, so edits should go through them and not the
 * fields. The nine dimension values can be read and written by number through the overridden
 * dimension methods. The converting constructor merges each separate date and time-of-day value
 * into one timestamp for the time fields, leaves the date fields raw, and marks the result
 * TRANSFERRED.
 */
package com.ralrovio.android.model.objects.perdiem;

import android.util.Log;

import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.network.converters.LongToTimeConverter;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * Sets the order in which Simple XML writes the child elements on output. strict = false on the
 * root lets parsing skip elements the class does not declare.
 */
@Order(elements = {"transactionid", "authorizer", "datefrom", "timefrom", "dateto", "timeto", "destination", "comment", "extrahours", "profile", "doforeign", "departedSEdate", "departedSEtime", "departedSEtime",
		"arrivedSEdate", "arrivedSEtime", "traveldetails", "country", "linedetails", "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9"})
@Root(name = "registration", strict = false)
public class RegistrationPerDiem extends BaseRegistration {

    // Used as the Log tag when a merged date-time string fails to parse in the converting
    // constructor.
    @Transient
    private static final String TAG = "RegistrationPerDiem";

    public Long getArrivedSEDate() {
        return arrivedSEDate;
    }

    public Long getArrivedSETime() {
        return arrivedSETime;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getComment() {
        return comment;
    }

    public String getCountry() {
        return country;
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public Long getDepartedSEDate() {
        return departedSEDate;
    }

    public Long getDepartedSETime() {
        return departedSETime;
    }

    public String getDestination() {
        return destination;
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

    // Returns dim1 to dim9 for numbers 1 to 9. Each test returns at once, so any other number,
    // such as 0 or 10, falls through to null.
    @Override
    public String getDimensionKeyById(long currentDimensionNumber) {
        if (currentDimensionNumber == 1) return dim1;
        if (currentDimensionNumber == 2) return dim2;
        if (currentDimensionNumber == 3) return dim3;
        if (currentDimensionNumber == 4) return dim4;
        if (currentDimensionNumber == 5) return dim5;
        if (currentDimensionNumber == 6) return dim6;
        if (currentDimensionNumber == 7) return dim7;
        if (currentDimensionNumber == 8) return dim8;
        if (currentDimensionNumber == 9) return dim9;

        return null;
    }

    // Kept as an int flag; when XML parsing finds no "doforeign" element it stays 0.
    public int getDoForeign() {
        return doForeign;
    }

    // employee is transient, so this returns only what a constructor or setEmployee put there,
    // never a value parsed from XML.
    @Override
    public String getEmployee() {
        return employee;
    }

    public String getExtraHours() {
        return extraHours;
    }

    public Long getId() {
        return id;
    }

    public ArrayList<LineDetail> getLineDetails() {
        return lineDetails;
    }

    public String getParentId() {
        return parentId;
    }

    public String getProfile() {
        return profile;
    }

    public String getRequestId() {
        return requestId;
    }

    public Status getStatus() {
        return status;
    }

    public Long getTimeFrom() {
        return timeFrom;
    }

    public Long getTimeTo() {
        return timeTo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    // Returns -1 unless the full constructor or setTransactionStatus set it, because the field
    // starts at -1 and the other two constructors leave it alone.
    @Override
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public ArrayList<TravelDetails> getTraveldetails() {
        return traveldetails;
    }

    // Every setter that calls propertyChanged assigns the field first, so anything the hook reads
    // from this object already sees the new value.
    public void setArrivedSEDate(Long arrivedSEDate) {
        this.arrivedSEDate = arrivedSEDate;
        propertyChanged();
    }

    public void setArrivedSETime(Long arrivedSETime) {
        this.arrivedSETime = arrivedSETime;
        propertyChanged();
    }

    // Unlike most setters, this one does not call propertyChanged; the same holds for the
    // parentId, requestId, status, transactionStatus, dimSplit and employee setters.
    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public void setComment(String comment) {
        this.comment = comment;
        propertyChanged();
    }

    public void setCountry(String country) {
        this.country = country;
        propertyChanged();
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
        propertyChanged();
    }

    public void setDateTo(Long dateTo) {
        this.dateTo = dateTo;
        propertyChanged();
    }

    public void setDepartedSEDate(Long departedSEDate) {
        this.departedSEDate = departedSEDate;
        propertyChanged();
    }

    public void setDepartedSETime(Long departedSETime) {
        this.departedSETime = departedSETime;
        propertyChanged();
    }

    public void setDestination(String destination) {
        this.destination = destination;
        propertyChanged();
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
        propertyChanged();
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
        propertyChanged();
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
        propertyChanged();
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
        propertyChanged();
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
        propertyChanged();
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
        propertyChanged();
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
        propertyChanged();
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
        propertyChanged();
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
        propertyChanged();
    }

    public void setDimSplit(DimSplit dimSplit) {
        this.dimSplit = dimSplit;
    }

    // Writes dimValue into dim1 to dim9 for numbers 1 to 9. For any other number no field changes,
    // yet propertyChanged below still runs.
    @Override
    public void setDimensionKeyById(long currentDimensionNumber, String dimValue) {
        if (currentDimensionNumber == 1) dim1 = dimValue;
        else if (currentDimensionNumber == 2) dim2 = dimValue;
        else if (currentDimensionNumber == 3) dim3 = dimValue;
        else if (currentDimensionNumber == 4) dim4 = dimValue;
        else if (currentDimensionNumber == 5) dim5 = dimValue;
        else if (currentDimensionNumber == 6) dim6 = dimValue;
        else if (currentDimensionNumber == 7) dim7 = dimValue;
        else if (currentDimensionNumber == 8) dim8 = dimValue;
        else if (currentDimensionNumber == 9) dim9 = dimValue;
        propertyChanged();
    }

    public void setDoForeign(int doForeign) {
        this.doForeign = doForeign;
        propertyChanged();
    }

    // employeeName goes into the transient employee field, so it is never serialized and this
    // setter does not call propertyChanged.
    @Override
    public void setEmployee(String employeeName) {
        this.employee = employeeName;
    }

    public void setExtraHours(String extraHours) {
        this.extraHours = extraHours;
        propertyChanged();
    }

    // id is transient and not serialized, yet setting it still fires propertyChanged.
    public void setId(Long id) {
        this.id = id;
        propertyChanged();
    }

    // Stores the reference passed in, not a copy, so later changes to that list show up in this
    // registration without another propertyChanged call.
    public void setLineDetails(ArrayList<LineDetail> lineDetails) {
        this.lineDetails = lineDetails;
        propertyChanged();
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
        propertyChanged();
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTimeFrom(Long timeFrom) {
        this.timeFrom = timeFrom;
        propertyChanged();
    }

    public void setTimeTo(Long timeTo) {
        this.timeTo = timeTo;
        propertyChanged();
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        propertyChanged();
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    // Like setLineDetails, keeps the caller's list itself, so edits made to it afterwards bypass
    // propertyChanged.
    public void setTraveldetails(ArrayList<TravelDetails> traveldetails) {
        this.traveldetails = traveldetails;
        propertyChanged();
    }

    // Overwrites all nine dimensions at once, nulls included, and unlike setDimensionKeyById makes
    // no propertyChanged call.
    @Override
    public void updateDimensions(String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9) {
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

    // -1 serves as the value when no status has been assigned; it is transient and never
    // serialized.
    @Transient
    private int transactionStatus = -1;

    // Local key only; Simple XML skips it, so a parsed registration has a null id until one is
    // set.
    @Transient
    private Long id;

    @Element(name = "transactionid", required = false)
    private String transactionId;

    // Held only in memory; the converting constructor fills it from the PerDiem's employee name.
    @Transient
    private String employee;

    @Element(name = "authorizer", required = false)
    private String authorizer;

    // Read and written as "parentid" but changed only through setParentId, which does not call
    // propertyChanged.
    @Element(name = "parentid", required = false)
    private String parentId;

    // Date fields use LongToDateConverter and time fields use LongToTimeConverter. The converting
    // constructor stores dateFrom raw but puts a merged date-and-time timestamp into timeFrom.
    @Element(name = "datefrom", required = false)
    @Convert(LongToDateConverter.class)
    private Long dateFrom;

    @Element(name = "timefrom", required = false)
    @Convert(LongToTimeConverter.class)
    private Long timeFrom;

    @Element(name = "dateto", required = false)
    @Convert(LongToDateConverter.class)
    private Long dateTo;

    @Element(name = "timeto", required = false)
    @Convert(LongToTimeConverter.class)
    private Long timeTo;

    @Element(name = "destination", required = false)
    private String destination;

    @Element(name = "comment", required = false)
    private String comment;

    @Element(name = "extrahours", required = false)
    private String extraHours;

    @Element(name = "profile", required = false)
    private String profile;

    // A missing element leaves this at 0, because the field is a primitive int.
    @Element(name = "doforeign", required = false)
    private int doForeign;

    // Filled by the converting constructor only when both the departure date and time are
    // non-null; otherwise it stays null together with departedSETime.
    @Element(name = "departedSEdate", required = false)
    @Convert(LongToDateConverter.class)
    private Long departedSEDate;

    @Element(name = "departedSEtime", required = false)
    @Convert(LongToTimeConverter.class)
    private Long departedSETime;

    @Element(name = "arrivedSEdate", required = false)
    @Convert(LongToDateConverter.class)
    private Long arrivedSEDate;

    @Element(name = "arrivedSEtime", required = false)
    @Convert(LongToTimeConverter.class)
    private Long arrivedSETime;

    // Written as a "traveldetails" wrapper holding one "traveldetail" entry per item; if the
    // wrapper is absent on read, the list stays null.
    @ElementList(entry = "traveldetail", name = "traveldetails", required = false)
    private ArrayList<TravelDetails> traveldetails;

    @Element(name = "country", required = false)
    private String country;

    // dim1 to dim9 match numbers 1 to 9 in getDimensionKeyById and setDimensionKeyById, so
    // renaming or reordering them changes that mapping.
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

    // Written as a "linedetails" wrapper with one "linedetail" entry per item; if it is absent on
    // read, the field stays null.
    @ElementList(entry = "linedetail", name = "linedetails", required = false)
    private ArrayList<LineDetail> lineDetails;

    @Element(name = "dimsplit", required = false)
    private DimSplit dimSplit;

    // Transient, so a registration parsed from XML has no status until one is assigned; the
    // converting constructor sets TRANSFERRED.
    @Transient
    private Status status;

    @Transient
    private String requestId;

    // Assigns every field as given, transient ones included, without calling propertyChanged, so
    // building an object this way raises no change notifications.
    public RegistrationPerDiem(Long id, String transactionId, String employee, String authorizer, int transactionStatus, String parentId, Long dateFrom, Long timeFrom, Long dateTo, Long timeTo,
                               String destination, String comment, String extraHours, String profile, int doForeign, Long departedSEDate, Long departedSETime, Long arrivedSEDate, Long arrivedSETime,
                               ArrayList<TravelDetails> traveldetails, String country, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9,
                               ArrayList<LineDetail> lineDetails, DimSplit dimSplit, Status status, String requestId) {
        super();
        this.id = id;
        this.transactionId = transactionId;
        this.employee = employee;
        this.authorizer = authorizer;
        this.transactionStatus = transactionStatus;
        this.parentId = parentId;
        this.dateFrom = dateFrom;
        this.timeFrom = timeFrom;
        this.dateTo = dateTo;
        this.timeTo = timeTo;
        this.destination = destination;
        this.comment = comment;
        this.extraHours = extraHours;
        this.profile = profile;
        this.doForeign = doForeign;
        this.departedSEDate = departedSEDate;
        this.departedSETime = departedSETime;
        this.arrivedSEDate = arrivedSEDate;
        this.arrivedSETime = arrivedSETime;
        this.traveldetails = traveldetails;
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
        this.lineDetails = lineDetails;
        this.dimSplit = dimSplit;
        this.status = status;
        this.requestId = requestId;
    }

    // Simple XML creates instances through this constructor and then fills the annotated fields,
    // which leaves transactionStatus at -1 and the transient fields null.
    public RegistrationPerDiem() {
        super();
    }

    // Builds a transferred registration from a transaction PerDiem. Each date and time-of-day pair
    // is formatted, joined and parsed back into one timestamp, which replaces the time field. The
    // date fields keep the raw values. dateFrom, timeFrom, dateTo and timeTo must be non-null,
    // because formatting a null throws an IllegalArgumentException.
    public RegistrationPerDiem(String transactionId, com.ralrovio.android.model.objects.transaction.PerDiem perDiem) {
        this.transactionId = transactionId;
        this.employee = perDiem.getEmployeeName();
        // The three formatters are local to this call and use the default locale and time zone.
        // The combined pattern is the date pattern and the time pattern joined by a space, so a
        // string built from the two parts matches it.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.getDefault());
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyy HH:mm", Locale.getDefault());
        Date date;

        this.dateFrom = perDiem.getDateFrom();
        // The date part keeps only day, month and year, and the time part only hours and minutes.
        // A time formatting as "14:30" therefore yields the local midnight of that day plus 14 h
        // 30 min, with seconds and milliseconds dropped.
        String dateString = dateFormat.format(perDiem.getDateFrom()) + " " + timeFormat.format(perDiem.getTimeFrom());

        try {
            date = dateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            // If parsing fails, the raw date and time epoch values are added as a fallback and the
            // error is logged; construction goes on.
            date = new Date(perDiem.getDateFrom() + perDiem.getTimeFrom());
            Log.e(TAG, "CreateTripPresenter: " + e, e);
        }
        // timeFrom now holds a full timestamp, while dateFrom above kept the raw date value.
        this.timeFrom = date.getTime();

        // Repeats the merge for the end of the trip: dateTo stays raw and timeTo gets the combined
        // timestamp.
        this.dateTo = perDiem.getDateTo();
        dateString = dateFormat.format(perDiem.getDateTo()) + " " + timeFormat.format(perDiem.getTimeTo());
        try {
            date = dateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            date = new Date(perDiem.getDateFrom() + perDiem.getTimeFrom());
            Log.e(TAG, "CreateTripPresenter: " + e, e);
        }
        this.timeTo = date.getTime();
        this.destination = perDiem.getDestination();
        this.comment = perDiem.getComment();
        this.extraHours = perDiem.getExtrahours();
        this.profile = perDiem.getProfile();
        this.doForeign = perDiem.getDoForeign();

        // Departure values are taken only when both date and time exist. If either is null, both
        // fields stay null, with no partial copy.
        Long departedSEDate = perDiem.getDepartedSEDate();
        Long departedSETime = perDiem.getDepartedSETime();
        if (departedSEDate != null && departedSETime != null) {
            this.departedSEDate = departedSEDate;
            dateString = dateFormat.format(this.departedSEDate) + " " + timeFormat.format(departedSETime);
            try {
                date = dateTimeFormat.parse(dateString);
            } catch (ParseException e) {
                date = new Date(perDiem.getDateFrom() + perDiem.getTimeFrom());
                Log.e(TAG, "CreateTripPresenter: " + e, e);
            }
            this.departedSETime = date.getTime();
        }
        Long dtime;
        Long dd;
        Long at;
        Long ad;
        // The same rule holds for arrival: both date and time must be non-null, or arrivedSEDate
        // and arrivedSETime stay null.
        dd = perDiem.getArrivedSEDate();
        dtime = perDiem.getArrivedSEdtime();
        if (dd != null && dtime != null) {
            ad = dd;
            this.arrivedSEDate = ad;
            dateString = dateFormat.format(arrivedSEDate) + " " + timeFormat.format(dtime);
            try {
                date = dateTimeFormat.parse(dateString);
            } catch (ParseException e) {
                date = new Date(perDiem.getDateFrom() + perDiem.getTimeFrom());
                Log.e(TAG, "CreateTripPresenter: " + e, e);
            }
            at = date.getTime();
            this.arrivedSETime = at;
        }

        // A null or empty list skips the loop and is stored as is. Otherwise each element's
        // arrived and departed times are replaced in place with merged timestamps, while its date
        // values stay unchanged.
        ArrayList<TravelDetails> traveldetails = perDiem.getTraveldetails();
        if (traveldetails != null && !traveldetails.isEmpty()) {
            for (TravelDetails travelDetails : traveldetails) {
                String arrivedString = dateFormat.format(travelDetails.getArrivedDate()) + " " + timeFormat.format(travelDetails.getArrivedTime());
                String departedString = dateFormat.format(travelDetails.getDepartedDate()) + " " + timeFormat.format(travelDetails.getDepartedTime());
                Date date2;
                // Both strings are parsed in one try block, so if either parse fails, both times
                // fall back to the raw date plus time sums.
                try {
                    date = dateTimeFormat.parse(arrivedString);
                    date2 = dateTimeFormat.parse(departedString);
                } catch (ParseException e) {
                    date = new Date(travelDetails.getArrivedDate() + travelDetails.getArrivedTime());
                    date2 = new Date(travelDetails.getDepartedDate() + travelDetails.getDepartedTime());

                    Log.e(TAG, "CreateTripPresenter: " + e, e);
                }
                travelDetails.setArrivedTime(date.getTime());
                travelDetails.setDepartedTime(date2.getTime());
            }
        }
        // Stores the same list reference whose elements were just rewritten, not a copy.
        this.traveldetails = traveldetails;
        this.country = perDiem.getCountryIso();

        this.dim1 = perDiem.getDim1();
        this.dim2 = perDiem.getDim2();
        this.dim3 = perDiem.getDim3();
        this.dim4 = perDiem.getDim4();
        this.dim5 = perDiem.getDim5();
        this.dim6 = perDiem.getDim6();
        this.dim7 = perDiem.getDim7();
        this.dim8 = perDiem.getDim8();
        this.dim9 = perDiem.getDim9();
        this.lineDetails = perDiem.getLinedetails();
        // Marks the result as transferred. transactionStatus stays -1, and id, authorizer,
        // parentId and requestId stay null, because this constructor never assigns them.
        this.status = Status.TRANSFERRED;
        this.dimSplit = perDiem.getDimSplit();
    }

}
