/*
 * Represents one time registration exchanged as an XML "registration" element through the Simple
 * XML framework, on top of BaseRegistration. Instances come from deserialization, from copying a
 * time transaction together with its transaction id, or from the full constructor, which restores
 * every field including the transient ones. Setters for the category, dates, amounts, times,
 * comment, dimensions and both ids call the inherited propertyChanged hook after assigning. The
 * setters for employee, parent id, transaction id and status, request id, status and the favorite
 * fields do not. Nine dimension value keys can be read or written by slot id 1 to 9.
 */
package com.ralrovio.android.model.objects.time;

import com.ralrovio.android.model.network.converters.FavoriteTypeToStringConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.transaction.Time;

import java.beans.PropertyChangeEvent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * Fixes the order of these elements when the object is written. The list holds the XML element
 * names, not the Java field names.
 */
@Order(elements = {"transactionid", "id", "categorykey", "datefrom", "dateto", "hours",
        "days", "comment", "dim1", "dim2", "dim3", "dim4", "dim5",
        "dim6", "dim7", "dim8", "dim9"})
@Root(name = "registration", strict = false)
public class RegistrationTime extends BaseRegistration {

    // Transient status that starts at -1. A registration that is deserialized or copied from a
    // Time reports -1 until setTransactionStatus or the full constructor sets it.
    @Transient
    private int transactionStatus = -1;
    // Local identity kept separate from the XML "id" element, which fills timeId. It is never
    // serialized and defaults to null.
    @Transient
    private Long id;
    @Element(name = "id", required = false)
    private long timeId;
    // Written first because the Order list puts "transactionid" at its head.
    @Element(name = "transactionid", required = false)
    private String transactionId;
    // Not mapped to XML, so a deserialized instance has a null employee until setEmployee is
    // called.
    @Transient
    private String employee;
    @Element(name = "parentid", required = false)
    private String parentId;
    @Element(name = "categorykey", required = false)
    private String categoryKey;
    // Kept as a Long in memory while LongToDateConverter handles the text form in both directions.
    // The Convert annotation takes effect only when the serializer is built with an annotation
    // strategy.
    @Element(name = "datefrom", required = false)
    @Convert(LongToDateConverter.class)
    private Long dateFrom;
    @Element(name = "dateto", required = false)
    @Convert(LongToDateConverter.class)
    private Long dateTo;
    // Days and hours share FormDoubleToStringConverter for their text form. Both are boxed and
    // stay null when their element is absent.
    @Element(name = "days", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double days;
    // The start and end times travel as plain strings with no converter and do not appear in the
    // Order list.
    @Element(name = "timefrom", required = false)
    private String timeFrom;
    @Element(name = "timeto", required = false)
    private String timeTo;
    @Element(name = "hours", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double hours;
    @Element(name = "comment", required = false)
    private String comment;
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
    // Status and request id are transient, so neither one crosses the XML boundary.
    @Transient
    private com.ralrovio.android.model.objects.Status status;
    @Transient
    private String requestId;
    // Maps the "favoriteicon" element to FavoriteCategoryType through
    // FavoriteTypeToStringConverter.
    @Element(name = "favoriteicon", required = false)
    @Convert(FavoriteTypeToStringConverter.class)
    private FavoriteCategoryType favoriteCategoryType;
    @Element(name = "favoritename", required = false)
    private String favoriteName;

    /**
     * Default constructor of RegistrationTime for deserializing incoming data
     */
    public RegistrationTime() {
    }

    /**
     * Construct RegistrationTime object with transactionId and values of Time object
     *
     * @param transactionId - related transaction id
     * @param timeTransaction - time transaction to copy values from
     */
    public RegistrationTime(String transactionId, Time timeTransaction) {

        // Both timeTransaction and its getDate() result must be non-null, or the copy throws
        // NullPointerException. The local id, timeId, parent id, time strings, request id and
        // favorite fields keep their defaults, and transactionStatus stays -1.
        this.transactionId = transactionId;
        employee = timeTransaction.getEmployeeName();
        categoryKey = timeTransaction.getCategoryKey();
        // dateFrom comes from getDate().getTime(), while dateTo is copied exactly as getDateTo()
        // returns it.
        dateFrom = timeTransaction.getDate().getTime();
        dateTo=timeTransaction.getDateTo();
        // The one amount from the transaction fills both days and hours. For example, an amount of
        // 7.5 sets days to 7.5 and hours to 7.5.
        days = timeTransaction.getAmount();
        hours = timeTransaction.getAmount();
        comment = timeTransaction.getComment();
        dim1 = timeTransaction.getDim1();
        dim2 = timeTransaction.getDim2();
        dim3 = timeTransaction.getDim3();
        dim4 = timeTransaction.getDim4();
        dim5 = timeTransaction.getDim5();
        dim6 = timeTransaction.getDim6();
        dim7 = timeTransaction.getDim7();
        dim8 = timeTransaction.getDim8();
        dim9 = timeTransaction.getDim9();
        // Every registration built this way starts with TRANSFERRED status, whatever the source
        // transaction holds.
        status = com.ralrovio.android.model.objects.Status.TRANSFERRED;
    }

    public RegistrationTime(
            Long id, long timeId, String transactionId, String employee, int transactionStatus, String parentId,
            String categoryKey, Long dateFrom, Long dateTo, Double days, String timeFrom, String timeTo, Double hours,
            String comment, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6,
            String dim7, String dim8, String dim9,
            com.ralrovio.android.model.objects.Status status, String requestId,
            FavoriteCategoryType favoriteCategoryType, String favoriteName) {

        // Restores every field, transient ones included, without calling propertyChanged. The
        // arguments are positional and many share a type, so the order of the signature must be
        // kept.
        this.id = id;
        this.timeId = timeId;
        this.transactionId = transactionId;
        this.employee = employee;
        this.transactionStatus = transactionStatus;
        this.parentId = parentId;
        this.categoryKey = categoryKey;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.days = days;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.hours = hours;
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
        this.status = status;
        this.requestId = requestId;
        this.favoriteCategoryType =favoriteCategoryType;
        this.favoriteName=favoriteName;
    }


    public String getCategoryKey() {
        return categoryKey;
    }

    public String getComment() {
        return comment;
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public Double getDays() {
        return days;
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

    /**
     * Get dimension value key by dimension id (1-9)
     *
     * @param id - employee dimension id
     * @return dimension value key
     */
    @Override
    public String getDimensionKeyById(long id) {
        // Maps ids 1 to 9 onto dim1 to dim9, and any other id returns null. An unset slot also
        // returns null, so null alone does not show an invalid id.
        if (id == 1)
            return dim1;
        else if (id == 2)
            return dim2;
        else if (id == 3)
            return dim3;
        else if (id == 4)
            return dim4;
        else if (id == 5)
            return dim5;
        else if (id == 6)
            return dim6;
        else if (id == 7)
            return dim7;
        else if (id == 8)
            return dim8;
        else if (id == 9)
            return dim9;
        else
            return null;
    }

    @Override
    public String getEmployee() {
        return employee;
    }

    public FavoriteCategoryType getFavoriteCategoryType() {
        return favoriteCategoryType;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public Double getHours() {
        return hours;
    }

    public Long getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRequestId() {
        return requestId;
    }

    public com.ralrovio.android.model.objects.Status getStatus() {
        return status;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public long getTimeId() {
        return timeId;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public int getTransactionStatus() {
        return transactionStatus;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Prints the event's property name, old value and new value to standard output and changes
        // no state.
        System.out.println("Name      = " + evt.getPropertyName());
        System.out.println("Old Value = " + evt.getOldValue());
        System.out.println("New Value = " + evt.getNewValue());
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
        // Calls the inherited hook only after the field is assigned, so the hook sees the new
        // value.
        propertyChanged();
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public void setDays(Double days) {
        this.days = days;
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

    /**
     * Set dim value key to dim property by dimension id
     *
     * @param id - dimension id
     * @param dimValue - dim value key
     */
    @Override
    public void setDimensionKeyById(long id, String dimValue) {
        // An id outside 1 to 9 assigns nothing, yet propertyChanged below still runs.
        if (id == 1)
            this.dim1 = dimValue;
        else if (id == 2)
            this.dim2 = dimValue;
        else if (id == 3)
            this.dim3 = dimValue;
        else if (id == 4)
            this.dim4 = dimValue;
        else if (id == 5)
            this.dim5 = dimValue;
        else if (id == 6)
            this.dim6 = dimValue;
        else if (id == 7)
            this.dim7 = dimValue;
        else if (id == 8)
            this.dim8 = dimValue;
        else if (id == 9)
            this.dim9 = dimValue;
        // Runs once per call, whichever id was given.
        propertyChanged();
    }

    @Override
    public void setEmployee(String employee) {
        // Unlike the dimension and date setters, this one does not call propertyChanged.
        this.employee = employee;
    }

    public void setFavoriteCategoryType(FavoriteCategoryType favoriteCategoryType) {
        this.favoriteCategoryType = favoriteCategoryType;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setHours(Double hours) {
        this.hours = hours;
        propertyChanged();
    }

    public void setId(Long id) {
        this.id = id;
        // The transient local id also triggers propertyChanged, even though it is not written to
        // XML.
        propertyChanged();
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(com.ralrovio.android.model.objects.Status status) {
        this.status = status;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
        propertyChanged();
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
        propertyChanged();
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
        propertyChanged();
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    // Assigns without calling propertyChanged, as do the setters for the parent, request and
    // transaction ids and for status.
    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Method for updating dimensions
     * @param dim1 - dimension 1 value key
     * @param dim2 - dimension 2 value key
     * @param dim3 - dimension 3 value key
     * @param dim4 - dimension 4 value key
     * @param dim5 - dimension 5 value key
     * @param dim6 - dimension 6 value key
     * @param dim7 - dimension 7 value key
     * @param dim8 - dimension 8 value key
     * @param dim9 - dimension 9 value key
     */
    @Override
    public void updateDimensions(String dim1, String dim2, String dim3, String dim4,
                                 String dim5, String dim6, String dim7, String dim8, String dim9) {

        // Replaces all nine keys at once, nulls included, and does not call propertyChanged,
        // unlike setDim1 to setDim9 and setDimensionKeyById.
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
