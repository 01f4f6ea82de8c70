package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.export.ExportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/** The export screen lists the registrations of its month and exports them at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExportJobsTest {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private StandInClient anna;

    @Before
    public void signIn() throws Exception {
        anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private String store(String name, LocalDate date) throws Exception {
        String reply = anna.send("createcapture", "<registration><reciepttype>0</reciepttype><recieptname>" + name
                + "</recieptname><date>" + date.format(DAY) + "</date><amount>100</amount><currencyiso>NOK</currencyiso></registration>");
        Matcher m = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    private String status(String id) throws Exception {
        Matcher m = Pattern.compile("<status>([^<]*)</status>")
                .matcher(anna.send("getdetailtransaction", "<transactionid>" + id + "</transactionid>"));
        return m.find() ? m.group(1) : "";
    }

    /** The last month's two registrations are listed (not the old one) and exported. */
    @Test
    public void exportOfTheMonthListsAndExportsItsRegistrations() throws Exception {
        String lunch = store("Lunch", LocalDate.now());
        String taxi = store("Taxi", LocalDate.now().minusDays(3));
        String old = store("Old hotel", LocalDate.now().minusYears(1));

        ExportActivity screen = Robolectric.buildActivity(ExportActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.transactions_rv);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.generate_btn).performClick();
        SignedIn.waitFor(() -> "6".equals(status(lunch)) && "6".equals(status(taxi)));
        assertEquals("0", status(old));
    }
}
