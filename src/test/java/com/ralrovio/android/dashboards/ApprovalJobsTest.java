package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.approval.ApprovalListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * The approver's jobs: Anna sends expenses for approval at the stand-in server, her approver
 * Bjorn signs in to the app and works through them on the approvals screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    private StandInClient anna;

    @Before
    public void sendAndSignIn() throws Exception {
        anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        SignedIn.signIn("nordic", "bjorn@nordic.example", "Bjorn-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Anna sends an expense for approval; returns its transaction id at the server. */
    private String sendExpense(String name, String amount) throws Exception {
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        String reply = anna.send("createcapture", "<transactionstatus>3</transactionstatus><registration>"
                + "<reciepttype>0</reciepttype><recieptname>" + name + "</recieptname><date>" + date + "</date>"
                + "<amount>" + amount + "</amount><currencyiso>NOK</currencyiso><costtype>MEAL</costtype></registration>");
        Matcher m = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** The status Anna sees for her transaction at the server. */
    private String status(String id) throws Exception {
        String reply = anna.send("getdetailtransaction", "<transactionid>" + id + "</transactionid>");
        Matcher m = Pattern.compile("<status>([^<]*)</status>").matcher(reply);
        return m.find() ? m.group(1) : reply;
    }

    private static RecyclerView shownList(ApprovalListActivity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.approval_recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == count);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** A sent expense is listed for the approver; approving it makes it approved at the server. */
    @Test
    public void sentExpenseIsListedAndApproved() throws Exception {
        String id = sendExpense("Lunch with client", "250");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = shownList(screen, 1);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_approve).performClick();

        SignedIn.waitFor(() -> "6".equals(status(id)));
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /** A decline without a reason is refused with the alert; with a reason it goes back to Anna declined. */
    @Test
    public void declineNeedsAReason() throws Exception {
        String id = sendExpense("Taxi", "120");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        RecyclerView list = shownList(screen, 1);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_decline).performClick();
        android.app.Dialog reasonDialog = ShadowDialog.getLatestDialog();
        ((Button) reasonDialog.findViewById(R.id.btn_ok)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("3", status(id));

        ((EditText) reasonDialog.findViewById(R.id.decline_reason_et)).setText("No receipt");
        ((Button) reasonDialog.findViewById(R.id.btn_ok)).performClick();
        SignedIn.waitFor(() -> "0".equals(status(id)));
    }

    /** Approve all approves every listed transaction. */
    @Test
    public void approveAllApprovesEveryOne() throws Exception {
        String first = sendExpense("Hotel", "900");
        String second = sendExpense("Dinner", "300");
        ApprovalListActivity screen = Robolectric.buildActivity(ApprovalListActivity.class).setup().get();
        shownList(screen, 2);

        screen.findViewById(R.id.transfer_all_btn).performClick();

        SignedIn.waitFor(() -> "6".equals(status(first)) && "6".equals(status(second)));
    }
}
