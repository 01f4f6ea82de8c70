/*
 * Drives MainActivity under Robolectric and checks what the dashboard shows or starts. Each test
 * signs in through SignedIn, builds the activity and waits for the user's settings. It then works
 * the bottom navigation, a quick action or the menu, and asserts on the text shown or on the
 * intent Robolectric recorded. Tests that need figures put registrations on the server through
 * StandInClient before openDashboard runs, because the activity is built afterwards. Stopping the
 * server after every test keeps one test's data out of the next.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.view.camera.CameraActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.unit.CreateUnitActivity;
import com.ralrovio.android.view.main.drawer.DrawerAdapter;
import com.ralrovio.android.view.main.drawer.DrawerItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Bottom navigation item ids of MainActivity.
    private static final int NAV_QUICK_ACTIONS = 4;
    /**
     * Both ids are passed to setSelectedItemId. If they differ from the ids in the bottom
     * navigation menu, nothing is selected and the list lookups that follow find no items.
     */
    private static final int NAV_MENU = 6;

    /**
     * JUnit runs this after every test, whether it passed or failed, so a server started in one
     * test is never still running in the next.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Uses the default account, which most tests here use.
     */
    private static MainActivity openDashboard() throws Exception {
        return openDashboard("anna@nordic.example", "Anna-123");
    }

    /** Signs in and opens the dashboard, once it has loaded the user's settings. */
    private static MainActivity openDashboard(String email, String password) throws Exception {
        Intent main = SignedIn.signIn("nordic", email, password);
        // setup() takes the activity through create, start and resume. visible() attaches its
        // window, so views can be found, measured and clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        // Blocks until SignedIn reports the settings loaded, so callers see the loaded dashboard
        // and do not race the load.
        SignedIn.waitFor(SignedIn::settingsLoaded);
        return activity;
    }

    /** Taps the quick action of the given type. */
    private static void tapQuickAction(MainActivity main, TabBarActionType type) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(NAV_QUICK_ACTIONS);
        // The quick actions list fills asynchronously, so the loop below waits for at least one
        // item. Without that wait it would walk zero children.
        RecyclerView actions = main.findViewById(R.id.quick_actions_rv);
        SignedIn.waitFor(() -> actions.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only during layout. Measuring it and laying it out
        // 480 by 2000 pixels turns every action that fits into a child that getChildAt can return.
        actions.measure(0, 0);
        actions.layout(0, 0, 480, 2000);
        View action = null;
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Each row's tag holds its TabBarActionType, and comparing by identity works because
            // enum constants are single instances. If several rows share a type, the last one is
            // used.
            if (actions.getChildAt(i).getTag() == type) {
                action = actions.getChildAt(i);
            }
        }
        // Fails when this user isn't offered the type, or when its row didn't fit in the
        // 2000-pixel layout.
        assertNotNull(action);
        action.performClick();
    }

    /**
     * Reads the first transaction id from an XML reply with a regex. For example,
     * "<transactionid>T7</transactionid>" gives "T7". The reply is passed as the assertion
     * message, so a failure prints what the server sent.
     */
    private static String transactionId(String reply) {
        Matcher m = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /**
     * The qualifier makes the screen 400 by 2400 dp, tall enough to lay out the expense and module
     * widgets together.
     */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void dashboardShowsTheFiguresTheServerComputed() throws Exception {
        // Today's date in the dd-MM-yyyy form the server's date elements use, so every
        // registration falls in the current month.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        String base = StandInServer.start();
        StandInClient phone = new StandInClient(base, "anna@nordic.example", "Anna-123");
        // Receipt type 1 with 80 NOK; this is the amount expected in the card total below.
        phone.store("createcapture", "<reciepttype>1</reciepttype><amount>80</amount><currencyiso>NOK</currencyiso><date>" + today + "</date>");
        // A cash expense sent for approval and approved: it is also unsettled.
        String sent = phone.send("createcapture", "<transactionstatus>3</transactionstatus><registration><reciepttype>0</reciepttype>"
                + "<amount>120.5</amount><currencyiso>NOK</currencyiso><date>" + today + "</date></registration>");
        // A second account approves the sent expense by the id taken from the send reply. Both
        // steps happen before openDashboard, so the dashboard loads with them already done.
        new StandInClient(base, "bjorn@nordic.example", "Bjorn-123")
                .send("approvetransaction", "<transactionid>" + transactionId(sent) + "</transactionid>");

        MainActivity main = openDashboard();
        // The 120.5 amount sent is expected as "120.50 NOK", with two decimals and the currency.
        View root = main.findViewById(R.id.main_container);

        // The expenses widget: this month's cash and card totals.
        SignedIn.waitFor(() -> SignedIn.showsText(root, "120.50 NOK") && SignedIn.showsText(root, "80.00 NOK"));
        // The unsettled pie: the approved cash expense.
        SignedIn.waitFor(() -> SignedIn.showsText(root.findViewById(R.id.modules_group), "120.50"));
    }

    @Test
    public void quickActionOpensItsScreen() throws Exception {
        MainActivity main = openDashboard();

        tapQuickAction(main, TabBarActionType.TAKE_PHOTO);

        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity takes the oldest one not yet read.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuOpensEachEntry() throws Exception {
        MainActivity main = openDashboard();
        // Uploading a photo asks for storage first; the user has granted it.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(NAV_MENU);
        // The menu list, like the quick actions list, fills asynchronously, so its adapter must
        // have items before its positions are walked.
        RecyclerView menu = main.findViewById(R.id.menu_rv);
        SignedIn.waitFor(() -> menu.getAdapter().getItemCount() > 0);
        DrawerAdapter adapter = (DrawerAdapter) menu.getAdapter();

        int opened = 0;
        // Visits each adapter position and skips entries whose action isn't clickable.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DrawerItem.DrawerItemAction action = adapter.getAction(i);
            if (!action.isClickable()) {
                continue;
            }
            // Drains every started-for-result intent already recorded, so the peek below can only
            // see what this entry's click started. The empty body is all the loop needs.
            while (shadowOf(main).getNextStartedActivityForResult() != null) {
                // what earlier entries started
            }
            // Measured and laid out again on each pass, 6000 pixels tall.
            // findViewHolderForAdapterPosition returns null for a position that has no laid-out
            // row.
            menu.measure(0, 0);
            menu.layout(0, 0, 480, 6000);
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Waits until the click has started an activity for result. peek leaves it in the
            // queue, and the next pass drains it.
            SignedIn.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
            opened++;
        }
        // Requires more than five entries to have opened something, so a menu that has lost most
        // of its entries fails even if the rest work.
        assertTrue(opened > 5);
    }

    /** The Unit and Expense report quick actions open their screens, declared as a device needs. */
    @Test
    public void unitAndExpenseReportQuickActionsOpenTheirScreens() throws Exception {
        MainActivity main = openDashboard("eva@nordic.example", "Eva-123");
        // With checkActivities(true), Robolectric throws when an intent targets an activity the
        // manifest doesn't declare, so the two asserts below also check those declarations.
        shadowOf(main.getApplication()).checkActivities(true);

        tapQuickAction(main, TabBarActionType.UNIT);
        // Each tap records a single intent, and it is read before the next tap so the two screens
        // can't be confused.
        assertEquals(CreateUnitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapQuickAction(main, TabBarActionType.EXPENSE_REPORT);
        assertEquals(CreateExpenseReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The receipts shortcut counts what the receipts list lists: Eva's expenses and other actions are none. */
    @Test
    public void receiptsShortcutCountsOnlyReceipts() throws Exception {
        MainActivity main = openDashboard("eva@nordic.example", "Eva-123");

        TextView actions = main.findViewById(R.id.my_action_count);
        // Waits for the count to read exactly "4". contentEquals compares with the CharSequence
        // without converting it first.
        SignedIn.waitFor(() -> "4".contentEquals(actions.getText()));
        // The receipts group stays hidden, because none of the four counted actions is a receipt.
        assertEquals(View.GONE, main.findViewById(R.id.receipts_group).getVisibility());
    }

    /** A professional user without a subscription is told the free registrations left of the month's 25. */
    @Test
    public void subscriptionWidgetTellsTheMonthlyFreeRegistrations() throws Exception {
        MainActivity main = openDashboard("per@nordic.example", "Per-123");

        TextView left = main.findViewById(R.id.transactions_count);
        TextView text = main.findViewById(R.id.subscription_desc_tv);
        // Waits for both views, because the count and the sentence may be set at different times.
        // startsWith allows text after the fixed sentence.
        SignedIn.waitFor(() -> "25".contentEquals(left.getText())
                && text.getText().toString().startsWith("of 25 free registrations left this month."));
    }

    @Test
    public void incompleteProfileNoticeGreetsTheUserTheServerNamed() throws Exception {
        // An NGO member without a bank account can't register before completing the profile.
        MainActivity main = openDashboard("nils@nordic.example", "Nils-123");

        // For this account the tap should show the profile notice instead of starting the camera.
        tapQuickAction(main, TabBarActionType.TAKE_PHOTO);

        // The expected title is the string resource formatted with the name the server holds for
        // the account, looked up anywhere in the window.
        SignedIn.waitFor(() -> SignedIn.showsText(main.getWindow().getDecorView(),
                main.getString(R.string.profile_notification_title, "Nils")));
        // Nothing was started, which shows the notice replaced the camera screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
