/*
 * Drives the map screen that records a driven trip. It checks location permissions and GPS, starts
 * a trip once it knows a fix accurate to 150 meters, and draws the route as fixes arrive.
 * GPSService locations reach locationReceiver as "new_location_available" local broadcasts, and
 * each one extends routePoints and adds a segment through IMapView. The trip lives in dataManager:
 * startNewTrip creates it and stopRoute closes it. MapState keeps whether a route is running, so
 * updateView can rebuild the drawn route from stored coordinates after the view rebinds.
 */
package com.ralrovio.android.presenter.main.map;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.gps.services.GPSService;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry;
import com.ralrovio.android.model.network.responses.data.mileage.MileageType;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.model.utils.ServicesUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.main.map.IMapView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MapsPresenter extends BasePresenter<IMapView, MapState> implements OnMapReadyCallback {
    public static final String TAG = "MapsPresenter";
    /**
     * When true, onResumeFragments shows the denied dialog once and then resets this flag to
     * false.
     */
    private boolean showDeniedDialogOnResume = false;

    /**
     * Width of the route line. The shadow below is 1.5dp wider and is drawn under the route (the
     * route has zIndex 1), so a 0.75dp black edge shows on each side.
     */
    private static final float routeWidth = MetricsUtils.convertDpToPixel(5f);
    private static final float routeShadowWidth = MetricsUtils.convertDpToPixel(6.5f);
    /**
     * Points of the current route in order. loadTripCoordinates rebuilds it from stored
     * coordinates and each broadcast fix extends it; the last entry is where the next segment
     * starts.
     */
    private List<LatLng> routePoints = new ArrayList<>();

    private int routeColor;
    /**
     * Set once a last known location reports accuracy of 150 meters or better. checkAndStartRoute
     * will not start a trip until then, and nothing here sets it back to false.
     */
    private boolean hasAccurateLocation;
    /**
     * Kept from getCurrentLocation so that unbindView can remove locationListener's pending single
     * updates.
     */
    private LocationManager locationManager;
    /**
     * The trip being recorded: the stored active trip at construction, or a new one from
     * startNewTrip. stopRoute dereferences it, so it must be set before that call.
     */
    private Trip activeTrip;

    private String carType;
    private String carNumber;
    private double odometer;

    public MapsPresenter(Context context, Bundle arguments) {
        super(context);
        if (arguments != null) {
            carType = arguments.getString("extra_car_type");
            carNumber = arguments.getString("extra_car_number");
            // The odometer default from dataManager applies only when arguments exist. With null
            // arguments, odometer stays 0.0 and the car type and number stay null.
            odometer = arguments.getDouble("dim_odometer", dataManager.getOdometerValue());
        }
        routeColor = ContextCompat.getColor(context, R.color.widgetBlue);
        // A trip that was still active resumes tracking straight away: the receiver is registered
        // and GPSService is started if needed.
        this.activeTrip = dataManager.getActiveTrip();
        if (activeTrip != null) {
            startLocationTracking();
        }
    }

    private void showLocationSearchInfo() {
        if (isViewBinded()) {
            view().showInfoBar(getString(R.string.looking_for_position));
        }
    }

    private void startLocationTracking() {
        // Starts the service only when it is not already running, so resuming or restarting a
        // route does not launch a second one. The receiver then listens for the action whose extra
        // of the same name carries the Location.
        boolean isGpsRunning = ServicesUtils.isGPSServiceRunning(applicationContext, GPSService.class);
        if (!isGpsRunning) {
            startGPSService();
        }
        try {
            LocalBroadcastManager.getInstance(applicationContext)
                    .registerReceiver(locationReceiver, new IntentFilter("new_location_available"));
        } catch (Exception e) {
            Log.e(TAG, "startGPSServiceIfNecessary: " + e.toString(), e);
        }
    }

    private void startNewTrip() {
        // Both values are epoch milliseconds. The start timestamp is what stopRoute subtracts from
        // to get the duration.
        final long currentTripTimeMillis = new Date().getTime();
        final long currentTime = System.currentTimeMillis();
        activeTrip = new Trip();

        activeTrip.setStatus(Status.NEW);
        activeTrip.setType(TripType.AUTO);
        activeTrip.setTripStartOdometer(odometer);
        activeTrip.setTripStartDate(currentTripTimeMillis);
        activeTrip.setStartTimestamp(currentTime);

        // With the time option off, the start time is -1 instead of the clock value; stopRoute
        // does the same for the end time.
        if (dataManager.getUser().getEnableTime() == 1) {
            activeTrip.setTripStartTime(currentTripTimeMillis);
        } else {
            activeTrip.setTripStartTime(-1L);
        }

        activeTrip.setRegno(carNumber);
        // The vehicle type is applied only when a car type was passed in; otherwise that field is
        // left untouched.
        if (!TextUtils.isEmpty(carType)) {
            applyVehicleType(carType);
        }

        // The trip is stored first, then the view is told and tracking begins. routeStarted in the
        // state lets updateView redraw the route later.
        dataManager.createNewTrip(activeTrip);
        if (isViewBinded()) {
            view().routeStarted();
        }
        startLocationTracking();
        viewState.setRouteStarted(true);
    }

    private void updateCameraToLocation(Location location) {
        if (location != null) {
            double currentLatitude = location.getLatitude();
            double currentLongitude = location.getLongitude();
            final LatLng latLng = new LatLng(currentLatitude, currentLongitude);
            // Zoom 15 is the same zoom the receiver uses for the first fix of a route.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            if (isViewBinded()) {
                view().updateMapCamera(update);
            }
        }
    }

    private void showNoGpsAlert() {
        if (isViewBinded()) {
            view().buildAlertMessageNoGps();
        }
    }

    /**
     * Runs asynchronously: the flag is set later, in the success callback. A checkAndStartRoute
     * right after this call may therefore still see it as false.
     */
    private void requestLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            if (location.hasAccuracy()) {
                                // Accuracy is a radius in meters. A fix of 120 m sets the flag; a
                                // fix of 200 m, or one with no accuracy, leaves it unchanged.
                                if (location.getAccuracy() <= 150) {
                                    hasAccurateLocation = true;
                                }
                            }
                        }
                    }
                });
    }

    private LocationPermissionStatus getLocationPermissionStatus() {
        return resolvePermissionStatus(hasFineLocationPermission(), hasBackgroundLocationPermission());
    }

    /**
     * The order of checks matters. A background grant wins, then a fine grant; only with neither
     * does the stored denial count decide. Before Android 10 (Q) there is no separate background
     * permission, so a fine grant alone counts as always. Denial counts map as follows: 0 gives
     * NOT_CONFIGURED, 1 gives DENIED, and 2 or more give DENIED_DO_NOT_ASK.
     */
    private LocationPermissionStatus resolvePermissionStatus(boolean hasFine, boolean hasBack) {
        if (hasBack) {
            return LocationPermissionStatus.GRANTED_ALWAYS;
        }
        if (hasFine) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? LocationPermissionStatus.GRANTED_ALWAYS
                    : LocationPermissionStatus.GRANTED_WHILE_USING;
        }
        if (dataManager.getTrackLocationDeniedCount() == 1) {
            return LocationPermissionStatus.DENIED;
        }
        if (dataManager.getTrackLocationDeniedCount() > 1) {
            return LocationPermissionStatus.DENIED_DO_NOT_ASK;
        }
        return LocationPermissionStatus.NOT_CONFIGURED;
    }

    private boolean hasBackgroundLocationPermission() {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startGPSService() {
        GPSService.startService(applicationContext);
    }

    private void stopGPSService() {
        GPSService.stopService(applicationContext);
    }

    private boolean isGpsProviderEnabled() {
        LocationManager manager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Rebuilds routePoints from the active trip's stored coordinates so a rebound view can redraw
     * the whole route. Any active trip marks the route as started, even with no coordinates yet.
     */
    private void loadTripCoordinates() {
        routePoints.clear();
        if (activeTrip != null) {
            List<TripCoordinate> coordinates = dataManager.getTripCoordinates(activeTrip.getId());
            for (int i = 0; i < coordinates.size(); i++) {
                TripCoordinate coordinate = coordinates.get(i);
                LatLng point = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                routePoints.add(point);
            }
            viewState.setRouteStarted(true);
        }

    }

    private MarkerOptions createMarkerOptions(LatLng point) {
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        return options;
    }

    /**
     * zIndex 1 keeps the route above the shadow polyline, which has the default zIndex, in
     * whatever order the two are added. Geodesic draws the segments along great circles.
     */
    private PolylineOptions createRoutePolylineOptions(List<LatLng> points) {
        return new PolylineOptions()
                .color(routeColor)
                .width(routeWidth)
                .zIndex(1)
                .geodesic(true)
                .addAll(points);
    }

    private PolylineOptions createShadowPolylineOptions(List<LatLng> points) {
        return new PolylineOptions()
                .color(Color.BLACK)
                .width(routeShadowWidth)
                .addAll(points);
    }

    /**
     * Handles each fix from GPSService. The first fix of a route (routePoints empty) zooms to 15
     * and drops a start marker. Later fixes draw only the two-point segment from the previous
     * point to the new one and pan without changing zoom. The point is appended after drawing, so
     * the next fix joins from it.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("new_location_available");

            Log.d(TAG, "Got message: " + location.toString());
            double currentLatitude = location.getLatitude();
            double currentLongitude = location.getLongitude();

            final LatLng newLocation = new LatLng(currentLatitude, currentLongitude);
            CameraUpdate update;
            Log.e(TAG, "newLocation: " + location.toString());
            if (routePoints.size() == 0) {
                update = CameraUpdateFactory.newLatLngZoom(newLocation, 15);
                MarkerOptions options = createMarkerOptions(newLocation);
                if (isViewBinded()) {
                    view().addMarkerOnMap(options);
                }
            } else {
                final LatLng oldLocation = routePoints.get(routePoints.size() - 1);
                update = CameraUpdateFactory.newLatLng(newLocation);

                List<LatLng> points = Arrays.asList(oldLocation, newLocation);
                PolylineOptions shadowPolylineOptions = createShadowPolylineOptions(points);
                PolylineOptions polylineOptions = createRoutePolylineOptions(points);

                if (isViewBinded()) {
                    view().drawPathOnMap(polylineOptions);
                    view().drawPathOnMap(shadowPolylineOptions);
                }
                Log.e(TAG, oldLocation.toString() + " :: " + newLocation.toString());
            }
            routePoints.add(newLocation);
            if (isViewBinded()) {
                view().updateMapCamera(update);
            }
        }
    };

    /**
     * Only recentres the camera on the one-shot fixes from getCurrentLocation; it adds nothing to
     * the route.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateCameraToLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Looks for the country matching the user's default. The loop does not break, so among
     * duplicates the last match wins; with no match the first country is used. The type is set
     * only when pool cars are enabled and the given type equals one of that country's mileage
     * types; otherwise nothing is set.
     */
    private void applyVehicleType(String vehicleType) {
        User user = dataManager.getUser();
        TypesOfMileage typesOfMileage = user.getTypesOfMileage();
        if (typesOfMileage == null) {
            return;
        }
        MileageCountry mileageCountryRes = null;
        List<MileageCountry> mileageCountries = typesOfMileage.getMileageCountries();
        if (mileageCountries != null) {
            for (MileageCountry country : mileageCountries) {
                if (!TextUtils.isEmpty(user.getCountryDefault()) &&
                        user.getCountryDefault().equals(country.getCountry())) {
                    mileageCountryRes = country;
                }
            }
            if (mileageCountryRes == null && mileageCountries.size() > 0) {
                mileageCountryRes = mileageCountries.get(0);
            }
        }
        if (mileageCountryRes != null) {
            List<MileageType> mileageTypes = mileageCountryRes.getMileageTypes();
            if (mileageTypes == null) {
                return;
            }
            for (MileageType mileageType : mileageTypes) {
                if (user.getEnablePoolCars() == 1 && TextUtils.equals(vehicleType, mileageType.getType())) {
                    activeTrip.setTripVehicleType(mileageType.getType());
                    break;
                }
            }
        }
    }

    /**
     * Asks for one-shot fixes to centre the camera, refreshes the accuracy flag from the last
     * known location, and turns on the view's my-location layer.
     */
    private void initLocationTracking() {
        getCurrentLocation();
        requestLastKnownLocation();

        if (isViewBinded()) {
            view().setMyLocationEnabled();
        }
    }

    /**
     * Checks in order. If the GPS provider is off, it shows the no-GPS alert. If there is no
     * accurate fix yet, it shows the searching info bar. Only with a bound view is a trip created.
     */
    public void checkAndStartRoute() {
        if (!isGpsProviderEnabled()) {
            showNoGpsAlert();
        } else if (!hasAccurateLocation) {
            showLocationSearchInfo();
        } else if (isViewBinded()) {
            startNewTrip();
        }
    }

    /**
     * With decimals disabled, the value is rounded to the nearest whole number: 12345.6 and
     * 12345.5 both become 12346.0. Otherwise the value is returned unchanged.
     */
    public double checkDecimals(double odometer) {
        Log.d(TAG, "checkDecimals: " + odometer);
        double meters = odometer;
        if (dataManager.getUser().getEnableDecimals() != 1) {
            meters = Math.round(odometer);
        }
        return meters;
    }

    /**
     * Unlike checkPermissions, this treats while-using the same as always: both fall through to
     * the GPS check and then to initLocationTracking.
     */
    public void checkLocation() {
        LocationPermissionStatus status = getLocationPermissionStatus();
        if (status == LocationPermissionStatus.NOT_CONFIGURED) {
            if (isViewBinded()) {
                view().showDisclosureDialog();
            }
        } else if (status == LocationPermissionStatus.DENIED) {
            if (isViewBinded()) {
                view().showRationaleDialog();
            }
        } else if (status == LocationPermissionStatus.DENIED_DO_NOT_ASK) {
            if (isViewBinded()) {
                view().showDeniedDialog();
            }
        } else if (!isGpsProviderEnabled()) {
            showNoGpsAlert();
        } else {
            initLocationTracking();
        }
    }

    /**
     * The path that starts a route. Only an always grant proceeds to checkAndStartRoute, and a
     * while-using grant shows the only-while-using dialog. With no denials recorded, permissions
     * are requested with code 1001, which onRequestPermissionsResult does not check.
     */
    public void checkPermissions() {
        LocationPermissionStatus currentStat =
                resolvePermissionStatus(hasFineLocationPermission(), hasBackgroundLocationPermission());

        switch (currentStat) {
            case GRANTED_ALWAYS:
                checkAndStartRoute();
                break;
            case GRANTED_WHILE_USING:
                if (isViewBinded()) {
                    view().showOnlyWhileUsingDialog();
                }
                break;
            case NOT_CONFIGURED:
                if (isViewBinded()) {
                    view().requestLocationPermissions(1001);
                }
                break;
            case DENIED:
                if (isViewBinded()) {
                    view().showRationaleDialog();
                }
                break;
            case DENIED_DO_NOT_ASK:
                if (isViewBinded()) {
                    view().showDeniedDialog();
                }
                break;
        }
    }

    /**
     * Reads the trip from dataManager, not from the activeTrip field.
     */
    public long getActiveTripId() {
        return dataManager.getActiveTrip().getId();
    }

    /**
     * Requests one update each from the network and GPS providers when they are enabled, delivered
     * to locationListener on the main looper; with both on, the camera may move twice. Without
     * fine permission it does nothing, and locationManager keeps its previous value.
     */
    public void getCurrentLocation() {
        if (ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
            }
            if (gps_enabled) {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
            }
        }
    }

    public boolean isActiveTrip() {
        return activeTrip != null;
    }

    public boolean isRouteStarted() {
        return viewState.isRouteStarted();
    }

    /**
     * Hands the map to the view first, so that updateView, which checks view().isMapReady(), can
     * draw the stored route.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        if (isViewBinded()) {
            view().onMapReady(googleMap);
            updateView(viewState);
        }
    }

    /**
     * A fine or background grant starts tracking. Otherwise the stored denial count is incremented
     * and saved. The first denial shows the change dialog, after which status reads DENIED. The
     * second closes the screen, after which status reads DENIED_DO_NOT_ASK. Later denials only
     * raise the count.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean hasFine = PermissionUtils.isPermissionGranted(permissions,
                grantResults, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasBack = PermissionUtils.isPermissionGranted(permissions,
                grantResults, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (hasFine || hasBack) {
            initLocationTracking();
        } else {
            int numDenied = dataManager.getTrackLocationDeniedCount();
            numDenied++;
            if (numDenied == 1) {
                if (isViewBinded()) {
                    view().showDeniedChangeDialog();
                }
            } else if (numDenied == 2) {
                if (isViewBinded()) {
                    view().finish();
                }
            }
            dataManager.setTrackLocationDeniedCount(numDenied);
        }
    }

    public void onResumeFragments() {
        if (showDeniedDialogOnResume) {
            if (isViewBinded()) {
                view().showDeniedDialog();
            }
            showDeniedDialogOnResume = false;
        }
    }

    /**
     * Stops GPSService and the location broadcasts, marks the end at the last recorded leg, and
     * saves the end date, end time and duration. activeTrip is not cleared, so isActiveTrip still
     * reports true afterwards.
     */
    public void stopRoute() {
        long currentTimeMillis = System.currentTimeMillis();
        stopGPSService();
        try {
            LocalBroadcastManager.getInstance(applicationContext)
                    .unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            Log.e(TAG, "startGPSServiceIfNecessary: " + e.toString(), e);
        }
        // resetLegs runs before getLegs, and the last leg found then gets an end marker. A null or
        // empty list skips the marker.
        activeTrip.resetLegs();
        List<TripCoordinate> legs = activeTrip.getLegs();
        if (legs != null && !legs.isEmpty()) {
            TripCoordinate triCoords = legs.get(legs.size() - 1);
            double currentLatitude = triCoords.getLatitude();
            double currentLongitude = triCoords.getLongitude();
            final LatLng newLocation = new LatLng(currentLatitude, currentLongitude);

            MarkerOptions pointOptions = createMarkerOptions(newLocation);
            if (isViewBinded()) {
                view().addMarkerOnMap(pointOptions);
            }
        }
        activeTrip.setTripEndDate(currentTimeMillis);
        if (dataManager.getUser().getEnableTime() == 1) {
            activeTrip.setTripEndTime(currentTimeMillis);
        } else {
            activeTrip.setTripEndTime(-1L);
        }
        // Duration is in hours: 5,400,000 ms elapsed gives 5400 s, which gives 1.5 h.
        double timeElapsedMilliS = currentTimeMillis - activeTrip.getStartTimestamp();
        activeTrip.setTripDurationTotal((timeElapsedMilliS / 1000.0) / 60.0 / 60.0);

        dataManager.updateTrip(activeTrip);
        viewState.setRouteStarted(false);
    }

    /**
     * Removes pending one-shot location requests. During a trip it also stops receiving broadcasts
     * while no view is bound; updateView registers again on rebind.
     */
    @Override
    public void unbindView() {
        super.unbindView();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }

        if (isActiveTrip()) {
            try {
                LocalBroadcastManager.getInstance(applicationContext)
                        .unregisterReceiver(locationReceiver);
            } catch (Exception e) {
                Log.e(TAG, "stopGPSService: " + e.toString(), e);
            }
        }
    }

    @Override
    protected MapState createViewState() {
        return new MapState();
    }

    /**
     * Rebuilds the screen from scratch. It refreshes the accuracy flag if needed and reloads
     * stored coordinates. When a route is running and the map is ready, it draws a start marker at
     * the first point plus the full route and its shadow.
     */
    @Override
    protected void updateView(@NonNull MapState viewState) {
        if (!hasAccurateLocation) {
            requestLastKnownLocation();
        }
        loadTripCoordinates();
        if (viewState.isRouteStarted() && view().isMapReady()) {
            if (isViewBinded()) {
                view().routeStarted();
            }
            if (!routePoints.isEmpty()) {
                LatLng point = routePoints.get(0);
                if (point != null) {
                    MarkerOptions pointOptions = createMarkerOptions(point);
                    if (isViewBinded()) {
                        view().addMarkerOnMap(pointOptions);
                    }
                }

                PolylineOptions polylineOptions = createRoutePolylineOptions(routePoints);
                PolylineOptions shadowPolylineOptions = createShadowPolylineOptions(routePoints);
                if (isViewBinded()) {
                    view().drawPathOnMap(polylineOptions);
                    view().drawPathOnMap(shadowPolylineOptions);
                }
            }
        }
        // Unregistering before registering leaves exactly one registration, so each broadcast is
        // handled once even after repeated updateView calls.
        if (isActiveTrip()) {
            try {
                LocalBroadcastManager.getInstance(applicationContext)
                        .unregisterReceiver(locationReceiver);
                LocalBroadcastManager.getInstance(applicationContext)
                        .registerReceiver(locationReceiver, new IntentFilter("new_location_available"));
            } catch (Exception e) {
                Log.e(TAG, "startGPSServiceIfNecessary: " + e.toString(), e);
            }
        }
    }
}
