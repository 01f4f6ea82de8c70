/*
 * Drives a map screen where the user picks a start and end address, sees candidate driving routes
 * between them, and can select one before saving. Addresses come from the launch extras or the
 * setters. requestRoutes then either fetches directions, drawing each route and storing it as a
 * PolylineModel in polylines, or geocodes a single address to centre the camera. polylines is the
 * shared route list that updateView, updateLines and saveAndClose redraw or persist, while
 * polylineModels links drawn map Polyline objects back to models so a tapped line can be selected.
 * Address suggestions come from stored recent places or from Places autocomplete, and a one-shot
 * location request fills in the current address once fine location permission is held.
 */
package com.ralrovio.android.presenter.main.map.route;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.gps.AddressProvider;
import com.ralrovio.android.model.gps.PolyLinesUtils;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.google.Distance;
import com.ralrovio.android.model.network.responses.data.google.Duration;
import com.ralrovio.android.model.network.responses.data.google.Leg;
import com.ralrovio.android.model.network.responses.data.google.Route;
import com.ralrovio.android.model.network.responses.data.google.Step;
import com.ralrovio.android.model.network.responses.google.DirectionsResponse;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.MapUtils;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.main.map.LocationPermissionStatus;
import com.ralrovio.android.presenter.main.map.PolylineModel;
import com.ralrovio.android.view.main.map.route.IRouteView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutePresenter extends BasePresenter<IRouteView, RouteViewState> implements OnMapReadyCallback {

    public static final String TAG = "RoutePresenter";

    /**
     * Compared case-insensitively with the user's distance unit; any other unit makes
     * fetchDirections divide metre values by 1.609.
     */
    public static final String KM_UNIT = "km";

    /**
     * Read from the launch extras, defaulting to MANUAL; saveAndClose asks for confirmation only
     * when this is AUTO.
     */
    private TripType tripType;
    /**
     * Set only by setFromAddress and setToAddress, not by setAddresses or the constructor, so only
     * those edits can trigger the confirmation in saveAndClose.
     */
    private boolean addressChanged;

    private LatLngBounds cameraBounds = DEFAULT_BOUNDS;
    private static final LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(
            new LatLng(35.173808, 32.695313), new LatLng(70.495574, -10.898438));

    /**
     * Assigned in requestCurrentLocation before the single update is requested, so
     * onLocationUpdated and unbindView can use it once a request has been made.
     */
    private LocationManager locationManager;

    /**
     * Route list that every redraw and saveAndClose walks; a non-empty list makes setupRoutes
     * redraw it instead of fetching directions again.
     */
    private ArrayList<PolylineModel> polylines = new ArrayList<>();
    /**
     * Keyed by the map Polyline objects the view reports through addLine; updateLines uses it to
     * set the selected flag, and it is emptied before each redraw.
     */
    private Map<Polyline, PolylineModel> polylineModels = new HashMap<>();

    /**
     * Recent-place list built once in the constructor; updateView and clearAddress fall back to it
     * when no search results are stored.
     */
    private ArrayList<RecentPlace> recentPlaces = new ArrayList<>();

    /**
     * Registered for a single update in requestCurrentLocation on the main looper, so the callback
     * runs on the main thread; only location changes are acted on.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationUpdated(location);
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
     * One token is reused for every autocomplete request this presenter makes.
     */
    private AutocompleteSessionToken sessionToken;

    private PlacesClient placesClient;
    private String toAddress;
    private String fromAddress;

    public RoutePresenter(Context context, Bundle extras) {
        super(context);

        // Places is initialised with the key before createClient is called, which the library
        // requires.
        sessionToken = AutocompleteSessionToken.newInstance();

        Places.initialize(context, getString(R.string.place_key));
        placesClient = Places.createClient(context);

        // Without extras the addresses and tripType stay null, so saveAndClose takes the branch
        // without confirmation.
        if (extras != null) {
            fromAddress = extras.getString("extra_address_from", "");
            toAddress = extras.getString("extra_address_to", "");
            ArrayList<String> files = extras.getStringArrayList("polyline_file_names");
            createPolylineFromFiles(files);
            // valueOf throws IllegalArgumentException if the extra holds a name that is not a
            // TripType constant.
            tripType = TripType.valueOf(extras.getString("trip_type", TripType.MANUAL.name()));

            viewState.setFromAddress(fromAddress);
            viewState.setToAddress(toAddress);
        }
        // Replaces the field initializer's empty list; it is built after the extras are read but
        // does not depend on them.
        recentPlaces = buildRecentPlaces();
    }

    /**
     * A null list leaves polylines untouched; otherwise polylines is replaced by one PolylineModel
     * per file, and a file that fails to read is logged and skipped, so the list can be shorter
     * than files.
     */
    private void createPolylineFromFiles(ArrayList<String> files) {
        if (files == null) {
            return;
        }
        polylines.clear();
        for (String fileName : files) {
            try {
                String fileContent = FileUtils.readStringFromFile(fileName);
                PolylineModel polylineModel = new PolylineModel();
                polylineModel.fromJSONString(fileContent);
                polylines.add(polylineModel);
            } catch (IOException e) {
                Log.e(TAG, "createPolylineFromFiles: " + e.toString(), e);
            }
        }
    }

    /**
     * Empties the Polyline-to-model map together with the map itself, since the cleared map's
     * Polyline objects no longer match anything.
     */
    private void clearRoutes() {
        polylineModels.clear();
        if (isViewBinded()) {
            view().clearMap();
        }
    }

    /**
     * Rebuilds the map from the cached polylines without a network call. For each model the
     * background is added before the route line, and the camera is fitted to every selected route,
     * so if several were selected the last one would decide the view.
     */
    private void redrawPolylines() {
        clearRoutes();
        for (PolylineModel polylineModel : polylines) {
            List<LatLng> latLngList = polylineModel.getPolylineLegs();
            PolylineOptions rectLine = MapUtils.prepareRoute(latLngList, applicationContext, polylineModel.isSelected());
            PolylineOptions background = MapUtils.prepareRouteBackground(latLngList, applicationContext, polylineModel.isSelected());
            if (isViewBinded()) {
                view().drawPathBackgroundOnMap(background);
            }
            if (polylineModel.isSelected()) {
                fitCameraToRoute(latLngList);
            }
            if (isViewBinded()) {
                view().drawPathOnMap(rectLine, polylineModel);
            }
        }
    }

    /**
     * Picks the fix with the later getTime(); a tie returns l1, and a null on one side returns the
     * other. Example: times 1000 and 2000 return l2.
     */
    private Location newerLocation(Location l1, Location l2) {
        if (l1 == null && l2 == null) {
            return null;
        } else if (l1 != null && l2 == null) {
            return l1;
        } else if (l1 == null) {
            return l2;
        } else if (l1.getTime() >= l2.getTime()) {
            return l1;
        } else {
            return l2;
        }
    }

    /**
     * Asks for a single coarse, medium-power fix from the best enabled provider; if permission is
     * missing, the location service is unavailable or no provider is enabled, nothing is requested
     * and no callback follows.
     */
    @SuppressLint("MissingPermission")
    private void requestCurrentLocation() {
        if (!hasLocationPermission()) {
            return;
        } else {
            locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            String provider = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(provider)) {
                locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            }
        }
    }

    /**
     * When permission is not granted, the two stored denial counters are summed: 0 gives
     * NOT_CONFIGURED, 1 gives DENIED, and 2 or more gives DENIED_DO_NOT_ASK. Example: a map count
     * of 1 and a track count of 1 sum to 2, giving DENIED_DO_NOT_ASK.
     */
    private LocationPermissionStatus getLocationPermissionStatus() {
        if (hasLocationPermission()) {
            return LocationPermissionStatus.GRANTED_WHILE_USING;
        } else {
            int count = dataManager.getMapLocationDeniedCount() + dataManager.getTrackLocationDeniedCount();
            if (count == 1) {
                return LocationPermissionStatus.DENIED;
            } else if (count > 1) {
                return LocationPermissionStatus.DENIED_DO_NOT_ASK;
            } else {
                return LocationPermissionStatus.NOT_CONFIGURED;
            }
        }
    }

    /**
     * Runs asynchronously; results reach the view through showAddresses in the listener callbacks.
     */
    private void findPlacePredictions(CharSequence query) {
        FindAutocompletePredictionsRequest request =
                FindAutocompletePredictionsRequest.builder()
                        .setSessionToken(sessionToken)
                        .setQuery(query.toString())
                        .build();

        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                    @Override
                    public void onSuccess(FindAutocompletePredictionsResponse response) {
                        List<AutocompletePrediction> predictionList = response.getAutocompletePredictions();
                        Iterator<AutocompletePrediction> iterator = predictionList.iterator();
                        // Each prediction becomes a RecentPlace of type 2 holding its full
                        // unstyled text; showAddresses then adjusts the first and last types.
                        ArrayList<RecentPlace> recentPlaces = new ArrayList<>(predictionList.size());
                        while (iterator.hasNext()) {
                            AutocompletePrediction prediction = iterator.next();
                            RecentPlace rp = new RecentPlace();
                            rp.setAddress(prediction.getFullText(null).toString());
                            rp.setType(2);
                            recentPlaces.add(rp);
                        }
                        showAddresses(recentPlaces);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Only ApiException failures clear the list; any other exception leaves
                        // the addresses already shown as they are.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            Log.e(TAG, "Place not found: status code:" + apiException.getStatusCode());
                            Log.e(TAG, "Place not found: status message: " + apiException.getStatusMessage());
                            showAddresses(new ArrayList<>());
                        }
                    }
                });

    }

    /**
     * Builds the idle suggestion list from stored places: a type 5 entry and a type 6 entry, then
     * for today and for earlier places a type 0 heading followed by that group. Each place is set
     * to type 2 except the group's last, which becomes type 3, and an empty group gets no heading.
     * Example: two places today and none earlier give types 5, 6, 0, 2, 3.
     */
    private ArrayList<RecentPlace> buildRecentPlaces() {
        // Copies only the list, so setType below still changes the RecentPlace objects that
        // dataManager returned.
        ArrayList<RecentPlace> recentPlaces = new ArrayList<>(dataManager.getRecentPlaces());
        List<RecentPlace> todayList = new ArrayList<>();
        List<RecentPlace> previousList = new ArrayList<>();
        ArrayList<RecentPlace> list = new ArrayList<>();
        for (RecentPlace r : recentPlaces) {
            r.setType(2);
            if (isToday(r.getDate())) {
                todayList.add(r);
            } else {
                previousList.add(r);
            }
        }

        RecentPlace spaceTop = new RecentPlace();
        spaceTop.setType(5);
        list.add(spaceTop);

        RecentPlace separator = new RecentPlace();
        separator.setType(6);
        list.add(separator);

        if (todayList.size() != 0) {
            RecentPlace todaySeparator = new RecentPlace();
            todaySeparator.setType(0);
            todaySeparator.setAddress(getString(R.string.today));
            list.add(todaySeparator);

            todayList.get(todayList.size() - 1).setType(3);
            list.addAll(todayList);
        }
        if (previousList.size() != 0) {
            RecentPlace prevSeparator = new RecentPlace();
            prevSeparator.setType(0);
            prevSeparator.setAddress(getString(R.string.previous_drivings));
            list.add(prevSeparator);

            previousList.get(previousList.size() - 1).setType(3);
            list.addAll(previousList);
        }
        return list;
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so coarse location alone counts as not granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the millisecond timestamp falls on the current day in the device's time zone.
     */
    private boolean isToday(long date) {
        return DateUtils.isToday(date);
    }

    private void requestRoutes() {
        // Both empty: nothing to do. Both set: fetch directions. Exactly one set: geocode it in
        // the background and centre the camera there at zoom 10.
        if (TextUtils.isEmpty(fromAddress) & TextUtils.isEmpty(toAddress)) {
            return;
        } else if (!TextUtils.isEmpty(fromAddress) & !TextUtils.isEmpty(toAddress)) {
            fetchDirections(fromAddress, toAddress);
        } else {
            String address = "";
            if (!TextUtils.isEmpty(fromAddress) & TextUtils.isEmpty(toAddress)) {
                address = fromAddress;
            }
            if (TextUtils.isEmpty(fromAddress) & !TextUtils.isEmpty(toAddress)) {
                address = toAddress;
            }
            // Geocoding blocks, so it runs on the thread pool; the result is applied on the main
            // thread in onPostExecute.
            new AsyncTask<String, Void, LatLng>() {
                @Override
                protected LatLng doInBackground(String... params) {
                    // Starting at 0,0 means that when no match is found or the lookup throws, the
                    // camera is centred on latitude 0, longitude 0.
                    double lat = 0;
                    double lng = 0;
                    Geocoder geocoder = new Geocoder(applicationContext);
                    try {
                        // Asks for at most one match, and only the first result is used.
                        List<Address> addresses = geocoder.getFromLocationName(params[0], 1);
                        if (addresses.size() > 0) {
                            lat = addresses.get(0).getLatitude();
                            lng = addresses.get(0).getLongitude();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return new LatLng(lat, lng);
                }

                @Override
                protected void onPostExecute(LatLng latLng) {
                    if (isViewBinded()) {
                        view().updateMapCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
        }
    }

    /**
     * Requests directions between the two address strings; only a successful response with status
     * "OK" replaces the drawn routes, while any other response or a network failure leaves
     * polylines and the map as they were.
     */
    private void fetchDirections(String fromAddress, String toAddress) {
        restClient.getDirectionsFromGoogle(fromAddress, toAddress, new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<DirectionsResponse> call, @NonNull Response<DirectionsResponse> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    DirectionsResponse directions = response.body();
                    if (directions != null && directions.getStatus().equals("OK")) {
                        double totalDistance = 0;
                        double ferryDist = 0;
                        double duration = 0;

                        User user = dataManager.getUser();
                        List<Route> routes = directions.getRoutes();
                        // The cached models and the map are both cleared before any new route is
                        // drawn, so old and new routes are never mixed.
                        polylines.clear();
                        clearRoutes();
                        for (int i = 0; i < routes.size(); i++) {
                            Route route = routes.get(i);
                            Leg leg = route.getLeg();
                            // For each route, the ferry distance sums the steps whose maneuver is
                            // "ferry", in the same unit as the total.
                            ferryDist = 0;
                            for (Step step : leg.getSteps()) {
                                if (!TextUtils.isEmpty(step.getManeuver()) && step.getManeuver().equals("ferry")) {
                                    double fd = 0;
                                    // For a km user the metre value is kept; otherwise it is
                                    // divided by 1.609, so the later division by 1000 yields
                                    // miles. Example: 16090 becomes 10000 and then 10.
                                    if (KM_UNIT.equalsIgnoreCase(user.getDistanceUnit())) {
                                        fd = step.getDistance().getValue();
                                    } else {
                                        fd = step.getDistance().getValue() / 1.609;
                                    }
                                    ferryDist += fd;
                                }
                            }
                            Distance distance = leg.getDistance();
                            if (distance != null) {
                                if (KM_UNIT.equalsIgnoreCase(user.getDistanceUnit())) {
                                    totalDistance += distance.getValue();
                                } else {
                                    totalDistance += distance.getValue() / 1.609;
                                }
                            }
                            Duration dur = leg.getDuration();
                            if (dur != null) {
                                // Keeps the leg's value, which is converted to hours below; for
                                // example, 5400 becomes 1.5.
                                duration = dur.getValue();
                            }
                            // The decoded points drive both the drawn line and the camera bounds,
                            // and the encoded string is also kept on the model so it survives
                            // saving to file.
                            List<LatLng> latLngList = PolyLinesUtils.decodePolyline(route.getOverviewPolyline().getPoints());
                            Log.d(TAG, "onResponse: decodePolyline" + latLngList);
                            // Only the first route, where i is 0, is drawn as selected, marked
                            // selected and fitted by the camera.
                            PolylineOptions rectLine = MapUtils.prepareRoute(latLngList, applicationContext, i == 0);
                            PolylineOptions background = MapUtils.prepareRouteBackground(latLngList, applicationContext, i == 0);
                            if (isViewBinded()) {
                                view().drawPathBackgroundOnMap(background);
                            }
                            PolylineModel polylineModel = new PolylineModel();
                            polylineModel.setPosition(i);
                            polylineModel.setOverviewPolyline(route.getOverviewPolyline().getPoints());
                            // Example: a non-km leg of 16090 was stored as 10000, so the model
                            // gets 10.0; for a km user the same leg gives 16.09.
                            polylineModel.setDistance(totalDistance / 1000);
                            polylineModel.setFerryDistance(ferryDist / 1000);
                            polylineModel.setPolylineLegs(latLngList);
                            polylineModel.setDuration(duration / 60 / 60);
                            if (i == 0) {
                                polylineModel.setSelected(true);
                                fitCameraToRoute(latLngList);
                            }
                            polylines.add(polylineModel);
                            if (isViewBinded()) {
                                view().drawPathOnMap(rectLine, polylineModel);
                            }
                            // Reset so each route's model carries only its own leg values.
                            totalDistance = 0;
                            ferryDist = 0;
                            duration = 0;
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DirectionsResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString(), t);
            }
        });
    }

    /**
     * Marks list boundaries for the view: a single item becomes type 4, a longer list gets type 1
     * first and type 3 last, and an empty list is left as is. The list is also stored in the view
     * state so updateView can show it again.
     */
    private void showAddresses(ArrayList<RecentPlace> recentPlaces) {
        int size = recentPlaces.size();
        if (size == 1) {
            recentPlaces.get(0).setType(4);
        } else if (size > 1) {
            recentPlaces.get(0).setType(1);
            recentPlaces.get(size - 1).setType(3);
        }
        viewState.setAddresses(recentPlaces);
        if (isViewBinded()) {
            view().setupAddresses(recentPlaces);
        }
    }

    @Override
    protected RouteViewState createViewState() {
        return new RouteViewState();
    }

    /**
     * Each newly bound view re-runs the permission flow, which may request a location or show a
     * dialog.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        checkLocationPermission();
    }

    /**
     * Shows the stored search results if there are any, otherwise the recent-place list, then
     * pushes the non-empty addresses and draws or fetches routes through setupRoutes.
     */
    @Override
    protected void updateView(RouteViewState viewState) {
        super.updateView(viewState);
        ArrayList<RecentPlace> addresses = viewState.getAddresses();
        if (addresses != null && addresses.size() > 0) {
            if (isViewBinded()) {
                view().setupAddresses(addresses);
            }
        } else {
            if (isViewBinded()) {
                view().setupAddresses(recentPlaces);
            }
        }

        if (!TextUtils.isEmpty(fromAddress)) {
            if (isViewBinded()) {
                view().setFromAddress(fromAddress);
            }
        }
        if (!TextUtils.isEmpty(toAddress)) {
            if (isViewBinded()) {
                view().setToAddress(toAddress);
            }
        }
        setupRoutes();
    }

    /**
     * Combines the delivered fix with the last known GPS fix and uses whichever is newer to fill
     * in the current address and centre the camera at zoom 10; requestCurrentLocation sets
     * locationManager before the listener can fire.
     */
    @SuppressLint("MissingPermission")
    private void onLocationUpdated(Location lastLocation) {
        Location l1 = hasLocationPermission() ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;

        Location l = newerLocation(l1, lastLocation);
        if (l != null) {
            double latitude = l.getLatitude();
            double longitude = l.getLongitude();
            String address = AddressProvider.getAddressFromLocation(applicationContext, latitude, longitude);
            // An empty address skips onCurrentAddressDetected, but the camera still moves.
            if (!TextUtils.isEmpty(address)) {
                if (isViewBinded()) {
                    view().onCurrentAddressDetected(address);
                }
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10);
            if (isViewBinded()) {
                view().updateMapCamera(cameraUpdate);
            }
        }
    }

    /**
     * Fits the camera to the route's bounding box in a viewport of full screen width and 70% of
     * screen height, padded by 12% of the width; an empty list leaves the camera unchanged.
     * Example: a 1080 by 2400 screen gives a height of 1680 and padding of 129.
     */
    private void fitCameraToRoute(List<LatLng> latLngList) {
        if (!latLngList.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            int width = applicationContext.getResources().getDisplayMetrics().widthPixels;
            int height = (int) (applicationContext.getResources().getDisplayMetrics().heightPixels * 0.7d);
            int padding = (int) (width * 0.12d);

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            if (isViewBinded()) {
                view().updateMapCamera(cameraUpdate);
            }
        }
    }

    /**
     * The view receives the map first, so the redraw in updateView has a map to draw on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (isViewBinded()) {
            view().onMapReady(googleMap);
        }
        updateView(viewState);
    }

    /**
     * Links a Polyline the view drew to its model; updateLines reads these links to find the
     * tapped route.
     */
    public void addLine(Polyline polyline, PolylineModel polylineModel) {
        polylineModels.put(polyline, polylineModel);
    }

    /**
     * GRANTED_WHILE_USING requests the current location, DENIED shows the rationale and
     * NOT_CONFIGURED the disclosure, while DENIED_DO_NOT_ASK shows the denied dialog only until
     * mapDeniedDialogShown has recorded it.
     */
    public void checkLocationPermission() {
        LocationPermissionStatus status = getLocationPermissionStatus();
        switch (status) {
            case GRANTED_WHILE_USING:
                onLocationClick();
                break;
            case DENIED:
                if (isViewBinded()) {
                    view().showRationaleDialog();
                }
                break;
            case DENIED_DO_NOT_ASK:
                if (dataManager.isMapDeniedDialogShown()) {
                    return;
                }
                if (isViewBinded()) {
                    view().showDeniedDialog();
                }
                break;
            default:
                if (isViewBinded()) {
                    view().showDisclosureDialog();
                }
                break;
        }
    }

    /**
     * Selects the route whose Polyline id matches and deselects the rest, then clears the map and
     * redraws all of polylines. The new flags are read back through polylines, so this relies on
     * addLine having received the same PolylineModel objects that polylines holds.
     */
    public void updateLines(Polyline polyline) {
        Set<Polyline> lines = polylineModels.keySet();
        for (Polyline line : lines) {
            if (line.getId().equals(polyline.getId())) {
                polylineModels.get(line).setSelected(true);
            } else {
                polylineModels.get(line).setSelected(false);
            }
        }
        // Emptied before the redraw, which creates new Polyline objects that the old keys would
        // never match.
        clearLines();
        if (isViewBinded()) {
            view().clearMap();
        }
        for (PolylineModel polylineModel : polylines) {
            List<LatLng> latLngList = polylineModel.getPolylineLegs();
            PolylineOptions rectLine = MapUtils.prepareRoute(latLngList, applicationContext, polylineModel.isSelected());
            PolylineOptions background = MapUtils.prepareRouteBackground(latLngList, applicationContext, polylineModel.isSelected());
            if (isViewBinded()) {
                view().drawPathBackgroundOnMap(background);
            }
            if (polylineModel.isSelected()) {
                fitCameraToRoute(latLngList);
            }
            if (isViewBinded()) {
                view().drawPathOnMap(rectLine, polylineModel);
            }
        }
    }

    public void clearLines() {
        polylineModels.clear();
    }

    /**
     * Recorded so checkLocationPermission stops showing the denied dialog.
     */
    public void mapDeniedDialogShown() {
        dataManager.setMapDeniedDialogShown(true);
    }

    /**
     * Requests a location only with fine location permission; otherwise it returns silently.
     */
    public void onLocationClick() {
        if (!hasLocationPermission()) {
            return;
        } else {
            requestCurrentLocation();
        }
    }

    /**
     * Only the entry for the relevant permission is acted on, and the loop returns after it; other
     * request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1021: contacts permission request, 1001: location permission request
        if (requestCode == PermissionUtils.REQUEST_CONTACTS_PERMISSION) {
            for (int index = 0; index < permissions.length; index++) {
                if (permissions[index].equals(Manifest.permission.READ_CONTACTS)) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // User rejected the permission.
                        if (isViewBinded()) {
                            view().showMissingPermissionError(getString(R.string.settings_contacts_rationale));
                        }
                    } else {
                        if (isViewBinded()) {
                            view().openContactPicker();
                        }
                    }
                    return;
                }
            }
        } else if (requestCode == PermissionUtils.PERM_REQUEST_ACCESS_FINE_LOCATION) {
            for (int index = 0; index < permissions.length; index++) {
                if (permissions[index].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // Each denial raises the map denial count that getLocationPermissionStatus
                        // sums, moving the status from DENIED to DENIED_DO_NOT_ASK after a further
                        // denial.
                        int myLocationDeniedCount = dataManager.getMapLocationDeniedCount();
                        dataManager.setMapLocationDeniedCount(myLocationDeniedCount + 1);
                    } else {
                        onLocationClick();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Writes each route as JSON to a file named polyline_ plus its index and passes the resulting
     * names to the view; a route that fails to write is logged and left out, so list positions and
     * file indexes can differ.
     */
    public void saveAndClose() {
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < polylines.size(); i++) {
            String name = "polyline_" + i;
            try {
                String file = FileUtils.writeStringToFile(applicationContext, name, polylines.get(i).toJSONString());
                files.add(file);
            } catch (IOException e) {
                Log.e(TAG, "openAddressesActivity: " + e.toString(), e);
            }
        }
        // Confirmation is asked only when an AUTO trip had an address edited through
        // setFromAddress or setToAddress.
        if (tripType == TripType.AUTO && addressChanged) {
            if (isViewBinded()) {
                view().showConfirmationDialog(fromAddress, toAddress, files);
            }
        } else {
            if (isViewBinded()) {
                view().saveAndClose(fromAddress, toAddress, files);
            }
        }
    }

    /**
     * An empty query rebuilds the recent list from storage each time, while any text starts an
     * autocomplete lookup whose results arrive later.
     */
    public void loadAddress(String query) {
        if (TextUtils.isEmpty(query)) {
            ArrayList<RecentPlace> recentPlaces = buildRecentPlaces();
            if (isViewBinded()) {
                view().setupAddresses(recentPlaces);
            }
        } else {
            findPlacePredictions(query);
        }
    }

    /**
     * Clears the stored search results in place so updateView falls back to the recent list; the
     * list shown is the one built in the constructor, not a rebuilt one.
     */
    public void clearAddress() {
        ArrayList<RecentPlace> addresses = viewState.getAddresses();
        if (addresses != null) {
            addresses.clear();
        }
        if (isViewBinded()) {
            view().setupAddresses(recentPlaces);
        }
    }

    /**
     * Sets both addresses at once without touching the view state or addressChanged, then requests
     * routes.
     */
    public void setAddresses(String fAddress, String tAddress) {
        this.fromAddress = fAddress;
        this.toAddress = tAddress;
        requestRoutes();
    }

    /**
     * Marks the address as edited, which saveAndClose checks for AUTO trips, and requests routes
     * with the new start.
     */
    public void setFromAddress(String fAddress) {
        this.fromAddress = fAddress;
        this.viewState.setFromAddress(fAddress);
        addressChanged = true;
        requestRoutes();
    }

    public void setToAddress(String tAddress) {
        this.toAddress = tAddress;
        this.viewState.setToAddress(tAddress);
        addressChanged = true;
        requestRoutes();
    }

    /**
     * Reuses cached routes when there are any, so a rebound view or a restored trip does not fetch
     * directions again.
     */
    public void setupRoutes() {
        if (polylines.isEmpty()) {
            requestRoutes();
        } else {
            redrawPolylines();
        }
    }

    /**
     * Removes the listener so a pending single update cannot reach this presenter after the view
     * is gone.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void unbindView() {
        super.unbindView();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
