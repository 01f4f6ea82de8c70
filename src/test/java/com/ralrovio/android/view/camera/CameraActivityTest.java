/*
 * Drives CameraActivity under Robolectric with a shadowed Camera whose shutter returns a JPEG
 * built by receiptPhoto, so each test can follow a picture from capture or file pick into the
 * preview and on. signInAndGrant runs before every test: it signs a user in, grants camera and
 * storage permissions, registers one back-facing camera and binds ImageProcessingService so the
 * preview can find the receipt. awaitPreviewWithReceipt is the shared gate: the tests click save
 * only after the preview fragment exists and the cropper holds a non-empty contour. The tests then
 * check either the Intent started for TransferActivity, the result handed back to a calling
 * screen, or the fields the details screen fills from the picture.
 */
package com.ralrovio.android.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.image.ImageProcessingService;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.presenter.CaptureTestSupport;
import com.ralrovio.android.presenter.StandInApp;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.widgets.CropperView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A receipt photographed through a stand-in picture source goes through the preview, where the
 * receipt is found and cut out, to the receipt details screen; a picked file opens in the preview;
 * a printed receipt's total, currency and date are read into the receipt details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ReceiptCamera.class)
public class CameraActivityTest {

    /**
     * The device camera's stand-in: its shutter hands over the JPEG the test made.
     */
    @Implements(Camera.class)
    public static class ReceiptCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow instance itself, so a static field is how
         * the test hands bytes to it; it is shared by all tests, so a test that shoots must set it
         * before clicking the shutter button.
         */
        static byte[] picture;

        /**
         * Only the JPEG callback is called, synchronously on the caller's thread; the shutter and
         * raw callbacks are ignored.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // The callback gets null for its Camera argument.
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** A receipt photo: a white receipt of 240x400 on a dark table, with the printed lines, as JPEG. */
    private static byte[] receiptPhoto(String... printed) {
        // The photo is 400x600 and the paper 240x400, so the paper sits with a dark margin of 80
        // pixels left and right and 100 top and bottom (80+240+80 = 400, 100+400+100 = 600), which
        // gives the edge search a contour to find.
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 40, 40));
        // The print is set in a desktop font (Robolectric's legacy graphics draw no text).
        BufferedImage paper = new BufferedImage(240, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D print = paper.createGraphics();
        // No color has been set yet, so this paints with the graphics' default color, white,
        // before black is chosen for the text.
        print.fillRect(0, 0, 240, 400);
        print.setColor(java.awt.Color.BLACK);
        print.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 22));
        for (int i = 0; i < printed.length; i++) {
            // Baselines start at 60 and step 40: three lines land at y 60, 100 and 140 on the
            // paper, well inside its 400 pixels at a 22-point font.
            print.drawString(printed[i], 15, 60 + 40 * i);
        }
        // getRGB reads the paper as packed ARGB ints with a stride of 240; setPixels writes them
        // with the same stride at offset (80, 100), so paper pixel (0,0) lands on photo pixel
        // (80,100).
        photo.setPixels(paper.getRGB(0, 0, 240, 400, null, 0, 240), 0, 240, 80, 100, 240, 400);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 95 of 100 keeps compression artefacts small around the text and the paper edge.
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Waits in two steps: first for the fragment tagged ImagePreviewFragment and its save button
     * to exist, then for the CropperView to report a non-empty contour, so the callers click save
     * only once a receipt outline has been found.
     */
    private static void awaitPreviewWithReceipt(CameraActivity activity) throws InterruptedException {
        StandInApp.await(() -> activity.getFragmentManager().findFragmentByTag("ImagePreviewFragment") != null
                && activity.findViewById(R.id.save_image_btn) != null);
        // The preview shows the picture once the image service has loaded it and found the receipt.
        StandInApp.await(() -> !((CropperView) activity.findViewById(R.id.image_preview)).getCurrentContour().isEmpty());
    }

    @Before
    public void signInAndGrant() throws Exception {
        User user = new User();
        user.setEmployeeId("E1001");
        user.setEmail("anna@nordic.example");
        CaptureTestSupport.signIn(user);

        Application app = RuntimeEnvironment.getApplication();
        // A device lets the user grant only what the manifest asks for.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // Granted before setup, so the activity finds both permissions already held; the check
        // above fails the test if the manifest stops requesting either, since a device could not
        // grant it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera id 0 is registered as back-facing with a sensor orientation of 0 degrees, giving
        // the activity exactly one camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 0;
        ShadowCamera.addCameraInfo(0, info);
        // The service is created by Robolectric and its binder registered for bindService, so a
        // bind to ImageProcessingService connects to this instance; the contour wait in
        // awaitPreviewWithReceipt depends on it.
        ImageProcessingService service = Robolectric.setupService(ImageProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ImageProcessingService.class), service.onBind(null));
    }

    @Test
    public void receiptPictureGoesOnToReceiptDetails() throws Exception {
        // Set before the activity is built so the shutter click below delivers this picture.
        ReceiptCamera.picture = receiptPhoto();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.take_picture_btn).performClick();
        awaitPreviewWithReceipt(activity);

        activity.findViewById(R.id.save_image_btn).performClick();
        // peek leaves the Intent queued, so getNextStartedActivity can take it on the next line.
        StandInApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), details.getComponent().getClassName());
        Bitmap receipt = BitmapFactory.decodeFile(details.getStringExtra("receiptBitmapPath"));
        assertNotNull(receipt);
        // The cut-out must match the 240x400 paper drawn by receiptPhoto within 8 pixels each way,
        // allowing the found edge to sit a few pixels off the paper's border.
        assertTrue(Math.abs(receipt.getWidth() - 240) <= 8);
        assertTrue(Math.abs(receipt.getHeight() - 400) <= 8);
        // Once the details screen is started, the camera screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFileOpensInPreview() throws Exception {
        // Written to the app's cache directory so Uri.fromFile yields a file URI the activity can
        // open.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), receiptPhoto());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();

        activity.findViewById(R.id.load_picture_btn).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The load button starts a chooser for a result; the test answers as a picker would, with
        // RESULT_OK and the file URI as data.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        awaitPreviewWithReceipt(activity);
    }

    @Test
    public void pictureAddedToAnExpenseIsReturnedAfterRotation() throws Exception {
        ReceiptCamera.picture = receiptPhoto();
        // As the receipt details screen asks for one more picture; the screen is then turned.
        Intent addPicture = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("requestCode", 5).putExtra("extra_need_ocr", false);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, addPicture).setup();
        // recreate destroys and rebuilds the activity as a rotation does, so the request extras
        // must survive the rebuild; camera.get() afterwards returns the new instance, which is the
        // one the test drives.
        camera.recreate();
        CameraActivity activity = camera.get();
        activity.findViewById(R.id.take_picture_btn).performClick();
        awaitPreviewWithReceipt(activity);

        activity.findViewById(R.id.save_image_btn).performClick();
        StandInApp.await(activity::isFinishing);

        // With a request code in the starting Intent, the picture goes back through setResult
        // instead of starting TransferActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("receiptBitmapPath")));
    }

    @Test
    public void printedReceiptFillsAmountCurrencyAndDate() throws Exception {
        // The saved currencies are replaced by NOK and SEK, so the printed SEK has a stored
        // currency to match.
        CaptureTestSupport.dataManager().deleteAndSaveCurrencies(Arrays.asList(
                new Currency(null, "NOK", 100, null, false), new Currency(null, "SEK", 98, null, false)), null);
        // The printed date uses the current year, and the expected date text below is built from
        // the same value.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The three lines land at y 60, 100 and 140 on the paper; the total uses a decimal comma,
        // and the form is expected to show it with a point, as 245.80.
        ReceiptCamera.picture = receiptPhoto("KIOSKEN AS", "TOTAL SEK 245,80", "Dato 14.12." + year);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.take_picture_btn).performClick();
        awaitPreviewWithReceipt(activity);
        activity.findViewById(R.id.save_image_btn).performClick();
        StandInApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        TransferActivity form = Robolectric.buildActivity(TransferActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Idling the main looper runs the posted work that fills the fields before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("245.80", ((TextView) form.findViewById(R.id.amount_et)).getText().toString());
        assertEquals("SEK", ((TextView) form.findViewById(R.id.currency_row).findViewById(R.id.value_tv)).getText().toString());
        // The printed day.month.year form is expected back as day, month name and year.
        assertEquals("14 December " + year, ((TextView) form.findViewById(R.id.date_row).findViewById(R.id.value_tv)).getText().toString());
    }
}
