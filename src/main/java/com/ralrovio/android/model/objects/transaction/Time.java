/*
 * Maps a time transaction entry to and from the XML element named time. It also mirrors five of
 * its fields (category key and unit, end date, start and end time) into the JSON string in the
 * inherited extras field. prepareExtras writes those five into extras and parseExtras reads them
 * back, so extras and the fields agree only after one of them has run. Call prepareExtras after
 * changing a field and before extras is stored, and parseExtras after extras is loaded. The
 * favorite, bundle and report fields travel only through XML and the constructor.
 */
package com.ralrovio.android.model.objects.transaction;

import android.util.Log;

import com.ralrovio.android.model.network.converters.FavoriteTypeToStringConverter;
import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * With strict = false, unknown child elements are skipped instead of failing the read, and each
 * required = false element that is absent leaves its field null.
 */
@Root(name = "time", strict = false)
public class Time extends TransactionEntry {
    @Element(name = "categorykey", required = false)
    private String categoryKey;

    @Element(name = "categoryunit", required = false)
    private String categoryUnit;

    @Element(name = "dateto", required = false)
    @Convert(LongToDateConverter.class)
    private Long dateTo;

    @Element(name = "timefrom", required = false)
    private String timeFrom;

    @Element(name = "timeto", required = false)
    private String timeTo;

    /**
     * Not written to extras, so parseExtras and prepareExtras leave this field and the three below
     * it untouched.
     */
    @Element(name = "favoriteicon", required = false)
    @Convert(FavoriteTypeToStringConverter.class)
    private FavoriteCategoryType favoriteCategoryType;

    @Element(name = "favoritename", required = false)
    private String favoriteName;

    @Element(name = "bundleid", required = false)
    private String bundleId;

    @Element(name = "reportid", required = false)
    private String reportId;

    @Override
    public void parseExtras() {
        JSONObject jsonObject = null;
        try {
            // If extras is not valid JSON, this constructor throws, the catch logs it, and none of
            // the five fields changes. The opt calls after it never throw JSONException, so the
            // fields are updated all together or not at all.
            jsonObject = new JSONObject(extras);

            // A key that prepareExtras left out because its field was null comes back as null
            // through the null fallback.
            this.categoryKey = jsonObject.optString("categoryKey", null);
            this.categoryUnit = jsonObject.optString("categoryUnit", null);
            // A missing dateTo key yields null. Because prepareExtras drops keys whose value is
            // null, a null dateTo that is saved and read back comes back as null.
            this.dateTo = jsonObject.isNull("dateTo") ? null : jsonObject.optLong("dateTo");
            this.timeFrom = jsonObject.optString("timeFrom", null);
            this.timeTo = jsonObject.optString("timeTo", null);

        } catch (JSONException e) {
            Log.e("Time", "parseExtras: " + e, e);
        }
    }

    @Override
    public void prepareExtras() {
        // JSONObject.put with a null value removes the key instead of storing JSON null. For
        // example, with only categoryKey set to "A", the result is {"categoryKey":"A"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryKey", categoryKey);
            jsonObject.put("categoryUnit", categoryUnit);
            jsonObject.put("dateTo", dateTo);
            jsonObject.put("timeFrom", timeFrom);
            jsonObject.put("timeTo", timeTo);

            // Reached only after every put succeeded; on a JSONException, extras keeps its
            // previous string.
            extras = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("Time", "prepareExtras: " + e, e);
        }
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getCategoryUnit() {
        return categoryUnit;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public FavoriteCategoryType getFavoriteCategoryType() {
        return favoriteCategoryType;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public String getReportId() {
        return reportId;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCategoryUnit(String categoryUnit) {
        this.categoryUnit = categoryUnit;
    }

    public void setDateTo(Long dateTo) {
        this.dateTo = dateTo;
    }

    public void setFavoriteCategoryType(FavoriteCategoryType favoriteCategoryType) {
        this.favoriteCategoryType = favoriteCategoryType;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public Time() {
    }

    /**
     * Stores the values directly without calling parseExtras or prepareExtras, so the given extras
     * and the given category, date and time values are not checked against each other.
     */
    public Time(Long id, String parentId, int recieptType, String recieptName, String declineReason, Date date, String countryIso, String currencyIso, Double amount, String comment, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9, String extras, String authorizer, int status, int okToSubmit, String categoryKey, String categoryUnit, Long dateTo, String timeFrom, String timeTo, FavoriteCategoryType favoriteCategoryType, String favoriteName, String bundleId, String reportId) {
        super(id, parentId, recieptType, recieptName, declineReason, date, countryIso, currencyIso, amount, comment, dim1, dim2, dim3, dim4, dim5, dim6, dim7, dim8, dim9, extras, authorizer, status, okToSubmit);
        this.categoryKey = categoryKey;
        this.categoryUnit = categoryUnit;
        this.dateTo = dateTo;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.favoriteCategoryType = favoriteCategoryType;
        this.favoriteName = favoriteName;
        this.bundleId = bundleId;
        this.reportId = reportId;
    }
}
