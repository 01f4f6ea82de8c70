package com.ralrovio.android.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.view.auth.SignInActivity;

import org.robolectric.Robolectric;

import stubs.server.StandInServer;

/**
 * Test support: signs a seed user in through the sign-in screen at the stand-in server, then opens
 * the dashboard it starts and waits until the dashboard's setup sync has stored the option lists.
 */
public final class SetupLoaded {

    private SetupLoaded() {
    }

    /** Returns the dashboard the sign-in opened, set up. */
    public static MainActivity signIn(String company, String email, String password) throws Exception {
        // A fresh server for each test, as for the first one.
        StandInServer.stop();
        StandInApp.start();
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextView) signIn.findViewById(R.id.company_id_et)).setText(company);
        ((TextView) signIn.findViewById(R.id.username_et)).setText(email);
        ((TextView) signIn.findViewById(R.id.password_et)).setText(password);
        signIn.findViewById(R.id.login_btn).performClick();
        await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(signIn).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        DataApi data = StandInApp.data();
        long[] asked = {System.currentTimeMillis()};
        await(() -> {
            // The main screen's first load can miss the lists; ask again as the my-actions list does
            // when it reloads (at most every 11 s, the settings refresh's throttle).
            if (System.currentTimeMillis() - asked[0] > 11000) {
                asked[0] = System.currentTimeMillis();
                LocalBroadcastManager.getInstance(main).sendBroadcast(
                        new Intent("action_load_settings").putExtra("extra_refresh", true));
            }
            String home = data.getUser().getHomeEms();
            return data.isSettingsInitialized() && !data.getCountries(home).isEmpty()
                    && !data.getCurrencies(home).isEmpty() && !data.getCostTypes(home).isEmpty()
                    && !data.loadDimensions(home).isEmpty() && !data.loadDimensionValues(home).isEmpty();
        });
        // Both the dashboard and the main screen sync the setup: let a second pass end too.
        long end = System.currentTimeMillis() + 3000;
        StandInApp.await(() -> System.currentTimeMillis() > end
                && !com.ralrovio.android.model.network.SettingsManager.Companion.getSessionRefreshing());
        return main;
    }

    /** As StandInApp.await, but allows 60 s: sign-in and the whole setup sync run here. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 60 s");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }
}
