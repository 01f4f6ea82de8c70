/*
 * Follows one expense from sending to pull-back. The test signs in and builds the dashboard, then
 * sends an expense for approval through StandInClient and keeps its id from the reply. It opens
 * the expense from MyActionListActivity into TransferActivity and chooses the pull-back menu item.
 * The reason entered in the dialog goes with the request, and the test then asks the server for
 * the transaction's status. Each screen is built from the intent the one before it recorded, so
 * the steps must run in this order.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.myactions.MyActionListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/** A sent expense is opened from the user's own actions and pulled back from approval. */
@RunWith(RobolectricTestRunner.class)
public class PullBackTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void sentExpenseIsPulledBackWithAReason() throws Exception {
        // Building MainActivity starts the settings load awaited below; the controller itself
        // isn't kept.
        Robolectric.buildActivity(MainActivity.class, SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123")).setup();
        StandInClient anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date());
        // Sent with transaction status 3. The id comes from the reply with the same regex the
        // other tests use.
        Matcher sent = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(anna.send("createcapture",
                "<transactionstatus>3</transactionstatus><registration><reciepttype>0</reciepttype><recieptname>Sent lunch</recieptname><date>"
                        + today + "</date><amount>210</amount><currencyiso>NOK</currencyiso><costtype>MEAL</costtype></registration>"));
        assertTrue(sent.find());
        String id = sent.group(1);

        SignedIn.waitFor(SignedIn::settingsLoaded);
        MyActionListActivity screen = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.history_recycler);
        // The screen must list exactly the one expense sent above before it is laid out.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Measure, layout and a draw into an offscreen bitmap give the single row real bounds, so
        // performClick reaches it.
        list.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)));
        list.getChildAt(0).performClick();
        // A one-element array, because a lambda can only capture effectively final locals. The
        // wait stores the recorded intent through it.
        final Intent[] opened = new Intent[1];
        SignedIn.waitFor(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(TransferActivity.class.getName(), opened[0].getComponent().getClassName());

        // Made visible so the options menu is created, which getOptionsMenu below needs.
        TransferActivity detail = Robolectric.buildActivity(TransferActivity.class, opened[0]).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The pull-back item must be visible for a sent expense before it is clicked.
        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.pull_back_transaction).isVisible());
        shadowOf(detail).clickMenuItem(R.id.pull_back_transaction);
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.decline_reason_et)).setText("Wrong project");
        // The click sends the pull-back with the reason typed into the dialog.
        reason.findViewById(R.id.btn_ok).performClick();

        // The detail screen finishes once the pull-back is done, so waiting on isFinishing orders
        // the server query after it.
        SignedIn.waitFor(detail::isFinishing);
        String reply = anna.send("getdetailtransaction", "<transactionid>" + id + "</transactionid>");
        // The pattern allows an empty status, so find still succeeds and the equality check below
        // reports the actual value.
        Matcher status = Pattern.compile("<status>([^<]*)</status>").matcher(reply);
        assertTrue(reply, status.find());
        // Sent with status 3, the expense must now have status "2" at the server.
        assertEquals("2", status.group(1));
    }
}
