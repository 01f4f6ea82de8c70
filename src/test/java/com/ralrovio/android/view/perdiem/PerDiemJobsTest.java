package com.ralrovio.android.view.perdiem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.dashboards.SignedIn;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.auth.SignInActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.perdiem.fragments.DetailPageFragment;
import com.ralrovio.android.view.perdiem.fragments.PerDiemMainDataFragment;
import com.ralrovio.android.view.perdiem.fragments.PerDiemSecondStepFragment;
import com.ralrovio.android.view.perdiem.fragments.PerDiemSummaryFragment;
import com.ralrovio.android.view.perdiem.fragments.SwedenPerDiemFragment;
import com.ralrovio.android.view.widgets.SpinnerTimePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The per-diem trip jobs, typed into the trip screen's pickers and pages, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class PerDiemJobsTest {

    private MainActivity main;
    private CreateNewTripActivity activity;

    /** Signs in and opens a new trip from the dashboard. */
    private void openNewTrip(String email, String password) throws Exception {
        StandInApp.start();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextView) signIn.findViewById(R.id.company_id_et)).setText("nordic");
        ((TextView) signIn.findViewById(R.id.username_et)).setText(email);
        ((TextView) signIn.findViewById(R.id.password_et)).setText(password);
        signIn.findViewById(R.id.login_btn).performClick();
        StandInApp.await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity())
                .setup().get();
        // The dashboard stores its settings again once its action list has loaded, but the module
        // opens before that pass starts too, and the pass deletes and stores again the lists the
        // trip screen reads (day deductions, countries): open the trip once the pass has ended.
        StandInApp.await(() -> !SignedIn.dashboardStoresSettings(main));
        // The module opens once the settings the dashboard refreshes have arrived; until then the
        // dashboard asks the user to wait.
        StandInApp.await(() -> {
            main.openAddNewTrip();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateNewTripActivity.class.getName(), opened.getComponent().getClassName());
        activity = Robolectric.buildActivity(CreateNewTripActivity.class, opened).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // The dashboard's settings refresh is shared by all tests; it must end before the server does.
        StandInApp.await(() -> !SettingsManager.Companion.getSessionRefreshing());
        StandInServer.stop();
    }

    /**
     * The user picks the trip's two days, ticks lunch on day one, checks the summary and saves the
     * trip; the screen then closes.
     */
    @Test
    public void twoDayTripWithDeductedLunchArrivesWithItsDaysAndDeductions() throws Exception {
        openNewTrip("anna@nordic.example", "Anna-123");
        StandInApp.await(() -> page(PerDiemMainDataFragment.class) != null);

        View first = page(PerDiemMainDataFragment.class).getView();
        pick(first.findViewById(R.id.mv_travel_start), 2026, 2, 2, 8, 0);
        pick(first.findViewById(R.id.mv_travel_end), 2026, 2, 3, 18, 0);
        ((TextView) first.findViewById(R.id.comment_et)).setText("Client workshop");
        first.findViewById(R.id.btn_next).performClick();

        // Day one's page: tick lunch.
        StandInApp.await(() -> dayGrid(0) != null);
        GridView day = dayGrid(0);
        int lunch = position(day, "Lunch");
        day.performItemClick(day.getAdapter().getView(lunch, null, day), lunch, lunch);

        ViewGroup nav = page(PerDiemSecondStepFragment.class).getView().findViewById(R.id.transfer_btn_layout);
        nav.getChildAt(1).findViewById(R.id.label).performClick();

        // The summary lists both days, lunch on the first, then the trip is saved to the server.
        StandInApp.await(() -> ((ViewGroup) summary().findViewById(R.id.days_container)).getChildCount() == 2);
        ViewGroup days = summary().findViewById(R.id.days_container);
        assertTrue(details(days, 0).contains("Lunch"));
        assertFalse(details(days, 1).contains("Lunch"));
        click(summary().findViewById(R.id.transfer_btn_layout), activity.getString(R.string.save));

        StandInApp.await(() -> sent() != null);
        assertEquals(2, received("status"));
        NodeList lines = sent().getElementsByTagName("linedetail");
        assertEquals(2, lines.getLength());
        assertTrue(text((Element) lines.item(0), "adddeduct").contains("LUNCH;"));
        assertFalse(text((Element) lines.item(1), "adddeduct").contains("LUNCH;"));
        assertEquals("Client workshop", text(sent(), "comment"));
        // The screen closes once the success tick has played.
        StandInApp.await(activity::isFinishing);
    }

    /**
     * No presenter refuses an end before the start; the end pickers do: the end date picker starts
     * at the start day and the end time picker on that day refuses a time before the start.
     */
    @Test
    public void endBeforeTheStartIsRefusedByTheEndPickers() throws Exception {
        openNewTrip("anna@nordic.example", "Anna-123");
        StandInApp.await(() -> page(PerDiemMainDataFragment.class) != null);
        View first = page(PerDiemMainDataFragment.class).getView();
        pick(first.findViewById(R.id.mv_travel_start), 2026, 2, 2, 10, 0);

        first.findViewById(R.id.mv_travel_end).performClick();
        StandInApp.await(() -> datePicker() != null);
        assertTrue(datePicker().isOutOfRange(2026, 2, 1));
        assertFalse(datePicker().isOutOfRange(2026, 2, 2));
        setTime(2026, 2, 2, 9, 0);

        RegistrationPerDiem trip = activity.getRegistration();
        // The picker goes back to its last accepted time, which depends on the hour it opened at.
        assertTrue(trip.getTimeTo() >= trip.getTimeFrom());
    }

    /**
     * The start time bounds the end time on the start day only: an end on the same day of month a
     * month later keeps a time before the start's.
     */
    @Test
    public void endOnTheSameDayOfALaterMonthKeepsAnEarlierTime() throws Exception {
        openNewTrip("anna@nordic.example", "Anna-123");
        StandInApp.await(() -> page(PerDiemMainDataFragment.class) != null);
        View first = page(PerDiemMainDataFragment.class).getView();
        pick(first.findViewById(R.id.mv_travel_start), 2026, 2, 2, 10, 0);
        pick(first.findViewById(R.id.mv_travel_end), 2026, 3, 2, 9, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(activity.getRegistration().getTimeTo());
        assertEquals(3, end.get(Calendar.MONTH));
        assertEquals(9, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, end.get(Calendar.MINUTE));
    }

    /**
     * A Swedish user's trip abroad keeps its departure, leg and arrival rows when it is submitted,
     * and shows its arrival in Sweden when reopened.
     */
    @Test
    public void swedishTripStoresItsRows() throws Exception {
        openNewTrip("sven@nordic.example", "Sven-123");
        StandInApp.await(() -> page(SwedenPerDiemFragment.class) != null);
        View first = page(SwedenPerDiemFragment.class).getView();
        pick(first.findViewById(R.id.mv_travel_start), 2026, 3, 6, 7, 0);
        pick(first.findViewById(R.id.mv_travel_end), 2026, 3, 8, 20, 0);
        pick(first.findViewById(R.id.mv_departure_se), 2026, 3, 6, 9, 0);
        // The leg: Denmark, arrived and left again.
        View leg = ((ViewGroup) first.findViewById(R.id.view_pager)).getChildAt(0);
        leg.findViewById(R.id.country_group).performClick();
        Intent countries = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(countries, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("selected_item_value", "DK").putExtra("selected_item_name", "Denmark").putExtra("extraPage", 0));
        leg = ((ViewGroup) first.findViewById(R.id.view_pager)).getChildAt(0);
        pick(leg.findViewById(R.id.mv_arrival), 2026, 3, 6, 11, 0);
        leg = ((ViewGroup) first.findViewById(R.id.view_pager)).getChildAt(0);
        pick(leg.findViewById(R.id.mv_departure), 2026, 3, 8, 15, 0);
        pick(first.findViewById(R.id.mv_arrival_se), 2026, 3, 8, 17, 0);
        first.findViewById(R.id.btn_next).performClick();
        StandInApp.await(() -> dayGrid(0) != null);
        ViewGroup nav = page(PerDiemSecondStepFragment.class).getView().findViewById(R.id.transfer_btn_layout);
        nav.getChildAt(1).findViewById(R.id.label).performClick();
        StandInApp.await(() -> summary() != null
                && ((ViewGroup) summary().findViewById(R.id.transfer_btn_layout)).getChildCount() > 0);
        androidx.viewpager.widget.ViewPager legs = summary().findViewById(R.id.pager);
        assertEquals(1, legs.getAdapter().getCount());
        assertNotNull(find(((com.ralrovio.android.view.perdiem.adapters.SwedenTripAdapter) legs.getAdapter()).getView(0), "Denmark"));
        click(summary().findViewById(R.id.transfer_btn_layout), activity.getString(R.string.submit));

        StandInApp.await(() -> sent() != null);
        assertEquals(3, received("status"));
        Element trip = sent();
        assertEquals("1", text(trip, "doforeign"));
        NodeList rows = trip.getElementsByTagName("traveldetail");
        assertEquals(1, rows.getLength());
        assertEquals("DK", text((Element) rows.item(0), "country"));
        assertFalse(text(trip, "departedSEdate").isEmpty());
        assertFalse(text(trip, "arrivedSEdate").isEmpty());

        // Reopened from the dashboard, the sent trip's summary shows its arrival in Sweden again.
        main.loadDetailTransaction((String) received("id"), FilterType.PerDiem, null);
        StandInApp.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(CreateNewTripActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandInApp.await(() -> summary() != null
                && find(summary().findViewById(R.id.mv_arrived_se), PerDiemDateUtil.generateDateString(2026, 3, 8, 17, 0)) != null);
    }

    /** On a tablet the trip's countries are listed inside the trip screen and the one picked shows on the page. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletPicksTheCountryInsideTheTripScreen() throws Exception {
        openNewTrip("anna@nordic.example", "Anna-123");
        StandInApp.await(() -> page(PerDiemMainDataFragment.class) != null);
        View first = page(PerDiemMainDataFragment.class).getView();
        first.findViewById(R.id.country_group).performClick();
        View options = activity.findViewById(R.id.options_container);
        StandInApp.await(() -> SignedIn.listedRow(options, "Denmark") != null);
        SignedIn.listedRow(options, "Denmark").performClick();
        StandInApp.await(() -> SignedIn.showsVisibleText(first.findViewById(R.id.et_country), "Denmark"));
        assertEquals("DK", activity.getRegistration().getCountry());
    }

    /**
     * A trip started in an expense report whose department is split half and half between Sales
     * and Support takes the report's dimensions and split.
     */
    @Test
    public void tripCreatedInASplitReportTakesItsSplit() throws Exception {
        openNewTrip("anna@nordic.example", "Anna-123");
        DimSplitLine sales = new DimSplitLine();
        sales.setSplitDimValue("100");
        sales.setSplitProc(50);
        DimSplitLine support = new DimSplitLine();
        support.setSplitDimValue("200");
        support.setSplitProc(50);
        DimSplit split = new DimSplit();
        split.setDim("Dim1");
        split.setSplitCount(2);
        split.setSplit(new ArrayList<>(List.of(sales, support)));
        RegistrationExpenseReport report = new RegistrationExpenseReport();
        report.setStatus(Status.UNTRANSFERRED);
        report.setDim1("@splitThisDimension");
        report.setDimSplit(split);
        StandInApp.data().saveExpenseReport(report);
        CreateExpenseReportActivity screen = Robolectric.buildActivity(CreateExpenseReportActivity.class,
                new Intent(activity, CreateExpenseReportActivity.class).putExtra("extra_untransferred_id", report.getId()))
                .setup().get();
        screen.onCreateClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        activity = Robolectric.buildActivity(CreateNewTripActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();

        RegistrationPerDiem trip = activity.getRegistration();
        assertEquals("@splitThisDimension", trip.getDim1());
        assertNotNull(trip.getDimSplit());
        assertEquals("Dim1", trip.getDimSplit().getDim());
        assertEquals("200", trip.getDimSplit().getSplit().get(1).getSplitDimValue());
    }

    // --- helpers ---

    @SuppressWarnings("unchecked")
    private <F extends Fragment> F page(Class<F> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (F) f;
            }
        }
        return null;
    }

    private View summary() {
        PerDiemSummaryFragment summary = page(PerDiemSummaryFragment.class);
        return summary == null ? null : summary.getView();
    }

    private GridView dayGrid(int index) {
        PerDiemSecondStepFragment second = page(PerDiemSecondStepFragment.class);
        if (second == null) {
            return null;
        }
        for (Fragment f : second.getChildFragmentManager().getFragments()) {
            if (f instanceof DetailPageFragment && f.getView() != null
                    && ((DetailPageFragment) f).getArguments().<android.os.Parcelable>getParcelable(DetailPageFragment.EXTRA_DETAIL) != null
                    && index + 1 == ((com.ralrovio.android.model.network.responses.data.perdiem.LineDetail)
                    f.getArguments().getParcelable(DetailPageFragment.EXTRA_DETAIL)).getIdDay()) {
                return f.getView().findViewById(R.id.deduct_rv);
            }
        }
        return null;
    }

    private static String details(ViewGroup days, int day) {
        return ((TextView) days.getChildAt(day).findViewById(R.id.txt_details)).getText().toString();
    }

    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AvailableDeductEntity) grid.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private DatePickerDialog datePicker() {
        DatePickerDialog dpd = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        return dpd != null && dpd.getDialog() != null && dpd.getDialog().isShowing() ? dpd : null;
    }

    /** Taps the field, picks the day in the date picker and the time in the time picker that follows. */
    private void pick(View field, int year, int month, int day, int hour, int minute) throws Exception {
        field.performClick();
        StandInApp.await(() -> datePicker() != null);
        setTime(year, month, day, hour, minute);
    }

    private void setTime(int year, int month, int day, int hour, int minute) throws Exception {
        DatePickerDialog dpd = datePicker();
        dpd.onDayOfMonthSelected(year, month, day);
        dpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        StandInApp.await(() -> ShadowDialog.getLatestDialog() instanceof SpinnerTimePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SpinnerTimePickerDialog tpd = (SpinnerTimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = tpd.findViewById(R.id.spinner_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        tpd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tpd.dismiss();
        StandInApp.await(() -> datePicker() == null);
    }

    private static void click(View root, String label) {
        View found = find(root, label);
        assertNotNull(label, found);
        found.performClick();
    }

    private static View find(View view, String label) {
        return SignedIn.findText(view, t -> label.contentEquals(t.getText()));
    }

    /** The trip as the stand-in server received it, or null. */
    private static Element sent() {
        return (Element) received("sent");
    }

    /** A field of the per-diem transaction (type 4) the stand-in server holds, or null. */
    private static Object received(String name) {
        try {
            Field running = StandInServer.class.getDeclaredField("running");
            running.setAccessible(true);
            Field storeField = StandInServer.class.getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(running.get(null));
            Field txs = store.getClass().getDeclaredField("transactions");
            txs.setAccessible(true);
            synchronized (store) {
                for (Object tx : (List<?>) txs.get(store)) {
                    Field type = tx.getClass().getDeclaredField("type");
                    type.setAccessible(true);
                    if ((int) type.get(tx) == 4) {
                        Field field = tx.getClass().getDeclaredField(name);
                        field.setAccessible(true);
                        return field.get(tx);
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
