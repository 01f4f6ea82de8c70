/*
 * Packs a layout's own saved state and every child's hierarchy state into one Bundle, and unpacks
 * it again. The layouts call save with their superclass state, and call restore before handing the
 * returned state to their superclass.
 */
package com.ralrovio.android.view.widgets;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * The saved state of a ChildSavingState* layout: its own state plus one state container per
 * child, kept by child index.
 */
final class ChildStates {

    private static final String SUPER_STATE = "super_state";
    private static final String CHILDREN = "children";

    private ChildStates() {
    }

    static Parcelable save(Parcelable superState, ViewGroup group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, superState);
        Bundle children = new Bundle();
        for (int i = 0; i < group.getChildCount(); i++) {
            SparseArray<Parcelable> container = new SparseArray<>();
            group.getChildAt(i).saveHierarchyState(container);
            // Each child's states go into their own SparseArray, keyed by the child's index as a
            // string. Two children that hold views with the same id therefore never overwrite each
            // other.
            children.putSparseParcelableArray(String.valueOf(i), container);
        }
        bundle.putBundle(CHILDREN, children);
        return bundle;
    }

    static Parcelable restore(Parcelable state, ViewGroup group) {
        // A state that is not a Bundle was not made by save, so it is passed back unchanged.
        if (!(state instanceof Bundle)) {
            return state;
        }
        Bundle bundle = (Bundle) state;
        Bundle children = bundle.getBundle(CHILDREN);
        if (children != null) {
            children.setClassLoader(group.getClass().getClassLoader());
            // Children are matched by index, not by id. Children past the saved count get nothing,
            // and saved entries past the current count are ignored.
            for (int i = 0; i < group.getChildCount(); i++) {
                SparseArray<Parcelable> container = children.getSparseParcelableArray(String.valueOf(i));
                if (container != null) {
                    group.getChildAt(i).restoreHierarchyState(container);
                }
            }
        }
        return bundle.getParcelable(SUPER_STATE);
    }
}
