/*
 * A title paired with a list of children of any type. Both are fixed at construction, and the list
 * is kept by reference, not copied.
 */
package com.ralrovio.android.view.expandableadapter.models;

import java.util.List;

/**
 * A titled group of child items in an expandable list.
 */
public class ExpandableGroup<T> {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        // A null list counts as zero children, so such a group shows only its header row.
        return items == null ? 0 : items.size();
    }
}
