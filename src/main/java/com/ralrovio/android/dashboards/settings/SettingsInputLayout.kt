/*
 * A white settings row that inflates a layout holding a TextInputLayout, an edit text and a side
 * widget container, and switches the edit text between disabled, click-only and editable modes.
 * The label typeface is semibold while the field is focused or holds text, and medium when it is
 * empty and unfocused. Each constructor ends in initFromAttributes, which sets every lateinit
 * field, so the public methods are only usable after construction. The edit text's own focus
 * listener drives the typeface switch and then forwards the event to a listener the caller
 * supplies.
 */
package com.ralrovio.android.dashboards.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.InputType
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.ralrovio.android.R
import com.ralrovio.android.view.widgets.ChildSavingStateFrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class SettingsInputLayout : ChildSavingStateFrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Required here because the two shorter constructors delegate to this one, and the
        // lateinit views and typefaces are first set inside this call.
        initFromAttributes(attrs, defStyleAttr)
    }

    @RequiresApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initFromAttributes(attrs, defStyleAttr)
    }

    /**
     * Holds at most one caller listener; setValueFocusChangeListener replaces it, and null means
     * focus events are not forwarded.
     */
    private var focusChangeListener: OnFocusChangeListener? = null
    /**
     * Semibold is used for the label when the field is focused or filled; medium (valueTypeface)
     * is used for the value text and the empty, unfocused label.
     */
    private lateinit var nameTypeface: Typeface
    private lateinit var rowTil: TextInputLayout
    private lateinit var valueEt: TextInputEditText
    private lateinit var valueTypeface: Typeface
    private lateinit var widgetContainer: FrameLayout

    private fun initFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // The hint is read from index 0 of this styleable array, so it must be the array's first
        // attribute.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsInputLayout, defStyleAttr, 0)

        try {
            // set background
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))

            // init typefaces
            nameTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.assets_fonts_folder)
                    + "SF-Pro-Display-Semibold.otf")
            valueTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.assets_fonts_folder)
                    + "SF-Pro-Display-Medium.otf")

            // inflate view
            LayoutInflater.from(context).inflate(R.layout.layout_settings_input, this, true)

            // The inflated layout must contain these three ids for the lateinit fields to be set.
            rowTil = findViewById(R.id.row_til)
            valueEt = findViewById(R.id.value_et)
            widgetContainer = findViewById(R.id.widget_container)

            // init value edit text
            valueEt.typeface = valueTypeface
            rowTil.typeface = valueTypeface
            // The typeface switch runs before the caller's listener, so the listener already sees
            // the updated label.
            valueEt.onFocusChangeListener = OnFocusChangeListener { view, focused ->
                if (focused) {
                    rowTil.typeface = nameTypeface
                } else {
                    updateValueTypeface()
                }
                focusChangeListener?.onFocusChange(view, focused)
            }

            // set styleable attributes
            rowTil.hint = typedArray.getString(0)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * For example, on blur with "abc" entered the label stays semibold; with an empty field it
     * goes back to medium.
     */
    private fun updateValueTypeface() {
        if (valueEt.length() > 0) {
            rowTil.typeface = nameTypeface
        } else {
            rowTil.typeface = valueTypeface
        }
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        valueEt.addTextChangedListener(textWatcher)
    }

    /**
     * The widget's width is only known after layout, so the padding is set in a posted task. The
     * right padding is the left padding plus the widget width: with a left padding of 16 and a
     * widget 40 wide it becomes 56, which keeps text from running under the widget.
     */
    fun addWidget(widgetView: View) {
        widgetContainer.removeAllViews()
        widgetContainer.addView(widgetView)

        widgetView.post {
            valueEt.setPadding(
                    valueEt.paddingLeft,
                    valueEt.paddingTop,
                    valueEt.paddingLeft + widgetView.width,
                    valueEt.paddingBottom)
        }
    }

    /**
     * Clears the click listeners on both views, greys out the text and makes the field neither
     * focusable nor clickable.
     */
    fun disable() {
        rowTil.setOnClickListener(null)
        valueEt.setTextColor(ContextCompat.getColor(context, R.color.mainTextNoEdit))
        rowTil.endIconMode = TextInputLayout.END_ICON_NONE
        valueEt.isFocusable = false
        valueEt.isClickable = false
        valueEt.isFocusableInTouchMode = false
        valueEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        valueEt.setOnClickListener(null)
        valueEt.isEnabled = false
    }

    /**
     * The field cannot take focus, so a tap reaches the click listener instead of opening the
     * keyboard. The same listener and tag go on both the row and the edit text, so the listener
     * can tell rows apart by view.tag. A null tag or null widget leaves any earlier tag or widget
     * in place.
     */
    fun enableClick(clickListener: OnClickListener, tag: Any? = null, widget: View? = null,
                    inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
        rowTil.setOnClickListener(clickListener)

        tag?.let {
            rowTil.tag = it
        }

        widget?.let {
            widgetContainer.removeAllViews()
            widgetContainer.addView(it)

            it.post {
                valueEt.setPadding(
                        valueEt.paddingLeft,
                        valueEt.paddingTop,
                        valueEt.paddingLeft + it.width,
                        valueEt.paddingBottom)
            }
        }

        valueEt.setTextColor(ContextCompat.getColor(context, R.color.mainNewTextDark))
        rowTil.endIconMode = TextInputLayout.END_ICON_NONE
        valueEt.isFocusable = false
        valueEt.isFocusableInTouchMode = false
        valueEt.inputType = inputType
        valueEt.setOnClickListener(clickListener)
        tag?.let {
            valueEt.tag = it
        }
        valueEt.isEnabled = true
        valueEt.typeface = valueTypeface
    }

    /**
     * Restores full editing and clears the row's click listener. A supplied textWatcher is added
     * to any already attached, so repeated calls stack watchers unless they are removed with
     * removeTextChangedListener.
     */
    fun enableEditable(inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                               or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                       endIconMode: Int = TextInputLayout.END_ICON_NONE,
                       @DrawableRes endDrawableRes: Int = 0, @ColorInt color: Int? = null,
                       textWatcher: TextWatcher? = null) {
        rowTil.setOnClickListener(null)
        valueEt.setTextColor(ContextCompat.getColor(context, R.color.mainNewTextDark))
        rowTil.endIconMode = endIconMode
        rowTil.setEndIconDrawable(endDrawableRes)
        color?.let {
            rowTil.setEndIconTintList(ColorStateList.valueOf(it))
        }
        valueEt.inputType = inputType
        valueEt.isFocusable = true
        valueEt.isClickable = true
        valueEt.isFocusableInTouchMode = true
        valueEt.setOnClickListener(null)
        valueEt.isEnabled = true
        valueEt.typeface = valueTypeface

        textWatcher?.let {
            valueEt.addTextChangedListener(it)
        }
    }

    fun getValue(): String = valueEt.text.toString()

    fun removeTextChangedListener(textWatcher: TextWatcher?) {
        valueEt.removeTextChangedListener(textWatcher)
    }

    /**
     * The cursor is moved to the end first, then focus is requested. The keyboard is shown in a
     * posted task so that the focus change has taken effect before it opens.
     */
    fun requestFocusEt() {
        setSelection()
        valueEt.requestFocus()

        valueEt.post {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(valueEt, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Routing through setValue also refreshes the label typeface to match the new text.
     */
    fun setData(name: String, value: String? = null) {
        rowTil.hint = name
        setValue(value)
    }

    /**
     * Clearing the key listener stops typed input, so the truncated single line stays read-only.
     */
    fun setEllipsize() {
        valueEt.setSingleLine()
        valueEt.ellipsize = TextUtils.TruncateAt.END
        valueEt.keyListener = null
    }

    fun setName(name: String) {
        rowTil.hint = name
    }

    fun setOnEditorAction(onEditorActionListener: TextView.OnEditorActionListener, imeOptions: Int) {
        valueEt.imeOptions = imeOptions

        valueEt.setOnEditorActionListener(onEditorActionListener)
    }

    /**
     * Places the cursor after the last character; for "abc" the selection is at 3.
     */
    fun setSelection() {
        Selection.setSelection(valueEt.text, valueEt.length())
    }

    /**
     * A null value leaves the field empty, so the label falls back to medium. setText also fires
     * any attached text watchers.
     */
    fun setValue(value: String?) {
        valueEt.setText(value)
        updateValueTypeface()
    }

    /**
     * Takes a color resource id, not a color value, and resolves it against this view's context.
     */
    fun setValueColor(@ColorRes id: Int) {
        valueEt.setTextColor(ContextCompat.getColor(context, id))
    }

    fun setValueFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
        focusChangeListener = onFocusChangeListener
    }
}
