package com.ralrovio.android.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.view.auth.SignInActivity;

import org.robolectric.Robolectric;

/**
 * Test support: signs a seed user in through the sign-in screen at the stand-in server, then opens
 * the dashboard it starts and waits until the dashboard's setup sync has stored the option lists.
 */
public final class SetupLoaded {

    private SetupLoaded() {
    }

    public static DataApi signIn(String company, String email, String password) throws Exception {
        StandInApp.start();
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextView) signIn.findViewById(R.id.company_id_et)).setText(company);
        ((TextView) signIn.findViewById(R.id.username_et)).setText(email);
        ((TextView) signIn.findViewById(R.id.password_et)).setText(password);
        signIn.findViewById(R.id.login_btn).performClick();
        StandInApp.await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(signIn).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, dashboard).setup();
        DataApi data = StandInApp.data();
        String home = data.getUser().getHomeEms();
        StandInApp.await(() -> data.isSettingsInitialized() && !data.getCountries(home).isEmpty()
                && !data.getCurrencies(home).isEmpty() && !data.getCostTypes(home).isEmpty()
                && !data.loadDimensions(home).isEmpty() && !data.loadDimensionValues(home).isEmpty());
        // Both the dashboard and the main screen sync the setup: let a second pass end too.
        long end = System.currentTimeMillis() + 3000;
        StandInApp.await(() -> System.currentTimeMillis() > end);
        return data;
    }
}
