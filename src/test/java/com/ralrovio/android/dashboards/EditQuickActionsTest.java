/*
 * Tests the quick-actions editor by signing in before each test and reading the stored actions
 * straight from DataApi before and after the editor saves. Each test opens the editor, waits until
 * its list has more than two rows, and reorders rows by calling the drag callback directly rather
 * than through touch events. One test checks that swapping two rows and saving swaps the first two
 * visible actions. The other moves every turned-on action below the turned-off header and checks
 * that saving is refused with a dialog and that nothing is stored.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.quickactions.edit.EditQuickActionsActivity;
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionItem;
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionsAdapter;
import com.ralrovio.android.dashboards.quickactions.edit.drag.QuickActionItemTouch;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.presenter.DashboardTestAccess;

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

@RunWith(RobolectricTestRunner.class)
public class EditQuickActionsTest {

    /**
     * Kept so the tests can compare the stored actions with what the editor shows and saves.
     */
    private DataApi data;
    /**
     * The quick-action queries are made per employee, so the signed-in user's id is read once
     * here.
     */
    private String employeeId;

    /**
     * Runs before each test, because the fields above can only be filled once a user is signed in.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
        data = DashboardTestAccess.dataApi();
        employeeId = data.getUser().getEmployeeId();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * The list is handed back through the one-element array, so the caller gets both the activity
     * and its RecyclerView. Waiting for more than two rows ensures that positions 1 and 2 exist
     * before any drag.
     */
    private EditQuickActionsActivity openEditor(RecyclerView[] list) throws Exception {
        EditQuickActionsActivity editor = Robolectric.buildActivity(EditQuickActionsActivity.class).setup().get();
        list[0] = editor.findViewById(R.id.quick_actions_rv);
        SignedIn.waitFor(() -> list[0].getAdapter().getItemCount() > 2);
        return editor;
    }

    /** Drags the row at from onto to, through the editor's own drag callback, and drops it. */
    private static void drag(RecyclerView list, int from, int to) {
        // Runs pending main-thread work first, so the list's contents are current when it is
        // measured.
        ShadowLooper.idleMainLooper();
        // A fixed 480 by 4000 size lets every row be laid out, because
        // findViewHolderForAdapterPosition returns null for a row that has no laid-out holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        QuickActionItemTouch touch = new QuickActionItemTouch((EditQuickActionsAdapter) list.getAdapter());
        RecyclerView.ViewHolder moved = list.findViewHolderForAdapterPosition(from);
        // onMove must accept the move. clearView then ends the drag, as a drop would.
        assertTrue(touch.onMove(list, moved, list.findViewHolderForAdapterPosition(to)));
        touch.clearView(list, moved);
    }

    @Test
    public void editedOrderIsKeptAfterSaving() throws Exception {
        // The order of the first two turned-on actions is recorded before editing, so it can be
        // compared after saving.
        List<TabBarActionEntity> before = data.getQuickActionsWithState(TabBarActionState.SELECTED, employeeId);
        TabBarActionType first = before.get(0).getActionType();
        TabBarActionType second = before.get(1).getActionType();
        RecyclerView[] list = new RecyclerView[1];
        EditQuickActionsActivity editor = openEditor(list);

        // Moving row 1 onto row 2 swaps the first two actions, which is what the assertions below
        // expect.
        drag(list[0], 1, 2);
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        SignedIn.waitFor(editor::isFinishing);

        // After saving, the visible actions must be in the swapped order and their count
        // unchanged.
        List<TabBarActionEntity> after = data.getVisibleQuickActions(employeeId);
        assertEquals(second, after.get(0).getActionType());
        assertEquals(first, after.get(1).getActionType());
        assertEquals(before.size(), after.size());
    }

    @Test
    public void saveIsRefusedWhenNoActionStaysTurnedOn() throws Exception {
        int turnedOn = data.getQuickActionsWithState(TabBarActionState.SELECTED, employeeId).size();
        RecyclerView[] list = new RecyclerView[1];
        EditQuickActionsActivity editor = openEditor(list);
        EditQuickActionsAdapter adapter = (EditQuickActionsAdapter) list[0].getAdapter();
        // Drag each turned-on action below the "turned off" header.
        int header = 1;
        // Finds the adapter position of the turned-off header, starting the search below row 0.
        while (adapter.getItemAt(header).getItemType() != EditQuickActionItem.ItemType.GROUP_DISABLED) {
            header++;
        }
        // Each drag moves the row just above the header to just below it, so the header climbs one
        // place. For example, with the header at 4 the drags are 3 to 4, 2 to 3 and 1 to 2, which
        // leaves the header at position 1.
        for (; header > 1; header--) {
            drag(list[0], header - 1, header);
        }

        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // The refusal shows up as a dialog, and the test waits for it before checking the result.
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertFalse(editor.isFinishing());
        // Nothing was saved: the stored turned-on actions are as they were.
        assertEquals(turnedOn, data.getQuickActionsWithState(TabBarActionState.SELECTED, employeeId).size());
    }
}
