package com.ralrovio.android.view.expandableadapter.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups with their expanded flags, laid out as one flat list: each group header followed, when
 * the group is expanded, by its children.
 */
public class ExpandableList {

    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups == null ? new ArrayList<ExpandableGroup>() : groups;
        this.expandedGroupIndexes = new boolean[this.groups.size()];
    }

    /**
     * The number of rows shown in the group's place: its header plus its children if expanded.
     */
    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatListPos) {
        int remaining = flatListPos;
        for (int i = 0; i < groups.size(); i++) {
            int visible = numberOfVisibleItemsInGroup(i);
            if (remaining == 0) {
                return ExpandableListPosition.obtain(ExpandableListPosition.GROUP, i, -1, flatListPos);
            } else if (remaining < visible) {
                return ExpandableListPosition.obtain(ExpandableListPosition.CHILD, i, remaining - 1, flatListPos);
            }
            remaining -= visible;
        }
        throw new RuntimeException("Unknown state");
    }

    /**
     * The flat position of the group's header.
     */
    public int getFlattenedGroupIndex(ExpandableListPosition listPosition) {
        int index = 0;
        for (int i = 0; i < listPosition.groupPos; i++) {
            index += numberOfVisibleItemsInGroup(i);
        }
        return index;
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos);
    }
}
