/*
 * Holds a mileage transaction entry in two forms. Simple XML fills the annotated fields from a
 * mileage element, and part of the trip also travels as JSON in the inherited extras string.
 * prepareExtras writes purpose, route, vehicle, pass, additions, distance and the GPS legs into
 * extras, and parseExtras reads the same keys back. A value changed with a setter therefore
 * reaches extras only after prepareExtras runs. The car, odometer, ferry, duration and violation
 * fields never enter extras; they move only through the XML mapping and the constructor.
 */
package com.ralrovio.android.model.objects.transaction;

import android.util.Log;

import com.ralrovio.android.model.network.converters.EmptyStringConverter;
import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.NullableDoubleToStringConverter;
import com.ralrovio.android.model.network.converters.TripTypeConverter;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.mileage.TripType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "mileage", strict = false)
public class Mileage extends TransactionEntry {
    @ElementList(inline = true, required = false, name = "gpspoints")
    @Path("gpspoints")
    private List<TripCoordinate> legs = new ArrayList<>();
    /**
     * This TripType is converted by TripTypeConverter, and prepareExtras never writes it to
     * extras.
     */
    @Element(name = "mileagetype", required = false)
    @Convert(TripTypeConverter.class)
    private TripType type;

    @Element(name = "purpose", required = false)
    private String purpose;

    @Element(name = "from", required = false)
    private String from;
    @Element(name = "to", required = false)
    private String to;
    @Element(name = "regno", required = false)
    private String regno;
    @Element(name = "vehicletype", required = false)
    private String vehicleType;
    /**
     * This field is primitive, so a missing pass element leaves 0; parseExtras also defaults it to
     * 0.
     */
    @Element(name = "pass", required = false)
    private int pass;
    @Element(name = "additions", required = false)
    @Convert(EmptyStringConverter.class)
    private String additions;

    /**
     * Distance is carried both by XML, through FormDoubleToStringConverter, and by extras; when it
     * is read from extras, a missing key gives 0.0 rather than null.
     */
    @Element(name = "distance", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double distance;
    @Element(name = "distanceferry", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double distanceFerry;
    @Element(name = "odometerstart", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double odometerStart;
    @Element(name = "odometerend", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double odometerEnd;
    @Element(name = "distancehome", required = false)
    @Convert(NullableDoubleToStringConverter.class)
    private Double distanceHome;
    @Element(name = "distancecalc", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double distanceCalc;
    @Element(name = "violationnote", required = false)
    private String violationNote;
    @Element(name = "violationexplanation", required = false)
    private String violationExplanation;
    @Element(name = "duration", required = false)
    @Convert(FormDoubleToStringConverter.class)
    private Double duration;
    @Element(name = "id", required = false) @Path("car")
    private String carId;
    @Element(name = "name", required = false) @Path("car")
    private String carName;
    /**
     * Each link is a separate imagelink entry inside an imagelinks element.
     */
    @ElementList(entry = "imagelink", empty = false, name = "imagelinks", required = false)
    private ArrayList<String> imageLinks;
    @Element(name = "redirecturl", required = false)
    private String redirectUrl;
    /**
     * This field is primitive like pass, so an absent violation element reads as 0.
     */
    @Element(name = "violation", required = false)
    private int violation;

    /**
     * Every field is assigned directly. The lists are stored by reference, not copied, and legs
     * may become null here, which prepareExtras tolerates. The constructor does not call
     * prepareExtras, so extras is not derived from these values.
     */
    public Mileage(Long id, String name, int status, String reference, String description, Date date, String note, String currency, Double amount, String code, String project, String costCentre, String account, String department, String category, String subcategory, String vendor, String receipt, String comment, String reason, String label, int approvalState, int paymentState, TripType type, String purpose, String from, String to, String regno, String vehicleType, int pass, String additions, Double distance, Double distanceFerry, Double odometerStart, Double odometerEnd, List<TripCoordinate> legs, Double distanceHome, Double distanceCalc, String violationNote, String violationExplanation, Double duration, String carId, String carName, ArrayList<String> imageLinks, String redirectUrl, int violation) {
        super(id, name, status, reference, description, date, note, currency, amount, code, project, costCentre, account, department, category, subcategory, vendor, receipt, comment, reason, label, approvalState, paymentState);
        this.type = type;
        this.purpose = purpose;
        this.from = from;
        this.to = to;
        this.regno = regno;
        this.vehicleType = vehicleType;
        this.pass = pass;
        this.additions = additions;
        this.distance = distance;
        this.distanceFerry = distanceFerry;
        this.odometerStart = odometerStart;
        this.odometerEnd = odometerEnd;
        this.legs = legs;
        this.distanceHome = distanceHome;
        this.distanceCalc = distanceCalc;
        this.violationNote = violationNote;
        this.violationExplanation = violationExplanation;
        this.duration = duration;
        this.carId = carId;
        this.carName = carName;
        this.imageLinks = imageLinks;
        this.redirectUrl = redirectUrl;
        this.violation = violation;
    }

    /**
     * This no-argument constructor supports Simple XML's reflective creation; every field keeps
     * its default, and legs starts as an empty list.
     */
    public Mileage() {}

    public String getAdditions() {
        return additions;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarName() {
        return carName;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getDistanceCalc() {
        return distanceCalc;
    }

    public Double getDistanceFerry() {
        return distanceFerry;
    }

    public Double getDistanceHome() {
        return distanceHome;
    }

    public Double getDuration() {
        return duration;
    }

    public String getFrom() {
        return from;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this entry and in the
     * next prepareExtras.
     */
    public List<TripCoordinate> getLegs() {
        return legs;
    }

    public Double getOdometerEnd() {
        return odometerEnd;
    }

    public Double getOdometerStart() {
        return odometerStart;
    }

    public int getPass() {
        return pass;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRegno() {
        return regno;
    }

    public String getTo() {
        return to;
    }

    public TripType getType() {
        return type;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getViolation() {
        return violation;
    }

    public String getViolationExplanation() {
        return violationExplanation;
    }

    public String getViolationNote() {
        return violationNote;
    }



    @Override
    public void parseExtras() {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            this.purpose = jsonObject.optString("purpose", null);
            this.from = jsonObject.optString("from", null);
            this.to = jsonObject.optString("to", null);
            this.regno = jsonObject.optString("regno", null);
            this.vehicleType = jsonObject.optString("vehicle_type", null);
            this.pass = jsonObject.optInt("pass", 0);
            this.additions = jsonObject.optString("additions", null);
            this.distance = jsonObject.optDouble("distance", 0);

            // If the legs key is missing or not an array, this method still leaves an empty list,
            // not null.
            JSONArray legordinates = jsonObject.optJSONArray("legs");
            ArrayList<TripCoordinate> legs = new ArrayList<>();
            if (legordinates != null) {
                for(int i=0; i<legordinates.length(); i++) {
                    // Entries that are not objects, or that lack any of latitude, longitude or
                    // position, are skipped silently. Array order is kept, and position is stored
                    // but not used to sort.
                    JSONObject item = legordinates.optJSONObject(i);
                    if (item != null) {
                        if (item.has("latitude") && item.has("longitude") && item.has("position")) {
                            TripCoordinate coord = new TripCoordinate();
                            // getDouble and getInt throw JSONException when a present value cannot
                            // be read as a number, which ends the whole parse.
                            coord.setLatitude(item.getDouble("latitude"));
                            coord.setLongitude(item.getDouble("longitude"));
                            coord.setPosition(item.getInt("position"));
                            legs.add(coord);
                        }
                    }
                }
            }
            // The list is assigned only after the loop finishes, so a failure part-way never
            // leaves a half-filled list in the field.
            this.legs = legs;
        }catch (JSONException e) {
            Log.e("Mileage","parseExtras: " + e, e);
        }
    }

    @Override
    public void prepareExtras() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("purpose", getPurpose());
            jsonObject.put("from", getFrom());
            jsonObject.put("to", getTo());
            jsonObject.put("regno", getRegno());
            jsonObject.put("vehicle_type", this.vehicleType);
            jsonObject.put("pass", this.pass);
            jsonObject.put("additions", this.additions);
            jsonObject.put("distance", getDistance());

            JSONArray jarray = new JSONArray();
            List<TripCoordinate> coordinateList = getLegs();

            // A null legs list still produces an empty legs array, which parseExtras reads back as
            // an empty list.
            if (coordinateList != null) {
                for (int i=0; i < coordinateList.size(); i++) {
                    JSONObject jo = new JSONObject();
                    TripCoordinate coord = coordinateList.get(i);
                    jo.put("latitude", coord.getLatitude());
                    jo.put("longitude", coord.getLongitude());
                    jo.put("position", coord.getPosition());
                    jarray.put(jo);
                }
            }

            jsonObject.put("legs", jarray);

            this.extras = jsonObject.toString();
        }catch (JSONException e) {
            Log.e("Mileage","prepareExtras: " + e, e);
        }
    }

    public void setAdditions(String additions) {
        this.additions = additions;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDistanceCalc(Double distanceCalc) {
        this.distanceCalc = distanceCalc;
    }

    public void setDistanceFerry(Double distanceFerry) {
        this.distanceFerry = distanceFerry;
    }

    public void setDistanceHome(Double distanceHome) {
        this.distanceHome = distanceHome;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageLinks(ArrayList<String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    /**
     * Stores the caller's list itself; null is accepted, and prepareExtras writes it as an empty
     * array.
     */
    public void setLegs(List<TripCoordinate> legs) {
        this.legs = legs;
    }

    public void setOdometerEnd(Double odometerEnd) {
        this.odometerEnd = odometerEnd;
    }

    public void setOdometerStart(Double odometerStart) {
        this.odometerStart = odometerStart;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Changes only the XML-mapped TripType; extras does not carry it.
     */
    public void setType(TripType type) {
        this.type = type;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setViolation(int violation) {
        this.violation = violation;
    }

    public void setViolationExplanation(String violationExplanation) {
        this.violationExplanation = violationExplanation;
    }

    public void setViolationNote(String violationNote) {
        this.violationNote = violationNote;
    }
}
