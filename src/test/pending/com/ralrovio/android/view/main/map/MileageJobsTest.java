package com.ralrovio.android.view.main.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.gps.services.GPSService;
import com.ralrovio.android.model.network.GoogleMapsApi;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.main.map.PolylineModel;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.presenter.auth.SignInPresenter;
import com.ralrovio.android.view.main.map.route.RouteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import org.simpleframework.xml.Serializer;
import stubs.server.StandInServer;

/**
 * The mileage jobs against the stand-in server: a GPS trip, a manual trip (sent, and refused
 * without a purpose), a route between places and a pool-car trip.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageJobsTest {

    private Application app;
    private DataApi dataManager;

    /** Signs Anna in through the app's own sign-in presenter against the stand-in server. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String base = StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_type", base).commit();
        final Object[] probe = new Object[2];
        SignInPresenter presenter = new SignInPresenter(app, new Bundle()) {
            {
                probe[0] = dataManager;
                probe[1] = restClient;
            }
        };
        dataManager = (DataApi) probe[0];
        pointDirectionsAt(probe[1], base);
        presenter.signIn("nordic", "anna@nordic.example", "Anna-123");
        await(() -> dataManager.getUser() != null && dataManager.isUserLoggedIn());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void gpsTripFedPositionsIsSentWithItsComputedDistance() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(59.9000, 10.7000));

        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        idle();
        maps.get().findViewById(R.id.start_btn).performClick();
        idle();
        Trip trip = dataManager.getActiveTrip();
        assertNotNull(trip);

        // The system would start the recording service; the stand-in GPS then feeds it.
        ServiceController<GPSService> service = Robolectric.buildService(GPSService.class).create();
        double[][] points = {{59.9000, 10.7000}, {59.9500, 10.7000}, {60.0000, 10.8000}};
        float expected = 0;
        for (int i = 0; i < points.length; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            shadowOf(lm).simulateLocation(fix(points[i][0], points[i][1]));
            idle();
            if (i > 0) {
                float[] d = new float[1];
                Location.distanceBetween(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1], d);
                expected += d[0];
            }
        }
        assertEquals(3, dataManager.getTripCoordinates(trip.getId()).size());

        maps.get().findViewById(R.id.start_btn).performClick();
        service.destroy();
        Intent next = shadowOf(maps.get()).getNextStartedActivity();
        ActivityController<MileageManuallyActivity> manual =
                Robolectric.buildActivity(MileageManuallyActivity.class, next).setup();
        idle();
        type(manual.get(), R.id.from_row, "Oslo");
        type(manual.get(), R.id.to_row, "Drammen");
        ((MapRelativeLayout) manual.get().findViewById(R.id.reg_no_row)).setData("AB12345");
        EditText purpose = manual.get().findViewById(R.id.purpose_et);
        purpose.setText("Customer visit");
        clickTransfer(manual.get());

        double km = Math.round(expected / 1000.0);
        await(() -> serverMileage("Customer visit") != null);
        assertEquals(km, serverMileage("Customer visit")[0], 0.001);
    }

    @Test
    public void manualTripWithCarAndPurposeArrivesAndOneWithoutPurposeIsRefused() throws Exception {
        ActivityController<MileageManuallyActivity> c =
                Robolectric.buildActivity(MileageManuallyActivity.class,
                        new Intent(app, MileageManuallyActivity.class).putExtra("editable", true)).setup();
        MileageManuallyActivity activity = c.get();
        idle();
        type(activity, R.id.from_row, "Oslo");
        type(activity, R.id.to_row, "Drammen");
        ((MapRelativeLayout) activity.findViewById(R.id.reg_no_row)).setData("AB12345");
        ((ManualEditView) activity.findViewById(R.id.distance_row)).setData("41");
        activity.findViewById(R.id.distance_row).findViewById(R.id.et_data).requestFocus();
        activity.findViewById(R.id.purpose_et).requestFocus();

        clickTransfer(activity);
        Thread.sleep(300);
        idle();
        assertEquals(0, serverMileages());

        ((EditText) activity.findViewById(R.id.purpose_et)).setText("Customer visit");
        clickTransfer(activity);
        await(() -> serverMileage("Customer visit") != null);
        assertEquals(41.0, serverMileage("Customer visit")[0], 0.001);
    }

    @Test
    public void routeBetweenPlacesGetsTheStandInDistance() throws Exception {
        ActivityController<RouteActivity> c = Robolectric.buildActivity(RouteActivity.class,
                new Intent(app, RouteActivity.class)).setup();
        RouteActivity activity = c.get();
        // Typed, then picked from the suggestions (the Places stand-in offers the typed text).
        pick(activity, R.id.from_address_et, "Oslo");
        pick(activity, R.id.to_address_et, "Lillehammer");
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }
        activity.findViewById(R.id.save_route).performClick();
        idle();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Lillehammer", result.getStringExtra(RouteActivity.EXTRA_ADDRESS_TO));
        List<String> files = result.getStringArrayListExtra(RouteActivity.EXTRA_POLYLINE_FILE_NAMES);
        PolylineModel route = new PolylineModel();
        route.fromJSONString(FileUtils.readStringFromFile(files.get(0)));
        // Oslo to Lillehammer as the stand-in measures it: haversine on the seed coordinates.
        double lat1 = Math.toRadians(59.9139), lat2 = Math.toRadians(61.1153);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(10.4662 - 10.7522) / 2), 2);
        double km = Math.round(2 * 6371000.0 * Math.asin(Math.sqrt(h))) / 1000.0;
        assertEquals(km, route.getDistance(), 0.0005);
    }

    @Test
    public void poolCarTripIsStored() throws Exception {
        Intent intent = new Intent(app, PoolCarActivity.class).putExtra("extra_car_type", "CompanyCar");
        ActivityController<PoolCarActivity> c = Robolectric.buildActivity(PoolCarActivity.class, intent).setup();
        idle();
        // The odometer confirmation; OK goes on to the trip.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MileageManuallyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AB12345", next.getStringExtra("extra_car_number"));

        MileageManuallyActivity trip = Robolectric.buildActivity(MileageManuallyActivity.class,
                next.putExtra("editable", true)).setup().get();
        idle();
        type(trip, R.id.from_row, "Oslo");
        type(trip, R.id.to_row, "Drammen");
        ((ManualEditView) trip.findViewById(R.id.distance_row)).setData("41");
        trip.findViewById(R.id.distance_row).findViewById(R.id.et_data).requestFocus();
        ((EditText) trip.findViewById(R.id.purpose_et)).setText("Pool car trip");
        trip.findViewById(R.id.purpose_et).requestFocus();
        clickTransfer(trip);
        await(() -> serverMileage("Pool car trip") != null);
        assertEquals(41.0, serverMileage("Pool car trip")[0], 0.001);
    }

    // --- helpers ---

    /** The app's directions client asks the stand-in server instead of the real host. */
    private static void pointDirectionsAt(Object restClient, String base) throws Exception {
        Class<?> c = restClient.getClass();
        Field client = c.getDeclaredField("httpClient");
        Field serializer = c.getDeclaredField("serializer");
        Field mapsApi = c.getDeclaredField("mapsApi");
        Field mapsKey = c.getDeclaredField("mapsKey");
        for (Field f : new Field[]{client, serializer, mapsApi, mapsKey}) {
            f.setAccessible(true);
        }
        mapsApi.set(restClient, new Retrofit.Builder().baseUrl(base)
                .client((OkHttpClient) client.get(restClient))
                .addConverterFactory(SimpleXmlConverterFactory.create((Serializer) serializer.get(restClient)))
                .build().create(GoogleMapsApi.class));
        mapsKey.set(restClient, "no-key");
    }

    /** Clicks the last transfer button: Submit where the screen offers it, else Save. */
    private static void clickTransfer(MileageManuallyActivity activity) {
        ViewGroup buttons = activity.findViewById(R.id.transfer_btn_layout);
        buttons.getChildAt(buttons.getChildCount() - 1).findViewById(R.id.label).performClick();
        idle();
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static void type(MileageManuallyActivity activity, int rowId, String text) {
        MapRelativeLayout row = activity.findViewById(rowId);
        row.findViewById(R.id.edit_with_btn_et).requestFocus();
        row.setData(text);
        activity.findViewById(R.id.purpose_et).requestFocus();
    }

    private static void pick(RouteActivity activity, int fieldId, String address) {
        EditText field = activity.findViewById(fieldId);
        field.requestFocus();
        field.setText(address);
        idle();
        activity.onAddressClick(address);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static int serverMileages() throws Exception {
        return mileages().size();
    }

    private static List<Object> mileages() throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Object server = running.get(null);
        Field storeField = StandInServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field txs = store.getClass().getDeclaredField("transactions");
        txs.setAccessible(true);
        List<Object> result = new java.util.ArrayList<>();
        for (Object tx : (List<?>) txs.get(store)) {
            Field type = tx.getClass().getDeclaredField("type");
            type.setAccessible(true);
            if ((int) type.get(tx) == 2) {
                result.add(tx);
            }
        }
        return result;
    }

    /** Distance of the mileage with that name the stand-in server holds, or null. */
    private static double[] serverMileage(String name) throws Exception {
        for (Object tx : mileages()) {
            Field txName = tx.getClass().getDeclaredField("name");
            Field distance = tx.getClass().getDeclaredField("distance");
            txName.setAccessible(true);
            distance.setAccessible(true);
            if (name.equals(txName.get(tx))) {
                return new double[]{(double) distance.get(tx)};
            }
        }
        return null;
    }
}
