/*
 * A clickable row showing a name, a value and an arrow image, all inflated from one layout. The
 * arrow is shown only while the row accepts clicks. Callers switch between the two states with
 * enableEdit and disableEdit, and set the texts through the setters.
 */
package com.ralrovio.android.view.widgets.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.widgets.ChildSavingStateRelativeLayout;

public class SelectRowLayout extends ChildSavingStateRelativeLayout {

    private TextView nameView;
    private TextView valueView;
    private ImageView arrowView;

    public SelectRowLayout(Context context) {
        super(context);
        initViews();
    }

    public SelectRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_select_row, this);
        nameView = view.findViewById(R.id.name_tv);
        valueView = view.findViewById(R.id.value_tv);
        arrowView = view.findViewById(R.id.arrow_iv);
    }

    /**
     * Hides the arrow with GONE so it takes no layout space, and drops the click listener so taps
     * no longer reach the caller.
     */
    public void disableEdit() {
        arrowView.setVisibility(GONE);
        setOnClickListener(null);
    }

    /**
     * The given listener receives clicks anywhere on the row, not only on the arrow.
     */
    public void enableEdit(OnClickListener onClickListener) {
        arrowView.setVisibility(VISIBLE);
        setOnClickListener(onClickListener);
    }

    public void setName(String text) {
        nameView.setText(text);
    }

    public void setValue(String text) {
        valueView.setText(text);
    }
}
