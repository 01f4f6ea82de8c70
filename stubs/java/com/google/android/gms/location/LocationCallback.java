package com.google.android.gms.location;

/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location).
 * The fused location provider runs inside the Google Play services app (the host), which cannot
 * be had here; this plain stand-in reads the device GPS through android.location.LocationManager
 * instead (under Robolectric, ShadowLocationManager feeds it). Only the members the app calls.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
