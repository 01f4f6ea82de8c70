/*
 * A labelled row holding an editable text field and a divider. The child views are found in
 * onFinishInflate, so the setters and getters work only after inflation has finished. Most methods
 * forward to the field. A tap anywhere on the row moves focus into the field, and when the field
 * loses focus an optional OnFocusUpdatedListener is told.
 */
package com.ralrovio.android.view.main.map;

import android.content.Context;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ralrovio.android.R;
import com.ralrovio.android.view.typefaced.RalrovioEditTextView;
import com.ralrovio.android.view.typefaced.RalrovioTextView;
import com.ralrovio.android.view.widgets.ChildSavingStateLinearLayout;

public class ManualEditView extends ChildSavingStateLinearLayout {

    /**
     * Called only when focus is lost, never when it is gained.
     */
    public interface OnFocusUpdatedListener {

        void onFocusLost();
    }

    private RalrovioTextView titleView;
    private RalrovioEditTextView dataView;
    private View dividerView;
    private OnFocusUpdatedListener focusUpdatedListener;

    public ManualEditView(Context context) {
        super(context);
    }

    public ManualEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.txt_label);

        dataView = findViewById(R.id.et_data);
        // Selecting all on focus makes typing replace the whole existing value instead of
        // inserting into it.
        dataView.setSelectAllOnFocus(true);
        // This internal listener is replaced if setOnFocusChangeListener is called later, because
        // that override targets the same field; after that, onFocusLost no longer fires.
        dataView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (focusUpdatedListener != null) {
                        focusUpdatedListener.onFocusLost();
                    }
                }
            }
        });

        dividerView = findViewById(R.id.divider_view);

        // Makes the label and padding part of the tap target by redirecting focus to the field.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dataView.requestFocus();
            }
        });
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
        // Enables or disables the row and the field together; enableEditText and disableEditText
        // change only the field and its alignment.
        dataView.setEnabled(enabled);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        dataView.setOnFocusChangeListener(focusChangeListener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Removing first keeps the same watcher from being registered twice, so repeated calls add
        // it once.
        dataView.removeTextChangedListener(watcher);
        dataView.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        dataView.removeTextChangedListener(watcher);
    }

    public void enableEditText() {
        // Text starts at the left or start edge while editable, and aligns to the end when
        // read-only.
        dataView.setGravity(Gravity.LEFT | Gravity.START);

        dataView.setEnabled(true);
    }

    public void disableEditText() {
        dataView.setGravity(Gravity.END);

        dataView.setEnabled(false);

    }

    public void setNumberInputType(boolean isDecimal) {
        // Digits only with no minus sign; a decimal point is accepted only when isDecimal is true,
        // so with false "12.5" cannot be typed.
        dataView.setKeyListener(new DigitsKeyListener(false, isDecimal));
    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    public void showDivider() {
        dividerView.setVisibility(VISIBLE);
    }

    public void setOnFocusUpdatedListener(OnFocusUpdatedListener focusUpdatedListener) {
        this.focusUpdatedListener = focusUpdatedListener;
    }

    public OnFocusUpdatedListener getOnFocusUpdatedListener() {
        return this.focusUpdatedListener;
    }
}
