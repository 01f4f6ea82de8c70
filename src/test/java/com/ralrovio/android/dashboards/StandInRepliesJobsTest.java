package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.dimensions.SetDimensionsActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.myactions.MyActionListActivity;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.unit.CreateUnitActivity;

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

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * Anna's registrations at the stand-in server, as the app shows them: the month widgets, the
 * units after trip and unit amounts in her actions, a saved trip, time registration, weekly entry,
 * per diem trip and unit registration reopened, a saved expense reopened and saved again, and
 * dimensions set on two selected expenses.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRepliesJobsTest {

    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    private StandInClient anna;
    private Intent main;

    @Before
    public void signIn() throws Exception {
        main = SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The dashboard, once it has loaded Anna's settings. */
    private MainActivity dashboard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        SignedIn.waitFor(SignedIn::settingsLoaded);
        return activity;
    }

    /** Anna's actions list, laid out once it lists this many rows. */
    private static RecyclerView actions(MyActionListActivity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.history_recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == count);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Opens the only registration in Anna's actions and builds the screen it starts. */
    private <T extends Activity> T reopen(Class<T> screen) throws Exception {
        dashboard();
        MyActionListActivity list = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        actions(list, 1).getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        SignedIn.waitFor(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened[0]).setup().get();
    }

    /** A saved time registration of this month shows in the time widget's month, under its category's name. */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void timeWidgetShowsTheMonthsRegistrations() throws Exception {
        anna.send("createtime", "<transactionstatus>2</transactionstatus><registration><categorykey>WORK</categorykey>"
                + "<hours>6.5</hours><datefrom>" + TODAY + "</datefrom></registration>");
        View root = dashboard().findViewById(R.id.main_container);

        SignedIn.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            return SignedIn.showsText(root, "6.50") && SignedIn.showsText(root.findViewById(R.id.time_pager), "Ordinary work");
        });
    }

    /**
     * A saved trip, a saved unit registration and a saved sick leave (counted in days) show their
     * distance unit, unit and days in Anna's actions.
     */
    @Test
    public void tripAndUnitShowTheirUnits() throws Exception {
        anna.send("createmileage", "<transactionstatus>2</transactionstatus><trips><trip><tripname>Oslo - Drammen</tripname>"
                + "<tripstartdate>" + TODAY + "</tripstartdate><tripdistancetotal>42</tripdistancetotal></trip></trips>");
        anna.send("createunit", "<transactionstatus>2</transactionstatus><registration><unittypekey>NIGHT</unittypekey>"
                + "<units>3</units><rate>250</rate><date>" + TODAY + "</date></registration>");
        anna.send("createtime", "<transactionstatus>2</transactionstatus><registration><categorykey>SICK</categorykey>"
                + "<datefrom>" + TODAY + "</datefrom><hours>0.0</hours><days>2.0</days></registration>");
        dashboard();

        RecyclerView list = actions(Robolectric.buildActivity(MyActionListActivity.class).setup().get(), 3);

        assertTrue(SignedIn.showsText(list, "42.00 km"));
        assertTrue(SignedIn.showsText(list, "3.00 pcs"));
        assertTrue(SignedIn.showsText(list, "2.00 d"));
    }

    /** A saved trip reopens with its odometers and with its picture, which is served. */
    @Test
    public void savedTripReopensWithItsOdometers() throws Exception {
        String id = anna.send("createmileage", "<transactionstatus>2</transactionstatus><trips><trip><tripname>Oslo - Drammen</tripname>"
                + "<tripstartdate>" + TODAY + "</tripstartdate><tripdistancetotal>42</tripdistancetotal>"
                + "<tripstarttripmeter>15200.00</tripstarttripmeter><tripendtripmeter>15242.00</tripendtripmeter>"
                + "<pictures><picture><picturebase64>dHJpcA==</picturebase64><filetype>jpg</filetype></picture></pictures></trip></trips>")
                .replaceAll("(?s).*<transactionid>(\\d+)</transactionid>.*", "$1");

        MileageManuallyActivity trip = reopen(MileageManuallyActivity.class);
        ShadowLooper.idleMainLooper();

        String end = ((EditText) trip.findViewById(R.id.odometer_end_row).findViewById(R.id.et_data)).getText().toString();
        assertTrue(end, end.replaceAll("\\D", "").startsWith("15242"));
        assertEquals(2, ((RecyclerView) trip.findViewById(R.id.attachments_rv)).getAdapter().getItemCount());
        URL picture = new URL(StandInServer.start() + "receipts/Anna-123/" + id + "-1/receipt.jpg");
        assertEquals("trip", new String(picture.openStream().readAllBytes(), "US-ASCII"));
    }

    /**
     * A saved time registration reopens with its hours and its category's dimension rows, and with
     * the same hours once saved again there (the form sends them as hours and as days).
     */
    @Test
    public void savedTimeReopensWithItsHours() throws Exception {
        String id = anna.send("createtime", "<transactionstatus>2</transactionstatus><registration><categorykey>WORK</categorykey>"
                + "<hours>7.5</hours><datefrom>" + TODAY + "</datefrom><dateto>" + TODAY + "</dateto></registration>")
                .replaceAll("(?s).*<transactionid>(\\d+)</transactionid>.*", "$1");

        TransactionTimeActivity time = reopen(TransactionTimeActivity.class);
        ShadowLooper.idleMainLooper();

        assertTrue(SignedIn.showsText(time.findViewById(R.id.time_period_row), "7 : 30"));
        assertEquals(2, ((ViewGroup) time.findViewById(R.id.dimensions_container)).getChildCount());

        // Save (the first button), unchanged.
        ((ViewGroup) time.findViewById(R.id.transaction_buttons_layout)).getChildAt(0).performClick();
        SignedIn.waitFor(() -> anna.send("getdetailtransaction", "<transactionid>" + id + "</transactionid>").contains("<days>"));
        time = reopen(TransactionTimeActivity.class);
        ShadowLooper.idleMainLooper();
        assertTrue(SignedIn.showsText(time.findViewById(R.id.time_period_row), "7 : 30"));
    }

    /** An entry of a weekly report sent for approval reopens on the week's summary. */
    @Test
    public void entryOfASentWeekReopensOnTheSummary() throws Exception {
        anna.send("createtime", "<transactionstatus>2</transactionstatus><registrations><registration><bundleid>WORK</bundleid>"
                + "<categorykey>WORK</categorykey><hours>7.5</hours><datefrom>" + TODAY + "</datefrom></registration></registrations>");
        anna.send("submitwtr", "<transactionstatus>3</transactionstatus>");

        reopen(WTRSummaryActivity.class);
    }

    /** A saved per diem trip to Sweden reopens with its country. */
    @Test
    public void savedTripAbroadReopensWithItsCountry() throws Exception {
        anna.send("createperdiem", "<transactionstatus>2</transactionstatus><registration><datefrom>" + TODAY + "</datefrom>"
                + "<timefrom>08:00</timefrom><dateto>" + TODAY + "</dateto><timeto>18:00</timeto><country>SE</country></registration>");

        CreateNewTripActivity trip = reopen(CreateNewTripActivity.class);

        SignedIn.waitFor(() -> SignedIn.showsVisibleText(trip.getWindow().getDecorView(), "Sweden"));
    }

    /** A saved unit registration put on Sweden reopens with its country and its total. */
    @Test
    public void savedUnitReopensWithItsCountry() throws Exception {
        anna.send("createunit", "<transactionstatus>2</transactionstatus><registration><unittypekey>NIGHT</unittypekey>"
                + "<units>3</units><rate>250</rate><date>" + TODAY + "</date><country>SE</country></registration>");

        CreateUnitActivity unit = reopen(CreateUnitActivity.class);

        SignedIn.waitFor(() -> SignedIn.showsVisibleText(unit.findViewById(R.id.country_row), "Sweden"));
        assertTrue(SignedIn.showsVisibleText(unit.findViewById(R.id.amount_row), "750.00 NOK"));
    }

    /** A saved expense reopened, one of its two pictures removed and saved again: the other picture is still served. */
    @Test
    public void resavedExpenseKeepsTheKeptPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Matcher saved = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(anna.send("createcapture",
                "<transactionstatus>2</transactionstatus><registration><reciepttype>0</reciepttype><costtype>MEAL</costtype>"
                        + "<amount>120</amount><currencyiso>NOK</currencyiso><date>" + TODAY + "</date><pictures>"
                        + "<picture><picturebase64>a2VwdA==</picturebase64><filetype>jpg</filetype></picture>"
                        + "<picture><picturebase64>Z29uZQ==</picturebase64><filetype>jpg</filetype></picture></pictures></registration>"));
        assertTrue(saved.find());
        TransferActivity expense = reopen(TransferActivity.class);
        RecyclerView attachments = expense.findViewById(R.id.attachments_rv);
        SignedIn.waitFor(() -> attachments.getAdapter().getItemCount() > 2);
        attachments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        attachments.layout(0, 0, 1080, 300);

        attachments.getChildAt(1).findViewById(R.id.delete_button_iv).performClick();
        ((ViewGroup) expense.findViewById(R.id.transfer_btn_layout)).getChildAt(0).findViewById(R.id.label).performClick();
        // Sent in the background: done once the server's history holds the second save.
        String[] detail = new String[1];
        SignedIn.waitFor(() -> (detail[0] = anna.send("getdetailtransaction", "<transactionid>" + saved.group(1)
                + "</transactionid>")).split("<action>Saved").length == 3);
        assertEquals(detail[0], 1, detail[0].split("<imagelink>").length - 1);
        URL picture = new URL(StandInServer.start() + "receipts/Anna-123/" + saved.group(1) + "-1/receipt.jpg");
        assertEquals("kept", new String(picture.openStream().readAllBytes(), "US-ASCII"));
    }

    /** Two selected hotel expenses open the dimensions screen with the department and project rows. */
    @Test
    public void dimensionsOfTwoSelectedExpenses() throws Exception {
        for (String amount : new String[]{"900", "1100"}) {
            anna.send("createcapture", "<transactionstatus>2</transactionstatus><registration><reciepttype>0</reciepttype>"
                    + "<costtype>HOTEL</costtype><amount>" + amount + "</amount><currencyiso>NOK</currencyiso><date>" + TODAY + "</date></registration>");
        }
        dashboard();
        MyActionListActivity screen = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView list = actions(screen, 2);

        list.getChildAt(0).findViewById(R.id.icon_group).performClick();
        list.getChildAt(1).findViewById(R.id.icon_group).performClick();
        screen.findViewById(R.id.filter_btn).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetDimensionsActivity.class.getName(), opened.getComponent().getClassName());
        SetDimensionsActivity dimensions = Robolectric.buildActivity(SetDimensionsActivity.class, opened).setup().get();

        assertEquals(2, ((ViewGroup) dimensions.findViewById(R.id.dimensions_container)).getChildCount());
    }
}
