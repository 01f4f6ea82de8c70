/*
 * Callback that receives the group object itself, rather than a flat row range, when the group is
 * expanded or collapsed.
 */
package com.ralrovio.android.view.expandableadapter.listeners;

import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup;

public interface GroupExpandCollapseListener {

    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
