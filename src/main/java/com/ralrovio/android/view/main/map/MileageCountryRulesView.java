/*
 * A read-only row that shows a label, a value text and an arrow icon, with its child views found
 * in onFinishInflate. Enabling the row shows the arrow, and disabling it removes the arrow.
 */
package com.ralrovio.android.view.main.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.typefaced.RalrovioTextView;
import com.ralrovio.android.view.widgets.ChildSavingStateLinearLayout;

public class MileageCountryRulesView extends ChildSavingStateLinearLayout {

    private RalrovioTextView titleView;
    private RalrovioTextView dataView;
    private ImageView arrowView;

    public MileageCountryRulesView(Context context) {
        super(context);
    }

    public MileageCountryRulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MileageCountryRulesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.txt_label);
        dataView = findViewById(R.id.et_data);
        // The result is discarded, so this class keeps no reference to the divider and cannot
        // change it.
        findViewById(R.id.divider_view);
        arrowView = findViewById(R.id.selectable_row_iv);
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

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled hides the arrow with GONE, so it takes no space; the text views themselves are
        // not disabled.
        arrowView.setVisibility(enabled ? VISIBLE : GONE);
    }
}
