/*
 * A form row that pairs a Material hint layout with a single text field and an action icon, and
 * can switch the field between typing, tap-only and disabled modes. The hint's typeface changes
 * with state: the semibold face is used while the field has focus or holds text, and the medium
 * face when it is empty and unfocused. A focus listener installed in the constructor applies that
 * switch and then passes the event to any listener supplied by the caller.
 */
package com.ralrovio.android.views.transaction

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
import android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.ralrovio.android.R
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.view.widgets.ChildSavingStateFrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Every lateinit field is assigned in initFromAttributes, which both constructors call, so the
 * public methods work only after construction has finished.
 */
class TransactionInputLayout : ChildSavingStateFrameLayout {
    private lateinit var nameTypeface: Typeface
    private lateinit var valueTypeface: Typeface

    private lateinit var rowInputLayout: TextInputLayout
    private lateinit var valueEditText: TextInputEditText
    private lateinit var actionImageView: ImageView

    /**
     * Only one external listener is kept, and it is called after the internal typeface switch has
     * run.
     */
    private var focusChangeListener: View.OnFocusChangeListener? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initFromAttributes(attrs, defStyleAttr)
    }

    @RequiresApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initFromAttributes(attrs, defStyleAttr)
    }

    private fun initFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // The typed array is recycled in the finally block, so it is released even if loading a
        // font or inflating the layout throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TransactionInputLayout, defStyleAttr, 0)
        try {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))

            nameTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.assets_fonts_folder) + "SF-Pro-Display-Semibold.otf")
            valueTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.assets_fonts_folder) + "SF-Pro-Display-Medium.otf")

            // The inflated children are attached to this view, which must happen before the
            // findViewById calls below can find them.
            LayoutInflater.from(context).inflate(R.layout.layout_transaction_input, this, true)

            // This gives 24dp of padding on the left and right and 10dp on the top and bottom,
            // converted to pixels.
            val horizontalPadding = MetricsUtils.convertDpToPixel(24f).toInt()
            val verticalPadding = MetricsUtils.convertDpToPixel(10f).toInt()
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            rowInputLayout = findViewById(R.id.row_til)
            valueEditText = findViewById(R.id.value_et)
            actionImageView = findViewById(R.id.action_iv)

            valueEditText.typeface = valueTypeface
            // The hint starts in the value face because the field is empty when the view is
            // created.
            rowInputLayout.typeface = valueTypeface


            // styleable indices: 0 counter enabled, 1 counter max length, 2 name
            val isCounterEnabled = ta.getBoolean(0, false)
            rowInputLayout.isCounterEnabled = isCounterEnabled

            // If the attribute is missing this is -1, and no length filter is added. With 50,
            // typing stops at 50 characters while the counter shows n/50.
            val counterMaxLength = ta.getInt(1, -1)
            rowInputLayout.counterMaxLength = counterMaxLength
            if (counterMaxLength > 0) {
                valueEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(counterMaxLength))
            }

            // This listener takes the field's only listener slot, so callers must use
            // setValueFocusChangeListener rather than setting one directly on the field.
            valueEditText.onFocusChangeListener = object : OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        rowInputLayout.typeface = nameTypeface
                    } else {
                        updateValueTypeface()
                    }

                    focusChangeListener?.onFocusChange(v, hasFocus)
                }

            }

            val name: String? = ta.getString(2)
            rowInputLayout.hint = name
        } finally {
            ta.recycle()
        }
    }

    /**
     * An empty field gets the medium face and a field holding "abc" gets the semibold face.
     * setValue and loss of focus both rely on this.
     */
    private fun updateValueTypeface() {
        if (valueEditText.length() > 0) {
            rowInputLayout.typeface = nameTypeface
        } else {
            rowInputLayout.typeface = valueTypeface
        }
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        valueEditText.addTextChangedListener(textWatcher)
    }

    /**
     * Clears the row's click handler, shows the text in the no-edit colour, and makes the field
     * unfocusable and disabled.
     */
    fun disable() {
        rowInputLayout.setOnClickListener(null)
        valueEditText.setTextColor(ContextCompat.getColor(context, R.color.mainTextNoEdit))
        actionImageView.isEnabled = false
        valueEditText.isFocusable = false
        valueEditText.isClickable = false
        valueEditText.isFocusableInTouchMode = false
        valueEditText.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_MULTI_LINE
        valueEditText.setOnClickListener(null)
        valueEditText.isEnabled = false
    }

    /**
     * The same listener is set on the row and on the field. Because the field stays enabled but
     * cannot take focus, a tap runs the listener instead of opening the keyboard. A null tag or
     * icon leaves the existing tag or image in place.
     */
    fun enableClick(clickListener: OnClickListener, tag: Any? = null, @DrawableRes icon: Int? = R.drawable.ic_arrow_right_32dp) {
        rowInputLayout.setOnClickListener(clickListener)
        if (tag != null) {
            rowInputLayout.tag = tag
        }

        actionImageView.isEnabled = false
        if (icon != null) {
            actionImageView.setImageResource(icon)
        }

        valueEditText.setTextColor(ContextCompat.getColor(context, R.color.mainNewTextDark))
        valueEditText.isFocusable = false
        valueEditText.isFocusableInTouchMode = false
        valueEditText.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_MULTI_LINE
        valueEditText.setOnClickListener(clickListener)
        if (tag != null) {
            valueEditText.tag = tag
        }
        valueEditText.isEnabled = true

        valueEditText.typeface = valueTypeface
    }

    /**
     * Restores focus and typing and removes both click listeners. The default input type is
     * multi-line text that capitalises sentences.
     */
    fun enableEditable(inputType: Int = TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_CAP_SENTENCES or TYPE_TEXT_FLAG_MULTI_LINE) {
        rowInputLayout.setOnClickListener(null)
        valueEditText.setTextColor(ContextCompat.getColor(context, R.color.mainNewTextDark))
        actionImageView.isEnabled = true
        valueEditText.inputType = inputType
        valueEditText.isFocusable = true
        valueEditText.isClickable = true
        valueEditText.isFocusableInTouchMode = true
        valueEditText.setOnClickListener(null)
        valueEditText.isEnabled = true

        valueEditText.typeface = valueTypeface
    }

    fun getValue(): String {
        return valueEditText.text.toString()
    }

    fun removeTextChangedListener(textWatcher: TextWatcher?) {
        valueEditText.removeTextChangedListener(textWatcher)
    }

    /**
     * The icon defaults to the right-arrow drawable, and the listener is attached only to the
     * icon.
     */
    fun setAction(@DrawableRes actionIconId: Int = R.drawable.ic_arrow_right_32dp, clickListener: OnClickListener) {
        actionImageView.setImageResource(actionIconId)
        actionImageView.setOnClickListener(clickListener)
    }

    fun setActionIcon(@DrawableRes actionIconId: Int) {
        actionImageView.setImageResource(actionIconId)
    }

    /**
     * Sets the hint and replaces the text, so a null value clears the field.
     */
    fun setData(name: String, value: String? = null) {
        rowInputLayout.hint = name
        setValue(value)
    }

    fun setImeAction(imeOptions: Int) {
        valueEditText.imeOptions = imeOptions
    }

    fun setName(name: String) {
        rowInputLayout.hint = name
    }

    /**
     * Replaces the field's key listener with one that accepts digits, a sign and a decimal point.
     */
    fun setNumberInputType() {
        valueEditText.keyListener = DigitsKeyListener(true, true)
    }

    fun setOnEditorAction(onEditorActionListener: TextView.OnEditorActionListener, imeOptions: Int) {
        valueEditText.imeOptions = imeOptions
        valueEditText.setOnEditorActionListener(onEditorActionListener)
    }

    /**
     * setText does not change focus, so the hint typeface is refreshed here to match the new
     * content.
     */
    fun setValue(value: String?) {
        valueEditText.setText(value)
        updateValueTypeface()
    }

    /**
     * The stored listener runs after the internal handling and does not replace it.
     */
    fun setValueFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
        focusChangeListener = onFocusChangeListener
    }
}
