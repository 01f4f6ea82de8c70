package com.ralrovio.android.view.expandableadapter.models;

/**
 * A flat list position resolved to its group and, for a child row, the child's index in it.
 */
public class ExpandableListPosition {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    /** -1 for a group header row. */
    public int childPos;
    public int flatListPos;
    /** CHILD or GROUP. */
    public int type;

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition position = new ExpandableListPosition();
        position.type = type;
        position.groupPos = groupPos;
        position.childPos = childPos;
        position.flatListPos = flatListPos;
        return position;
    }
}
