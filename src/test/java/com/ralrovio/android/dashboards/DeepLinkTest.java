package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ralrovio.android.view.initial.InitialActivity;
import com.ralrovio.android.view.main.map.MapsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Waits for the next screen of the given class the app starts, skipping others. */
    private static Intent started(Application app, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        SignedIn.waitFor(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void mapLinkOpensMileageTracking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signed in earlier, and the dashboard has loaded the user's settings since: its settings pass
        // (which stores the company's dimensions) has begun and ended before the dashboard is closed.
        ActivityController<MainActivity> earlier = Robolectric.buildActivity(MainActivity.class, SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123")).setup();
        SignedIn.waitFor(SignedIn::dimensionsLoaded);
        earlier.pause().stop().destroy();

        // The link, as the system hands it to the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("acubizone://map")).setPackage(app.getPackageName());
        assertEquals(InitialActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(InitialActivity.class, link).setup();
        Intent dashboard = started(app, MainActivity.class);
        // A link that arrives while settings are being loaded is dropped with a notice; this one
        // comes in between.
        SignedIn.waitFor(SignedIn::settingsLoaded);
        Robolectric.buildActivity(MainActivity.class, dashboard).setup();

        Intent map = started(app, MapsActivity.class);
        assertTrue(map.getBooleanExtra("deepLink", false));
    }
}
