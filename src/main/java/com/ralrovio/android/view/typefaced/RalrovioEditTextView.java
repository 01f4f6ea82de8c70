package com.ralrovio.android.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralrovio.android.R;

/**
 * An EditText in the font its XML names (font attribute, a file in the assets fonts folder).
 */
public class RalrovioEditTextView extends AppCompatEditText {

    public RalrovioEditTextView(Context context) {
        super(context);
    }

    public RalrovioEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.applyFont(this, attrs, R.styleable.RalrovioEditTextView, R.styleable.RalrovioEditTextView_font);
    }

    public RalrovioEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Util.applyFont(this, attrs, R.styleable.RalrovioEditTextView, R.styleable.RalrovioEditTextView_font);
    }
}
