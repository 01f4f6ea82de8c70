package com.ralrovio.android.view.main.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.dashboards.SignedIn;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.gps.services.GPSService;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.main.map.route.RouteActivity;
import com.ralrovio.android.view.myactions.MyActionListActivity;
import com.ralrovio.android.view.search.SearchListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.w3c.dom.Element;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The mileage jobs against the stand-in server: a GPS trip, a manual trip (refused without a
 * purpose, then sent), a route picked on the route screen, and a pool-car trip.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageJobsTest {

    private Application app;
    private DataApi data;
    private MapsActivity maps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MapsHost.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private Intent signIn(String email, String password) throws Exception {
        Intent dashboard = SignedIn.signIn("nordic", email, password);
        data = DashboardTestAccess.dataApi();
        // A first sign-in wipes the stored settings; the server setting points back here (the
        // directions are asked from it too).
        data.updateServerType(StandInServer.start());
        return dashboard;
    }

    /** Start, three positions from the GPS, stop: the trip goes to the server with their distance. */
    @Test
    public void gpsTripIsSentWithItsRecordedDistance() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        ServiceController<GPSService> service = startTrip();
        double[][] points = {{59.9000, 10.7000}, {59.9500, 10.7000}, {60.0000, 10.8000}};
        float metres = 0;
        for (int i = 0; i < points.length; i++) {
            drive(points[i][0], points[i][1], 10);
            if (i > 0) {
                float[] d = new float[1];
                Location.distanceBetween(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1], d);
                metres += d[0];
            }
        }
        assertEquals(3, data.getTripCoordinates(data.getActiveTrip().getId()).size());

        maps.findViewById(R.id.start_btn).performClick();
        service.destroy();
        MileageManuallyActivity manual = Robolectric.buildActivity(MileageManuallyActivity.class,
                shadowOf(maps).getNextStartedActivity()).setup().get();
        idle();
        type(manual, R.id.from_row, "Oslo");
        type(manual, R.id.to_row, "Hakadal");
        ((MapRelativeLayout) manual.findViewById(R.id.reg_no_row)).setData("AB12345");
        ((EditText) manual.findViewById(R.id.purpose_et)).setText("Site survey");
        clickTransfer(manual);

        SignedIn.waitFor(() -> serverMileage("Site survey") != null);
        // Whole kilometres: decimals are off for Anna.
        assertEquals(Math.round(metres / 1000.0), serverMileage("Site survey").getDistance(), 0.001);
    }

    /** Fixes worse than 150 m are dropped, and once two points are kept, worse than 100 m too. */
    @Test
    public void inaccurateFixesAreNotRecorded() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        startTrip();
        drive(59.9000, 10.7000, 10);
        drive(59.9500, 10.7000, 200);
        drive(59.9500, 10.7100, 120);
        drive(60.0000, 10.8000, 10);
        drive(60.0500, 10.8000, 120);

        List<TripCoordinate> kept = data.getTripCoordinates(data.getActiveTrip().getId());
        assertEquals(3, kept.size());
        assertEquals(59.95, kept.get(1).getLatitude(), 1e-9);
        assertEquals(60.0, kept.get(2).getLatitude(), 1e-9);
    }

    /** Started with no trip running (a restart by the system), the recording service starts and stops. */
    @Test
    public void gpsServiceStartsWithNoActiveTrip() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        assertNull(data.getActiveTrip());
        Robolectric.buildService(GPSService.class).create().startCommand(0, 1).destroy();
    }

    /** A typed trip: the distance needs a reason, the purpose is required, then it arrives. */
    @Test
    public void manualTripIsRefusedWithoutPurposeThenSent() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        MileageManuallyActivity activity = Robolectric.buildActivity(MileageManuallyActivity.class,
                new Intent(app, MileageManuallyActivity.class).putExtra("editable", true)).setup().get();
        idle();
        type(activity, R.id.from_row, "Oslo");
        type(activity, R.id.to_row, "Drammen");
        ((MapRelativeLayout) activity.findViewById(R.id.reg_no_row)).setData("AB12345");
        ((ManualEditView) activity.findViewById(R.id.distance_row)).setData("41");
        activity.findViewById(R.id.distance_row).findViewById(R.id.et_data).requestFocus();
        activity.findViewById(R.id.purpose_et).requestFocus();

        // 41 km typed with no route measured: the app asks why the distance differs.
        clickTransfer(activity);
        explain("No route planned");

        clickTransfer(activity);
        assertTrue(SignedIn.showsTextContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.purpose)));
        Thread.sleep(300);
        idle();
        assertEquals(0, mileages().size());

        ((EditText) activity.findViewById(R.id.purpose_et)).setText("Customer visit");
        clickTransfer(activity);
        SignedIn.waitFor(() -> serverMileage("Customer visit") != null);
        Mileage sent = serverMileage("Customer visit");
        assertEquals(41.0, sent.getDistance(), 0.001);
        assertEquals("AB12345", sent.get("tripregno"));
    }

    /**
     * A saved trip reopens from My actions with its purpose and passengers, and its copied return
     * trip is sent with From and To swapped and the same purpose.
     */
    @Test
    public void reopenedTripsReturnCopyIsSentWithItsPurpose() throws Exception {
        Robolectric.buildActivity(MainActivity.class, signIn("anna@nordic.example", "Anna-123")).setup();
        SignedIn.waitFor(SignedIn::settingsLoaded);
        MileageManuallyActivity trip = Robolectric.buildActivity(MileageManuallyActivity.class,
                new Intent(app, MileageManuallyActivity.class).putExtra("editable", true)).setup().get();
        idle();
        type(trip, R.id.from_row, "Oslo");
        type(trip, R.id.to_row, "Drammen");
        ((ManualEditView) trip.findViewById(R.id.distance_row)).setData("41");
        trip.findViewById(R.id.distance_row).findViewById(R.id.et_data).requestFocus();
        ((ManualEditView) trip.findViewById(R.id.passengers_row)).setData("2");
        trip.findViewById(R.id.passengers_row).findViewById(R.id.et_data).requestFocus();
        ((EditText) trip.findViewById(R.id.purpose_et)).setText("Office move");
        trip.findViewById(R.id.purpose_et).requestFocus();
        // Save: 41 km with no route measured needs a reason first.
        ViewGroup buttons = trip.findViewById(R.id.transfer_btn_layout);
        buttons.getChildAt(0).findViewById(R.id.label).performClick();
        explain("No route planned");
        buttons.getChildAt(0).findViewById(R.id.label).performClick();
        SignedIn.waitFor(() -> serverMileage("Office move") != null);

        MyActionListActivity list = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView actions = list.findViewById(R.id.history_recycler);
        SignedIn.waitFor(() -> actions.getAdapter().getItemCount() == 1);
        layOut(actions);
        actions.getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        SignedIn.waitFor(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);
        MileageManuallyActivity reopened = Robolectric.buildActivity(MileageManuallyActivity.class, opened[0]).setup().get();
        idle();
        assertTrue(SignedIn.showsText(reopened.findViewById(R.id.purpose_et), "Office move"));
        assertTrue(SignedIn.showsVisibleText(reopened.findViewById(R.id.passengers_row), "2"));

        shadowOf(reopened).clickMenuItem(R.id.copy_return_mileage);
        MileageManuallyActivity copy = Robolectric.buildActivity(MileageManuallyActivity.class,
                shadowOf(reopened).getNextStartedActivity()).setup().get();
        idle();
        clickTransfer(copy);
        SignedIn.waitFor(() -> mileages().size() == 2);
        Mileage sent = mileages().get(1);
        assertEquals("Drammen", sent.get("tripstartdescription"));
        assertEquals("Oslo", sent.get("tripenddescription"));
        assertEquals("Office move", sent.get("tripname"));
    }

    /** From and to picked on the route screen: the trip takes the distance the stand-in measured. */
    @Test
    public void routePickedOnTheRouteScreenGivesTheTripItsDistance() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        MileageManuallyActivity manual = Robolectric.buildActivity(MileageManuallyActivity.class,
                new Intent(app, MileageManuallyActivity.class).putExtra("editable", true)).setup().get();
        idle();
        manual.findViewById(R.id.map_click_view).performClick();
        ShadowActivity.IntentForResult toRoute = shadowOf(manual).getNextStartedActivityForResult();
        assertEquals(RouteActivity.class.getName(), toRoute.intent.getComponent().getClassName());

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, toRoute.intent).setup().get();
        idle();
        pick(route, R.id.from_address_et, "Oslo");
        pick(route, R.id.to_address_et, "Lillehammer");
        SignedIn.waitFor(() -> {
            route.findViewById(R.id.save_route).performClick();
            return shadowOf(route).getResultIntent() != null
                    && shadowOf(route).getResultIntent().hasExtra(RouteActivity.EXTRA_POLYLINE_FILE_NAMES);
        });
        shadowOf(manual).receiveResult(toRoute.intent, Activity.RESULT_OK, shadowOf(route).getResultIntent());
        idle();

        ((EditText) manual.findViewById(R.id.purpose_et)).setText("Customer visit");
        clickTransfer(manual);
        SignedIn.waitFor(() -> serverMileage("Customer visit") != null);
        // Oslo to Lillehammer as the stand-in measures it (haversine on the seed's places), whole km.
        double lat1 = Math.toRadians(59.9139), lat2 = Math.toRadians(61.1153);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(10.4662 - 10.7522) / 2), 2);
        double km = Math.round(2 * 6371000.0 * Math.asin(Math.sqrt(h))) / 1000.0;
        Mileage sent = serverMileage("Customer visit");
        assertEquals(Math.round(km), sent.getDistance(), 0.001);
        assertEquals("Oslo", sent.get("tripstartdescription"));
        assertEquals("Lillehammer", sent.get("tripenddescription"));
    }

    /**
     * A route picked, the screen left and come back to (it then shows the route's duration), the
     * duration tapped into and left as shown: the trip is sent with that duration.
     */
    @Test
    public void routeDurationLeftAsShownIsSent() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        ActivityController<MileageManuallyActivity> screen = Robolectric.buildActivity(MileageManuallyActivity.class,
                new Intent(app, MileageManuallyActivity.class).putExtra("editable", true)).setup();
        MileageManuallyActivity manual = screen.get();
        idle();
        manual.findViewById(R.id.map_click_view).performClick();
        ShadowActivity.IntentForResult toRoute = shadowOf(manual).getNextStartedActivityForResult();
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, toRoute.intent).setup().get();
        idle();
        pick(route, R.id.from_address_et, "Oslo");
        pick(route, R.id.to_address_et, "Lillehammer");
        SignedIn.waitFor(() -> {
            route.findViewById(R.id.save_route).performClick();
            return shadowOf(route).getResultIntent() != null
                    && shadowOf(route).getResultIntent().hasExtra(RouteActivity.EXTRA_POLYLINE_FILE_NAMES);
        });
        shadowOf(manual).receiveResult(toRoute.intent, Activity.RESULT_OK, shadowOf(route).getResultIntent());
        idle();
        screen.pause().stop().restart().start().resume();
        idle();
        String shown = ((ManualEditView) manual.findViewById(R.id.duration_row)).getData();
        manual.findViewById(R.id.duration_row).findViewById(R.id.et_data).requestFocus();
        ((EditText) manual.findViewById(R.id.purpose_et)).setText("Customer visit");
        manual.findViewById(R.id.purpose_et).requestFocus();
        clickTransfer(manual);
        SignedIn.waitFor(() -> serverMileage("Customer visit") != null);
        assertEquals(shown, String.format(java.util.Locale.US, "%.2f hrs",
                Double.parseDouble(serverMileage("Customer visit").get("tripdurationtotal"))));
    }

    /** Only the from address picked on the route screen: the screen answers while the address is looked up. */
    @Test
    public void routeScreenAnswersWhileOnlyTheFromAddressIsLookedUp() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, new Intent(app, RouteActivity.class)).setup().get();
        idle();
        long wall = System.currentTimeMillis();
        pick(route, R.id.from_address_et, "Oslo");
        // The platform geocoder waits up to 15 s for an answer (none comes here).
        assertTrue(System.currentTimeMillis() - wall < 5000);
    }

    /** Pia picks a pool car from the company's list, confirms its odometer and sends the trip. */
    @Test
    public void poolCarTripIsSentWithThePoolCar() throws Exception {
        signIn("pia@nordic.example", "Pia-123");

        // The dashboard's manual mileage action with the tripmeter on.
        PoolCarActivity poolCar = Robolectric.buildActivity(PoolCarActivity.class,
                new Intent(app, PoolCarActivity.class).putExtra("mileage_type", "mileage_type_manual")).setup().get();
        idle();
        poolCar.findViewById(R.id.company_car_layout).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(poolCar).getNextStartedActivityForResult();
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, toList.intent).setup().get();
        idle();
        // The list opens its search and looks all pool cars up ("*") once by itself (in the background):
        // search when that is done, or its end clears the search and replaces what it found.
        SignedIn.waitFor(() -> list.findViewById(R.id.search_view_container).getVisibility() == View.VISIBLE
                && list.getFragmentManager().findFragmentByTag("ProgressFragment") == null && row(list, "Pool car Leaf") != null);
        // Pool cars are looked up at the server as the user types.
        list.findViewById(R.id.search_ib).performClick();
        ((SearchView) list.findViewById(R.id.search_view)).setQuery("zoe", true);
        SignedIn.waitFor(() -> row(list, "Pool car Zoe") != null && row(list, "Pool car Leaf") == null);
        row(list, "Pool car Zoe").performClick();
        shadowOf(poolCar).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();

        ViewGroup buttons = poolCar.findViewById(R.id.transfer_btn_layout);
        buttons.getChildAt(0).findViewById(R.id.label).performClick();
        idle();
        View confirmation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(SignedIn.showsTextContaining(confirmation, java.text.NumberFormat.getIntegerInstance().format(12750) + " km"));
        confirmation.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(poolCar).getNextStartedActivity();
        assertEquals(MileageManuallyActivity.class.getName(), next.getComponent().getClassName());

        MileageManuallyActivity trip = Robolectric.buildActivity(MileageManuallyActivity.class,
                next).setup().get();
        idle();
        type(trip, R.id.from_row, "Oslo");
        type(trip, R.id.to_row, "Drammen");
        ManualEditView end = trip.findViewById(R.id.odometer_end_row);
        end.setData("12791");
        end.findViewById(R.id.et_data).requestFocus();
        ((EditText) trip.findViewById(R.id.purpose_et)).setText("Pool car trip");
        trip.findViewById(R.id.purpose_et).requestFocus();
        // The odometers give 41 km with no route measured: the app asks why.
        clickTransfer(trip);
        explain("No route planned");
        clickTransfer(trip);
        SignedIn.waitFor(() -> serverMileage("Pool car trip") != null);
        Mileage sent = serverMileage("Pool car trip");
        assertEquals(41.0, sent.getDistance(), 0.001);
        assertEquals("EL-202", sent.get("tripregno"));
        assertEquals("PoolCar", sent.get("tripvehicletype"));
        assertEquals("12750", sent.get("tripstarttripmeter").replaceAll("\\.0+$", ""));
    }

    /** The start odometer shown with grouping ("12,750"), tapped into and left, keeps its value. */
    @Test
    public void poolCarOdometerStartLeftAsShownKeepsItsValue() throws Exception {
        signIn("pia@nordic.example", "Pia-123");
        // What the pool-car screen hands on for Pool car Zoe with its odometer confirmed.
        MileageManuallyActivity trip = Robolectric.buildActivity(MileageManuallyActivity.class,
                new Intent(app, MileageManuallyActivity.class).putExtra("extra_car_type", "PoolCar")
                        .putExtra("extra_car_name", "Pool car Zoe").putExtra("extra_car_number", "EL-202")
                        .putExtra("dim_odometer", 12750.0)).setup().get();
        idle();
        type(trip, R.id.from_row, "Oslo");
        type(trip, R.id.to_row, "Drammen");
        ManualEditView end = trip.findViewById(R.id.odometer_end_row);
        end.setData("12791");
        end.findViewById(R.id.et_data).requestFocus();
        trip.findViewById(R.id.odometer_start_row).findViewById(R.id.et_data).requestFocus();
        ((EditText) trip.findViewById(R.id.purpose_et)).setText("Pool car trip");
        trip.findViewById(R.id.purpose_et).requestFocus();
        clickTransfer(trip);
        explain("No route planned");
        clickTransfer(trip);
        SignedIn.waitFor(() -> serverMileage("Pool car trip") != null);
        Mileage sent = serverMileage("Pool car trip");
        assertEquals(41.0, sent.getDistance(), 0.001);
        assertEquals("12750", sent.get("tripstarttripmeter").replaceAll("\\.0+$", ""));
    }

    /** A user with a default pool car opens a new pool-car trip: that car is preset. */
    @Test
    public void newPoolCarTripStartsWithTheDefaultPoolCar() throws Exception {
        Robolectric.buildActivity(MainActivity.class, signIn("pia@nordic.example", "Pia-123")).setup();
        SignedIn.waitFor(SignedIn::dimensionsLoaded);
        User pia = data.getUser();
        pia.setDim99Default("EL-201");
        data.saveUser(pia);

        PoolCarActivity poolCar = Robolectric.buildActivity(PoolCarActivity.class,
                new Intent(app, PoolCarActivity.class).putExtra("mileage_type", "mileage_type_manual")).setup().get();
        idle();
        assertTrue(SignedIn.showsTextContaining(poolCar.getWindow().getDecorView(), "Pool car Leaf"));
    }

    // --- helpers ---

    /** Opens the map screen with a GPS fix, starts a trip and the recording service it asks for. */
    private ServiceController<GPSService> startTrip() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(59.9000, 10.7000, 10));
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        maps.findViewById(R.id.start_btn).performClick();
        idle();
        assertNotNull(data.getActiveTrip());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
    }

    /** The GPS reports a position (accuracy in metres) a few seconds later. */
    private void drive(double lat, double lng, float accuracy) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(lat, lng, accuracy));
        idle();
    }

    /** Clicks the last transfer button: Submit where the screen offers it, else Save. */
    private static void clickTransfer(MileageManuallyActivity activity) {
        ViewGroup buttons = activity.findViewById(R.id.transfer_btn_layout);
        buttons.getChildAt(buttons.getChildCount() - 1).findViewById(R.id.label).performClick();
        idle();
    }

    /** Answers the distance explanation dialog the screen shows. */
    private static void explain(String reason) {
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(why.getWindow().getDecorView()).setText(reason);
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Types into an address row and leaves it, as the user does. */
    private static void type(MileageManuallyActivity activity, int rowId, String text) {
        MapRelativeLayout row = activity.findViewById(rowId);
        row.findViewById(R.id.edit_with_btn_et).requestFocus();
        row.setData(text);
        activity.findViewById(R.id.purpose_et).requestFocus();
    }

    /** Types an address on the route screen and taps the suggestion offered for it. */
    private static void pick(RouteActivity activity, int fieldId, String address) {
        EditText field = activity.findViewById(fieldId);
        field.requestFocus();
        idle();
        field.setText(address);
        idle();
        RecyclerView suggestions = activity.findViewById(R.id.rv_recent_places);
        layOut(suggestions);
        suggestions.findViewWithTag(address).performClick();
        idle();
    }

    private static View row(SearchListActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.search_list);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView value = list.getChildAt(i).findViewById(R.id.option_value_tv);
            if (value != null && name.contentEquals(value.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mileage the stand-in server holds: its computed distance and the trip it was sent. */
    private static final class Mileage {
        private final Object tx;

        Mileage(Object tx) {
            this.tx = tx;
        }

        double getDistance() throws Exception {
            return (double) field("distance");
        }

        String get(String element) throws Exception {
            org.w3c.dom.Node node = ((Element) field("sent")).getElementsByTagName(element).item(0);
            return node == null ? null : node.getTextContent().trim();
        }

        private Object field(String name) throws Exception {
            Field f = tx.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(tx);
        }
    }

    /** The mileages (type 2) the stand-in server holds. */
    private static List<Mileage> mileages() throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Object server = running.get(null);
        Field storeField = StandInServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field txs = store.getClass().getDeclaredField("transactions");
        txs.setAccessible(true);
        List<Mileage> result = new ArrayList<>();
        // The server fills a new transaction under the store's lock.
        synchronized (store) {
            for (Object tx : (List<?>) txs.get(store)) {
                Mileage m = new Mileage(tx);
                if ((int) m.field("type") == 2) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    /** The mileage sent with that purpose (trip name), or null. */
    private static Mileage serverMileage(String purpose) throws Exception {
        for (Mileage m : mileages()) {
            if (purpose.equals(m.get("tripname"))) {
                return m;
            }
        }
        return null;
    }
}
