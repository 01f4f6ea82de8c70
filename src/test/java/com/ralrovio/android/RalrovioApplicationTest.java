/*
 * Hands ServerExceptions straight to the application's handleRequestFailed after a signed-in user
 * has been set up through the data layer. For 2048 the test follows the restart through
 * InitialActivity to SignInActivity and checks that the message is carried along. Another code
 * must leave the sign-in flag and the started activities untouched.
 */
package com.ralrovio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.repositories.BaseRepository;
import com.ralrovio.android.view.auth.SignInActivity;
import com.ralrovio.android.view.initial.InitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.presenter.StandInApp;

import stubs.server.StandInServer;

import java.util.Collections;

/**
 * A server error the app gets while nobody is on screen: code 2048 ends a signed-in session.
 */
@RunWith(RobolectricTestRunner.class)
public class RalrovioApplicationTest {

    private RalrovioApplication app;
    private BaseRepository core;

    @Before
    public void setUp() throws Exception {
        // The 2045 refresh goes to the stand-in server, not to the code's own host.
        StandInApp.start();
        app = (RalrovioApplication) RuntimeEnvironment.getApplication();
        // This repository is used only for its dataManager, to set and to check the sign-in.
        core = new BaseRepository();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Saves settings for an employee, names that employee as the signed-in user and sets the
     * signed-in flag, so each test starts signed in.
     */
    private void signIn() {
        UserSettings settings = new UserSettings();
        settings.setEmployeeId("employee-1");
        core.dataManager.saveUserSettings(settings);
        core.dataManager.setLoggedInUser("employee-1");
        core.dataManager.setUserLoggedIn();
    }

    @Test
    public void code2048EndsTheSessionAndSignInShowsTheServersMessage() {
        signIn();

        app.handleRequestFailed(new ServerException(2048, Collections.<String>emptyList(), "Your session has ended"));

        assertFalse(core.dataManager.isUserLoggedIn());
        // The restart is read from the application's record of started activities, because no
        // activity is running in the test.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), restart.getComponent().getClassName());

        Robolectric.buildActivity(InitialActivity.class, restart).setup();
        // Idling the main looper lets any work InitialActivity posted run before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertNotNull(signIn);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("Your session has ended", signIn.getStringExtra("extra_error_msg"));
    }

    @Test
    public void otherServerErrorsKeepTheSession() {
        signIn();

        app.handleRequestFailed(new ServerException(2045, Collections.<String>emptyList(), "Session refresh"));

        assertTrue(core.dataManager.isUserLoggedIn());
        // No started activity means the app neither restarted nor sent the user to sign in.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
