package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location).
 * The fused location provider runs inside the Google Play services app (the host), which cannot
 * be had here; this plain stand-in reads the device GPS through android.location.LocationManager
 * instead (under Robolectric, ShadowLocationManager feeds it). Only the members the app calls.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }
}
