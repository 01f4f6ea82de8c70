/*
 * Declares what a map screen offers to the code driving it: adding markers, drawing polylines and
 * moving the camera, dialogs for each location-permission outcome including rationale, denial,
 * foreground-only access and disclosure, a prompt when GPS is off, and a readiness check on the
 * map.
 */
package com.ralrovio.android.view.main.map;

import com.ralrovio.android.view.IView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public interface IMapView extends IView {
    
    void routeStarted();

    void addMarkerOnMap(MarkerOptions options);

    void drawPathOnMap(PolylineOptions options);

    void updateMapCamera(CameraUpdate update);

    void finish();

    void showDeniedDialog();

    void showDeniedChangeDialog();

    void showRationaleDialog();

    void showOnlyWhileUsingDialog();

    void requestLocationPermissions(int permissionCode);

    void buildAlertMessageNoGps();

    void setMyLocationEnabled();

    void onMapReady(GoogleMap map);

    void showDisclosureDialog();

    boolean isMapReady();
}
