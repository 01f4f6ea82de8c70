/*
 * Tests sharing an expense report from start to end. Three registrations are stored through
 * StandInClient, and the same user signs in, opens the menu tab and taps its export entry. On the
 * export screen one registration is unticked, and the report is generated and previewed. The
 * preview's button then starts a chooser, whose inner intent must be a multi-file send. Both
 * attached files are opened through the app's FileProvider, and the PDF's text, read with PDFBox,
 * and the CSV must each hold the two ticked registrations and not the unticked one.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrovio.android.R;
import com.ralrovio.android.view.export.ExportActivity;
import com.ralrovio.android.view.export.ExportPreviewFragment;
import com.ralrovio.android.view.main.drawer.DrawerAdapter;
import com.ralrovio.android.view.main.drawer.DrawerItem;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;
import stubs.server.Tls;

/** A professional user shares a report: the stand-in's PDF and CSV of the ticked registrations go into the e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class ExportJobsTest {

    /**
     * Uses the day-month-year format in which the registrations are sent, which is also how the
     * CSV rows are expected to begin.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    /**
     * The item id passed to the bottom navigation to show the menu list.
     */
    private static final int NAV_MENU = 6;

    /**
     * Runs once before any test in the class, so the app's HTTPS calls to StandInServer are
     * accepted.
     */
    @BeforeClass
    public static void trustTheStandIn() {
        Tls.trust();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Builds a createcapture request for one registration, then pulls the transactionid out of the
     * reply with a regular expression. The reply is used as the assertion message, so a failed
     * match shows what the server answered.
     */
    private static String store(StandInClient per, String name, String amount, String currency) throws Exception {
        String reply = per.send("createcapture", "<registration><reciepttype>0</reciepttype><recieptname>" + name + "</recieptname><date>"
                + TODAY + "</date><amount>" + amount + "</amount><currencyiso>" + currency + "</currencyiso></registration>");
        Matcher m = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /**
     * Reads the whole content of a URI through the app's ContentResolver, and try-with-resources
     * closes the stream afterwards.
     */
    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Sign in, Share report from the menu, untick one of three, Generate: preview, then the e-mail with both files. */
    @Test
    public void sharedReportCarriesTheTickedRegistrations() throws Exception {
        // With activity checks on, starting an activity that nothing resolves fails. The
        // platform's chooser is therefore registered below, with an ACTION_CHOOSER filter in the
        // default category.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // the device's app chooser
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, choose);
        // Three registrations are stored in different currencies. Only the last one's id is kept,
        // because that is the row to untick.
        StandInClient per = new StandInClient(StandInServer.start(), "per@nordic.example", "Per-123");
        store(per, "Lunch", "120.5", "NOK");
        store(per, "Taxi", "35", "EUR");
        String hotel = store(per, "Hotel", "990", "SEK");

        // The dashboard is made visible so that views can take clicks. The test waits for its
        // settings to load before using the menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignedIn.signIn("nordic", "per@nordic.example", "Per-123"))
                .setup().visible().get();
        SignedIn.waitFor(SignedIn::settingsLoaded);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(NAV_MENU);
        // The menu is laid out tall enough for every row to get a holder. Every row whose action
        // type is EXPORT is then clicked.
        RecyclerView menu = main.findViewById(R.id.menu_rv);
        SignedIn.waitFor(() -> menu.getAdapter().getItemCount() > 0);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 6000);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (((DrawerAdapter) menu.getAdapter()).getAction(i).getType() == DrawerItem.DrawerItemType.EXPORT) {
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The menu tap must have started the export screen, which is then built from that same
        // intent.
        Intent export = shadowOf(main).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());

        ExportActivity screen = Robolectric.buildActivity(ExportActivity.class, export).setup().get();
        RecyclerView list = screen.findViewById(R.id.transactions_rv);
        // Exactly three rows are expected, one for each registration stored above.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Child views are matched through their TransactionActionEntry tag, and the unticking is
        // done by clicking the icon_group of the row whose id matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hotel.equals(((TransactionActionEntry) list.getChildAt(i).getTag()).getTransactionId())) {
                list.getChildAt(i).findViewById(R.id.icon_group).performClick();
            }
        }
        screen.findViewById(R.id.generate_btn).performClick();

        // Generating swaps the preview fragment into the container. The page label reading "1 of
        // 1" shows that the PDF has been rendered.
        SignedIn.waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ExportPreviewFragment);
        Fragment preview = screen.getFragmentManager().findFragmentById(R.id.fragment_container);
        SignedIn.waitFor(() -> "1 of 1".contentEquals(((TextView) preview.getView().findViewById(R.id.pdf_pages_tv)).getText()));
        preview.getView().findViewById(R.id.generate_btn).performClick();

        // The chooser is started for a result, and the real e-mail intent travels inside it as
        // EXTRA_INTENT.
        Intent email = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // the app's own FileProvider, as the manifest declares it
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(files.get(0).getAuthority(), 0));
        // The provider built just above, from the manifest entry for the files' authority, is what
        // lets the resolver open these URIs. The first URI is read as the PDF and the second as
        // the CSV.
        String pdf;
        try (PDDocument doc = Loader.loadPDF(read(files.get(0)))) {
            pdf = new PDFTextStripper().getText(doc);
        }
        String csv = new String(read(files.get(1)), StandardCharsets.UTF_8);
        // Amounts come out with two decimals, so 120.5 shows as 120.50 and 35 as 35.00. The
        // unticked registration must be missing from both files.
        for (String text : new String[]{pdf, csv}) {
            assertTrue(text, text.contains("Lunch") && text.contains("120.50") && text.contains("NOK"));
            assertTrue(text, text.contains("Taxi") && text.contains("35.00") && text.contains("EUR"));
            assertFalse(text, text.contains("Hotel"));
        }
        // The CSV separates fields with semicolons in the order date, name, amount and currency.
        assertTrue(csv, csv.contains(TODAY + ";Lunch;120.50;NOK"));
    }
}
