package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity;
import com.ralrovio.android.view.approval.ApprovalListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * Anna submits weekly time reports with entries on two days; her approver Bjorn approves one and
 * declines the other from the approvals screen, each as one report.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportApprovalTest {

    private StandInClient anna;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Anna saves 7.5 hours on today and on yesterday and submits them as a weekly time report. */
    private void submitWeek() throws Exception {
        StringBuilder days = new StringBuilder();
        for (int ago = 0; ago < 2; ago++) {
            days.append("<registration><categorykey>WORK</categorykey><datefrom>")
                    .append(LocalDate.now().minusDays(ago).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                    .append("</datefrom><hours>7.5</hours></registration>");
        }
        anna.send("createtime", "<transactionstatus>2</transactionstatus><registrations>" + days + "</registrations>");
        anna.send("submitwtr", "<reportid/><transactionstatus>3</transactionstatus><ids/>");
    }

    /** The statuses of Anna's time entries at the server, in the order sent, and the reasons given. */
    private String entries() throws Exception {
        Matcher m = Pattern.compile("(?s)<transactionstatus>(\\d+)</transactionstatus>.*?<description2/?>([^<]*)")
                .matcher(anna.send("gettransactionlist", "<filter>3</filter>"));
        StringBuilder s = new StringBuilder();
        while (m.find()) {
            s.append(m.group(1)).append(m.group(2)).append(' ');
        }
        return s.toString().trim();
    }

    /** The report is listed as one row; approving or declining it there does so for both its days. */
    @Test
    public void weeklyReportIsApprovedAndDeclinedAsOne() throws Exception {
        anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        submitWeek();
        SignedIn.signIn("nordic", "bjorn@nordic.example", "Bjorn-123");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = ApprovalJobsTest.shownList(screen, 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent week = shadowOf(screen).getNextStartedActivity();
        assertEquals(WTRSummaryActivity.class.getName(), week.getComponent().getClassName());
        RecyclerView totals = Robolectric.buildActivity(WTRSummaryActivity.class, week).setup().get().findViewById(R.id.summary_total_rv);
        SignedIn.waitFor(() -> totals.getAdapter() != null && totals.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_approve).performClick();
        SignedIn.waitFor(() -> entries().equals("6 6"));

        submitWeek();
        ApprovalListActivity again = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        ApprovalJobsTest.shownList(again, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_decline).performClick();
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.decline_reason_et)).setText("No project");
        ((Button) reason.findViewById(R.id.btn_ok)).performClick();
        SignedIn.waitFor(() -> entries().equals("6 6 0No project 0No project"));
    }
}
