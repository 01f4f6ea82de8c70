/*
 * Gives an AppCompatTextView the font named in its XML attribute. The name is resolved through the
 * shared Util.typefaceCache, which is filled from assets on first use, so later views that name
 * the same font reuse one Typeface.
 */
package com.ralrovio.android.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ralrovio.android.R
import com.ralrovio.android.view.typefaced.Util

class CustomFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle): AppCompatTextView(context, attrs, defStyle) {

    init {
        // Attributes resolve against defStyle, which defaults to the platform textViewStyle, with
        // no default style resource.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, defStyle, 0)

        try {
            array.getString(R.styleable.CustomFontTextView_font)?.let {
                if (!it.isEmpty()) {
                    val font: Typeface = if (Util.typefaceCache.containsKey(it))
                        Util.typefaceCache[it]!!
                    else
                        Typeface.createFromAsset(
                            context.assets,
                            context.getString(R.string.assets_fonts_folder) + it
                        )

                    // Only a newly loaded font is stored, so an existing cache entry is never
                    // replaced.
                    if (!Util.typefaceCache.containsKey(it)) {
                        Util.typefaceCache[it] = font
                    }
                    typeface = font
                }
            }
        } finally {
            // Runs in finally so the TypedArray is released even when loading fails.
            array.recycle()
        }
    }

}
