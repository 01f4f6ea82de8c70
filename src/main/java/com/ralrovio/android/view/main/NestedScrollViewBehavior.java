/*
 * AppBarLayout behavior that corrects flings from the nested scrolling child using the direction
 * of the latest pre-scroll. onNestedPreScroll records whether the content last moved down, and
 * onNestedFling reads that flag. A fling is therefore read against the most recent scroll seen,
 * not only its own sign.
 */
package com.ralrovio.android.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class NestedScrollViewBehavior extends AppBarLayout.Behavior {
    private boolean scrollingDown;

    public NestedScrollViewBehavior() {
    }

    public NestedScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // A velocity whose sign disagrees with the last scroll direction is negated; for example,
        // 800 after an upward scroll (scrollingDown false) becomes -800.
        velocityY = velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown ? velocityY * -1 : velocityY;
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // For upward flings on a RecyclerView, the fling is marked consumed only when the
            // first laid-out child is past adapter position 3, and the base behavior receives that
            // flag.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Set after super so the next fling sees the direction of this pre-scroll.
        scrollingDown = dy > 0;
    }
}
