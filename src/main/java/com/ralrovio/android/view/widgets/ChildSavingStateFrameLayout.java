package com.ralrovio.android.view.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

/**
 * A FrameLayout that saves and restores its children's state itself, in its own saved state,
 * so several copies of one layout (children with the same ids) on one screen keep their own
 * values.
 */
public class ChildSavingStateFrameLayout extends FrameLayout {

    public ChildSavingStateFrameLayout(Context context) {
        super(context);
    }

    public ChildSavingStateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildSavingStateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildSavingStateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return ChildStates.save(super.onSaveInstanceState(), this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(ChildStates.restore(state, this));
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
