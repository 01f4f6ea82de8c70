/*
 * Opens TransferActivity on a new expense before each test, for a user signed in locally with
 * setDisableCard, setEnforceDetails, setEnableSubmit and setSingleExpense all set to 1 and NOK and
 * NO as defaults. The tests then check that sending without an amount shows a dialog naming the
 * missing field and keeps the screen open, that an attachment returned from CameraActivity as a
 * file path appears in the list and can be deleted, and that an untransferred draft saved on the
 * device reopens with its comment. layout idles the looper and lays the attachments list out at a
 * fixed size so its child views exist to click.
 */
package com.ralrovio.android.view.camera.details;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.presenter.CaptureTestSupport;
import com.ralrovio.android.view.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The receipt details screen on a new expense of a user signed in locally, paying cash only,
 * sending single expenses and made to fill in every detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    /**
     * Built afresh for every test by openNewExpense.
     */
    private TransferActivity activity;

    @Before
    public void openNewExpense() {
        User user = new User();
        user.setEmployeeId("E1001");
        user.setEmail("anna@nordic.example");
        user.setDisableCard(1);
        user.setEnforceDetails(1);
        user.setEnableSubmit(1);
        user.setSingleExpense(1);
        user.setCurrencyDefault("NOK");
        user.setCountryDefault("NO");
        CaptureTestSupport.signIn(user);

        activity = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)).setup().get();
        // Idling runs posted work so the form and its button row are in place before a test
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyAmountIsRefused() {
        LinearLayout buttons = activity.findViewById(R.id.transfer_btn_layout);
        // The first entry of the button row is clicked through its label while the amount is still
        // empty.
        buttons.getChildAt(0).findViewById(R.id.label).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The message lists each missing field after a dash; the expected line is built from
        // missing_mandatory_field and the amount label, so the check follows the app's own strings
        // in any locale.
        assertThat(message.getText().toString(), containsString("- " + activity.getString(
                R.string.missing_mandatory_field, activity.getString(R.string.amount))));
        // A refused send leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void attachmentIsAddedAndRemoved() {
        RecyclerView attachments = activity.findViewById(R.id.attachments_rv);
        // With no attachment the list holds only the add item; it opens the camera for a result.
        attachments.getChildAt(0).findViewById(R.id.add_receipt_iv).performClick();
        Intent cameraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());

        Bitmap receipt = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        receipt.eraseColor(Color.WHITE);
        String path = BitmapUtils.saveBitmapToFile(activity, receipt, "receipt_for_test");
        // The camera's answer carries the saved file's path under receiptBitmapPath, as
        // CameraActivity returns it.
        shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK,
                new Intent().putExtra("receiptBitmapPath", path));
        layout(attachments);
        // Two items: the new picture and the add item.
        assertEquals(2, attachments.getAdapter().getItemCount());

        // The picture sits at position 0, ahead of the add item.
        View delete = attachments.getChildAt(0).findViewById(R.id.delete_button_iv);
        delete.performClick();
        layout(attachments);
        assertEquals(1, attachments.getAdapter().getItemCount());
        // After the delete only the add item is left, and its add icon is visible again.
        assertEquals(View.VISIBLE, attachments.getChildAt(0).findViewById(R.id.add_receipt_iv).getVisibility());
    }

    /** A draft kept on the device before an amount was entered reopens with what it holds. */
    @Test
    public void draftWithoutAmountReopens() {
        Pictures pictures = new Pictures();
        // The Pictures object is saved before the draft that refers to it.
        CaptureTestSupport.dataManager().savePictures(pictures);
        RegistrationCapture draft = new RegistrationCapture();
        // An UNTRANSFERRED capture is the kind reopened below through extra_untransferred_id.
        draft.setStatus(Status.UNTRANSFERRED);
        draft.setReceiptType(0);
        draft.setDate(System.currentTimeMillis());
        draft.setEmployee("E1001");
        draft.setComment("Taxi to the airport");
        draft.setPictures(pictures);
        CaptureTestSupport.dataManager().saveRegistrationCapture(draft);

        // The id is read from the draft after saving and passed as a long.
        TransferActivity reopened = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                        .putExtra("extra_untransferred_id", (long) draft.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Taxi to the airport", ((TextView) reopened.findViewById(R.id.comment_et)).getText().toString());
    }

    /**
     * Idles first so pending adapter changes are applied, then measures and lays the view out at
     * exactly 1080x300; a RecyclerView has no child views for getChildAt until it is laid out.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 300);
    }
}
