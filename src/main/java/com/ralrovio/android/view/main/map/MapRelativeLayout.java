/*
 * A row with a title, an editable field, a tappable arrow and a divider, all found in
 * onFinishInflate, so no method works before inflation finishes. When the field gains focus, its
 * text is re-set so the cursor moves to the end, and the soft keyboard is requested. Every focus
 * change, gain or loss, is then forwarded to an optional FocusUpdateListener. enableLayout and
 * disableLayout switch the field's editability together with the arrow, while setArrowVisibility
 * touches only the arrow.
 */
package com.ralrovio.android.view.main.map;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.typefaced.RalrovioEditTextView;
import com.ralrovio.android.view.typefaced.RalrovioTextView;
import com.ralrovio.android.view.widgets.ChildSavingStateRelativeLayout;

public class MapRelativeLayout extends ChildSavingStateRelativeLayout {

    public interface FocusUpdateListener {
        /**
         * Receives the new state for both gains and losses of focus.
         */
        void focusChange(boolean hasFocus);
    }

    private RalrovioTextView titleView;
    private RalrovioEditTextView dataView;
    private ImageView arrowView;
    private View dividerView;
    private FocusUpdateListener focusUpdateListener;

    public MapRelativeLayout(Context context) {
        super(context);
    }

    public MapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.edit_with_btn_name);

        dataView = findViewById(R.id.edit_with_btn_et);
        dataView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Re-append the text so the cursor ends up after it
                    String text = dataView.getText().toString();
                    // Clearing and appending fires any watchers added through
                    // addTextChangedListener twice, first with empty text and then with the full
                    // text again.
                    dataView.setText("");
                    dataView.append(text);
                    // The keyboard is requested explicitly on every focus gain, with no flags.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(dataView, 0);
                }
                // Runs after the cursor and keyboard handling, for both gain and loss.
                if (focusUpdateListener != null) {
                    focusUpdateListener.focusChange(hasFocus);
                }
            }
        });

        arrowView = findViewById(R.id.arrow_edit_with_btn);

        dividerView = findViewById(R.id.divider_view);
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

    public void addTextChangedListener(TextWatcher watcher) {
        // Removing first keeps the same watcher from being registered twice.
        dataView.removeTextChangedListener(watcher);
        dataView.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        dataView.removeTextChangedListener(watcher);
    }

    public void enableLayout() {
        dataView.setEnabled(true);
        // The arrow is shown only while the field is editable; disableLayout removes both from use
        // together.
        arrowView.setVisibility(VISIBLE);
    }

    public void disableLayout() {
        dataView.setEnabled(false);
        arrowView.setVisibility(GONE);
    }

    public void setArrowVisibility(boolean isVisible) {
        // Changes only the arrow; the field's enabled state is left as it is.
        arrowView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    public void showDivider() {
        dividerView.setVisibility(VISIBLE);
    }

    public void setOnArrowClickListener(OnClickListener onClickListener) {
        // The arrow has its own click handler, separate from the field; the row itself gets no
        // click listener here.
        arrowView.setOnClickListener(onClickListener);
    }

    public void requestFocusOnData() {
        // If this moves focus, the focus listener above also runs, adding its own cursor move and
        // keyboard request to the one below.
        dataView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dataView, 0);
    }

    public void setFocusUpdateListener(FocusUpdateListener focusUpdateListener) {
        this.focusUpdateListener = focusUpdateListener;
    }
}
