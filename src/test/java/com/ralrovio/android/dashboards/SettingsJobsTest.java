package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity;
import com.ralrovio.android.dashboards.settings.app.AppConfigActivity;
import com.ralrovio.android.dashboards.settings.attachments.AttachmentsSettingsActivity;
import com.ralrovio.android.dashboards.settings.dock.DockSettingsActivity;
import com.ralrovio.android.dashboards.settings.dock.adapter.TabBarActionsAdapter;
import com.ralrovio.android.dashboards.settings.dock.adapter.TabBarSettingsItem;
import com.ralrovio.android.dashboards.settings.ooo.SetOOOActivity;
import com.ralrovio.android.dashboards.settings.password.ChangePasswordActivity;
import com.ralrovio.android.dashboards.settings.help.SettingsHelpActivity;
import com.ralrovio.android.dashboards.settings.security.SecuritySettingsActivity;
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity;
import com.ralrovio.android.dashboards.settings.widgets.WidgetsSettingsActivity;
import com.ralrovio.android.dashboards.settings.widgets.adapter.DashboardSettingsAdapter;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.ImageLink;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The settings screens' jobs, signed in at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private DataApi data;

    @Before
    public void signIn() throws Exception {
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        data = DashboardTestAccess.dataApi();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private static void layOut(View view) {
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** The work week goes to the server with Saturday at 8 hours, and the user read back keeps it. */
    @Test
    public void workWeekIsSentAndKept() throws Exception {
        TimeSettingsActivity screen = Robolectric.buildActivity(TimeSettingsActivity.class).setup().get();
        RecyclerView days = screen.findViewById(R.id.working_days_rv);
        layOut(days);
        // Position 5 is Saturday (the list starts on Monday).
        days.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.week_day_value_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.whole_picker)).setValue(8);
        ((NumberPicker) dialog.findViewById(R.id.fraction_picker)).setValue(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save);

        SignedIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, data.getUser().getSatStatus());
        assertEquals(8.0, data.getUser().getSatHrs(), 0.001);
    }

    /** Types the current password and the new one twice, then saves. */
    private static void savePassword(ChangePasswordActivity screen, String current, String changed) {
        ((EditText) screen.findViewById(R.id.current_pwd_row).findViewById(R.id.value_et)).setText(current);
        ((EditText) screen.findViewById(R.id.new_pwd_row).findViewById(R.id.value_et)).setText(changed);
        ((EditText) screen.findViewById(R.id.confirm_pwd_row).findViewById(R.id.value_et)).setText(changed);
        shadowOf(screen).clickMenuItem(R.id.menu_save);
    }

    /** A wrong current password is refused with its message; the screen stays and the user stays signed in. */
    @Test
    public void wrongCurrentPasswordShowsTheError() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        savePassword(screen, "Wrong-999", "Anna-456");

        String message = screen.getString(R.string.current_password_incorrect);
        View root = screen.getWindow().getDecorView();
        SignedIn.waitFor(() -> SignedIn.showsVisibleText(root, message));
        assertFalse(screen.isFinishing());
        assertTrue(data.isUserLoggedIn());
    }

    /** A new password shorter than the company's minimum is refused, also when it holds signs. */
    @Test
    public void shortNewPasswordIsRefused() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        savePassword(screen, "Anna-123", "Ab#12");

        // The rule's hint shows the same text from the start: the error is the other view. A change
        // taken would sign out with a progress animation that runs on, so the main looper is run a
        // task at a time.
        View root = screen.getWindow().getDecorView();
        java.util.concurrent.Callable<Boolean> refused = () -> SignedIn.findText(root, t -> t.getId() != R.id.password_min_length
                && t.getVisibility() == View.VISIBLE && "At least 6 characters".contentEquals(t.getText())) != null;
        long end = System.currentTimeMillis() + 20000;
        while (!refused.call() && data.isUserLoggedIn() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue(data.isUserLoggedIn());
        assertTrue(refused.call());
        assertFalse(screen.isFinishing());
    }

    /** Dragging the first dock action onto the second swaps them, and leaving keeps that order. */
    @Test
    public void draggedDockOrderIsKept() throws Exception {
        String employeeId = data.getUser().getEmployeeId();
        List<TabBarActionEntity> before = data.getSelectedTabBarActionEntities(employeeId);
        TabBarActionType first = before.get(0).getActionType();
        TabBarActionType second = before.get(1).getActionType();

        DockSettingsActivity screen = Robolectric.buildActivity(DockSettingsActivity.class).setup().get();
        RecyclerView selected = screen.findViewById(R.id.selected_actions_rv);
        layOut(selected);
        View dragged = selected.findViewHolderForAdapterPosition(0).itemView;
        View target = selected.findViewHolderForAdapterPosition(1).itemView;
        // As the window delivers a drag of the first action to the list: started, moved over the
        // second action, dropped there.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            selected.dispatchDragEvent(DragEventBuilder.newBuilder()
                    .setAction(action).setX(x).setY(y).setLocalState(dragged).build());
        }
        List<TabBarSettingsItem> shown = ((TabBarActionsAdapter) selected.getAdapter()).getItems();
        assertEquals(second, shown.get(0).getActionType());
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        List<TabBarActionEntity> after = data.getSelectedTabBarActionEntities(employeeId);
        assertEquals(second, after.get(0).getActionType());
        assertEquals(first, after.get(1).getActionType());
    }

    /** Out of office switched on with no substitute approver is refused before anything is sent. */
    @Test
    public void outOfOfficeWithoutSubstituteIsRefused() throws Exception {
        SetOOOActivity screen = Robolectric.buildActivity(SetOOOActivity.class).setup().get();
        screen.findViewById(R.id.out_of_office_row).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();

        String expected = screen.getString(R.string.empty_cost_type_message, screen.getString(R.string.approver));
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && SignedIn.showsVisibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), expected));
        assertFalse(screen.isFinishing());
        assertEquals(0, data.getUser().getOooActive());
    }

    /** An app configuration switch turned on the screen is kept in the app's settings. */
    @Test
    public void appConfigurationSwitchIsKept() throws Exception {
        boolean before = data.isFindReceipt();
        AppConfigActivity screen = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        ViewGroup widget = screen.findViewById(R.id.find_receipt_row).findViewById(R.id.widget_container);
        ((CompoundButton) widget.getChildAt(0)).setChecked(!before);

        assertEquals(!before, data.isFindReceipt());
    }

    /**
     * Add to camera roll turned on after an earlier denial: the storage permission granted through
     * the explanation's OK turns the switch on and keeps it.
     */
    @Test
    public void addToRollGrantedAfterTheExplanationIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AppConfigActivity screen = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        ViewGroup widget = screen.findViewById(R.id.add_to_roll_row).findViewById(R.id.widget_container);
        ((CompoundButton) widget.getChildAt(0)).setChecked(true);
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(((CompoundButton) widget.getChildAt(0)).isChecked());
        assertTrue(data.isAddToCameraRoll());
    }

    /** A phone number typed on the account screen is sent to the server and read back into the user. */
    @Test
    public void accountPhoneIsSentAndKept() throws Exception {
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.phone_row).findViewById(R.id.value_et);
        phone.requestFocus();
        phone.setText("+4712345678");
        phone.clearFocus();
        shadowOf(screen).clickMenuItem(R.id.menu_save);

        SignedIn.waitFor(() -> "+4712345678".equals(data.getMainUser().getPhone()));
    }

    /** The hidden settings screen keeps the server picked there as the server type. */
    @Test
    public void hiddenSettingsPickTheServer() throws Exception {
        AppHiddenSettingsActivity screen = Robolectric.buildActivity(AppHiddenSettingsActivity.class).setup().get();
        ((android.widget.RadioGroup) screen.findViewById(R.id.server_rg)).check(R.id.server_test_rb);
        screen.findViewById(R.id.save_btn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("apiTest", data.getServerType());
    }

    /** Dragging the first shown widget by its handle below the second swaps them, and leaving keeps that order. */
    @Test
    public void draggedWidgetOrderIsKept() throws Exception {
        WidgetsSettingsActivity screen = Robolectric.buildActivity(WidgetsSettingsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.widgets_settings_rv);
        layOut(list);
        // Row 0 is the "turn on" header; rows 1 and 2 are the first two shown widgets.
        DashboardSettingsAdapter adapter = (DashboardSettingsAdapter) list.getAdapter();
        WidgetType first = adapter.getItemAt(1).getWidgetEntity().getWidgetType();
        WidgetType second = adapter.getItemAt(2).getWidgetEntity().getWidgetType();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        View handle = row.findViewById(R.id.handle);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float below = y + row.getHeight() * 1.5f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y + 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, below, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x, below, 0));
        ShadowLooper.idleMainLooper();
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        List<WidgetEntity> after = data.getAllWidgetEntities(data.getUser().getEmployeeId());
        assertEquals(second, after.get(0).getWidgetType());
        assertEquals(first, after.get(1).getWidgetType());
    }

    /** Out of office switched on with a substitute approver chosen is sent, and the user read back has it. */
    @Test
    public void outOfOfficeWithSubstituteIsSent() throws Exception {
        // The account screen, which opens this one, fetches the approvers to choose from.
        Robolectric.buildActivity(AccountSettingsActivity.class).setup();
        String employeeId = data.getMainUser().getEmployeeId();
        SignedIn.waitFor(() -> !data.loadApprovers(employeeId).isEmpty());
        SetOOOActivity screen = Robolectric.buildActivity(SetOOOActivity.class).setup().get();
        screen.findViewById(R.id.out_of_office_row).performClick();
        screen.findViewById(R.id.approver_row).findViewById(R.id.row_til).performClick();
        android.app.AlertDialog choose = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView approvers = choose.getListView();
        for (int i = 0; i < approvers.getCount(); i++) {
            if ("Bjorn Dahl".equals(approvers.getItemAtPosition(i))) {
                approvers.setItemChecked(i, true);
            }
        }
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save);

        SignedIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, data.getMainUser().getOooActive());
        assertEquals("Bjorn Dahl", data.getMainUser().getOooApprover());
    }

    /** A password changed with the right current one is taken by the server, and the user is signed out. */
    @Test
    public void passwordChangeIsSent() throws Exception {
        ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        ChangePasswordActivity screen = controller.get();
        savePassword(screen, "Anna-123", "Anna-456");

        // The progress animation runs on until the screen is destroyed (Robolectric doesn't on
        // finish), so the main looper is run a task at a time.
        long end = System.currentTimeMillis() + 20000;
        while (data.isUserLoggedIn() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue(screen.isFinishing());
        assertFalse(data.isUserLoggedIn());
        controller.pause().stop().destroy();
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-456");
    }

    /**
     * Turning the passcode lock on asks for the passcode twice and keeps it; then, on a device with
     * an enrolled fingerprint, unlocking with the fingerprint is kept too.
     */
    @Test
    public void passcodeAndFingerprintLockAreTurnedOn() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        // On a device the sensor is read only with the permission the manifest asks for.
        assertTrue(java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(android.Manifest.permission.USE_FINGERPRINT));
        SecuritySettingsActivity screen = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
        screen.findViewById(R.id.passcode_lock_row).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog enter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 2; i++) {
            ((EditText) enter.findViewById(R.id.pscd_et)).setText("2580");
            enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }

        assertFalse(enter.isShowing());
        assertTrue(data.checkPscd("2580"));
        assertFalse(data.checkPscd("0000"));

        View fingerprintRow = screen.findViewById(R.id.unlock_with_fingerprint_row);
        assertEquals(View.VISIBLE, fingerprintRow.getVisibility());
        ((CompoundButton) ((ViewGroup) fingerprintRow.findViewById(R.id.widget_container)).getChildAt(0)).setChecked(true);
        assertTrue(data.isUnlockWithFingerprint());
    }

    /** Help opens the help centre link, and the licences row lists the bundled libraries. */
    @Test
    public void helpAndLicencesOpen() throws Exception {
        SettingsHelpActivity screen = Robolectric.buildActivity(SettingsHelpActivity.class).setup().get();
        screen.findViewById(R.id.help_center_row).performClick();
        android.content.Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://vendor.example/help", help.getDataString());

        screen.findViewById(R.id.open_source_library_row).performClick();
        android.content.Intent open = shadowOf(screen).getNextStartedActivity();
        Activity licences = Robolectric.buildActivity(OssLicensesMenuActivity.class, open).setup().get();
        android.widget.ListView libraries = (android.widget.ListView)
                ((ViewGroup) licences.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(libraries.getCount() > 5);
        assertTrue(String.valueOf(libraries.getItemAtPosition(0)).startsWith("AndroidX"));
    }

    /** A picture picked on the attachments screen, named there and saved, is sent and listed for the user. */
    @Test
    public void pickedAttachmentIsSentAndKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AttachmentsSettingsActivity> controller =
                Robolectric.buildActivity(AttachmentsSettingsActivity.class).setup();
        AttachmentsSettingsActivity screen = controller.get();
        ((ViewGroup) screen.findViewById(R.id.transaction_buttons_layout)).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery covers the screen; its result arrives as the screen starts again.
        controller.pause().stop().restart();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        controller.resume();
        RecyclerView list = screen.findViewById(R.id.attachments_rv);
        layOut(list);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.attachment_name_et)).setText("Receipt");
        shadowOf(screen).clickMenuItem(R.id.menu_save);

        SignedIn.waitFor(screen::isFinishing);
        List<ImageLink> links = data.loadImageLinks(data.getMainUser().getEmployeeId());
        assertEquals(1, links.size());
        assertEquals("Receipt.jpg", links.get(0).getImageName());
    }
}
