/*
 * Builds reports on CreateReportActivity from registrations put on the server before each test: a
 * lunch for this month with dimension 100, work hours for this month and an expense from two years
 * ago. Tests choose filters, sort order or a dimension on lists that laidOut has measured.
 * generateThisMonth then picks the time frame at position 2, taps the first button and waits for a
 * GeneratedReportFragment with a view in report_container. Figures are read from that view. The
 * sign-in intent is kept for the test that builds the dashboard first.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.report.CreateReportActivity;
import com.ralrovio.android.view.report.GeneratedReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import stubs.server.StandInServer;

/** A report over the registrations stored at the stand-in server, built on the report screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * The dd-MM-yyyy form the server's date elements take.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private Intent main;

    @Before
    public void storeAndSignIn() throws Exception {
        StandInClient anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String today = LocalDate.now().format(DAY);
        // Lunch of 250 NOK with dim1 100, the only payment dated this month; the hours below are
        // the only time entry.
        anna.store("createcapture", "<reciepttype>0</reciepttype><recieptname>Lunch</recieptname><date>" + today
                + "</date><amount>250</amount><currencyiso>NOK</currencyiso><costtype>MEAL</costtype><dim1>100</dim1>");
        anna.store("createtime", "<categorykey>WORK</categorykey><date>" + today + "</date><hours>7.5</hours>");
        // Dated two years back, so a this-month report leaves its 999 out and the payments total
        // stays 250.00.
        anna.store("createcapture", "<reciepttype>0</reciepttype><recieptname>Old hotel</recieptname><date>"
                + LocalDate.now().minusYears(2).format(DAY)
                + "</date><amount>999</amount><currencyiso>NOK</currencyiso><costtype>HOTEL</costtype>");
        // Sign-in comes after storing. The intent is kept so one test can build MainActivity with
        // it.
        main = SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Idles the main looper so the adapter is bound, then lays the list out 480 by 1000. Rows
     * beyond 1000 pixels get no view.
     */
    private static RecyclerView laidOut(CreateReportActivity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        return list;
    }

    /** Taps the row of the list that shows the text. */
    private static void tap(RecyclerView list, int textId, String text) {
        // The first row whose text view shows exactly the text is clicked. If none does, an
        // AssertionError names the missing text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks this month, generates the report and returns the shown report's view. */
    private static View generateThisMonth(CreateReportActivity screen) throws Exception {
        // THIS_MONTH: the third frame offered
        laidOut(screen, R.id.time_frame_rv).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The button at position 2 of the time frame list is clicked first; then the label in the
        // first child of the button layout starts generating.
        ViewGroup buttons = screen.findViewById(R.id.transfer_btn_layout);
        buttons.getChildAt(0).findViewById(R.id.label).performClick();

        // Waits for both the fragment and its view, because the fragment can be in place before
        // its view is created. The manager here is the platform FragmentManager.
        SignedIn.waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.report_container) instanceof GeneratedReportFragment
                && screen.getFragmentManager().findFragmentById(R.id.report_container).getView() != null);
        Fragment report = screen.getFragmentManager().findFragmentById(R.id.report_container);
        return report.getView();
    }

    /** This month's report shows this month's payments and hours; the older expense stays out. */
    @Test
    public void reportOfThisMonthShowsItsFigures() throws Exception {
        CreateReportActivity screen = Robolectric.buildActivity(CreateReportActivity.class).setup().get();
        View root = generateThisMonth(screen);

        // The payments block becomes visible once the figures arrive.
        SignedIn.waitFor(() -> root.findViewById(R.id.payments_ll).getVisibility() == View.VISIBLE);
        // The single 250 NOK payment of this month, shown with two decimals.
        assertEquals("250.00", ((TextView) root.findViewById(R.id.payments_tv)).getText().toString());
        assertEquals("7.50", ((TextView) root.findViewById(R.id.hours_tv)).getText().toString());
    }

    /** Turned after it is shown, the report shows this month's payments and hours once, not added up again. */
    @Test
    public void turnedReportKeepsItsFigures() throws Exception {
        ActivityController<CreateReportActivity> controller = Robolectric.buildActivity(CreateReportActivity.class).setup();
        View root = generateThisMonth(controller.get());
        SignedIn.waitFor(() -> root.findViewById(R.id.payments_ll).getVisibility() == View.VISIBLE);

        // recreate destroys the activity and builds it again with saved state, as a rotation does.
        // A report added up twice would show 500.00 and 15.00 instead of 250.00 and 7.50.
        CreateReportActivity turned = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        View shown = turned.getFragmentManager().findFragmentById(R.id.report_container).getView();
        assertEquals("250.00", ((TextView) shown.findViewById(R.id.payments_tv)).getText().toString());
        assertEquals("7.50", ((TextView) shown.findViewById(R.id.hours_tv)).getText().toString());
    }

    /** Filtered to time and sorted by account type, the report holds only the hours, grouped by category. */
    @Test
    public void filteredSortedReportGroupsTheHours() throws Exception {
        CreateReportActivity screen = Robolectric.buildActivity(CreateReportActivity.class).setup().get();
        // Matched by the app's own string resources, so the labels agree with whatever the app
        // shows.
        tap(laidOut(screen, R.id.filters_rv), R.id.filter_name, screen.getString(R.string.time));
        tap(laidOut(screen, R.id.sort_rv), R.id.sort_name, screen.getString(R.string.account_type));
        View root = generateThisMonth(screen);

        RecyclerView lines = root.findViewById(R.id.report_lines_rv);
        SignedIn.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0);
        // With the filter on time, the payments block is hidden while the 7.5 hours still show as
        // 7.50.
        assertEquals(View.GONE, root.findViewById(R.id.payments_ll).getVisibility());
        assertEquals("7.50", ((TextView) root.findViewById(R.id.hours_tv)).getText().toString());
        lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 480, 1000);
        // The first line is titled with the category key WORK stored with the hours.
        assertEquals("WORK", ((TextView) lines.getChildAt(0).findViewById(R.id.report_row_title_tv)).getText().toString());
    }

    /** A second report saved under a name already taken is refused with the error and a buzz. */
    @Test
    public void takenReportNameIsRefused() throws Exception {
        CreateReportActivity screen = null;
        // Builds a new screen on each pass and saves both reports under "Monthly". The second save
        // hits the taken name, and screen keeps that second instance.
        for (int i = 0; i < 2; i++) {
            screen = Robolectric.buildActivity(CreateReportActivity.class).setup().get();
            shadowOf(screen).clickMenuItem(R.id.save_menu);
            ShadowLooper.idleMainLooper();
            AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.report_name_et)).setText("Monthly");
            name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The name error is looked up anywhere in the second screen's window, dialogs included.
        assertTrue(SignedIn.showsText(screen.getWindow().getDecorView(), screen.getString(R.string.name_is_used)));
        // The buzz needs the manifest's VIBRATE permission on a device.
        assertTrue(Arrays.asList(screen.getPackageManager().getPackageInfo(screen.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.VIBRATE));
    }

    /** For the Sales department and sorted by department, the report holds the lunch and the trip put on Sales under it, not the hours. */
    @Test
    public void departmentReportHoldsItsRegistrations() throws Exception {
        // A this-month trip of 42 on dim1 100, added to the lunch on the same department.
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123").send("createmileage", "<trips><trip><tripname>Oslo - Drammen</tripname><tripstartdate>"
                + LocalDate.now().format(DAY) + "</tripstartdate><tripdistancetotal>42</tripdistancetotal><dim1>100</dim1></trip></trips>");
        // the dashboard loads the company's dimensions; the report screen reads them once, when it is created
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Waits until SignedIn reports the dimensions loaded, before the report screen is created.
        SignedIn.waitFor(SignedIn::dimensionsLoaded);
        CreateReportActivity screen = Robolectric.buildActivity(CreateReportActivity.class).setup().get();
        // Matched by the literal label "Department", not by a string resource.
        tap(laidOut(screen, R.id.sort_rv), R.id.sort_name, "Department");
        ((ViewGroup) screen.findViewById(R.id.dimensions_container)).getChildAt(0).performClick();
        // Clicking the first dimension row records a picker intent. receiveResult answers it with
        // value "100" and a long dimPosition, as a picker would.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_item_value", "100").putExtra("dimPosition", 1L));
        View root = generateThisMonth(screen);

        RecyclerView lines = root.findViewById(R.id.report_lines_rv);
        SignedIn.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0);
        // The hours block is hidden, because the hours carry no department.
        assertEquals(View.GONE, root.findViewById(R.id.hours_ll).getVisibility());
        // The report lines are laid out again, so the first row exists and its title can be read
        // as "100".
        assertEquals("100", ((TextView) laidOut(screen, R.id.report_lines_rv).getChildAt(0).findViewById(R.id.report_row_title_tv)).getText().toString());
        // The 42 trip distance, shown with two decimals.
        assertEquals("42.00", ((TextView) root.findViewById(R.id.distance_tv)).getText().toString());
    }
}
