/*
 * Runs Robolectric tests of the dashboard's settings tab and of the account and app configuration
 * screens, signed in as a member whose dimensions may be changed. Before each test the user is
 * signed in and the dashboard is built. Setup then waits until the session refresh is over and the
 * visible dimensions for the user's home have been loaded, because both tests rely on that data.
 * One test edits the work-home distance and the default department on the account screen and waits
 * for the values to come back into the user. The other test clicks through the settings rows and
 * checks which screen each click starts.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralrovio.android.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity;
import com.ralrovio.android.dashboards.settings.app.AppConfigActivity;
import com.ralrovio.android.dashboards.settings.attachments.AttachmentsSettingsActivity;
import com.ralrovio.android.dashboards.settings.help.SettingsHelpActivity;
import com.ralrovio.android.dashboards.settings.dock.DockSettingsActivity;
import com.ralrovio.android.dashboards.settings.password.ChangePasswordActivity;
import com.ralrovio.android.dashboards.settings.security.SecuritySettingsActivity;
import com.ralrovio.android.dashboards.settings.widgets.WidgetsSettingsActivity;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The dashboard's settings tab, and the account screen's mileage and dimension defaults, for an
 * NGO member (who may change dimensions).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardSettingsTest {

    /**
     * Passed to the bottom navigation's setSelectedItemId to select the settings tab.
     */
    private static final int NAV_SETTINGS = 5;

    private DataApi data;
    private MainActivity main;

    /** Signs in and opens the dashboard, which loads the company's setup lists (the dimensions). */
    @Before
    public void signIn() throws Exception {
        Intent dashboard = SignedIn.signIn("nordic", "tove@nordic.example", "Tove-123");
        main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        data = DashboardTestAccess.dataApi();
        // Both conditions must hold: a refresh still running or an empty dimension list means the
        // setup lists are not ready yet.
        SignedIn.waitFor(() -> !SettingsManager.Companion.getSessionRefreshing()
                && !data.loadVisibleDimensions(data.getMainUser().getHomeEms()).isEmpty());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * The work-home distance typed and the default department picked (through the search screen's
     * result) on the account screen are sent to the server and read back into the user.
     */
    @Test
    public void distanceAndDimensionAreSentAndKept() throws Exception {
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // The distance input is the value_et field inside the distance row, not the row itself.
        EditText distance = screen.findViewById(R.id.distance_work_home_row).findViewById(R.id.value_et);
        // The text is typed while the field has focus and focus is then dropped, as a user typing
        // and leaving the field would do.
        distance.requestFocus();
        distance.setText("15");
        distance.clearFocus();
        ViewGroup dimensions = screen.findViewById(R.id.dimensions_container);
        // Clicking the first dimension row starts the search screen for a result.
        dimensions.getChildAt(0).findViewById(R.id.row_til).performClick();
        // The started search intent is reused as the request when the result is fed back.
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The fake search result picks value "200" named "Support". dimPosition is given as a
        // long.
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("selected_item_value", "200").putExtra("selected_item_name", "Support")
                .putExtra("dimPosition", 1L));
        shadowOf(screen).clickMenuItem(R.id.menu_save);

        // Waits for the save to reach the server and be read back, shown by the user's first
        // dimension default becoming "200".
        SignedIn.waitFor(() -> "200".equals(data.getMainUser().getDim1Default()));
        // Checked only after the wait, since the distance comes back in the same refreshed user.
        assertEquals(15.0, data.getMainUser().getWorkHome(), 0.001);
    }

    /**
     * Each row of the settings tab opens its screen, five quick taps on the version the hidden one,
     * and the rows of the account and app screens open theirs.
     */
    @Test
    public void settingsTabOpensEachScreen() {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(NAV_SETTINGS);
        // Lets the tab switch finish on the main looper before its rows are looked up.
        ShadowLooper.idleMainLooper();
        // Drops any activities started while the dashboard opened, so each getNextStartedActivity
        // below returns the screen started by the last click.
        shadowOf(main).clearNextStartedActivities();
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i.
        int[] rows = {R.id.my_account_ll, R.id.app_configuration_ll, R.id.security_ll, R.id.help_support_ll};
        Class<?>[] screens = {AccountSettingsActivity.class, AppConfigActivity.class, SecuritySettingsActivity.class,
                SettingsHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        View version = main.findViewById(R.id.version_tv);
        // Five down and up pairs sent with the same timestamp count as quick taps on the version
        // text.
        for (int i = 0; i < 5; i++) {
            long t = SystemClock.uptimeMillis();
            version.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            version.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(AppHiddenSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The account screen's rows open the password and attachment screens, the app
        // configuration's the widget settings.
        Activity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        account.findViewById(R.id.password_row).findViewById(R.id.row_til).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.attachment_area_row).findViewById(R.id.row_til).performClick();
        assertEquals(AttachmentsSettingsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // The app configuration screen is built the same way; its widget and dock rows are clicked
        // directly, with no inner row_til.
        Activity app = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        app.findViewById(R.id.widget_settings_row).performClick();
        assertEquals(WidgetsSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.findViewById(R.id.dock_settings_row).performClick();
        assertEquals(DockSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
