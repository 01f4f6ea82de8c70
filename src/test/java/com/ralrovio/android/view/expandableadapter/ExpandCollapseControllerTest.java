/*
 * Checks the expand-collapse bookkeeping on a two-group list: both groups start expanded, the
 * controller collapses the first, and the test compares the listener's reported range and the
 * list's flat-row mapping before and after.
 */
package com.ralrovio.android.view.expandableadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrovio.android.view.expandableadapter.listeners.ExpandCollapseListener;
import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup;
import com.ralrovio.android.view.expandableadapter.models.ExpandableList;
import com.ralrovio.android.view.expandableadapter.models.ExpandableListPosition;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ExpandCollapseControllerTest {

    /** Collapsing a group removes exactly its child rows, and later rows map to the next group. */
    @Test
    public void collapsingAGroupRemovesItsChildRows() {
        List<ExpandableGroup<String>> groups = Arrays.asList(
                new ExpandableGroup<>("Mon", Arrays.asList("a", "b")),
                new ExpandableGroup<>("Tue", Arrays.asList("c", "d", "e")));
        ExpandableList list = new ExpandableList(groups);
        // Both flags are set by hand before the controller is built, so every child row counts as
        // visible.
        list.expandedGroupIndexes[0] = true;
        list.expandedGroupIndexes[1] = true;
        // Holds the collapse callback's start position and item count for the assertion below.
        final int[] removed = new int[2];
        ExpandCollapseController controller = new ExpandCollapseController(list, new ExpandCollapseListener() {
            @Override
            public void onGroupExpanded(int positionStart, int itemCount) {
            }

            @Override
            public void onGroupCollapsed(int positionStart, int itemCount) {
                removed[0] = positionStart;
                removed[1] = itemCount;
            }
        });

        // Two headers plus 2 and 3 children give 7 rows.
        assertEquals(7, list.getVisibleItemCount());
        // Flat rows run Mon, a, b, Tue, c, d, e, so row 5 is d, child 1 of group 1.
        ExpandableListPosition child = list.getUnflattenedPosition(5);
        assertEquals(ExpandableListPosition.CHILD, child.type);
        assertEquals(1, child.groupPos);
        assertEquals(1, child.childPos);

        assertFalse(controller.toggleGroup(0));
        // Mon's children sat at rows 1 and 2, hence start 1 and count 2.
        assertArrayEquals(new int[]{1, 2}, removed);
        assertEquals(5, list.getVisibleItemCount());
        // With Mon's children gone, row 1 is Tue's header.
        ExpandableListPosition header = list.getUnflattenedPosition(1);
        assertEquals(ExpandableListPosition.GROUP, header.type);
        assertEquals(1, header.groupPos);
    }
}
