package com.ralrovio.android.view.settings.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts dragging a row, for example when its drag handle is touched.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
