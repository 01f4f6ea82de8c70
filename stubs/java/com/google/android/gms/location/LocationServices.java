package com.google.android.gms.location;

import android.content.Context;

/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location).
 * The fused location provider runs inside the Google Play services app (the host), which cannot
 * be had here; this plain stand-in reads the device GPS through android.location.LocationManager
 * instead (under Robolectric, ShadowLocationManager feeds it). Only the members the app calls.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
