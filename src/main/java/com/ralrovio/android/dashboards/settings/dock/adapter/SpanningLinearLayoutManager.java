/*
 * Lays out a list's children so that each gets an equal share of the space inside the padding
 * along the list's orientation, with scrolling turned off in both directions. Every layout-params
 * factory here passes its result through applySpanSize. The share is therefore computed when a
 * child's params are generated, from the manager's current size and item count at that moment.
 */
package com.ralrovio.android.dashboards.settings.dock.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom {@link LinearLayoutManager} to set span size (width/height) equal to the available width/height
 * and position items with same spacing.
 */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context) {
        super(context);
    }

    public SpanningLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpanningLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private RecyclerView.LayoutParams applySpanSize(RecyclerView.LayoutParams layoutParams) {
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // The share is rounded to the nearest pixel; for example, 400 px across 3 items gives
            // 133.33, which rounds to 133.
            layoutParams.width = (int) Math.round((double) getAvailableWidth() / (double) getItemCount());
        } else if (getOrientation() == LinearLayoutManager.VERTICAL) {
            // In a vertical list only the height is set, and the width keeps whatever the parent
            // factory gave.
            layoutParams.height = (int) Math.round((double) getAvailableHeight() / (double) getItemCount());
        }
        return layoutParams;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
        return super.checkLayoutParams(layoutParams);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams layoutParams = super.generateDefaultLayoutParams();
        return applySpanSize(layoutParams);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(c, attrs);
        return applySpanSize(layoutParams);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        RecyclerView.LayoutParams layoutParams2 = super.generateLayoutParams(layoutParams);
        return applySpanSize(layoutParams2);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both directions return false, so items that don't fit are never scrolled into view.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
