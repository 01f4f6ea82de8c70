/*
 * Holds one registration of a weekly time report, which Simple XML reads from and writes to a
 * "registration" element. Fields marked @Element travel as child elements of the same name. The
 * two @Transient fields, id and employee, stay on the device. Callers fill the entry through the
 * setters or the full constructor, and setDeleted turns it into a delete request. The entry has no
 * validation, so any field may be null apart from the primitive timeId.
 */
package com.ralrovio.android.model.objects.wtr;

import com.ralrovio.android.model.network.converters.FavoriteTypeToStringConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.convert.Convert;

/**
 * With strict set to false, incoming XML that carries elements not mapped here still parses; the
 * unknown elements are skipped instead of failing the read. The Order list fixes the order of the
 * named elements. It leaves out timefrom, timeto, favoriteicon and favoritename, so any change to
 * element order must be made there.
 */
@Root(name = "registration", strict = false)
@Order(elements = { "transactionid", "bundleid", "action", "id", "categorykey", "datefrom", "dateto", "days", "hours", "comment", "dim1", "dim2", "dim3",
                "dim4", "dim5", "dim6", "dim7", "dim8", "dim9" })
public class WeeklyTimeReportEntry {
    // Local identifier that is never serialized. It is separate from timeId, which is the value
    // carried in the "id" element.
    @Transient
    private Long id;
    // Primitive, so it reads as 0 when the "id" element is absent and can never be null or omitted
    // for being null.
    @Element(name = "id", required = false)
    private long timeId;
    @Element(name = "transactionid", required = false)
    private String transactionId;
    @Element(name = "bundleid", required = false)
    private String bundleId;
    @Element(name = "action", required = false)
    private String action;
    // Kept out of the XML in both directions; only code that calls setEmployee or the full
    // constructor fills it.
    @Transient
    private String employee;
    @Element(name = "categorykey", required = false)
    private String categoryKey;
    @Element(name = "datefrom", required = false)
    private String dateFrom;
    @Element(name = "dateto", required = false)
    private String dateTo;
    // Boxed so that an absent element leaves it null. Text conversion goes through
    // FormDoubleToStringConverter rather than Simple's default number handling, and hours below
    // uses the same converter.
    @Element(name = "days", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double days;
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

    // Stored as the enum, with FavoriteTypeToStringConverter handling the conversion to and from
    // the "favoriteicon" text.
    @Element(name = "favoriteicon", required = false)
    @Convert(FavoriteTypeToStringConverter.class)
    private FavoriteCategoryType favoriteCategoryType;
    @Element(name = "favoritename", required = false)
    private String favoriteName;

    // Simple XML builds instances through this no-argument constructor before it fills the
    // annotated fields, so it must remain.
    public WeeklyTimeReportEntry() {}

    public String getAction() {
        return action;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getComment() {
        return comment;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    // Returns null when no days value was set or read, so callers that unbox it into a double must
    // check for null first.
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

    public String getEmployee() {
        return employee;
    }

    public FavoriteCategoryType getFavoriteCategoryType() {
        return favoriteCategoryType;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    // Null when no hours were set or read, so it needs the same null check as getDays before
    // unboxing.
    public Double getHours() {
        return hours;
    }

    // Null until setId or the full constructor supplies it; XML parsing never sets it.
    public Long getId() {
        return id;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    // Returns 0 for an entry whose "id" element was absent and which no caller has set.
    public long getTimeId() {
        return timeId;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public void setDays(Double days) {
        this.days = days;
    }

    // Turns the entry into a delete request by setting action to "delete" and clearing every
    // payload field. Elements marked required = false are left out of the output when null, so the
    // written XML keeps mainly transactionid, bundleid, action and id, which name the registration
    // to remove. The method leaves timeFrom, timeTo, the favorite fields, employee and the local
    // id untouched, so those still appear if they were set.
    public void setDeleted() {
        action = "delete";
        dateFrom = null;
        dateTo = null;
        days = null;
        hours = null;
        categoryKey = null;
        comment = null;
        dim1 = null;
        dim2 = null;
        dim3 = null;
        dim4 = null;
        dim5 = null;
        dim6 = null;
        dim7 = null;
        dim8 = null;
        dim9 = null;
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

    public void setFavoriteCategoryType(FavoriteCategoryType favoriteCategoryType) {
        this.favoriteCategoryType = favoriteCategoryType;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setHours(Double hours) {
        this.hours = hours;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    // Assigns every field by position, in the same order as the field declarations. Most
    // parameters are Strings, so passing, for example, dim2 and dim3 in swapped order still
    // compiles and silently stores the values in the wrong elements. This constructor also sets
    // the transient id and employee, which the no-argument path leaves null.
    public WeeklyTimeReportEntry(Long id, long timeId, String transactionId, String bundleId, String action, String employee, String categoryKey,
                    String dateFrom, String dateTo, Double days, String timeFrom, String timeTo, Double hours, String comment, String dim1,
                    String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9,
                    FavoriteCategoryType favoriteCategoryType, String favoriteName) {
        this.id = id;
        this.timeId = timeId;
        this.transactionId = transactionId;
        this.bundleId = bundleId;
        this.action = action;
        this.employee = employee;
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
        this.favoriteCategoryType = favoriteCategoryType;
        this.favoriteName = favoriteName;
    }
}
