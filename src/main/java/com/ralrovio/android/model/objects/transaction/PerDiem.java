/*
 * Holds a per-diem transaction entry: the trip period, profile, and per-day and per-country
 * breakdowns. Simple XML fills these fields from a perdiem element, and they can also be stored as
 * JSON in the inherited extras string. prepareExtras writes every per-diem field, including both
 * detail lists, into extras, and parseExtras rebuilds the same fields from it, substituting the
 * current time for missing timestamps. The JSON keys are camel-case while the XML element names
 * are mostly lower-case, so each mapping must be edited separately when a field changes.
 */
package com.ralrovio.android.model.objects.transaction;

import android.util.Log;

import com.ralrovio.android.model.network.converters.LongToDateConverter;
import com.ralrovio.android.model.network.converters.LongToTimeConverter;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "perdiem", strict = false)
public class PerDiem extends TransactionEntry {
    /**
     * Dates and times are held as Long values, converted for XML by LongToDateConverter and
     * LongToTimeConverter; parseExtras fills any missing one with System.currentTimeMillis().
     */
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
    /**
     * This field is primitive, so it reads as 0 when the element or the JSON key is absent.
     */
    @Element(name = "days", required = false)
    private int days;
    @Element(name = "destination", required = false)
    private String destination;
    @Element(name = "profile", required = false)
    private String profile;
    /**
     * Each day entry is a linedetail element inside linedetails; a missing list element leaves the
     * field as it was, which is null for a new instance.
     */
    @ElementList(entry = "linedetail", name = "linedetails", required = false)
    private ArrayList<LineDetail> linedetails;
    @Element(name = "extrahours", required = false)
    private String extrahours;

    /**
     * An absent XML element leaves this primitive at 0, whereas parseExtras gives 1 for a missing
     * doForeign key.
     */
    @Element(name = "doforeign", required = false)
    private int doForeign;
    /**
     * These element names keep their mixed case exactly, as arrivedSEdtime below does, and the XML
     * must match them letter for letter.
     */
    @Element(name = "departedSEdate", required = false)
    @Convert(LongToDateConverter.class)
    private Long departedSEDate;
    @Element(name = "departedSEtime", required = false)
    @Convert(LongToTimeConverter.class)
    private Long departedSETime;
    @Element(name = "arrivedSEdate", required = false)
    @Convert(LongToDateConverter.class)
    private Long arrivedSEDate;
    @Element(name = "arrivedSEdtime", required = false)
    @Convert(LongToTimeConverter.class)
    private Long arrivedSEdtime;
    /**
     * Each country leg is a traveldetail element inside traveldetails.
     */
    @ElementList(entry = "traveldetail", name = "traveldetails", required = false)
    private ArrayList<TravelDetails> traveldetails;

    /**
     * Each field is assigned directly, and both lists are stored by reference. The extras argument
     * goes to TransactionEntry unchanged, so nothing reconciles it with the per-diem fields until
     * parseExtras or prepareExtras runs.
     */
    public PerDiem(Long id, String name, int type, String pathPictureBill, String billNo, Date billDate, String policy, String currency, Double amount, String reference, String chargeTo, String description, String note, String mergeReference, String receiptNote, String receiptComment, String receiptPostcode, String receiptLocation, String receiptCurrency, String receiptCountry, String extras, int approvalState, int paymentState, Long dateFrom, Long timeFrom, Long dateTo, Long timeTo, int days, String destination, String profile, ArrayList<LineDetail> linedetails, String extrahours, int doForeign, Long departedSEDate, Long departedSETime, Long arrivedSEDate, Long arrivedSEdtime, ArrayList<TravelDetails> traveldetails) {
        super(id, name, type, pathPictureBill, billNo, billDate, policy, currency, amount, reference, chargeTo, description, note, mergeReference, receiptNote, receiptComment, receiptPostcode, receiptLocation, receiptCurrency, receiptCountry, extras, approvalState, paymentState);
        this.dateFrom = dateFrom;
        this.timeFrom = timeFrom;
        this.dateTo = dateTo;
        this.timeTo = timeTo;
        this.days = days;
        this.destination = destination;
        this.profile = profile;
        this.linedetails = linedetails;
        this.extrahours = extrahours;
        this.doForeign = doForeign;
        this.departedSEDate = departedSEDate;
        this.departedSETime = departedSETime;
        this.arrivedSEDate = arrivedSEDate;
        this.arrivedSEdtime = arrivedSEdtime;
        this.traveldetails = traveldetails;
    }

    /**
     * Supports reflective creation by Simple XML; the Long fields and lists start null, and days
     * and doForeign start at 0.
     */
    public PerDiem() {
    }

    public Long getArrivedSEDate() {
        return arrivedSEDate;
    }

    public Long getArrivedSEdtime() {
        return arrivedSEdtime;
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public int getDays() {
        return days;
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

    public int getDoForeign() {
        return doForeign;
    }

    public String getExtrahours() {
        return extrahours;
    }

    /**
     * Returns the stored list itself, so edits by the caller are what prepareExtras later writes.
     */
    public ArrayList<LineDetail> getLinedetails() {
        return linedetails;
    }

    public String getProfile() {
        return profile;
    }

    public Long getTimeFrom() {
        return timeFrom;
    }

    public Long getTimeTo() {
        return timeTo;
    }

    public ArrayList<TravelDetails> getTraveldetails() {
        return traveldetails;
    }

    @Override
    public void parseExtras() {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            this.dateFrom = jsonObject.optLong("dateFrom", System.currentTimeMillis());
            this.timeFrom = jsonObject.optLong("timeFrom", System.currentTimeMillis());
            this.dateTo = jsonObject.optLong("dateTo", System.currentTimeMillis());
            this.timeTo = jsonObject.optLong("timeTo", System.currentTimeMillis());
            this.days = jsonObject.optInt("days", 0);
            this.destination = jsonObject.optString("destination", null);
            this.profile = jsonObject.optString("profile", null);
            this.extrahours = jsonObject.optString("extrahours", null);
            this.doForeign = jsonObject.optInt("doForeign", 1);
            this.departedSEDate = jsonObject.optLong("departedSEDate", System.currentTimeMillis());
            this.departedSETime = jsonObject.optLong("departedSETime", System.currentTimeMillis());
            this.arrivedSEDate = jsonObject.optLong("arrivedSEDate", System.currentTimeMillis());
            this.arrivedSEdtime = jsonObject.optLong("arrivedSEdtime", System.currentTimeMillis());

            JSONArray json_linedetails = jsonObject.optJSONArray("linedetails");
            // A missing or non-array linedetails key still leaves an empty list, so after a
            // successful parse getLinedetails does not return null.
            ArrayList<LineDetail> linedetails = new ArrayList<>();
            if (json_linedetails != null) {
                for(int i=0; i<json_linedetails.length(); i++) {
                    // Non-object entries are skipped. Inside an entry, missing keys fall back to
                    // the opt defaults: 0 for idDay, an empty string for addDeduct, and NaN for
                    // dayAmount and hours.
                    JSONObject item = json_linedetails.optJSONObject(i);
                    if (item != null) {
                        LineDetail lineDetail = new LineDetail();
                        lineDetail.setIdDay(item.optLong("idDay"));
                        lineDetail.setAddDeduct(item.optString("addDeduct"));
                        lineDetail.setDayAmount(item.optDouble("dayAmount"));
                        lineDetail.setHours(item.optDouble("hours"));
                        linedetails.add(lineDetail);
                    }
                }
            }

            this.linedetails = linedetails;

            // These entries are read the same way as linedetails: an empty list when the key is
            // absent, and 0 or an empty string for missing keys inside each entry.
            JSONArray json_travel_details = jsonObject.optJSONArray("traveldetails");
            ArrayList<TravelDetails> traveldetails = new ArrayList<>();
            if (json_travel_details != null) {
                for(int i=0; i<json_travel_details.length(); i++) {
                    JSONObject item = json_travel_details.optJSONObject(i);
                    if (item != null) {
                        TravelDetails travelDetails = new TravelDetails();
                        travelDetails.setIdTravel(item.optLong("idTravel"));
                        travelDetails.setCountry(item.optString("country"));
                        travelDetails.setArrivedDate(item.optLong("arrivedDate"));
                        travelDetails.setArrivedTime(item.optLong("arrivedTime"));
                        travelDetails.setDepartedDate(item.optLong("departedDate"));
                        travelDetails.setDepartedTime(item.optLong("departedTime"));
                        traveldetails.add(travelDetails);
                    }
                }
            }

            this.traveldetails = traveldetails;
        }catch (JSONException e) {
            Log.e("Expense","parseExtras: " + e, e);
        }
    }

    @Override
    public void prepareExtras() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("dateFrom", this.dateFrom);
            jsonObject.put("timeFrom", this.timeFrom);
            jsonObject.put("dateTo", this.dateTo);
            jsonObject.put("timeTo", this.timeTo);
            jsonObject.put("days", this.days);
            jsonObject.put("destination", this.destination);
            jsonObject.put("profile", this.profile);
            jsonObject.put("extrahours", this.extrahours);
            jsonObject.put("doForeign", this.doForeign);
            jsonObject.put("departedSEDate", this.departedSEDate);
            jsonObject.put("departedSETime", this.departedSETime);
            jsonObject.put("arrivedSEDate", this.arrivedSEDate);
            jsonObject.put("arrivedSEdtime", this.arrivedSEdtime);

            // A null list still yields an empty linedetails array, which parseExtras turns back
            // into an empty list rather than null.
            JSONArray jarray = new JSONArray();
            if (this.linedetails != null) {
                for (int i=0; i<this.linedetails.size(); i++) {
                    JSONObject jo = new JSONObject();
                    LineDetail ld = linedetails.get(i);
                    jo.put("idDay", ld.getIdDay());
                    jo.put("addDeduct", ld.getAddDeduct());
                    jo.put("dayAmount", ld.getDayAmount());
                    jo.put("hours", ld.getHours());
                    jarray.put(jo);
                }
            }

            jsonObject.put("linedetails", jarray);

            JSONArray travel_jarray = new JSONArray();
            if (this.traveldetails != null) {
                for (int i=0; i<this.traveldetails.size(); i++) {
                    JSONObject jo = new JSONObject();
                    TravelDetails ld = traveldetails.get(i);
                    jo.put("idTravel", ld.getIdTravel());
                    jo.put("country", ld.getCountry());
                    jo.put("arrivedDate", ld.getArrivedDate());
                    jo.put("arrivedTime", ld.getArrivedTime());
                    jo.put("departedDate", ld.getDepartedDate());
                    jo.put("departedTime", ld.getDepartedTime());
                    travel_jarray.put(jo);
                }
            }

            jsonObject.put("traveldetails", travel_jarray);

            this.extras = jsonObject.toString();
        }catch (JSONException e) {
            Log.e("Expense","prepareExtras: " + e, e);
        }
    }

    /**
     * Setters like this one change only the field; extras reflects the change only after
     * prepareExtras runs.
     */
    public void setArrivedSEDate(Long arrivedSEDate) {
        this.arrivedSEDate = arrivedSEDate;
    }

    public void setArrivedSEdtime(Long arrivedSEdtime) {
        this.arrivedSEdtime = arrivedSEdtime;
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Long dateTo) {
        this.dateTo = dateTo;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDepartedSEDate(Long departedSEDate) {
        this.departedSEDate = departedSEDate;
    }

    public void setDepartedSETime(Long departedSETime) {
        this.departedSETime = departedSETime;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDoForeign(int doForeign) {
        this.doForeign = doForeign;
    }

    public void setExtrahours(String extrahours) {
        this.extrahours = extrahours;
    }

    /**
     * Keeps the caller's list itself; null is accepted, and prepareExtras writes it as an empty
     * array.
     */
    public void setLinedetails(ArrayList<LineDetail> linedetails) {
        this.linedetails = linedetails;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTimeFrom(Long timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeTo(Long timeTo) {
        this.timeTo = timeTo;
    }

    public void setTraveldetails(ArrayList<TravelDetails> traveldetails) {
        this.traveldetails = traveldetails;
    }
}
