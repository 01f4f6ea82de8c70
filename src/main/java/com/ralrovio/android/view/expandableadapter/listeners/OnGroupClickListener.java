package com.ralrovio.android.view.expandableadapter.listeners;

public interface OnGroupClickListener {

    /**
     * @param flatPos the flat position of the tapped group header
     * @return true if the tap expanded the group, false if it collapsed it
     */
    boolean onGroupClick(int flatPos);
}
