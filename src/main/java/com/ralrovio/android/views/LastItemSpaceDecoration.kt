package com.ralrovio.android.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.model.utils.MetricsUtils

/**
 * Leaves a space of the given height (dp) below the last row, so the last row can scroll clear of
 * the buttons laid over the bottom of the list.
 */
class LastItemSpaceDecoration(private val spaceDp: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position == state.itemCount - 1) {
            outRect.bottom = MetricsUtils.convertDpToPixel(spaceDp).toInt()
        }
    }
}
