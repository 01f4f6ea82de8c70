/*
 * A row with a name label and an editable value field, where a tap anywhere on the row moves focus
 * into the field. When the field loses focus it notifies the OnFocusUpdatedListener, if one is
 * set. Editing is switched on and off by enableEdit and disableEdit, and the field can be limited
 * to signed decimal numbers or given an IME action.
 */
package com.ralrovio.android.view.widgets.rows;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.widgets.ChildSavingStateRelativeLayout;

public class TypeRowLayout extends ChildSavingStateRelativeLayout {

    public interface OnFocusUpdatedListener {
        void onFocusLost();
    }


    private TextView nameView;
    private EditText valueView;

    private OnFocusUpdatedListener focusListener;


    public TypeRowLayout(Context context) {
        super(context);
        initViews();
    }

    public TypeRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TypeRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_type_row, this);
        nameView = view.findViewById(R.id.name_tv);
        valueView = view.findViewById(R.id.value_et);
        valueView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only the loss of focus is forwarded; gaining focus is ignored, and nothing
                // happens while no listener is set.
                if (!hasFocus && focusListener != null) {
                    focusListener.onFocusLost();
                }
            }
        });

        // A tap on the row puts the cursor in the value field, so the whole row acts as the input
        // target.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                valueView.requestFocus();
            }
        });
    }

    /**
     * Installs the listener on the value field, replacing the one set in initViews, so after this
     * call onFocusLost is no longer delivered to the OnFocusUpdatedListener.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        valueView.setOnFocusChangeListener(focusChangeListener);
    }

    public void disableEdit() {
        // A disabled field cannot take focus or input, and with the row listener removed a tap on
        // the row no longer moves focus either.
        valueView.setEnabled(false);
        setOnClickListener(null);
    }

    /**
     * Restores the tap-to-focus listener that disableEdit removed, with a new listener that
     * behaves like the one set in initViews.
     */
    public void enableEdit() {
        valueView.setEnabled(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                valueView.requestFocus();
            }
        });
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public void setName(String text) {
        nameView.setText(text);
    }

    public void setNumberInputType() {
        // DigitsKeyListener(true, true) accepts digits plus a sign and a decimal point.
        valueView.setKeyListener(new DigitsKeyListener(true, true));
    }

    public void setOnEditorAction(TextView.OnEditorActionListener listener, int action) {
        // The action id becomes the IME option, so the keyboard shows that action and the listener
        // receives it.
        valueView.setImeOptions(action);
        valueView.setOnEditorActionListener(listener);
    }

    public void setOnFocusUpdatedListener(OnFocusUpdatedListener listener) {
        this.focusListener = listener;
    }

    public void setValue(String text) {
        valueView.setText(text);
    }
}
