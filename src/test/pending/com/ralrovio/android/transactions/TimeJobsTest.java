package com.ralrovio.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.presenter.auth.SignInPresenter;
import com.ralrovio.android.presenter.time.CreateTimePresenter;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.transactions.time.favorite.TimeFavoriteActivity;
import com.ralrovio.android.transactions.weeklyreport.TransactionWeeklyReportActivity;
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity;
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryPresenter;
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity;
import com.ralrovio.android.upcoming.UpcomingListActivity;
import com.ralrovio.android.upcoming.UpcomingListPresenter;
import com.ralrovio.android.upcoming.UpcomingType;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * The time jobs against the stand-in server: a registration sent, a favourite kept, a weekly entry
 * over three days shown in the week and its summary and submitted, a reversed time frame, and
 * the upcoming absences of a chosen week.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeJobsTest {

    private Application app;
    private DataApi dataManager;
    private final SimpleDateFormat apiDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    /** Signs Anna in through the app's own sign-in presenter against the stand-in server. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String base = StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_type", base).commit();
        final Object[] probe = new Object[1];
        SignInPresenter presenter = new SignInPresenter(app, new Bundle()) {
            {
                probe[0] = dataManager;
            }
        };
        dataManager = (DataApi) probe[0];
        presenter.signIn("nordic", "anna@nordic.example", "Anna-123");
        await(() -> dataManager.getUser() != null && dataManager.isUserLoggedIn());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void timeRegistrationArrivesAtTheServer() throws Exception {
        Intent intent = new Intent(app, TransactionTimeActivity.class).putExtra("editable", true);
        ActivityController<TransactionTimeActivity> c = Robolectric.buildActivity(TransactionTimeActivity.class, intent).setup();
        CreateTimePresenter presenter = presenterOf(c.get());
        presenter.setCategory("WORK", "Ordinary work");
        presenter.checkAndUpdateHours(7.5);
        idle();
        presenter.submitTransaction();

        await(() -> serverTimes().size() == 1);
        assertEquals(7.5, (double) field(serverTimes().get(0), "hours"), 0.001);
    }

    @Test
    public void favouriteIsKept() throws Exception {
        ActivityController<TimeFavoriteActivity> c = Robolectric.buildActivity(TimeFavoriteActivity.class).setup();
        EditText name = c.get().findViewById(R.id.name_row).findViewById(R.id.value_et);
        name.setText("Office day");
        Object presenter = presenterOf(c.get());
        presenter.getClass().getMethod("setCategory", String.class, String.class).invoke(presenter, "WORK", "Ordinary work");
        ViewGroup buttons = c.get().findViewById(R.id.transaction_buttons_layout);
        buttons.getChildAt(0).performClick();

        await(() -> !dataManager.getFavoriteCategories(dataManager.getUser().getEmployeeId()).isEmpty());
        FavoriteCategory kept = dataManager.getFavoriteCategories(dataManager.getUser().getEmployeeId()).get(0);
        assertEquals("Office day", kept.getFavoriteName());
        assertEquals("WORK", kept.getCategoryKey());
    }

    @Test
    public void weeklyEntryOverThreeDaysShowsInWeekAndSummaryAndTheWeekSubmits() throws Exception {
        Intent entry = weekIntent(CreateWeeklyReportEntryActivity.class);
        ActivityController<CreateWeeklyReportEntryActivity> c = Robolectric.buildActivity(CreateWeeklyReportEntryActivity.class, entry).setup();
        idle();
        CreateWeeklyReportEntryPresenter presenter = presenterOf(c.get());
        presenter.setCategory("WORK");
        presenter.setApplyForAllDates(true);
        presenter.setHours(7, 2);
        RecyclerView dates = c.get().findViewById(R.id.dates_rv);
        layout(dates);
        for (int i = 0; i < 3; i++) {
            dates.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        presenter.saveTransactions();
        await(() -> serverTimes().size() == 3);

        ActivityController<TransactionWeeklyReportActivity> week =
                Robolectric.buildActivity(TransactionWeeklyReportActivity.class, weekIntent(TransactionWeeklyReportActivity.class)).setup();
        RecyclerView days = week.get().findViewById(R.id.day_of_week_rv);
        await(() -> days.getAdapter().getItemCount() > 0 && text(days, 0, R.id.reported_hours_tv).contains("7"));

        ActivityController<WTRSummaryActivity> summary =
                Robolectric.buildActivity(WTRSummaryActivity.class, weekIntent(WTRSummaryActivity.class)).setup();
        RecyclerView totals = summary.get().findViewById(R.id.summary_total_rv);
        await(() -> totals.getAdapter().getItemCount() > 0);
        layout(totals);
        assertTrue(text(totals, 0, R.id.total_value_tv).startsWith("22"));

        ViewGroup buttons = summary.get().findViewById(R.id.transaction_buttons_layout);
        buttons.getChildAt(0).performClick();
        await(() -> summary.get().isFinishing());
        for (Object tx : serverTimes()) {
            assertEquals(3, (int) field(tx, "status"));
            assertFalse(((String) field(tx, "reportId")).isEmpty());
        }
    }

    @Test
    public void toTimeBeforeFromTimeGivesTheNegativeHoursThePresenterStates() throws Exception {
        Intent intent = new Intent(app, TransactionTimeActivity.class).putExtra("editable", true);
        ActivityController<TransactionTimeActivity> c = Robolectric.buildActivity(TransactionTimeActivity.class, intent).setup();
        CreateTimePresenter presenter = presenterOf(c.get());
        presenter.setCategory("WORK", "Ordinary work");
        presenter.setTimeFrom(9, 30);
        presenter.setTimeTo(8, 0);
        Object registration = field(presenter, "registrationTime");
        assertEquals(-1.5, (Double) registration.getClass().getMethod("getHours").invoke(registration), 0.001);
    }

    @Test
    public void upcomingListShowsTheStandInsAbsencesForTheChosenWeek() throws Exception {
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
        Intent reg = new Intent(app, TransactionTimeActivity.class).putExtra("editable", true);
        CreateTimePresenter time = presenterOf(Robolectric.buildActivity(TransactionTimeActivity.class, reg).setup().get());
        time.setCategory("SICK", "Sick leave");
        time.setDateFrom(nextWeek.getTimeInMillis());
        time.setDateTo(nextWeek.getTimeInMillis());
        time.submitTransaction();
        await(() -> serverTimes().size() == 1);

        Intent intent = new Intent(app, UpcomingListActivity.class).putExtra("extra_upcoming_type", UpcomingType.MY_TEAM.name());
        ActivityController<UpcomingListActivity> c = Robolectric.buildActivity(UpcomingListActivity.class, intent).setup();
        UpcomingListPresenter presenter = presenterOf(c.get());
        presenter.updateWeek(CalendarDay.from(nextWeek.get(Calendar.YEAR), nextWeek.get(Calendar.MONTH) + 1, nextWeek.get(Calendar.DAY_OF_MONTH)));
        RecyclerView list = c.get().findViewById(R.id.upcoming_list_rv);
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    private Intent weekIntent(Class<?> screen) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_MONTH, 6);
        return new Intent(app, screen)
                .putExtra("extra_dates_frame", apiDate.format(first.getTime()) + " - " + apiDate.format(last.getTime()))
                .putExtra("extra_date_from", apiDate.format(first.getTime()))
                .putExtra("extra_date_to", apiDate.format(last.getTime()));
    }

    @SuppressWarnings("unchecked")
    private static <P> P presenterOf(Object activity) throws Exception {
        Class<?> c = activity.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField("presenter");
                f.setAccessible(true);
                return (P) f.get(activity);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new AssertionError("no presenter");
    }

    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        idle();
    }

    private static String text(RecyclerView rv, int position, int id) {
        layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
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

    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The time registrations (type 3) the stand-in server holds. */
    private static List<Object> serverTimes() throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Object store = field(running.get(null), "store");
        List<Object> result = new ArrayList<>();
        for (Object tx : (List<?>) field(store, "transactions")) {
            if ((int) field(tx, "type") == 3) {
                result.add(tx);
            }
        }
        return result;
    }
}
