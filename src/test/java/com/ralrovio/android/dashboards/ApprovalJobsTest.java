/*
 * Drives the approval screens end to end against a server started anew for each test. Each test
 * first registers the sender's transactions through a StandInClient with raw XML requests. It then
 * builds the app's activities under Robolectric as the signed-in approver, acts on their views,
 * and checks the result on screen and through the status the server reports. Robolectric does not
 * start activities itself, so each next screen is built from the intent the previous one started.
 * SignedIn.waitFor covers asynchronous loading. Map screens get a proxy map delegate that records
 * every call made on it.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.approval.ApprovalListActivity;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.approval.detail.DetailedApprovalActivity;
import com.ralrovio.android.view.approval.detail.map.ApprovalMapActivity;
import com.ralrovio.android.view.main.map.MapsHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * The approver's jobs: Anna sends expenses for approval at the stand-in server, her approver
 * Bjorn signs in to the app and works through them on the approvals screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    /**
     * Client for the employee who sends the transactions. Tests use it to create data before any
     * screen opens and to read statuses afterwards.
     */
    private StandInClient anna;
    /** Bjorn's dashboard, as the sign-in screen starts it. */
    private Intent main;

    @Before
    public void sendAndSignIn() throws Exception {
        // The server is started first, and its address is given to the client, because the sign-in
        // below needs the running server too.
        anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        // The returned dashboard intent is used only by the dashboard tests. Other tests build
        // ApprovalListActivity directly after this sign-in.
        main = SignedIn.signIn("nordic", "bjorn@nordic.example", "Bjorn-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Anna sends an expense for approval; returns its transaction id at the server. */
    private String sendExpense(String name, String amount) throws Exception {
        return sendExpense(name, amount, "");
    }

    private String sendExpense(String name, String amount, String pictures) throws Exception {
        // Sending means registering with status 3, the same status that the other sent requests in
        // this class carry.
        return registerExpense(3, name, amount, pictures);
    }

    /** Anna's expense of today, registered at the server with that status; its id. */
    private String registerExpense(int status, String name, String amount, String pictures) throws Exception {
        // Today's date, with a two-digit day and month, dash-separated.
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // An expense with receipt type 0, in NOK, with cost type MEAL. Pictures, if any, are
        // inserted as ready-made XML inside registration.
        String reply = anna.send("createcapture", "<transactionstatus>" + status + "</transactionstatus><registration>"
                + "<reciepttype>0</reciepttype><recieptname>" + name + "</recieptname><date>" + date + "</date>"
                + "<amount>" + amount + "</amount><currencyiso>NOK</currencyiso><costtype>MEAL</costtype>" + pictures + "</registration>");
        // The id is the first transactionid element of the reply. A reply without one fails the
        // test, with the reply as the message.
        Matcher m = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** The status Anna sees for her transaction at the server. */
    private String status(String id) throws Exception {
        String reply = anna.send("getdetailtransaction", "<transactionid>" + id + "</transactionid>");
        Matcher m = Pattern.compile("<status>([^<]*)</status>").matcher(reply);
        // Without a status element the whole reply is returned. A status comparison then simply
        // keeps failing, and an assertion shows what the server said.
        return m.find() ? m.group(1) : reply;
    }

    /** The approval list once it holds count rows, laid out so that its rows can be tapped. */
    static RecyclerView shownList(ApprovalListActivity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.approval_recycler);
        // Rows arrive asynchronously, and a matching adapter count alone does not yet give
        // laid-out rows. That is why the idle, measure and layout follow.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == count);
        ShadowLooper.idleMainLooper();
        // Measuring and laying out at a fixed 480 by 2000 px creates view holders for the rows, so
        // findViewHolderForAdapterPosition returns them instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * A sent expense is listed for the approver on the approvals screen opened from the dashboard;
     * approving it makes it approved at the server.
     */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void sentExpenseIsListedAndApproved() throws Exception {
        // Under this narrow configuration the dashboard offers approval_btn, which starts
        // ApprovalListActivity. The tablet test instead uses the pane inside the dashboard.
        String id = sendExpense("Lunch with client", "250");
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        SignedIn.waitFor(() -> dashboard.findViewById(R.id.approval_btn) != null);
        dashboard.findViewById(R.id.approval_btn).performClick();
        // The click only records the started intent; the list screen is then built from it.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ApprovalListActivity.class.getName(), opened.getComponent().getClassName());
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class, opened).setup().get();
        RecyclerView list = shownList(screen, 1);

        // Approves with the row's own button, without opening the detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_approve).performClick();

        // As in the other approve tests, success is status 6 at the server. The row must then
        // leave the list.
        SignedIn.waitFor(() -> "6".equals(status(id)));
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * The approver opens a sent expense with a receipt: its sent fields, its history and the
     * receipt picture are shown, and approving it there approves it at the server.
     */
    @Test
    public void openedApprovalShowsLinesHistoryAndReceipt() throws Exception {
        // One picture, number 1, named receipt, file type png, sent inline as base64.
        String id = sendExpense("Client dinner", "640", "<pictures><picturetotal>1</picturetotal><picture><pictureno>1</pictureno>"
                + "<picturename>receipt</picturename><filetype>png</filetype><picturebase64>iVBORw0KGgo=</picturebase64></picture></pictures>");
        // Built without an intent; the screen loads the signed-in approver's approvals by itself.
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        View row = shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.root_images).performClick();
        Intent images = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagesViewerActivity.class.getName(), images.getComponent().getClassName());
        // The image path is built as the transaction id, a dash, the picture number, a slash, then
        // name.type. For example, id 17 gives 17-1/receipt.png.
        assertEquals(id + "-1/receipt.png", images.getStringArrayListExtra("extra_images").get(0));
        ImagesViewerActivity viewer = Robolectric.buildActivity(ImagesViewerActivity.class, images).setup().get();
        SignedIn.waitFor(() -> !viewer.getSupportFragmentManager().getFragments().isEmpty()
                && viewer.getSupportFragmentManager().getFragments().get(0).getArguments() != null);
        // The fragment's path argument is a URL on the server. Reading it must return exactly the
        // bytes decoded from the base64 that was sent.
        String url = viewer.getSupportFragmentManager().getFragments().get(0).getArguments().getString("path");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(java.util.Arrays.equals(java.util.Base64.getDecoder().decode("iVBORw0KGgo="), in.readAllBytes()));
        }

        // A click on the row itself, rather than on its images area, opens the detail screen.
        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        DetailedApprovalActivity opened = Robolectric.buildActivity(DetailedApprovalActivity.class, detail).setup().get();
        ViewGroup header = opened.findViewById(R.id.header_layout);
        // The header gains children only once the detail has loaded, so its first child marks the
        // screen as ready.
        SignedIn.waitFor(() -> header.getChildCount() > 0);
        assertEquals("Client dinner", ((TextView) opened.findViewById(R.id.approval_name)).getText().toString());
        assertTrue(SignedIn.showsTextContaining(header, "640"));
        assertTrue(SignedIn.showsTextContaining(opened.findViewById(R.id.history_layout), "Submitted"));
        assertEquals(1, ((RecyclerView) opened.findViewById(R.id.images_rv)).getAdapter().getItemCount());

        opened.findViewById(R.id.btn_approve).performClick();
        // The detail screen finishes after the approve. Only then is the status read, once,
        // without waiting.
        SignedIn.waitFor(opened::isFinishing);
        assertEquals("6", status(id));
    }

    /** A sent expense report is listed with its enclosures' total and opens with its enclosed expense, by name and amount. */
    @Test
    public void openedExpenseReportShowsItsEnclosure() throws Exception {
        String expense = sendExpense("Lunch with client", "250");
        // The report encloses the expense by its id in noteid. Both the report and the expense are
        // then listed, hence the two rows awaited.
        anna.send("createexpensereport", "<transactionstatus>3</transactionstatus><registration><description>Fair in Oslo</description>"
                + "<enclosures><enclosurenum>1</enclosurenum><noteid>" + expense + "</noteid></enclosures></registration>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = shownList(screen, 2);
        // The test does not rely on row order, so the report's row is found by its description.
        int row = SignedIn.showsTextContaining(list.findViewHolderForAdapterPosition(0).itemView, "Fair in Oslo") ? 0 : 1;
        // The report row shows the sum of its enclosures, here the single 250, with two decimals
        // and the currency.
        assertTrue(SignedIn.showsTextContaining(list.findViewHolderForAdapterPosition(row).itemView, "250.00"));
        assertTrue(SignedIn.showsTextContaining(list.findViewHolderForAdapterPosition(row).itemView, "NOK"));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        DetailedApprovalActivity opened = Robolectric.buildActivity(DetailedApprovalActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();

        SignedIn.waitFor(() -> SignedIn.showsTextContaining(opened.findViewById(R.id.enclosure_pager), "Lunch with client"));
        assertTrue(SignedIn.showsTextContaining(opened.findViewById(R.id.enclosure_pager), "250.00"));
    }

    /** A saved expense enclosed in a sent expense report opens from the report with its own lines. */
    @Test
    public void enclosureOfASentReportOpens() throws Exception {
        // Starting an activity that the manifest does not declare now fails. The intents followed
        // below must therefore lead to declared activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Registered with status 2 instead of sent, so only the report shows in the list, not the
        // expense.
        String saved = registerExpense(2, "Lunch with client", "250", "");
        anna.send("createexpensereport", "<transactionstatus>3</transactionstatus><registration><description>Fair in Oslo</description>"
                + "<enclosures><enclosurenum>1</enclosurenum><noteid>" + saved + "</noteid></enclosures></registration>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailedApprovalActivity report = Robolectric.buildActivity(DetailedApprovalActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        ViewGroup pager = report.findViewById(R.id.enclosure_pager);
        SignedIn.waitFor(() -> SignedIn.showsTextContaining(pager, "Lunch with client"));

        // The pager's first child is the enclosed expense. Its click starts another
        // DetailedApprovalActivity, read from the report screen's started intents.
        pager.getChildAt(0).performClick();
        DetailedApprovalActivity enclosure = Robolectric.buildActivity(DetailedApprovalActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> ((ViewGroup) enclosure.findViewById(R.id.header_layout)).getChildCount() > 0);
        assertEquals("Lunch with client", ((TextView) enclosure.findViewById(R.id.approval_name)).getText().toString());
    }

    /** A sent unit registration is listed with its total (units times rate) in Anna's currency. */
    @Test
    public void sentUnitIsListedWithItsCurrency() throws Exception {
        // 3 units at rate 250 give 750. The row must show that as 750.00 with NOK, although the
        // request names no currency.
        anna.send("createunit", "<transactionstatus>3</transactionstatus><registration><unittypekey>NIGHT</unittypekey>"
                + "<units>3</units><rate>250</rate></registration>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        View row = shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView;

        assertTrue(SignedIn.showsText(row, "750.00"));
        assertTrue(SignedIn.showsText(row, "NOK"));
    }

    /** A day of sick leave (a category counted in days) sent from the time form is listed as 1 day. */
    @Test
    public void sentSickDayIsListedInDays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // as the time form sends a category counted in days: the days, and hours 0
        anna.send("createtime", "<transactionstatus>3</transactionstatus><registration><categorykey>SICK</categorykey>"
                + "<datefrom>" + date + "</datefrom><dateto>" + date + "</dateto><hours>0</hours><days>1</days></registration>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        View row = shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView;

        // The day count is shown as 1.00 with the unit d, not the 0 hours the request also
        // carries.
        assertTrue(SignedIn.showsText(row, "1.00"));
        assertTrue(SignedIn.showsText(row, "d"));
    }

    /** A sent advance opens with its sent lines. */
    @Test
    public void openedAdvanceShowsItsLines() throws Exception {
        // Receipt type 6, an amount in SEK, and no date or cost type. The header must still show
        // the amount.
        anna.send("createcapture", "<transactionstatus>3</transactionstatus><registration><reciepttype>6</reciepttype>"
                + "<recieptname>Travel advance</recieptname><currencyiso>SEK</currencyiso><amount>2000</amount></registration>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailedApprovalActivity opened = Robolectric.buildActivity(DetailedApprovalActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        ViewGroup header = opened.findViewById(R.id.header_layout);
        SignedIn.waitFor(() -> header.getChildCount() > 0);
        assertEquals("Travel advance", ((TextView) opened.findViewById(R.id.approval_name)).getText().toString());
        assertTrue(SignedIn.showsTextContaining(header, "2000"));
    }

    /** On a tablet the dashboard's approve pane lists the sent expense, and approving it there approves it at the server. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletApprovePaneApproves() throws Exception {
        // Under the tablet configuration the approvals open in recycler_view on the dashboard
        // itself, through approval_group.
        String id = sendExpense("Parking", "75");
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        SignedIn.waitFor(() -> dashboard.findViewById(R.id.approval_group) != null);
        dashboard.findViewById(R.id.approval_group).performClick();
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        // The pane's adapter may not exist yet, so it is checked for null before its count and row
        // are read.
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_approve).performClick();
        SignedIn.waitFor(() -> "6".equals(status(id)));
    }

    /** A sent trip opens with its map; a tap on it opens the map screen, which draws the trip's route. */
    @Test
    public void openedMileageShowsItsMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MapsHost.install();
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // One trip of 42 with two GPS points given in position order. The route drawn later must
        // have exactly these points, in this order.
        anna.send("createmileage", "<transactionstatus>3</transactionstatus><trips><descriptionoftrips>Client visit</descriptionoftrips>"
                + "<trip><tripname>Oslo - Drammen</tripname><tripstartdate>" + date + "</tripstartdate><tripdistancetotal>42</tripdistancetotal>"
                + "<gpspoints><gpspoint><latitude>59.9139</latitude><longitude>10.7522</longitude><position>0</position></gpspoint>"
                + "<gpspoint><latitude>59.7439</latitude><longitude>10.2045</longitude><position>1</position></gpspoint></gpspoints></trip></trips>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        DetailedApprovalActivity opened = Robolectric.buildActivity(DetailedApprovalActivity.class, detail).setup().get();

        // The map view becoming visible marks the detail as loaded.
        SignedIn.waitFor(() -> opened.findViewById(R.id.map).getVisibility() == View.VISIBLE);
        assertTrue(SignedIn.showsTextContaining(opened.findViewById(R.id.header_layout), "42"));

        Map<String, List<Object>> preview = new HashMap<>();
        // The detail's preview map records its calls into preview. Its click listener is then
        // fired with an arbitrary point, which must open ApprovalMapActivity.
        loadMap(opened, preview);
        fire(preview.get("setOnMapClickListener").get(0), new LatLng(59.8, 10.5));
        Intent full = shadowOf(opened).getNextStartedActivity();
        assertEquals(ApprovalMapActivity.class.getName(), full.getComponent().getClassName());
        ApprovalMapActivity map = Robolectric.buildActivity(ApprovalMapActivity.class, full).setup().get();
        Map<String, List<Object>> drawn = new HashMap<>();
        loadMap(map, drawn);
        assertEquals("Client visit", ((TextView) map.findViewById(R.id.approval_name)).getText().toString());
        // Each recorded entry is one call's first argument. Index 1 is the second addPolyline
        // call, whose points must be the route.
        assertEquals(Arrays.asList(new LatLng(59.9139, 10.7522), new LatLng(59.7439, 10.2045)),
                ((PolylineOptions) drawn.get("addPolyline").get(1)).getPoints());
        // Exactly two addMarker calls are expected on the map screen.
        assertEquals(2, drawn.get("addMarker").size());
    }

    /** Hands the screen's presenter a map, as the maps host would, and lets it load; each call made on it is kept. */
    private static void loadMap(android.app.Activity screen, Map<String, List<Object>> calls) throws Exception {
        // BaseActivity's presenter field is read by reflection. The cast expects it to implement
        // OnMapReadyCallback.
        java.lang.reflect.Field presenter = com.ralrovio.android.view.base.BaseActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        ((OnMapReadyCallback) presenter.get(screen)).onMapReady(new GoogleMap((IGoogleMapDelegate) delegate(IGoogleMapDelegate.class, calls)));
        // Fires the map-loaded callback by hand, then idles the main looper so any work it posted
        // runs before the checks.
        fire(calls.get("setOnMapLoadedCallback").get(0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every method of the interface is answered by the proxy, and each call is recorded under its
     * method name with its first argument, or null when it has none. A method returning an
     * interface gets a new recording proxy that shares the same map, so nested calls are recorded
     * too. A boolean returns false and void or object returns give null.
     */
    private static Object delegate(Class<?> type, Map<String, List<Object>> calls) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.computeIfAbsent(method.getName(), k -> new ArrayList<>()).add(args == null ? null : args[0]);
            Class<?> r = method.getReturnType();
            return r.isInterface() ? delegate(r, calls) : r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** Calls the listener the map was given, through its one callback method. */
    private static void fire(Object listener, Object... args) throws Exception {
        // Walks the listener's class and its superclasses. It invokes the first interface method
        // whose parameter count matches args, skipping IInterface, and leaves a listener with no
        // such method uncalled.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> callback : c.getInterfaces()) {
                for (Method m : callback.getMethods()) {
                    if (callback != android.os.IInterface.class && m.getParameterCount() == args.length) {
                        m.invoke(listener, args);
                        return;
                    }
                }
            }
        }
    }

    /** A decline without a reason is refused with the alert; with a reason it goes back to Anna declined. */
    @Test
    public void declineNeedsAReason() throws Exception {
        String id = sendExpense("Taxi", "120");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = shownList(screen, 1);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_decline).performClick();
        // Kept so the same reason dialog can be used again after the alert has replaced it as the
        // latest dialog.
        android.app.Dialog reasonDialog = ShadowDialog.getLatestDialog();
        ((Button) reasonDialog.findViewById(R.id.btn_ok)).performClick();
        ShadowLooper.idleMainLooper();
        // An empty reason brings up an AlertDialog and leaves the server status at 3.
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("3", status(id));

        ((EditText) reasonDialog.findViewById(R.id.decline_reason_et)).setText("No receipt");
        ((Button) reasonDialog.findViewById(R.id.btn_ok)).performClick();
        // With a reason given, the transaction ends at status 0.
        SignedIn.waitFor(() -> "0".equals(status(id)));
    }

    /** Picks an option in the list's picker dialog and confirms it. */
    private static void pick(String option) {
        // The picker is a platform AlertDialog with a list. The option must equal a shown item
        // exactly.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView options = dialog.getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                // Every matching item is checked. A text that matches nothing checks nothing, and
                // the positive button still confirms.
                options.setItemChecked(i, true);
            }
        }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the list apply the pick before the caller counts rows.
        ShadowLooper.idleMainLooper();
    }

    /** The approver narrows the list by employee and by category. */
    @Test
    public void listNarrowsByEmployeeAndCategory() throws Exception {
        sendExpense("Hotel Bergen", "1200");
        sendExpense("Lunch", "180");
        // A third expense, with cost type TAXI unlike the two MEAL ones from sendExpense, so the
        // category filter has something to separate.
        anna.send("createcapture", "<transactionstatus>3</transactionstatus><registration><reciepttype>0</reciepttype>"
                + "<recieptname>Taxi</recieptname><amount>90</amount><currencyiso>NOK</currencyiso><costtype>TAXI</costtype></registration>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = shownList(screen, 3);
        // The category option is waited on until visible before it is used.
        SignedIn.waitFor(() -> screen.findViewById(R.id.categories_option).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.employees_option).performClick();
        pick("Anna Berg");
        // All three transactions come from the one employee who sent them, so narrowing to that
        // employee keeps all 3.
        assertEquals(3, list.getAdapter().getItemCount());
        screen.findViewById(R.id.categories_option).performClick();
        pick("TAXI");
        // TAXI leaves only the taxi expense, and the option then shows the picked category.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(SignedIn.showsTextContaining(screen.findViewById(R.id.categories_option), "TAXI"));
    }

    /** A trip among the expenses is named mileage among the categories, and picking that lists only the trip. */
    @Test
    public void categoriesNameATripAmongExpenses() throws Exception {
        sendExpense("Lunch", "180");
        // One trip of 42, with no date and no GPS points.
        anna.send("createmileage", "<transactionstatus>3</transactionstatus><trips><trip><tripname>Oslo - Drammen</tripname>"
                + "<tripdistancetotal>42</tripdistancetotal></trip></trips>");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = shownList(screen, 2);
        SignedIn.waitFor(() -> screen.findViewById(R.id.categories_option).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.categories_option).performClick();
        // The trip's category is offered as Mileage, not as a cost type like the expense's MEAL.
        pick("Mileage");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The approver gives an opened expense to another approver, who then has it waiting. */
    @Test
    public void openedApprovalGoesToAnotherApprover() throws Exception {
        String id = sendExpense("Hotel", "900");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailedApprovalActivity opened = Robolectric.buildActivity(DetailedApprovalActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        SignedIn.waitFor(() -> ((ViewGroup) opened.findViewById(R.id.header_layout)).getChildCount() > 0);

        // Menu item id 2 is the one that starts the approver picker for a result.
        shadowOf(opened).clickMenuItem(2);
        Intent approvers = shadowOf(opened).getNextStartedActivityForResult().intent;
        // The picker's answer is supplied by hand: RESULT_OK with the chosen approver as both
        // value and name.
        shadowOf(opened).receiveResult(approvers, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("selected_item_value", "Cecilie Lund").putExtra("selected_item_name", "Cecilie Lund"));

        SignedIn.waitFor(opened::isFinishing);
        // start is called again to get the server's address for a client of the chosen approver.
        // That approver's approvals must now hold the transaction's id.
        StandInClient cecilie = new StandInClient(StandInServer.start(), "cecilie@nordic.example", "Cecilie-123");
        assertTrue(cecilie.send("getapprovals", "").contains("<transid>" + id + "</transid>"));
    }

    /** Approve all approves every listed transaction. */
    @Test
    public void approveAllApprovesEveryOne() throws Exception {
        String first = sendExpense("Hotel", "900");
        String second = sendExpense("Dinner", "300");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 2);

        // The button that approves every listed transaction at once.
        screen.findViewById(R.id.transfer_all_btn).performClick();

        SignedIn.waitFor(() -> "6".equals(status(first)) && "6".equals(status(second)));
    }

    /** A failed approve all, here for an expense Anna pulled back meanwhile, leaves the approvals listed. */
    @Test
    public void failedApproveAllKeepsTheApprovals() throws Exception {
        String first = sendExpense("Hotel", "900");
        sendExpense("Dinner", "300");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 2);
        // The first expense is pulled back only after the list shows it, so approve all still
        // includes it.
        anna.send("pullbacktransaction", "<transactionid>" + first + "</transactionid>");

        screen.findViewById(R.id.transfer_all_btn).performClick();

        SignedIn.waitFor(() -> SignedIn.showsTextContaining(screen.getWindow().getDecorView(), "no longer waiting"));
        // The list is awaited at two rows again, and the other expense must still be shown.
        assertTrue(SignedIn.showsTextContaining(shownList(screen, 2), "Dinner"));
    }
}
