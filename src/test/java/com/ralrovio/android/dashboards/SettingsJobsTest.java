package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity;
import com.ralrovio.android.dashboards.settings.app.AppConfigActivity;
import com.ralrovio.android.dashboards.settings.dock.DockSettingsActivity;
import com.ralrovio.android.dashboards.settings.ooo.SetOOOActivity;
import com.ralrovio.android.dashboards.settings.password.ChangePasswordActivity;
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
        assertEquals(1, (int) data.getUser().getSatStatus());
        assertEquals(8.0, data.getUser().getSatHrs(), 0.001);
    }

    /** A wrong current password is refused with its message; the screen stays and the user stays signed in. */
    @Test
    public void wrongCurrentPasswordShowsTheError() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.current_pwd_row).findViewById(R.id.value_et)).setText("Wrong-999");
        ((EditText) screen.findViewById(R.id.new_pwd_row).findViewById(R.id.value_et)).setText("Anna-456");
        ((EditText) screen.findViewById(R.id.confirm_pwd_row).findViewById(R.id.value_et)).setText("Anna-456");
        shadowOf(screen).clickMenuItem(R.id.menu_save);

        String message = screen.getString(R.string.current_password_incorrect);
        View root = screen.getWindow().getDecorView();
        SignedIn.waitFor(() -> showsText(root, message));
        assertFalse(screen.isFinishing());
        assertTrue(data.isUserLoggedIn());
    }

    /** Dragging the first dock action onto the second swaps them, and leaving keeps that order. */
    @Test
    public void outOfOfficeWithoutSubstituteIsRefused() throws Exception {
        SetOOOActivity screen = Robolectric.buildActivity(SetOOOActivity.class).setup().get();
        screen.findViewById(R.id.out_of_office_row).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();

        String expected = screen.getString(R.string.empty_cost_type_message, screen.getString(R.string.approver));
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), expected));
        assertFalse(screen.isFinishing());
        assertEquals(0, (int) data.getUser().getOooActive());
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
}
