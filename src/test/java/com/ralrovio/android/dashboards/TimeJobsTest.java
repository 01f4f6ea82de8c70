package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.transactions.time.favorite.TimeFavoriteActivity;
import com.ralrovio.android.transactions.weeklyreport.TransactionWeeklyReportActivity;
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity;
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity;
import com.ralrovio.android.upcoming.UpcomingListActivity;
import com.ralrovio.android.view.myactions.MyActionListActivity;
import com.ralrovio.android.view.widgets.TimeIntervalPickerDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * The time jobs, signed in at the stand-in server with the setup lists synced by the dashboard:
 * a registration sent, a favourite kept, a weekly entry over three days shown in the week and its
 * summary and submitted, a registration from the time form shown in its week, a day of sick leave
 * counted in the week as hours and reopened from the week as a day, and the upcoming absences week
 * by week with the team's users.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeJobsTest {

    private DataApi data;

    private void signIn(String email, String password) throws Exception {
        Intent main = SignedIn.signIn("nordic", email, password);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class, main).setup();
        data = DashboardTestAccess.dataApi();
        SignedIn.waitFor(() -> data.isSettingsInitialized()
                && data.loadCategoryWithKey("WORK", data.getUser().getHomeEms()) != null);
        dashboard.pause().stop().destroy();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** A time registration with category and hours picked on the screen arrives at the server. */
    @Test
    public void timeRegistrationArrivesAtTheServer() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionTimeActivity.class).putExtra("editable", true);
        Activity screen = Robolectric.buildActivity(TransactionTimeActivity.class, intent).setup().get();
        pickCategory(screen, "WORK", "Ordinary work");
        screen.findViewById(R.id.time_period_row).findViewById(R.id.value_et).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The whole-hours picker starts at -23 on one day; the fraction index 5 is +30 minutes.
        ((NumberPicker) dialog.findViewById(R.id.whole_picker)).setValue(7 + 23);
        ((NumberPicker) dialog.findViewById(R.id.fraction_picker)).setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(screen, screen.getString(R.string.submit));

        SignedIn.waitFor(() -> serverTimes().size() == 1);
        assertEquals(7.5, (double) field(serverTimes().get(0), "hours"), 0.001);
        assertEquals("WORK", field(serverTimes().get(0), "category"));
    }

    /** From 09:30 to 08:00 on an on-call category gives the negative hours the presenter states, and they are sent. */
    @Test
    public void toTimeBeforeFromTimeIsSentAsNegativeHours() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionTimeActivity.class).putExtra("editable", true);
        Activity screen = Robolectric.buildActivity(TransactionTimeActivity.class, intent).setup().get();
        pickCategory(screen, "ONCALL", "On call");
        pickTime(screen, R.id.time_from_row, 9, 30);
        pickTime(screen, R.id.time_to_row, 8, 0);
        click(screen, screen.getString(R.string.submit));

        SignedIn.waitFor(() -> serverTimes().size() == 1);
        assertEquals(-1.5, (double) field(serverTimes().get(0), "hours"), 0.001);
    }

    /** A time picker reopened on 09:30 and confirmed unchanged keeps 09:30, so 08:00 to 09:30 is sent as 1.5 hours. */
    @Test
    public void reopenedTimePickerKeepsItsMinutes() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionTimeActivity.class).putExtra("editable", true);
        Activity screen = Robolectric.buildActivity(TransactionTimeActivity.class, intent).setup().get();
        pickCategory(screen, "WORK", "Ordinary work");
        pickTime(screen, R.id.time_from_row, 8, 0);
        pickTime(screen, R.id.time_to_row, 9, 30);
        screen.findViewById(R.id.time_to_row).findViewById(R.id.value_et).performClick();
        ((TimeIntervalPickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        click(screen, screen.getString(R.string.submit));

        SignedIn.waitFor(() -> serverTimes().size() == 1);
        assertEquals(1.5, (double) field(serverTimes().get(0), "hours"), 0.001);
    }

    /** On a tablet the category list opens inside the time screen and the weekly entry screen. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletListsTheCategoriesInsideTheScreen() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionTimeActivity.class).putExtra("editable", true);
        Activity time = Robolectric.buildActivity(TransactionTimeActivity.class, intent).setup().get();
        Activity entry = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class, weekIntent(CreateWeeklyReportEntryActivity.class)).setup().get();
        for (Activity screen : new Activity[] {time, entry}) {
            screen.findViewById(R.id.category_row).findViewById(R.id.value_et).performClick();
            SignedIn.waitFor(() -> {
                layOut(screen.findViewById(R.id.frameLayout));
                return SignedIn.showsText(screen.findViewById(R.id.frameLayout), "Ordinary work");
            });
        }
    }

    /**
     * A saved registration opened from the user's own actions is given another approver from its
     * menu, and the server holds the new approver.
     */
    @Test
    public void savedRegistrationGetsAnotherApprover() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        StandInClient anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        Matcher saved = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(anna.send("createtime",
                "<transactionstatus>0</transactionstatus><registration><categorykey>WORK</categorykey><hours>2</hours><datefrom>"
                        + today + "</datefrom><dateto>" + today + "</dateto></registration>"));
        assertTrue(saved.find());

        MyActionListActivity actions = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView list = actions.findViewById(R.id.history_recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        layOut(list);
        list.getChildAt(0).performClick();
        Intent opened = nextStarted(actions, TransactionTimeActivity.class);
        Activity screen = Robolectric.buildActivity(TransactionTimeActivity.class, opened).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.change_authorizer).isVisible());
        shadowOf(screen).clickMenuItem(R.id.change_authorizer);
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("selected_item_value", "Cecilie Lund").putExtra("selected_item_name", "Cecilie Lund"));

        SignedIn.waitFor(() -> anna.send("getdetailtransaction", "<transactionid>" + saved.group(1) + "</transactionid>")
                .contains("<authorizer>Cecilie Lund</authorizer>"));
    }

    /**
     * A saved weekly entry opened from the user's own actions is deleted from its screen's menu: the
     * server no longer holds it and the actions no longer list it.
     */
    @Test
    public void weeklyEntryDeletedFromItsScreenLeavesTheActions() throws Exception {
        MyActionListActivity actions = savedWeeklyEntryInActions();
        RecyclerView list = actions.findViewById(R.id.history_recycler);
        layOut(list);
        list.getChildAt(0).performClick();
        Activity entry = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class,
                nextStarted(actions, CreateWeeklyReportEntryActivity.class)).setup().get();
        Menu menu = ((Toolbar) entry.findViewById(R.id.toolbar)).getMenu();
        // The delete item shows before the entry's registrations have loaded; their 7 hours show once they have.
        RecyclerView dates = entry.findViewById(R.id.dates_rv);
        SignedIn.waitFor(() -> {
            layOut(dates);
            return menu.findItem(R.id.menu_delete_bundle).isVisible() && SignedIn.showsText(dates, "7.00");
        });
        menu.performIdentifierAction(R.id.menu_delete_bundle, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignedIn.waitFor(entry::isFinishing);
        assertTrue(serverTimes().isEmpty());
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * A saved weekly entry is deleted from the week's screen with a swipe while the user's own
     * actions are open behind it: the actions no longer list it.
     */
    @Test
    public void workItemDeletedFromTheWeekLeavesTheActions() throws Exception {
        RecyclerView list = savedWeeklyEntryInActions().findViewById(R.id.history_recycler);

        Activity week = Robolectric.buildActivity(TransactionWeeklyReportActivity.class, weekIntent(TransactionWeeklyReportActivity.class)).setup().get();
        RecyclerView items = week.findViewById(R.id.work_item_rv);
        SignedIn.waitFor(() -> {
            layOut(items);
            return SignedIn.showsText(items, "Ordinary work");
        });
        MyActionsJobsTest.swipeAndTapDelete(items, items.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignedIn.waitFor(() -> serverTimes().isEmpty());
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /** A favourite named and given a category on its screen is kept for the user. */
    @Test
    public void favouriteIsKept() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Activity screen = Robolectric.buildActivity(TimeFavoriteActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_row).findViewById(R.id.value_et)).setText("Office day");
        pickCategory(screen, "WORK", "Ordinary work");
        click(screen, screen.getString(R.string.save));

        SignedIn.waitFor(screen::isFinishing);
        List<FavoriteCategory> kept = data.getFavoriteCategories(data.getUser().getEmployeeId());
        assertEquals(1, kept.size());
        assertEquals("Office day", kept.get(0).getFavoriteName());
        assertEquals("WORK", kept.get(0).getCategoryKey());
    }

    /**
     * 7.5 hours put on three days at once are saved as three entries, show in the week by day and
     * in the summary (22.5 in all), and the week is submitted from the summary; opened again, the
     * week's entry form only offers its summary. The week starts on a Sunday, a day the user doesn't
     * work.
     */
    @Test
    public void weeklyEntryOverThreeDaysShowsInWeekAndSummaryAndTheWeekSubmits() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Activity entry = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class, weekIntent(CreateWeeklyReportEntryActivity.class)).setup().get();
        RecyclerView dates = entry.findViewById(R.id.dates_rv);
        SignedIn.waitFor(() -> dates.getAdapter().getItemCount() == 5);
        pickCategory(entry, "WORK", "Ordinary work");
        ((CompoundButton) entry.findViewById(R.id.select_for_all_dates_sw)).setChecked(true);
        layOut(dates);
        for (int i = 0; i < 3; i++) {
            dates.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        entry.findViewById(R.id.hours_ll).performClick();
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) hours.findViewById(R.id.whole_picker)).setValue(7);
        ((NumberPicker) hours.findViewById(R.id.fraction_picker)).setValue(2);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(entry, entry.getString(R.string.save));
        SignedIn.waitFor(() -> serverTimes().size() == 3);

        Intent weekIntent = nextStarted(entry, TransactionWeeklyReportActivity.class);
        Activity week = Robolectric.buildActivity(TransactionWeeklyReportActivity.class, weekIntent).setup().get();
        RecyclerView days = week.findViewById(R.id.day_of_week_rv);
        SignedIn.waitFor(() -> {
            layOut(days);
            boolean shown = days.getAdapter().getItemCount() == 5;
            for (int i = 0; shown && i < 3; i++) {
                shown = SignedIn.showsText(days.findViewHolderForAdapterPosition(i).itemView, "7.50");
            }
            return shown;
        });
        click(week, week.getString(R.string.submit));

        Intent summaryIntent = nextStarted(week, WTRSummaryActivity.class);
        Activity summary = Robolectric.buildActivity(WTRSummaryActivity.class, summaryIntent).setup().get();
        RecyclerView totals = summary.findViewById(R.id.summary_total_rv);
        SignedIn.waitFor(() -> totals.getAdapter().getItemCount() > 0);
        layOut(totals);
        assertTrue(SignedIn.showsText(totals, "22.50"));
        assertTrue(SignedIn.showsText(totals, "Ordinary work"));
        click(summary, summary.getString(R.string.submit));

        SignedIn.waitFor(summary::isFinishing);
        for (Object tx : serverTimes()) {
            assertEquals(3, (int) field(tx, "status"));
            assertFalse(((String) field(tx, "reportId")).isEmpty());
        }

        Activity again = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class, weekIntent(CreateWeeklyReportEntryActivity.class)).setup().get();
        SignedIn.waitFor(() -> SignedIn.showsText(again.findViewById(R.id.transaction_buttons_layout), again.getString(R.string.view_summary)));
    }

    /** A day of sick leave, a category counted in days, counts in the week's entry form as Anna's 7.5 hours of that Monday. */
    @Test
    public void dayOfSickLeaveCountsInTheWeekAsTheDaysHours() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(monday.getTime());
        // as the time screen sends a category counted in days: the days, and hours 0
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123").send("createtime",
                "<transactionstatus>0</transactionstatus><registration><categorykey>SICK</categorykey><datefrom>" + date
                        + "</datefrom><dateto>" + date + "</dateto><hours>0</hours><days>1</days></registration>");

        Activity entry = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class, weekIntent(CreateWeeklyReportEntryActivity.class)).setup().get();
        RecyclerView dates = entry.findViewById(R.id.dates_rv);
        SignedIn.waitFor(() -> {
            layOut(dates);
            return SignedIn.showsText(dates, "7.50");
        });
    }

    /** A registration made in the time form, sent without a weekly bundle, shows as a work item in its week. */
    @Test
    public void timeFormRegistrationShowsInItsWeek() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123").send("createtime",
                "<transactionstatus>0</transactionstatus><registration><categorykey>WORK</categorykey><hours>2</hours><datefrom>"
                        + today + "</datefrom><dateto>" + today + "</dateto></registration>");

        Activity week = Robolectric.buildActivity(TransactionWeeklyReportActivity.class, weekIntent(TransactionWeeklyReportActivity.class)).setup().get();
        RecyclerView items = week.findViewById(R.id.work_item_rv);
        SignedIn.waitFor(() -> {
            layOut(items);
            return SignedIn.showsText(items, "Ordinary work");
        });
    }

    /** A day of sick leave entered on Monday in the week's entry form reopens from the week's Monday as 1 day. */
    @Test
    public void sickLeaveDayEnteredInTheWeekReopensAsOneDay() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(monday.getTime());
        Activity entry = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class,
                weekIntent(CreateWeeklyReportEntryActivity.class).putExtra("extra_selected_date", date)).setup().get();
        SignedIn.waitFor(() -> ((RecyclerView) entry.findViewById(R.id.dates_rv)).getAdapter().getItemCount() == 5);
        pickCategory(entry, "SICK", "Sick leave");
        entry.findViewById(R.id.days_fl).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) days.findViewById(R.id.days_picker)).setValue(4);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(entry, entry.getString(R.string.save));

        Activity week = Robolectric.buildActivity(TransactionWeeklyReportActivity.class, nextStarted(entry, TransactionWeeklyReportActivity.class)).setup().get();
        RecyclerView weekDays = week.findViewById(R.id.day_of_week_rv);
        RecyclerView items = week.findViewById(R.id.work_item_rv);
        SignedIn.waitFor(() -> {
            layOut(weekDays);
            layOut(items);
            return SignedIn.showsText(items, "Sick leave");
        });
        weekDays.findViewHolderForAdapterPosition(0).itemView.performClick();
        SignedIn.waitFor(() -> {
            layOut(items);
            return items.getChildCount() == 1;
        });
        items.getChildAt(0).performClick();
        Activity again = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class, nextStarted(week, CreateWeeklyReportEntryActivity.class)).setup().get();
        SignedIn.waitFor(() -> SignedIn.showsText(again.findViewById(R.id.weekly_report_days_tv), "1.00"));
    }

    /**
     * Bjorn's team view: this week his own absence, the week chosen in the calendar (the next one)
     * his team member Dag's; the filter lists the team's users.
     */
    @Test
    public void upcomingAbsencesWeekByWeekAndTheTeamsUsers() throws Exception {
        signIn("bjorn@nordic.example", "Bjorn-123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpcomingListActivity.class)
                .putExtra("extra_upcoming_type", "MY_TEAM");
        UpcomingListActivity screen = Robolectric.buildActivity(UpcomingListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.upcoming_list_rv);
        SignedIn.waitFor(() -> {
            layOut(list);
            return SignedIn.showsText(list, "E1002");
        });
        assertFalse(SignedIn.showsText(list, "E1005"));

        screen.findViewById(R.id.upcoming_select_week_fl).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 7);
        ((MaterialCalendarView) sheet.findViewById(R.id.calendar_view)).setSelectedDate(
                CalendarDay.from(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH)));
        sheet.findViewById(R.id.apply_btn).performClick();
        SignedIn.waitFor(() -> {
            layOut(list);
            return SignedIn.showsText(list, "E1005");
        });
        assertFalse(SignedIn.showsText(list, "E1002"));

        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        ShadowLooper.idleMainLooper();
        RecyclerView users = screen.findViewById(R.id.team_users_rv);
        SignedIn.waitFor(() -> {
            layOut(users);
            return SignedIn.showsText(users, "Anna Berg") && SignedIn.showsText(users, "Dag Holm");
        });
    }

    /** An absence the server holds opens from the dashboard's history with its category. */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void heldAbsenceOpensFromTheDashboard() throws Exception {
        Intent intent = SignedIn.signIn("nordic", "bjorn@nordic.example", "Bjorn-123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        shadowOf(main.getApplication()).checkActivities(true);
        View root = main.findViewById(R.id.history_recycler);
        // Loading the history refreshes the settings; a row opens once they are in, with the category the screen reads.
        DataApi bjorn = DashboardTestAccess.dataApi();
        SignedIn.waitFor(() -> SignedIn.showsText(root, "Sick leave") && SignedIn.settingsLoaded()
                && bjorn.loadCategoryWithKey("SICK", bjorn.getUser().getHomeEms()) != null);
        View row = SignedIn.findText(root, t -> "Sick leave".contentEquals(t.getText()));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Activity screen = Robolectric.buildActivity(TransactionTimeActivity.class, nextStarted(main, TransactionTimeActivity.class)).setup().get();
        assertTrue(SignedIn.showsText(screen.findViewById(R.id.category_row), "Sick leave"));
    }

    // ---- helpers ----

    /** Anna signed in with a saved 7-hour weekly entry on this week's second day, listed in her own actions. */
    private MyActionListActivity savedWeeklyEntryInActions() throws Exception {
        signIn("anna@nordic.example", "Anna-123");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123").send("createtime",
                "<transactionstatus>2</transactionstatus><registrations><registration><bundleid>week-1</bundleid><categorykey>WORK</categorykey>"
                        + "<datefrom>" + date + "</datefrom><dateto>" + date + "</dateto><hours>7</hours></registration></registrations>");
        MyActionListActivity actions = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView list = actions.findViewById(R.id.history_recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        return actions;
    }

    private static Intent weekIntent(Class<?> screen) {
        SimpleDateFormat apiDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_MONTH, 6);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extra_dates_frame", apiDate.format(first.getTime()) + " - " + apiDate.format(last.getTime()))
                .putExtra("extra_date_from", apiDate.format(first.getTime()))
                .putExtra("extra_date_to", apiDate.format(last.getTime()));
    }

    /** The screen the activity started last, checked to be of this class. */
    private static Intent nextStarted(Activity from, Class<?> screen) throws Exception {
        Intent[] started = new Intent[1];
        SignedIn.waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Taps a time row and sets the time in its picker dialog (minutes in quarter steps). */
    private static void pickTime(Activity screen, int row, int hour, int minute) {
        screen.findViewById(row).findViewById(R.id.value_et).performClick();
        TimeIntervalPickerDialog dialog = (TimeIntervalPickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute / 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the category row and hands back the search list's pick, as the picker screen does. */
    private static void pickCategory(Activity screen, String key, String name) {
        screen.findViewById(R.id.category_row).findViewById(R.id.value_et).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("selected_item_value", key).putExtra("selected_item_name", name));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the button with this text in the screen's button bar. */
    private static void click(Activity screen, String text) {
        ShadowLooper.idleMainLooper();
        ViewGroup buttons = screen.findViewById(R.id.transaction_buttons_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (SignedIn.showsText(b, text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void layOut(View view) {
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Anna's time registrations (type 3) the stand-in server holds. */
    private static List<Object> serverTimes() throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Object store = field(running.get(null), "store");
        List<Object> result = new ArrayList<>();
        synchronized (store) {
            for (Object tx : (List<?>) field(store, "transactions")) {
                if ((int) field(tx, "type") == 3 && "E1001".equals(field(field(tx, "owner"), "uid"))) {
                    result.add(tx);
                }
            }
        }
        return result;
    }
}
