/*
 * Loads an approval's GPS route from a file named in the presenter arguments and draws it on a
 * Google map as a background polyline, a colored route polyline, and start and finish markers. The
 * points and the map can arrive in either order: viewChanged loads the points and tries to draw,
 * onMapReady stores the map and draws once the map has loaded, and updateView tries again.
 * drawRoute only draws when the map, the points and a bound view are all present, and routeDrawn
 * keeps a successful draw from adding the same layers twice.
 */
package com.ralrovio.android.presenter.approve.detail.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.MapUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.approval.detail.map.IApprovalMapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApprovalMapPresenter extends BasePresenter<IApprovalMapView, ApprovalMapViewState> implements
        OnMapReadyCallback {

    private GoogleMap map;
    private ArrayList<LatLng> routePoints;
    /**
     * Set after the first successful draw and cleared only when viewChanged reloads points, so the
     * repeated drawRoute calls from onMapLoaded and updateView add nothing further.
     */
    private boolean routeDrawn;
    /**
     * Resolved once from resources and applied after MapUtils.prepareRoute, so it replaces
     * whatever color that polyline was prepared with.
     */
    private int routeColor;

    private final Bundle arguments;

    public ApprovalMapPresenter(Context context, Bundle arguments) {
        super(context);
        this.routeColor = ContextCompat.getColor(context, R.color.widgetBlue);
        this.arguments = arguments;
    }

    private void addMarker(MarkerOptions markerOptions) {
        if (map != null) {
            map.addMarker(markerOptions);
        }
    }

    /**
     * Needs a non-empty list, which drawRoute checks first; with a single point the start and
     * finish markers sit at the same position.
     */
    private void addStartFinishMarkers(List<LatLng> latLngs) {
        LatLng startPoint = latLngs.get(0);
        if (startPoint != null) {
            String title = getString(R.string.start);
            MarkerOptions startOptions = createMarkerOptions(startPoint, title);
            addMarker(startOptions);
        }

        LatLng finishLatLng = latLngs.get(latLngs.size() - 1);
        if (finishLatLng != null) {
            String title = getString(R.string.finish);
            MarkerOptions finishOptions = createMarkerOptions(finishLatLng, title);
            addMarker(finishOptions);
        }
    }

    private void addBackgroundPolyline(PolylineOptions polylineOptions) {
        if (map != null) {
            map.addPolyline(polylineOptions);
        }
    }

    private void addRoutePolyline(PolylineOptions polylineOptions) {
        if (map != null) {
            map.addPolyline(polylineOptions);
        }
    }

    /**
     * Returns without setting routeDrawn when anything is missing, so a later call can still draw;
     * the background polyline is added before the colored route polyline.
     */
    private void drawRoute(ArrayList<LatLng> latLngs) {
        if (map != null && !routeDrawn && latLngs != null && !latLngs.isEmpty()) {
            PolylineOptions options = MapUtils.prepareRoute(latLngs, applicationContext, true);
            options.color(routeColor);
            PolylineOptions backgroundOptions = MapUtils.prepareRouteBackground(latLngs, applicationContext, true);

            // The options are built even when no view is bound, but nothing is drawn then and
            // routeDrawn stays false, so the next updateView or map-load callback retries.
            if (isViewBinded()) {
                CameraUpdate cameraUpdate = MapUtils.getCameraUpdate(latLngs);
                moveCamera(cameraUpdate);
                addBackgroundPolyline(backgroundOptions);
                addRoutePolyline(options);
                addStartFinishMarkers(latLngs);
                routeDrawn = true;
            }
        }
    }

    private void moveCamera(CameraUpdate cameraUpdate) {
        if (map != null) {
            map.moveCamera(cameraUpdate);
        }
    }

    private MarkerOptions createMarkerOptions(LatLng latLng, String title) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(title);
        // Puts the start and finish markers at z-index 2 rather than the default.
        options.zIndex(2);
        return options;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Removes any markers and polylines already on this map before the route is drawn.
        googleMap.clear();

        // Drawing waits until the map reports it has loaded; if routePoints is still null then,
        // drawRoute does nothing and the draw comes from viewChanged instead.
        GoogleMap.OnMapLoadedCallback onMapLoadedCallback = new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                drawRoute(routePoints);
            }
        };
        googleMap.setOnMapLoadedCallback(onMapLoadedCallback);
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();

        String approvalName = arguments.getString("extra_approval_name");
        if (!TextUtils.isEmpty(approvalName)) {
            view().setTitle(approvalName);
        }

        // The argument holds a file name; its text is parsed from JSON into points, and an
        // IOException is only logged, leaving the earlier points and drawn state as they were.
        if (arguments.containsKey("extra_gps_points_approval")) {
            String fileName = arguments.getString("extra_gps_points_approval");
            if (!TextUtils.isEmpty(fileName)) {
                try {
                    String fileText = FileUtils.readStringFromFile(fileName);
                    ArrayList<LatLng> latLngs = MapUtils.gpsPointsFromJson(fileText);
                    this.routePoints = latLngs;
                    // Cleared so that freshly loaded points are drawn even if an earlier route was
                    // already drawn.
                    this.routeDrawn = false;
                    drawRoute(latLngs);
                } catch (IOException ex) {
                    Log.e("BasePresenter", "viewChanged: " + ex.toString(), ex);
                }
            }
        }
    }

    @Override
    protected ApprovalMapViewState createViewState() {
        return new ApprovalMapViewState();
    }

    @Override
    protected void updateView(ApprovalMapViewState stateToUse) {
        super.updateView(stateToUse);
        // Retries the draw whenever the view is refreshed, because the view may not have been
        // bound when the points were loaded.
        drawRoute(routePoints);
    }
}
