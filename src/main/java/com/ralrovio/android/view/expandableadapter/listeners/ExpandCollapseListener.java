package com.ralrovio.android.view.expandableadapter.listeners;

/**
 * Told which flat range of child rows appeared or went away.
 */
public interface ExpandCollapseListener {

    void onGroupExpanded(int positionStart, int itemCount);

    void onGroupCollapsed(int positionStart, int itemCount);
}
