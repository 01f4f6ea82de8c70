package com.ralrovio.android.view.approval.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovio.android.R;

/**
 * One line of an approval history (layout_approval_history_line): the action with its
 * authoriser, and the date, which may be hidden.
 */
public class HistoryTextView extends RelativeLayout {

    public HistoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHistoryText(String text) {
        ((TextView) findViewById(R.id.history_text)).setText(text);
    }

    public void setHistoryDate(String date) {
        TextView dateView = findViewById(R.id.history_date);
        dateView.setText(date);
        dateView.setVisibility(View.VISIBLE);
    }

    public void hideHistoryDate() {
        findViewById(R.id.history_date).setVisibility(View.GONE);
    }
}
