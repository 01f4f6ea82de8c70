/*
 * A row view that inflates a fixed layout into itself and shows a name and a value in two text
 * views, each set through its own setter. All three constructors run initViews, so both text views
 * are found before any setter can be called.
 */
package com.ralrovio.android.view.widgets.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.widgets.ChildSavingStateRelativeLayout;

public class InvoiceStaticLayout extends ChildSavingStateRelativeLayout {

    private TextView nameView;
    private TextView valueView;


    public InvoiceStaticLayout(Context context) {
        super(context);
        initViews();
    }

    public InvoiceStaticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InvoiceStaticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children directly to this row.
        View view = inflate(getContext(), R.layout.layout_invoice_static, this);
        nameView = view.findViewById(R.id.name_tv);
        valueView = view.findViewById(R.id.value_tv);
    }

    public void setName(String text) {
        nameView.setText(text);
    }

    public void setValue(String text) {
        valueView.setText(text);
    }
}
