/*
 * Prepares route data for a Google map: a camera update that frames a set of points, polyline
 * options for a route line and for a wider line behind it, and colors chosen by whether the route
 * is the main one or an alternative. Point lists also convert to and from a JSON string, an object
 * whose POLYLINE_LEGS array holds one object with LATITUDE and LONGITUDE per point.
 * gpsPointsToJson writes that shape and gpsPointsFromJson reads it back in the same order.
 */
package com.ralrovio.android.model.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils
{
    /**
     * Both widths are converted from dp once, when the class loads. The backing line is 1 dp wider
     * so it can show as an edge around the route line of the same route.
     */
    private static final float routeWidth = MetricsUtils.convertDpToPixel(5f);
    private static final float routeBackWidth = MetricsUtils.convertDpToPixel(6f);

    public static CameraUpdate getCameraUpdate(List<LatLng> latLngList)
    {
        // Stays null for an empty list, so callers must check before moving the camera.
        CameraUpdate cameraUpdate = null;

        if (!latLngList.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng latLng : latLngList) {
                builder.include(latLng);
            }

            LatLngBounds latLngBounds = builder.build();
            // Padding of 20 dp is converted to pixels and truncated to an int. A bounds update
            // with padding can only be applied once the map view has been laid out.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, (int) MetricsUtils.convertDpToPixel(20));
        }

        return cameraUpdate;
    }

    public static int getRouteBackColor(Context context, boolean isMainRoute)
    {
        if (isMainRoute) {
            return ContextCompat.getColor(context, R.color.mainRouteBack);
        } else {
            return ContextCompat.getColor(context, R.color.alternativeRouteBack);
        }
    }

    public static int getRouteColor(Context context, boolean isMainRoute)
    {
        if (isMainRoute) {
            return ContextCompat.getColor(context, R.color.mainRoute);
        } else {
            return ContextCompat.getColor(context, R.color.alternativeRoute);
        }
    }

    public static ArrayList<LatLng> gpsPointsFromJson(String gpsPointsString)
    {
        // The result is never null: a parse failure is logged and the points read before it are
        // kept. For example, with three entries where the second lacks LONGITUDE, getDouble throws
        // on it and only the first point comes back.
        ArrayList<LatLng> gpsPoints = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(gpsPointsString);
            // A missing or non-array POLYLINE_LEGS gives an empty list, and entries that are not
            // objects are skipped rather than failing.
            JSONArray jsonArray = json.optJSONArray("POLYLINE_LEGS");

            if (jsonArray != null) {
                JSONObject pointJson;
                for (int i = 0; i < jsonArray.length(); i++) {
                    pointJson = jsonArray.optJSONObject(i);
                    if (pointJson != null) {
                        double latitude = pointJson.getDouble("LATITUDE");
                        double longitude = pointJson.getDouble("LONGITUDE");
                        gpsPoints.add(new LatLng(latitude, longitude));
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("MapUtils", "gpsPointsFromJson: " + e, e);
        }

        return gpsPoints;
    }

    public static String gpsPointsToJson(ArrayList<LatLng> gpsPoints)
    {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            // One point (55.6, 12.5) becomes one object with LATITUDE 55.6 and LONGITUDE 12.5
            // inside POLYLINE_LEGS, and an empty list gives an array with no entries. A
            // JSONException (org.json put rejects NaN and infinite values) makes the method return
            // an empty string.
            for (int i = 0; i < gpsPoints.size(); i++) {
                JSONObject pointJson = new JSONObject();
                LatLng gpsPoint = gpsPoints.get(i);
                pointJson.put("LATITUDE", gpsPoint.latitude);
                pointJson.put("LONGITUDE", gpsPoint.longitude);
                jsonArray.put(pointJson);
            }

            json.put("POLYLINE_LEGS", jsonArray);

            return json.toString();
        } catch (JSONException e) {
            Log.e("MapUtils", "gpsPointsFromJson: " + e, e);
            return "";
        }
    }

    public static PolylineOptions prepareRoute(List<LatLng> latLngList, Context context, boolean isMainRoute)
    {
        int routeColor = getRouteColor(context, isMainRoute);

        // Main routes sit at zIndex 2 and alternatives at 1, so a main route draws above
        // alternatives. Only this line, not its background, is clickable, and geodesic makes
        // segments follow the earth's curve.
        return new PolylineOptions()
            .color(routeColor)
            .width(MapUtils.routeWidth)
            .zIndex(isMainRoute ? 2 : 1)
            .clickable(true)
            .geodesic(true)
            .addAll(latLngList);
    }

    public static PolylineOptions prepareRouteBackground(List<LatLng> latLngList, Context context, boolean isMainRoute)
    {
        int routeBackColor = MapUtils.getRouteBackColor(context, isMainRoute);

        return new PolylineOptions()
            .color(routeBackColor)
            .width(MapUtils.routeBackWidth)
            .zIndex(isMainRoute ? 2 : 1)
            .geodesic(true)
            .addAll(latLngList);
    }
}
