package com.ralrovio.android.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Gives a gesture to its children once the finger moves sideways past the touch slop, so
 * horizontal scrolling inside the refresh layout keeps working.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private float lastTouchX;
    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Record the touch slop for your view
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // On every touch, just check if you're moving more than the touch slop value
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent copiedEvent = MotionEvent.obtain(event);
                lastTouchX = copiedEvent.getX();
                copiedEvent.recycle();
                break;

            case MotionEvent.ACTION_MOVE:
                // lastTouchX is set only on ACTION_DOWN, so the distance is measured from where
                // the gesture started.
                final float x = event.getX();

                // difference in X
                final float x_diff = Math.abs(x - lastTouchX);

                if (x_diff > touchSlop) {
                    // Let your children handle the motion
                    return false;
                }
        }

        // Call the super
        return super.onInterceptTouchEvent(event);
    }

}
