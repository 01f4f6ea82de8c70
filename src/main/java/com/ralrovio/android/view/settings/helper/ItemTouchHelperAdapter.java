package com.ralrovio.android.view.settings.helper;

/**
 * An adapter whose rows can be reordered by dragging.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called each time a dragged row passes over another one.
     *
     * @return true if the row was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
