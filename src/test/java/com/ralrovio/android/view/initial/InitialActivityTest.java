package com.ralrovio.android.view.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.dashboards.SignedIn;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.repositories.BaseRepository;
import com.ralrovio.android.view.auth.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    private static Intent launcher(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Waits for the screen's next start, letting the main looper (and its clock) run: the session
     * request answers on another thread, and the dashboard opens no sooner than 3 s after it.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void withoutStoredSessionOpensSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(InitialActivity.class, launcher(app)).setup();

        Intent next = nextStarted(app);
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensDashboardEvenOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseRepository core = new BaseRepository();
        core.dataManager.setCompanyUid("company-1");
        core.dataManager.setEmployeeUid("employee-1");
        // What a sign-in leaves behind: the user's settings and the signed-in user.
        UserSettings settings = new UserSettings();
        settings.setEmployeeId("employee-1");
        core.dataManager.saveUserSettings(settings);
        core.dataManager.setLoggedInUser("employee-1");
        core.dataManager.setUserLoggedIn();
        // Offline: the session request fails at once, which must not keep the user from the
        // dashboard.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Robolectric.buildActivity(InitialActivity.class, launcher(app)).setup();

        Intent next = nextStarted(app);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInStartFetchesTheUnitTypesTheServerFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        // Signed in, but the app was closed before the dashboard synced the setup: the next start's
        // session flags every setup list, the unit types included.
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");

        Robolectric.buildActivity(InitialActivity.class, launcher(app)).setup();
        Intent next = nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        StandInApp.await(SignedIn::settingsLoaded);
        DataApi data = StandInApp.data();
        assertFalse(data.getUnitTypes(data.getMainUser().getHomeEms()).isEmpty());
    }
}
