package com.ralrovio.android.view.typefaced;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrovio.android.R;

/**
 * A TextView in the font its XML names (font attribute, a file in the assets fonts folder).
 */
public class RalrovioTextView extends AppCompatTextView {

    public RalrovioTextView(Context context) {
        super(context);
    }

    public RalrovioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.applyFont(this, attrs, R.styleable.RalrovioTextView, R.styleable.RalrovioTextView_font);
    }

    public RalrovioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Util.applyFont(this, attrs, R.styleable.RalrovioTextView, R.styleable.RalrovioTextView_font);
    }
}
