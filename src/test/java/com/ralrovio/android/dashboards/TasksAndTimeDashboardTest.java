package com.ralrovio.android.dashboards;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrovio.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.server.StandInServer;

/** The tasks screen and the time dashboard, opened from the dashboard's bottom bar. */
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
        Intent main = SignedIn.signIn("nordic", email, password);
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

    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return hasText(list, text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
