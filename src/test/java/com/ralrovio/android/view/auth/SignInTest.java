/*
 * Drives SignInActivity's sign-in screen under Robolectric: setUp starts StandInApp and builds a
 * fresh, resumed activity for each test. Each test types into fields by view id and clicks a
 * control, then checks queued intents, dialogs, the error bar or StandInApp's login state.
 * Server-bound steps finish asynchronously, so those tests call StandInApp.await on a visible
 * outcome before asserting. The five-tap test reads its intent right after the clicks, with no
 * wait.
 */
package com.ralrovio.android.view.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

/** Sign-in and new-password request, typed into the sign-in screen, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SignInActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInApp.start();
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /**
     * Sets the text directly rather than sending keystrokes; the cast requires the id to name a
     * TextView or a subclass such as EditText.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The error bar BaseActivity lays over the content. */
    private TextView errorBar() {
        // Index-based lookup: it relies on the content frame's first child being a container whose
        // second child is the error bar, so any change to that order returns the wrong view or
        // throws ClassCastException.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) root.getChildAt(1);
    }

    @Test
    public void rightPasswordOpensDashboard() throws Exception {
        type(R.id.company_id_et, "nordic");
        type(R.id.username_et, "anna@nordic.example");
        type(R.id.password_et, "Anna-123");
        activity.findViewById(R.id.login_btn).performClick();

        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        StandInApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralrovio.android.dashboards.MainActivity", started.getComponent().getClassName());
        // The sign-in screen must close itself after handing over to the dashboard.
        assertTrue(activity.isFinishing());
        assertTrue(StandInApp.data().isUserLoggedIn());
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        type(R.id.company_id_et, "nordic");
        type(R.id.username_et, "anna@nordic.example");
        type(R.id.password_et, "wrong");
        activity.findViewById(R.id.login_btn).performClick();

        // A failed sign-in starts nothing, so the wait is on the error bar becoming visible
        // instead of on an intent.
        StandInApp.await(() -> errorBar().getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_login_text), errorBar().getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void newPasswordRequestSendsMail() throws Exception {
        type(R.id.company_id_et, "nordic");
        type(R.id.username_et, "bjorn@nordic.example");
        activity.findViewById(R.id.request_new_password_tv).performClick();

        // The confirmation dialog is read without waiting, so the tap must show it synchronously.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply dialog replaces the confirmation as the latest dialog, which ends the wait.
        StandInApp.await(() -> ShadowAlertDialog.getLatestDialog() != confirm);

        String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertEquals("A new password has been sent to bjorn@nordic.example.", message);
        assertNotNull(StandInServer.mailTo("bjorn@nordic.example"));
    }

    /** Five quick taps on the show-password eye open the hidden server settings. */
    @Test
    public void fiveTapsOpenHiddenSettings() {
        // The loop does not advance the clock, so all five clicks land as quick taps.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.show_password_iv).performClick();
        }

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppHiddenSettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
