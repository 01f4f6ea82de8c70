/*
 * Holds one route option: its polyline string, ordered points, distance, duration, ferry distance,
 * list position and selected flag. It converts that option to and from a JSON string. toJSONString
 * writes each point as an object with latitude and longitude keys, which fromJSONString reads
 * back.
 */
package com.ralrovio.android.presenter.main.map;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolylineModel {

    public static final String TAG = "PolylineModel";
    private int position;
    private boolean selected = false;
    private double distance;
    private double duration;
    private double ferryDistance;
    private String overviewPolyline;
    /**
     * Starts empty, so both JSON methods work on a default instance. A list passed to the
     * constructor or setter is stored as the same reference.
     */
    private List<LatLng> polylineLegs = new ArrayList<>();

    public PolylineModel() {
    }

    /**
     * distance is a boxed Double unboxed into the double field, so it must not be null.
     */
    public PolylineModel(int position, String overviewPolyline,
                         List<LatLng> polylineLegs, boolean selected,
                         Double distance, double duration) {
        this.position = position;
        this.overviewPolyline = overviewPolyline;
        this.polylineLegs = polylineLegs;
        this.selected = selected;
        this.distance = distance;
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public double getFerryDistance() {
        return ferryDistance;
    }

    public String getOverviewPolyline() {
        return overviewPolyline;
    }

    public List<LatLng> getPolylineLegs() {
        return polylineLegs;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setFerryDistance(double ferryDistance) {
        this.ferryDistance = ferryDistance;
    }

    public void setOverviewPolyline(String overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }

    public void setPolylineLegs(List<LatLng> polylineLegs) {
        this.polylineLegs = polylineLegs;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns an empty string if any put fails. org.json rejects NaN and infinite doubles, so such
     * a distance, ferry distance or duration produces that empty result.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
            json.put("overviewPolyline", overviewPolyline);
            json.put("selected", selected);
            json.put("distance", distance);
            json.put("ferryDistance", ferryDistance);
            json.put("duration", duration);
            JSONArray legs = new JSONArray();
            for (int i = 0; i < polylineLegs.size(); i++) {
                JSONObject latLng = new JSONObject();
                LatLng val = polylineLegs.get(i);
                latLng.put("latitude", val.latitude);
                latLng.put("longitude", val.longitude);
                legs.put(latLng);
            }
            json.put("polylineLegs", legs);

            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "toJSONString: " + e, e);
        }
        return "";
    }

    /**
     * Missing fields take org.json defaults: 0 for position, false for selected, an empty string
     * for the polyline and NaN for the three doubles. Points are appended to the current list
     * rather than replacing it, so only a fresh instance ends with just the parsed points.
     */
    public void fromJSONString(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            position = jsonObject.optInt("position");
            overviewPolyline = jsonObject.optString("overviewPolyline");
            selected = jsonObject.optBoolean("selected");
            distance = jsonObject.optDouble("distance");
            ferryDistance = jsonObject.optDouble("ferryDistance");
            duration = jsonObject.optDouble("duration");

            JSONArray jArray = jsonObject.optJSONArray("polylineLegs");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // Entries that are not objects are skipped. An object lacking latitude or
                    // longitude throws, which stops parsing there but keeps the fields and points
                    // already read.
                    JSONObject latLng = jArray.optJSONObject(i);
                    if (latLng != null) {
                        LatLng pos = new LatLng(latLng.getDouble("latitude"),
                                latLng.getDouble("longitude"));
                        polylineLegs.add(pos);
                    }
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "toJSONString: " + e, e);
        }
    }
}
