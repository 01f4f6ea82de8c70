/*
 * Robolectric tests of the passcode lock. setUp signs a user in through the SignInActivity form,
 * waits for the login, closes that screen and stores passcode 2468. The first test stops and
 * resumes a screen and checks that SecurityActivity is launched on resume. The second test types
 * 1111 and then 2468 into the lock screen.
 */
package com.ralrovio.android.view.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.help.SettingsHelpActivity;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.auth.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The passcode lock of a user signed in through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInApp.start();
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity signIn = controller.get();
        ((TextView) signIn.findViewById(R.id.company_id_et)).setText("nordic");
        ((TextView) signIn.findViewById(R.id.username_et)).setText("cecilie@nordic.example");
        ((TextView) signIn.findViewById(R.id.password_et)).setText("Cecilie-123");
        signIn.findViewById(R.id.login_btn).performClick();
        // The click does not sign the user in at once, so this waits until StandInApp's data
        // reports a logged-in user before the setup goes on.
        StandInApp.await(() -> StandInApp.data().isUserLoggedIn());
        // The sign-in screen is gone once the dashboard opens.
        controller.pause().stop().destroy();
        // This is set after the login and is the code the unlock test treats as right; any other
        // code, such as 1111, is wrong.
        StandInApp.data().setPscd("2468");
    }

    /** A signed-in user with a passcode is asked for it when the app comes back from the background. */
    @Test
    public void returnFromBackgroundAsksForPasscode() {
        ActivityController<SettingsHelpActivity> screen = Robolectric.buildActivity(SettingsHelpActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // This drops the intents recorded so far, such as those from sign-in and from building
        // this screen. After this, getNextStartedActivity sees only what pause, stop, restart and
        // resume start.
        app.clearNextStartedActivities();

        screen.pause().stop();
        // Going to the background alone must not open the lock.
        assertNull(app.getNextStartedActivity());
        screen.restart().resume();

        // The first activity started on return must be the lock screen.
        assertEquals(SecurityActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockAcceptsRightPasscodeAndRefusesWrongOne() {
        SecurityActivity lock = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        TextView passcode = lock.findViewById(R.id.passcode_et);

        passcode.setText("1111");
        lock.findViewById(R.id.unlock_btn).performClick();
        assertFalse(lock.isFinishing());
        // A wrong code keeps the lock open and empties the field for another try.
        assertEquals("", passcode.getText().toString());

        passcode.setText("2468");
        lock.findViewById(R.id.unlock_btn).performClick();
        // The right code closes the lock with RESULT_OK.
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
