package com.ralrovio.android.view.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrovio.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts of the custom-font views, loaded once from the assets fonts folder (by file name) and
 * shared through typefaceCache.
 */
public class Util {

    public static final Map<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.assets_fonts_folder) + fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    /**
     * Gives the view the font its XML names in the font attribute; without one it keeps its own.
     */
    static void applyFont(TextView view, AttributeSet attrs, int[] styleable, int fontIndex) {
        if (view.isInEditMode()) {
            return;
        }
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, styleable);
        try {
            String fontName = array.getString(fontIndex);
            if (!TextUtils.isEmpty(fontName)) {
                view.setTypeface(getTypeface(view.getContext(), fontName));
            }
        } finally {
            array.recycle();
        }
    }
}
