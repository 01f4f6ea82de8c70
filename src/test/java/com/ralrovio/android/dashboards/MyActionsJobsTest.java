/*
 * Tests the list of the user's own actions in MyActionListActivity. Registrations go either into
 * the local store through DataApi or onto the server through StandInClient; then the screen is
 * built and its rows are deleted with a scripted swipe, a tap and a confirm. The activity is set
 * up but never made visible, so layOut and touch measure, lay out and feed input to the
 * RecyclerView by hand. After every touch event the list is laid out again, so the swipe offset
 * from one event is in place before the next. Results are checked in the local store, in the
 * adapter count and in the server's transaction list.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;
import com.ralrovio.android.view.myactions.MyActionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.server.StandInServer;

/** The user's own actions: listed, and deleted with a swipe and a tap on the revealed button. */
@RunWith(RobolectricTestRunner.class)
public class MyActionsJobsTest {

    /**
     * Taken after sign-in, so it serves the signed-in user. Tests read the employee id from it.
     */
    private DataApi data;

    @Before
    public void signIn() throws Exception {
        // Runs before each test. One test later signs in again with another account.
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        data = DashboardTestAccess.dataApi();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Idling the main looper first applies adapter updates that were posted but not yet run. Exact
     * 480 by 1600 specs give the rows known coordinates for the touches, and drawing into an
     * offscreen bitmap also runs the draw pass that measure and layout skip.
     */
    private static void layOut(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Builds one MotionEvent at list coordinates. down is the start time shared by every event of
     * a gesture, which is what ties them into one gesture. The event goes back to the pool after
     * dispatch, and the list is laid out again.
     */
    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        layOut(list);
    }

    /** Swipes the row to the left, past the button width, then taps the revealed delete button. */
    private static void swipeAndTapDelete(RecyclerView list) {
        swipeAndTapDelete(list, list.getChildAt(0));
    }

    static void swipeAndTapDelete(RecyclerView list, View row) {
        // Every touch is at the row's vertical middle, so the gesture stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Starts at x 460, near the right edge of the 480-wide list. Moves then step left by 40:
        // 440, 400, and on down to 80, ten moves in all, before lifting at 60, 400 pixels from the
        // start.
        touch(list, down, MotionEvent.ACTION_DOWN, 460, y);
        for (float x = 440; x >= 60; x -= 40) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, down, MotionEvent.ACTION_UP, 60, y);
        ShadowLooper.idleMainLooper();
        layOut(list);
        // A new down time starts a separate gesture: a tap at x 400, in the part of the row the
        // swipe uncovered.
        long tap = SystemClock.uptimeMillis();
        touch(list, tap, MotionEvent.ACTION_DOWN, 400, y);
        touch(list, tap, MotionEvent.ACTION_UP, 400, y);
        // Runs main-looper tasks posted up to one second ahead, so delayed work queued by the tap
        // runs before the caller checks for a dialog.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** An untransferred expense is listed on the untransferred tab and a swipe deletes it. */
    @Test
    public void swipeDeletesUntransferredAction() throws Exception {
        // A local cash expense of receipt type 0, marked untransferred so it appears on the
        // untransferred tab.
        RegistrationCapture capture = new RegistrationCapture();
        capture.setEmployee(data.getUser().getEmployeeId());
        capture.setReceiptType(0);
        capture.setDate(System.currentTimeMillis());
        capture.setAmount(180.0);
        capture.setCurrencyIso("NOK");
        capture.setCostType("MEAL");
        capture.setStatus(Status.UNTRANSFERRED);
        data.saveRegistrationCapture(capture);
        // A second one with a receipt photo; its pictures row has the first expense's id.
        Pictures photos = new Pictures();
        // Saved before the picture that refers to it; the picture takes the id this row has after
        // saving.
        data.savePictures(photos);
        RegistrationCapture withPhoto = new RegistrationCapture();
        withPhoto.setEmployee(data.getUser().getEmployeeId());
        withPhoto.setDate(System.currentTimeMillis());
        withPhoto.setAmount(95.0);
        withPhoto.setStatus(Status.UNTRANSFERRED);
        withPhoto.setPictures(photos);
        data.saveRegistrationCapture(withPhoto);
        Base64Picture photo = new Base64Picture();
        photo.setPicturesId(photos.getId());
        data.saveBase64Pictures(List.of(photo));

        // The view_mode extra picks the untransferred tab rather than the screen's default view.
        Intent intent = new Intent().putExtra("view_mode", "NOT_TRANSFERRED");
        MyActionListActivity screen = Robolectric.buildActivity(MyActionListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.history_recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);

        // Row order isn't fixed. Each row's tag holds its entry, and the row whose untransferred
        // id matches the first expense is the one swiped.
        View row = list.getChildAt(0);
        if (!capture.getId().equals(((UntransferredActionEntry) row.getTag()).getUntransferedId())) {
            row = list.getChildAt(1);
        }
        swipeAndTapDelete(list, row);
        // Deletion asks first, and only the positive button of that AlertDialog carries it out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One untransferred cash remains in the store and one row on screen, which shows only the
        // swiped expense was removed.
        SignedIn.waitFor(() -> data.getUntransferredCashes(data.getUser().getEmployeeId()).size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The other expense keeps its photo.
        assertEquals(1, data.loadBase64PicturesCount(photos.getId()));
    }

    /**
     * Registrations at the server are listed; a saved one is deleted there with a swipe, while one
     * sent for approval can't be swiped.
     */
    @Test
    public void swipeDeletesSavedRegistrationAtTheServer() throws Exception {
        // Starts the server and puts both registrations there before the screen is built, so the
        // list loads them.
        StandInClient anna = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date());
        anna.store("createcapture", "<reciepttype>0</reciepttype><recieptname>Draft taxi</recieptname><date>" + today
                + "</date><amount>95</amount><currencyiso>NOK</currencyiso>");
        // Sent with transaction status 3; the loop below uses that status to tell this row from
        // the saved one.
        anna.send("createcapture", "<transactionstatus>3</transactionstatus><registration><reciepttype>0</reciepttype>"
                + "<recieptname>Sent lunch</recieptname><date>" + today + "</date><amount>210</amount><currencyiso>NOK</currencyiso></registration>");

        MyActionListActivity screen = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.history_recycler);
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        View sent = null;
        View saved = null;
        // Each row's tag is a TransactionActionEntry. Status 3 marks the sent row, and any other
        // status marks the saved one.
        for (int i = 0; i < list.getChildCount(); i++) {
            TransactionActionEntry entry = (TransactionActionEntry) list.getChildAt(i).getTag();
            if (entry.getStatus() == 3) {
                sent = list.getChildAt(i);
            } else {
                saved = list.getChildAt(i);
            }
        }

        swipeAndTapDelete(list, sent);
        // This also passes when no dialog was ever shown, since null isn't an instance of
        // AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        swipeAndTapDelete(list, saved);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the confirm the list shrinks to one. The server's own list then shows which of the
        // two was deleted there.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        String remaining = anna.send("gettransactionlist", "");
        assertFalse(remaining.contains("Draft taxi"));
        assertTrue(remaining.contains("Sent lunch"));
    }

    /** Eva's invoice shows its own total, and her expense report the sum of its enclosed expenses in NOK (100 EUR at 1150 per 100). */
    @Test
    public void invoiceAndReportShowTheirTotals() throws Exception {
        // Signs in again with another account, replacing the sign-in from the @Before method.
        SignedIn.signIn("nordic", "eva@nordic.example", "Eva-123");
        StandInClient eva = new StandInClient(StandInServer.start(), "eva@nordic.example", "Eva-123");
        // Sent with transaction status 1: a 100 EUR hotel expense of receipt type 0.
        eva.send("createcapture", "<transactionstatus>1</transactionstatus><registration><reciepttype>0</reciepttype>"
                + "<costtype>HOTEL</costtype><currencyiso>EUR</currencyiso><amount>100</amount></registration>");
        // Matches each transaction listed with transactiontype 0 and turns its id into a noteid
        // enclosure for the report. If nothing matches, the report is sent with no enclosures.
        java.util.regex.Matcher expense = java.util.regex.Pattern.compile("<transactionid>([^<]+)</transactionid><transactiontype>0<")
                .matcher(eva.send("gettransactionlist", ""));
        String enclosures = "";
        while (expense.find()) {
            enclosures += "<noteid>" + expense.group(1) + "</noteid>";
        }
        eva.send("createexpensereport", "<transactionstatus>2</transactionstatus><registration><description>Fair in Oslo</description>"
                + "<enclosures><enclosurenum>3</enclosurenum>" + enclosures + "</enclosures></registration>");

        MyActionListActivity screen = Robolectric.buildActivity(MyActionListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.history_recycler);
        // Waits until the list holds six rows before laying it out.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 6);
        layOut(list);

        // Amounts are shown with a grouping comma, two decimals and the currency, so 1000 appears
        // as "1,000.00 NOK".
        assertTrue(SignedIn.showsText(list, "1,000.00 NOK"));
        assertTrue(SignedIn.showsText(list, "1,350.00 NOK"));
    }
}
