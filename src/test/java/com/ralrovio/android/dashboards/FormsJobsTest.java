package com.ralrovio.android.dashboards;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity;
import com.ralrovio.android.dashboards.settings.help.SettingsHelpActivity;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.main.map.MapsHost;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.search.SearchListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * The forms' pickers and sending: the mileage country, the receipt's currency, the account
 * screen's dimension, and the app information sent from the help screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataApi data;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in, opens the dashboard (it loads the setup lists) and checks started screens are declared. */
    private void open(String email, String password) throws Exception {
        shadowOf(app).checkActivities(true);
        Intent dashboard = SignedIn.signIn("nordic", email, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        data = DashboardTestAccess.dataApi();
        SignedIn.waitFor(() -> SignedIn.settingsLoaded() && !data.getCountries(data.getUser().getHomeEms()).isEmpty()
                && !SignedIn.dashboardStoresSettings(main));
    }

    /**
     * Taps the row, picks the named item on the list screen it opens and comes back as a device does
     * for this app (target SDK 30): the result reaches the stopped form before it starts again.
     */
    private static void pick(ActivityController<? extends Activity> form, View row, String name) throws Exception {
        row.performClick();
        ShadowActivity.IntentForResult request = shadowOf(form.get()).getNextStartedActivityForResult();
        form.pause().stop();
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, request.intent).setup().get();
        View screen = list.getWindow().getDecorView();
        SignedIn.waitFor(() -> SignedIn.listedRow(screen, name) != null);
        SignedIn.listedRow(screen, name).performClick();
        shadowOf(form.get()).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        form.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** A manual trip's Country row shows the user's country at open and the country picked for it. */
    @Test
    public void mileageCountryShowsAndChanges() throws Exception {
        open("anna@nordic.example", "Anna-123");
        MapsHost.install();
        ActivityController<MileageManuallyActivity> form = Robolectric.buildActivity(MileageManuallyActivity.class,
                new Intent(app, MileageManuallyActivity.class).putExtra("editable", true)).setup();
        View country = form.get().findViewById(R.id.country_row);
        ShadowLooper.idleMainLooper();
        assertTrue(SignedIn.showsVisibleText(country, "NO"));

        pick(form, country, "Sweden");
        assertTrue(SignedIn.showsVisibleText(country, "Sweden"));
    }

    /** The currency picked on the receipt form is shown and the expense reaches the server in it. */
    @Test
    public void pickedCurrencyIsSentWithTheExpense() throws Exception {
        open("anna@nordic.example", "Anna-123");
        ActivityController<TransferActivity> form = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app, TransferActivity.class).putExtra("editable", true)).setup();
        ShadowLooper.idleMainLooper();
        EditText amount = form.get().findViewById(R.id.amount_et);
        amount.requestFocus();
        amount.setText("200");
        amount.clearFocus();
        pick(form, form.get().findViewById(R.id.currency_row), "EUR");
        assertTrue(SignedIn.showsVisibleText(form.get().findViewById(R.id.currency_row), "EUR"));
        form.get().findViewById(R.id.cash_btn).performClick();
        SignedIn.waitFor(form.get()::isFinishing);

        StandInClient server = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String[] list = new String[1];
        SignedIn.waitFor(() -> (list[0] = server.send("gettransactionlist", "<status>In Process</status>")).contains("<transactionid>"));
        Matcher id = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(list[0]);
        assertTrue(id.find());
        String detail = server.send("getdetailtransaction", "<transactionid>" + id.group(1) + "</transactionid>");
        assertThat(detail, containsString("<currencyiso>EUR</currencyiso>"));
    }

    /** On a tablet a department's values are listed inside the expense screen and the one picked shows on its row. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletPicksTheDepartmentInsideTheExpenseScreen() throws Exception {
        open("anna@nordic.example", "Anna-123");
        TransferActivity form = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app, TransferActivity.class).putExtra("editable", true)).setup().get();
        form.findViewById(R.id.cost_type_row).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selected_item_name", "Hotel").putExtra("selected_item_value", "HOTEL"));
        ViewGroup dimensions = form.findViewById(R.id.dimensions_container);
        dimensions.getChildAt(0).findViewById(R.id.row_til).performClick();
        View frame = form.findViewById(R.id.frameLayout);
        SignedIn.waitFor(() -> SignedIn.listedRow(frame, "Support") != null);
        SignedIn.listedRow(frame, "Support").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SignedIn.showsVisibleText(dimensions.getChildAt(0), "Support"));
    }

    /** On a tablet the currency picked on its list screen comes back into the expense screen. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletPicksTheCurrencyOnItsListScreen() throws Exception {
        open("anna@nordic.example", "Anna-123");
        ActivityController<TransferActivity> form = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app, TransferActivity.class).putExtra("editable", true)).setup();
        pick(form, form.get().findViewById(R.id.currency_row), "EUR");
        assertTrue(SignedIn.showsVisibleText(form.get().findViewById(R.id.currency_row), "EUR"));
    }

    /** A department picked alone on the account screen is shown, offers Save and is sent. */
    @Test
    public void accountDimensionIsShownAndSavedAlone() throws Exception {
        open("tove@nordic.example", "Tove-123");
        ActivityController<AccountSettingsActivity> form = Robolectric.buildActivity(AccountSettingsActivity.class).setup();
        ViewGroup dimensions = form.get().findViewById(R.id.dimensions_container);
        pick(form, dimensions.getChildAt(0).findViewById(R.id.row_til), "Support");

        assertTrue(SignedIn.showsVisibleText(dimensions, "Support"));
        Toolbar toolbar = form.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_save).isVisible());
        shadowOf(form.get()).clickMenuItem(R.id.menu_save);
        SignedIn.waitFor(() -> "200".equals(data.getMainUser().getDim1Default()));
    }

    /** Sending the app information hands the mail app the database copy through the app's file provider. */
    @Test
    public void appInformationIsSentWithTheDatabase() throws Exception {
        open("anna@nordic.example", "Anna-123");
        // The device's share sheet.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        SettingsHelpActivity screen = Robolectric.buildActivity(SettingsHelpActivity.class).setup().get();
        screen.findViewById(R.id.send_app_information_row).performClick();
        // A task at a time: the progress animation runs until the presenter hides it.
        Intent started = null;
        for (long end = System.currentTimeMillis() + 20000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            started = shadowOf(screen).getNextStartedActivity();
        }

        Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri database = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralrovio.android.fileprovider", database.getAuthority());
        // Left open: closing a provider's stream reaches into java.io, which the JVM keeps closed to Robolectric.
        InputStream in = app.getContentResolver().openInputStream(database);
        assertEquals("SQLite format 3", new String(in.readNBytes(15), "US-ASCII"));
    }
}
