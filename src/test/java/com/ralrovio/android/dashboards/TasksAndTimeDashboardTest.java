package com.ralrovio.android.dashboards;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.upcoming.UpcomingListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.server.StandInServer;

/** The tasks screen and the time dashboard, opened from the dashboard's bottom bar; started screens must be declared. */
@RunWith(RobolectricTestRunner.class)
public class TasksAndTimeDashboardTest {

    // Bottom navigation item ids of MainActivity.
    private static final int NAV_TIME_DASHBOARD = 2;
    private static final int NAV_TASKS = 3;

    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in, opens the dashboard and taps the bottom bar item; returns the fragment's list. */
    private static RecyclerView open(String email, String password, int navItem, int list) throws Exception {
        return open(SignedIn.signIn("nordic", email, password), navItem, list);
    }

    private static RecyclerView open(Intent main, int navItem, int list) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        SignedIn.waitFor(SignedIn::settingsLoaded);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(navItem);
        return activity.findViewById(R.id.main_container).findViewById(list);
    }

    /** A user without time sees the registrations the server holds on the tasks screen. */
    @Test
    public void tasksListTheRegistrationsAtTheServer() throws Exception {
        new StandInClient(StandInServer.start(), "cecilie@nordic.example", "Cecilie-123").store("createcapture",
                "<reciepttype>0</reciepttype><recieptname>Taxi to airport</recieptname><date>" + TODAY
                        + "</date><amount>95</amount><currencyiso>NOK</currencyiso>");

        RecyclerView tasks = open("cecilie@nordic.example", "Cecilie-123", NAV_TASKS, R.id.history_recycler);

        SignedIn.waitFor(() -> shows(tasks, "Taxi to airport") && shows(tasks, "95.00 NOK"));
    }

    /** A time registration sent before shows in the time dashboard's history with its category and hours. */
    @Test
    public void timeDashboardHistoryShowsTheRegistrationSent() throws Exception {
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123").store("createtime",
                "<categorykey>WORK</categorykey><description>Site visit</description><hours>7.5</hours><date>" + TODAY + "</date>");

        RecyclerView time = open("anna@nordic.example", "Anna-123", NAV_TIME_DASHBOARD, R.id.time_dashboard_rv);

        SignedIn.waitFor(() -> shows(time, "Ordinary work") && shows(time, "7.50"));
    }

    /** On a tablet the time history loads page after page as it is scrolled down. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletTimeHistoryPagesOnWhenScrolled() throws Exception {
        StandInClient anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        for (int i = 1; i <= 25; i++) {
            anna.store("createtime", "<categorykey>WORK</categorykey><description>Visit " + i
                    + "</description><hours>1</hours><date>" + TODAY + "</date>");
        }

        RecyclerView history = open("anna@nordic.example", "Anna-123", NAV_TIME_DASHBOARD, R.id.history_rv);

        // The history's header, then pages of 10.
        for (int shown : new int[]{11, 21, 26}) {
            SignedIn.waitFor(() -> history.getAdapter().getItemCount() == shown);
            history.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            history.layout(0, 0, 480, 300);
            history.scrollBy(0, 10000);
        }
    }

    /** A favourite's options menu on the time dashboard deletes the favourite once confirmed. */
    @Test
    public void favouriteIsDeletedFromItsOptionsMenu() throws Exception {
        Intent main = SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        DataApi data = DashboardTestAccess.dataApi();
        String employee = data.getUser().getEmployeeId();
        FavoriteCategory favourite = new FavoriteCategory();
        favourite.setEmployeeId(employee);
        favourite.setFavoriteName("Office day");
        favourite.setCategoryKey("WORK");
        favourite.setFavoriteCategoryType(FavoriteCategoryType.DEFAULT);
        data.saveFavoriteCategory(favourite);
        RecyclerView time = open(main, NAV_TIME_DASHBOARD, R.id.time_dashboard_rv);
        SignedIn.waitFor(() -> shows(time, "Office day"));

        time.findViewById(R.id.favorite_option_iv).performClick();
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        SignedIn.waitFor(() -> menu.getAdapter().getCount() == 2);
        menu.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignedIn.waitFor(() -> data.getFavoriteCategories(employee).isEmpty() && !shows(time, "Office day"));
    }

    /** An approver's time dashboard shows his upcoming absence, his team's on the team tab, and opens the list. */
    @Test
    public void upcomingWidgetShowsTheAbsencesAndOpensTheList() throws Exception {
        RecyclerView time = open("bjorn@nordic.example", "Bjorn-123", NAV_TIME_DASHBOARD, R.id.time_dashboard_rv);
        SignedIn.waitFor(() -> shows(time, "Sick leave") && SignedIn.showsText(time.findViewById(R.id.upcoming_rv), "Sick leave"));

        time.findViewById(R.id.upcoming_my_team_rb).performClick();
        // The dashboard's load asks for a settings refresh (more than 10 s after the last one), and
        // the dashboard opens no screen while a refresh runs: the button is tapped once it has ended.
        SignedIn.waitFor(() -> shows(time, "E1002") && SignedIn.showsText(time.findViewById(R.id.upcoming_rv), "E1002")
                && SignedIn.settingsLoaded());
        time.findViewById(R.id.open_upcoming_btn).performClick();

        SignedIn.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(UpcomingListActivity.class.getName())
                    && "MY_TEAM".equals(next.getStringExtra("extra_upcoming_type"));
        });
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return SignedIn.showsText(list, text);
    }
}
