package com.ralrovio.android.view.main.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.view.widgets.ChildSavingStateLinearLayout;

/**
 * Labelled read-only row with an arrow, tapped to pick its value (a date, a country, a name). The
 * value shows in the dark text colour once chosen (setSelectedData(true)), in the grey one until
 * then. Disabling the row hides the arrow.
 */
public class ManualTextView extends ChildSavingStateLinearLayout {

    private TextView titleView;
    private TextView dataView;
    private ImageView arrowView;
    private View dividerView;

    public ManualTextView(Context context) {
        super(context);
        initViews();
    }

    public ManualTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ManualTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_manual_text, this);
        titleView = view.findViewById(R.id.txt_label);
        dataView = view.findViewById(R.id.tv_data);
        arrowView = view.findViewById(R.id.selectable_row_iv);
        dividerView = view.findViewById(R.id.divider_view);
    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    public void showDivider() {
        dividerView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getData() {
        return dataView.getText().toString();
    }

    public void setData(String data) {
        dataView.setText(data);
    }

    public void setSelectedData(boolean selected) {
        dataView.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.mainNewTextDark : R.color.mainTextNoEdit));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        arrowView.setVisibility(enabled ? VISIBLE : GONE);
    }
}
