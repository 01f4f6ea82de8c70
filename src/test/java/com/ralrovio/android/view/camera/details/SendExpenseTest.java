/*
 * Runs two end-to-end flows of the receipt details screen against StandInServer, which is stopped
 * after each test. filledExpenseIsStoredAtTheServer signs in, lets MainActivity load the user's
 * lists, opens TransferActivity on a saved white bitmap, fills amount, date, currency, country,
 * cost type and a two-way department split through the row pickers, pays cash, then reads the
 * server back with StandInClient and checks the stored fields and a single picture.
 * storedReceiptImageOpens creates an expense with a JPEG on the server through a second client,
 * fetches it with the app's REST client into local files, opens it in TransferActivity and follows
 * the attachment to ImageViewActivity, checking the shown image's size.
 */
package com.ralrovio.android.view.camera.details;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.dashboards.SignedIn;
import com.ralrovio.android.dashboards.StandInClient;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.DashboardTestAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * A signed-in user fills in the receipt details of a photographed receipt (with the cost split
 * over two departments) and sends it; the stand-in server stores the expense with those values
 * and the receipt picture. A stored expense's receipt picture opens from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SendExpenseTest {

    @After
    public void stopServer() {
        // Runs after each test, a failed one included, so a server left running by one test does
        // not carry into the next.
        StandInServer.stop();
    }

    /** Clicks the row, which opens the list screen, and hands back what is picked there. */
    private static void pick(TransferActivity activity, View row, Intent picked) {
        // The click must start an activity for a result; if it starts none,
        // getNextStartedActivityForResult returns null and the next line throws.
        row.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reply is matched to the recorded request Intent, so the activity receives it with
        // the request code it used.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
        // Idling lets the row show the picked value before the next pick is made.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the reply a list screen gives: the picked item's shown name under selected_item_name
     * and its stored value under selected_item_value.
     */
    private static Intent picked(String name, String value) {
        return new Intent().putExtra("selected_item_name", name).putExtra("selected_item_value", value);
    }

    @Test
    public void filledExpenseIsStoredAtTheServer() throws Exception {
        // The dashboard loads the user's setup lists (cost types, dimensions, ...).
        Intent dashboard = SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        Robolectric.buildActivity(MainActivity.class, dashboard).setup();
        DataApi data = DashboardTestAccess.dataApi();
        // Polls until the session refresh is over and loadDimensions returns a non-empty list for
        // the user's getHomeEms value, so the dimension rows used below have data.
        SignedIn.waitFor(() -> !SettingsManager.Companion.getSessionRefreshing()
                && !data.loadDimensions(data.getUser().getHomeEms()).isEmpty());

        Bitmap photo = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The receipt reaches the details screen as a file path under receiptBitmapPath, the same
        // extra CameraActivity returns.
        String receiptPath = BitmapUtils.saveBitmapToFile(RuntimeEnvironment.getApplication(), photo, "RECEIPT_test");
        Intent fromCamera = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                .putExtra("receiptBitmapPath", receiptPath).putExtra("editable", true);
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class, fromCamera).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText amount = activity.findViewById(R.id.amount_et);
        // The text is set between gaining and losing focus, as typing into the field would do.
        amount.requestFocus();
        amount.setText("345.50");
        amount.clearFocus();

        activity.findViewById(R.id.date_row).performClick();
        // Clicking the date row shows an AlertDialog holding a CalendarView; the day set on it
        // takes effect through the positive button.
        AlertDialog calendar = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Noon leaves twelve hours on either side, so a time-zone offset under twelve hours keeps
        // the same calendar day.
        day.set(2026, Calendar.MARCH, 14, 12, 0, 0);
        ((CalendarView) calendar.findViewById(R.id.calendar_view)).setDate(day.getTimeInMillis());
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Each pick answers with a shown name and a code; the server is later expected to hold the
        // codes, EUR, SE and HOTEL.
        pick(activity, activity.findViewById(R.id.currency_row), picked("EUR", "EUR"));
        pick(activity, activity.findViewById(R.id.country_row), picked("Sweden", "SE"));
        pick(activity, activity.findViewById(R.id.cost_type_row), picked("Hotel", "HOTEL"));
        // The department's cost is split: 60 % Sales, 40 % Support.
        LinearLayout dimensions = activity.findViewById(R.id.dimensions_container);
        // The first dimension row is answered with value 100 named Sales, position 1 and an XML
        // split of two lines, 60 percent to value 100 and 40 percent to value 200, with even split
        // off. The XML carries only values and percentages, yet the stored lines are expected to
        // also carry the names Sales and Support.
        pick(activity, dimensions.getChildAt(0).findViewById(R.id.row_til), picked("Sales", "100").putExtra("dimPosition", 1L)
                .putExtra("split_items_value", "<dimsplit><dim>Dim1</dim><splitcount>2</splitcount><evensplit>0</evensplit>"
                        + "<split><splitline><splitdimvalue>100</splitdimvalue><splitproc>60</splitproc></splitline>"
                        + "<splitline><splitdimvalue>200</splitdimvalue><splitproc>40</splitproc></splitline></split></dimsplit>"));

        // Paid in cash: the expense is saved and sent.
        activity.findViewById(R.id.cash_btn).performClick();
        // The screen finishing ends the user's part; the upload may still be in progress, which is
        // why the server is polled below.
        SignedIn.waitFor(activity::isFinishing);

        // A second client signs in with the same account to read back what the app stored.
        StandInClient server = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        String[] list = new String[1];
        // The list is fetched again until it holds a transaction id; the one-slot array carries
        // the last reply out of the lambda for the matcher below.
        SignedIn.waitFor(() -> (list[0] = server.send("gettransactionlist", "<status>In Process</status>")).contains("<transactionid>"));
        Matcher id = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(list[0]);
        assertTrue(list[0], id.find());
        String detail = server.send("getdetailtransaction", "<transactionid>" + id.group(1) + "</transactionid>")
                .replaceAll(">\\s+<", "><");
        assertThat(detail, containsString("<reciepttype>0</reciepttype>"));
        // Only the prefix is checked, so both 345.5 and 345.50 pass.
        assertThat(detail, containsString("<amount>345.5"));
        assertThat(detail, containsString("<currencyiso>EUR</currencyiso>"));
        assertThat(detail, containsString("<countryiso>SE</countryiso>"));
        assertThat(detail, containsString("<costtype>HOTEL</costtype>"));
        assertThat(detail, containsString("<date>14-03-2026</date>"));
        assertThat(detail, containsString("<splitdimvalue>100</splitdimvalue><splitdimname>Sales</splitdimname><splitproc>60"));
        assertThat(detail, containsString("<splitdimvalue>200</splitdimvalue><splitdimname>Support</splitdimname><splitproc>40"));
        // Exactly one picture entry: the single receipt saved above.
        assertEquals(1, count(detail, "<picture>"));
    }

    @Test
    public void storedReceiptImageOpens() throws Exception {
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        // The expense and its picture were sent from another device.
        Bitmap photo = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        StandInClient otherDevice = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123");
        // The picture travels as base64 inside the registration, numbered 1 with a picturetotal of
        // 1.
        String reply = otherDevice.send("createcapture", "<transactionstatus>3</transactionstatus><registration>"
                + "<reciepttype>0</reciepttype><date>10-03-2026</date><amount>99</amount><currencyiso>NOK</currencyiso>"
                + "<costtype>MEAL</costtype><pictures><picturetotal>1</picturetotal><picture><picturebase64>"
                + Base64.getEncoder().encodeToString(jpeg.toByteArray())
                + "</picturebase64><pictureno>1</pictureno><filetype>jpg</filetype></picture></pictures></registration>");
        Matcher id = Pattern.compile("<transactionid>([^<]+)</transactionid>").matcher(reply);
        assertTrue(reply, id.find());

        // The app fetches the stored expense and opens it, as its transaction list does.
        boolean[] loaded = new boolean[1];
        // loaded is set only after saveDetailedTransaction has returned, so the wait below cannot
        // open the screen on a half-saved expense; a save error or failed request is rethrown as
        // an AssertionError.
        DashboardTestAccess.restClient().getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {
            @Override
            protected void onRequestSuccess(DetailTransactionResponse body) {
                try {
                    FileUtils.saveDetailedTransaction(RuntimeEnvironment.getApplication(), body.getTransaction());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                loaded[0] = true;
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        }, id.group(1), 0, null);
        SignedIn.waitFor(() -> loaded[0]);
        // The extras match the stored expense: type 0 as its reciepttype and status 3 as its
        // transactionstatus, with the server's transaction id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                .putExtra("editable", true).putExtra("extra_transaction_type", 0)
                .putExtra("extra_transaction_status", 3).putExtra("extra_transaction_id", id.group(1));
        TransferActivity expense = Robolectric.buildActivity(TransferActivity.class, open).setup().get();
        RecyclerView attachments = expense.findViewById(R.id.attachments_rv);
        // RecyclerView makes no child views until it is measured and laid out, so after the
        // adapter fills the list is laid out by hand at 1080x300 for getChildAt(0) to return a
        // view.
        SignedIn.waitFor(() -> attachments.getAdapter().getItemCount() > 0);
        attachments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        attachments.layout(0, 0, 1080, 300);

        attachments.getChildAt(0).performClick();
        // Clicking the attachment starts ImageViewActivity directly rather than for a result.
        Intent viewer = shadowOf(expense).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
        ImageView shown = image.findViewById(R.id.imageView);
        SignedIn.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap received = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The 60x90 size shows the JPEG made above reached the viewer at its own size.
        assertEquals(60, received.getWidth());
        assertEquals(90, received.getHeight());
    }

    /**
     * Counts occurrences, overlapping ones included, because the search resumes one character past
     * each hit: "aa" is found twice in "aaa".
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
