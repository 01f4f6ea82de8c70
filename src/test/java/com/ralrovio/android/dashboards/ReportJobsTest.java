package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.report.CreateReportActivity;
import com.ralrovio.android.view.report.GeneratedReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubs.server.StandInServer;

/** A report over the registrations stored at the stand-in server, built on the report screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void storeAndSignIn() throws Exception {
        StandInClient anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String today = LocalDate.now().format(DAY);
        anna.store("createcapture", "<reciepttype>0</reciepttype><recieptname>Lunch</recieptname><date>" + today
                + "</date><amount>250</amount><currencyiso>NOK</currencyiso><costtype>MEAL</costtype>");
        anna.store("createtime", "<categorykey>WORK</categorykey><date>" + today + "</date><hours>7.5</hours>");
        anna.store("createcapture", "<reciepttype>0</reciepttype><recieptname>Old hotel</recieptname><date>"
                + LocalDate.now().minusYears(2).format(DAY)
                + "</date><amount>999</amount><currencyiso>NOK</currencyiso><costtype>HOTEL</costtype>");
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** This month's report shows this month's payments and hours; the older expense stays out. */
    @Test
    public void reportOfThisMonthShowsItsFigures() throws Exception {
        CreateReportActivity screen = Robolectric.buildActivity(CreateReportActivity.class).setup().get();
        RecyclerView frames = screen.findViewById(R.id.time_frame_rv);
        ShadowLooper.idleMainLooper();
        frames.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 480, 1000);
        // THIS_MONTH: the third frame offered
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        ViewGroup buttons = screen.findViewById(R.id.transfer_btn_layout);
        buttons.getChildAt(0).findViewById(R.id.label).performClick();

        SignedIn.waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.report_container) instanceof GeneratedReportFragment
                && screen.getFragmentManager().findFragmentById(R.id.report_container).getView() != null);
        Fragment report = screen.getFragmentManager().findFragmentById(R.id.report_container);
        View root = report.getView();
        SignedIn.waitFor(() -> root.findViewById(R.id.payments_ll).getVisibility() == View.VISIBLE);
        assertEquals("250.00", ((TextView) root.findViewById(R.id.payments_tv)).getText().toString());
        assertEquals("7.50", ((TextView) root.findViewById(R.id.hours_tv)).getText().toString());
    }
}
