/*
 * A LinearLayout compound view that inflates its own layout from every constructor and exposes
 * setters for its title and name text views.
 */
package com.ralrovio.android.view.approval.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovio.android.R;

public class ApprovalOption extends LinearLayout {
    private TextView titleView;
    private TextView nameView;

    public ApprovalOption(Context context) {
        super(context);
        initViews();
    }

    public ApprovalOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ApprovalOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children to this view and returns this
        // view, so the lookups below search its own children.
        View vs = inflate(getContext(), R.layout.layout_approval_option, this);
        titleView = (TextView) vs.findViewById(R.id.option_title);
        nameView = (TextView) vs.findViewById(R.id.option_name);
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
