package com.ralrovio.android.view.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

/**
 * A LinearLayout that saves and restores its children's state itself, in its own saved state,
 * so several copies of one layout (children with the same ids) on one screen keep their own
 * values.
 */
public class ChildSavingStateLinearLayout extends LinearLayout {

    public ChildSavingStateLinearLayout(Context context) {
        super(context);
    }

    public ChildSavingStateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildSavingStateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildSavingStateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
