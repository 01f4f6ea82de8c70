/*
 * Builds a horizontal row of equally sized buttons that are added from code. Both constructors
 * call loadAttributes, which sets the orientation, resolves an optional font through
 * Util.typefaceCache and builds one shared LayoutParams. addButton then creates an
 * AppCompatButton, styles it and adds it with those params, so buttons appear left to right in
 * call order.
 */
package com.ralrovio.android.views.transaction

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.ralrovio.android.R
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.view.typefaced.Util
import com.ralrovio.android.view.widgets.ChildSavingStateLinearLayout

class TransactionButtonsLayout : ChildSavingStateLinearLayout {

    /**
     * Set only when the font attribute is non-empty, so it can stay uninitialized; addButton
     * checks this before reading it.
     */
    private lateinit var typeface: Typeface
    /**
     * Assigned on every completed loadAttributes call, before any addButton.
     */
    private lateinit var buttonsLayoutParams: LinearLayout.LayoutParams

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        loadAttributes(attrs, defStyleAttr)
    }

    @RequiresApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        loadAttributes(attrs, defStyleAttr)
    }

    private fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        orientation = HORIZONTAL
        // Lets children draw into the padding area.
        clipToPadding = false

        val array = context.obtainStyledAttributes(attrs, R.styleable.TransactionButtonsLayout, defStyleAttr, 0)

        try {
            array.getString(R.styleable.TransactionButtonsLayout_font)?.let {
                if (!it.isEmpty()) {
                    typeface = if (Util.typefaceCache.containsKey(it))
                        Util.typefaceCache[it]!!
                    else {
                        val font = Typeface.createFromAsset(
                            context.assets,
                            context.getString(R.string.assets_fonts_folder) + it
                        )
                        Util.typefaceCache[it] = font
                        font
                    }
                }
            }
            // Zero width with weight 1 splits the row evenly; for example, three buttons each get
            // a third of the width, each 52 dp tall.
            buttonsLayoutParams = LinearLayout.LayoutParams(0, MetricsUtils.convertDpToPixel(52f).toInt(), 1f)
            buttonsLayoutParams.apply {
                leftMargin = MetricsUtils.convertDpToPixel(4f).toInt()
                rightMargin = MetricsUtils.convertDpToPixel(4f).toInt()
            }

        } finally {
            array.recycle()
        }
    }

    /**
     * Color ids are resolved against the context when the call is made.
     */
    fun addButton(text: String, @ColorRes textColorId: Int = R.color.mainNewTextDark, @ColorRes tintColorId: Int = R.color.borderColor, onClickListener: View.OnClickListener) {
        val button = AppCompatButton(context)
        button.apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, textColorId))
            if (this@TransactionButtonsLayout::typeface.isInitialized) typeface = this@TransactionButtonsLayout.typeface
            background = ContextCompat.getDrawable(context, R.drawable.back_transaction_button)
            ViewCompat.setBackgroundTintList(
                this, ContextCompat.getColorStateList(context, tintColorId)
            )

            setOnClickListener(onClickListener)
        }
        // Every button is added with this same params object, so all buttons share height, margins
        // and weight.
        addView(button, buttonsLayoutParams)
    }

}
