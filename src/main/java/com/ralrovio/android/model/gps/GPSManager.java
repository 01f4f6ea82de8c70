/*
 * Wraps the fused location provider around one request built in the constructor, which also runs a
 * settings check. startTracking registers this object as the callback on the main looper, and each
 * delivered batch hands only its newest fix to the listener. stopTracking unregisters that same
 * callback object, so start and stop have to be called on the same instance.
 */
package com.ralrovio.android.model.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public class GPSManager extends LocationCallback {

    private Context context;
    private LocationChangedListener listener;
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;

    public GPSManager(Context ctx, LocationChangedListener listener) {
        this.context = ctx;
        this.listener = listener;
        setUpLocationRequest();
    }

    private FusedLocationProviderClient getLocationClient() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
        }

        return locationClient;
    }

    private void setUpLocationRequest() {

        // With these values, updates arrive about every 2 s, never faster than 1 s, are held back
        // at most 2 s, and come only after the device moves at least 10 metres.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(1000)//fastest interval between updates.
                .setInterval(2000) // normal interval between updates
                .setMaxWaitTime(2000)
                .setSmallestDisplacement(10);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // The returned task is never observed, so the settings outcome has no effect on whether
        // tracking starts.
        LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingsRequest);//verify that the device is able to meet the requirements.

        // The client is created eagerly here, so the lazy creation in getLocationClient normally
        // finds it already set.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Earlier locations in a batch are dropped, and nothing is forwarded when the listener or
        // the last location is null.
        Location location = locationResult.getLastLocation();
        if (listener != null && location != null) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * The lint check is suppressed, so the caller must already hold location permission before
     * calling this.
     */
    @SuppressLint("MissingPermission")
    public void startTracking() {
        getLocationClient().requestLocationUpdates(locationRequest, this, Looper.getMainLooper());
    }

    public void stopTracking() {
        getLocationClient().removeLocationUpdates(this);
    }

    public interface LocationChangedListener {

        void onLocationChanged(Location location);

    }

}
