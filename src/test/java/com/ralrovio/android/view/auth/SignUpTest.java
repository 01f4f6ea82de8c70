/*
 * Exercises the sign-up paths inside SignInActivity under a Norwegian default locale. openSignUp
 * puts the account-type chooser into fragment_container and clicks through the promo page to a
 * form. It returns only once the sign-up button exists and the country field has text. Tests then
 * type the form, submit, and use signUpCompleted to check that the screen returned to
 * SignInFragment with the e-mail pre-filled and that StandInServer holds a welcome mail. The NGO
 * case skips the chooser and opens the form through intent extras.
 */
package com.ralrovio.android.view.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.auth.demo.SignUpForDemoFragment;
import com.ralrovio.android.view.auth.professional.ProfNameFragment;
import com.ralrovio.android.view.auth.solutions.SolutionsDescFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Locale;

import stubs.server.StandInServer;

/**
 * Choosing the solution and the country of operation, and each sign-up kind, typed into the
 * screens of the sign-in activity, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Captured when JUnit builds the instance, before setUp changes it, so tearDown can restore
     * the default seen before each test.
     */
    private final Locale before = Locale.getDefault();
    private ActivityController<SignInActivity> controller;
    private SignInActivity activity;

    @Before
    public void setUp() throws Exception {
        // the stand-in offers its demo solutions for Norway
        Locale.setDefault(new Locale("nb", "NO"));
        StandInApp.start();
    }

    @After
    public void tearDown() {
        // Restoring keeps the nb-NO default from leaking into later tests in the same JVM.
        Locale.setDefault(before);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private Fragment current() {
        // Returns null while the container holds no fragment, which the instanceof waits treat as
        // not yet there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * From the account-type chooser through the promo pages to the sign-up form of the kind. (This
     * flavour hides the sign-in screen's "create account" link, so the chooser is put in place.)
     */
    private void openSignUp(int chooserButton) throws Exception {
        // The controller is kept so turnedDeviceKeepsTheSignUpForm can recreate the same activity.
        controller = Robolectric.buildActivity(SignInActivity.class).setup();
        activity = controller.get();
        // commit() runs the transaction later rather than at once, which is why the next step
        // waits for the chooser to become current. Adding it to the back stack keeps the screen it
        // replaces underneath.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SolutionsDescFragment.newInstance())
                .addToBackStack(null)
                .commit();
        StandInApp.await(() -> current() instanceof SolutionsDescFragment);
        activity.findViewById(chooserButton).performClick();
        StandInApp.await(() -> activity.findViewById(R.id.create_account_btn) != null);
        activity.findViewById(R.id.create_account_btn).performClick();
        // The country value is filled in separately from the form appearing, so the wait covers
        // both before any test reads that field.
        StandInApp.await(() -> activity.findViewById(R.id.sign_up_btn) != null
                && ((TextView) activity.findViewById(R.id.operation_country_value)).length() > 0);
    }

    private void signUpCompleted(String email) throws Exception {
        StandInApp.await(() -> current() instanceof SignInFragment);
        assertEquals(email, ((TextView) activity.findViewById(R.id.username_et)).getText().toString());
        assertTrue(StandInServer.mailTo(email).startsWith("Welcome to company"));
    }

    @Test
    public void solutionAndCountryChoice() throws Exception {
        openSignUp(R.id.create_demo_account_btn);
        assertTrue(current() instanceof SignUpForDemoFragment);
        assertEquals("Professional", ((TextView) activity.findViewById(R.id.operation_country_value)).getText().toString());

        activity.findViewById(R.id.operation_country_group).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup must offer exactly three entries; index 1 is the one whose label the test then
        // expects to be "Demo".
        assertEquals(3, popup.getListView().getCount());
        popup.performItemClick(1);

        assertEquals("Demo", ((TextView) activity.findViewById(R.id.operation_country_value)).getText().toString());
    }

    /** Turning the device keeps the sign-up form and what was typed into it. */
    @Test
    public void turnedDeviceKeepsTheSignUpForm() throws Exception {
        openSignUp(R.id.create_demo_account_btn);
        type(R.id.first_name_et, "Dina");

        // recreate() destroys and rebuilds the activity as a configuration change does, so the old
        // reference is replaced. The fragment and the typed text must come back from saved state.
        activity = controller.recreate().get();

        assertTrue(current() instanceof SignUpForDemoFragment);
        assertEquals("Dina", ((TextView) activity.findViewById(R.id.first_name_et)).getText().toString());
    }

    @Test
    public void demoSignUpCreatesUser() throws Exception {
        openSignUp(R.id.create_demo_account_btn);
        type(R.id.first_name_et, "Dina");
        type(R.id.last_name_et, "Demo");
        type(R.id.email_et, "dina@demo.example");
        activity.findViewById(R.id.sign_up_btn).performClick();
        signUpCompleted("dina@demo.example");
        // signUpCompleted only checks the mail's opening; demo sign-up must also mention the
        // company typed in the sign-in tests.
        assertTrue(StandInServer.mailTo("dina@demo.example").contains("nordic"));
    }

    @Test
    public void professionalSignUpCreatesUser() throws Exception {
        openSignUp(R.id.create_prof_account_btn);
        // The professional chooser button must lead to ProfNameFragment instead of the demo form.
        assertTrue(current() instanceof ProfNameFragment);
        type(R.id.first_name_et, "Per");
        type(R.id.last_name_et, "Pro");
        type(R.id.email_et, "per@pro.example");
        type(R.id.company_name_et, "Per Pro AS");
        type(R.id.phone_number_et, "+4712345678");
        activity.findViewById(R.id.sign_up_btn).performClick();
        signUpCompleted("per@pro.example");
    }

    @Test
    public void ngoSignUpCreatesUser() throws Exception {
        // The extras alone must open the NGO form, since the fields are typed straight after setup
        // without openSignUp. controller stays unset in this test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("ngoUser", true).putExtra("companyid", "").putExtra("homeems", "");
        activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        type(R.id.first_name_et, "Nora");
        type(R.id.last_name_et, "Ngo");
        type(R.id.email_et, "nora@ngo.example");
        activity.findViewById(R.id.sign_up_btn).performClick();
        signUpCompleted("nora@ngo.example");
    }
}
