/*
 * Flips a group's expanded flag in the shared ExpandableList and tells the listener which flat
 * range of child rows appeared or vanished. toggleGroup resolves a flat position to its group, and
 * expandGroup or collapseGroup then writes the flag and computes the range from the header's flat
 * index. The flag is written before that index is computed. This order is harmless because the
 * header index depends only on the groups before this one.
 */
package com.ralrovio.android.view.expandableadapter;

import com.ralrovio.android.view.expandableadapter.listeners.ExpandCollapseListener;
import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup;
import com.ralrovio.android.view.expandableadapter.models.ExpandableList;
import com.ralrovio.android.view.expandableadapter.models.ExpandableListPosition;

/**
 * Expands and collapses the groups of an ExpandableList and tells the listener which flat range
 * of child rows came or went.
 */
public class ExpandCollapseController {

    private final ExpandableList expandableList;
    private final ExpandCollapseListener listener;

    public ExpandCollapseController(ExpandableList expandableList, ExpandCollapseListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
    }

    /**
     * The range starts one past this group's header and covers all of its children.
     */
    private void collapseGroup(ExpandableListPosition listPosition) {
        expandableList.expandedGroupIndexes[listPosition.groupPos] = false;
        if (listener != null) {
            listener.onGroupCollapsed(expandableList.getFlattenedGroupIndex(listPosition) + 1,
                    expandableList.groups.get(listPosition.groupPos).getItemCount());
        }
    }

    /**
     * Example: two groups of 2 and 3 children, with the first one expanded. Expanding the second
     * group reports start 3 + 1 = 4 and count 3.
     */
    private void expandGroup(ExpandableListPosition listPosition) {
        expandableList.expandedGroupIndexes[listPosition.groupPos] = true;
        if (listener != null) {
            listener.onGroupExpanded(expandableList.getFlattenedGroupIndex(listPosition) + 1,
                    expandableList.groups.get(listPosition.groupPos).getItemCount());
        }
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        // indexOf compares with equals. A group missing from the list gives -1, and indexing with
        // it throws ArrayIndexOutOfBoundsException.
        int groupIndex = expandableList.groups.indexOf(group);
        return expandableList.expandedGroupIndexes[groupIndex];
    }

    /**
     * @return true if the group is now expanded, false if it is now collapsed
     */
    public boolean toggleGroup(int flatPos) {
        // A child row's position resolves to its owning group, so toggling a child position
        // toggles that group. A position past the end throws.
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        boolean expanded = expandableList.expandedGroupIndexes[listPos.groupPos];
        if (expanded) {
            collapseGroup(listPos);
        } else {
            expandGroup(listPos);
        }
        return !expanded;
    }
}
