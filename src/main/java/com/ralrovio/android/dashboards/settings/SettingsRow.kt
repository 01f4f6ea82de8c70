/*
 * Builds a settings list row: a vertical layout with a title and a container that holds one
 * trailing widget. The widget can be an arrow, a switch or any given view. Each add method empties
 * the container and records the new widget in currentView. enable, disable and the switch setters
 * then act on that widget. The title text comes from the first attribute of the SettingsRow
 * styleable.
 */
package com.ralrovio.android.dashboards.settings

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.ralrovio.android.R
import com.ralrovio.android.view.widgets.ChildSavingStateLinearLayout

class SettingsRow : ChildSavingStateLinearLayout {

    private lateinit var optionTitle: TextView
    private lateinit var widgetContainer: FrameLayout
    /**
     * Holds the widget from the latest add call. While it is null, enable and disable change only
     * the row and its title.
     */
    private var currentView: View? = null

    /**
     * The shorter constructors chain to the three-argument one, so every construction path runs
     * applyAttributes.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs, defStyleAttr)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        applyAttributes(attrs, defStyleAttr)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Set before inflating so the inflated children stack vertically.
        orientation = LinearLayout.VERTICAL
        val array = context.obtainStyledAttributes(attrs, R.styleable.SettingsRow,
                defStyle, 0)

        // The finally block recycles the TypedArray even if inflation or a view lookup throws.
        try {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            // attachToRoot is true, so the layout's views become direct children of this row.
            LayoutInflater.from(context).inflate(R.layout.layout_settings_row,
                    this, true)

            val descriptionContainer = findViewById<LinearLayout>(R.id.description_container)
            widgetContainer = findViewById(R.id.widget_container)
            optionTitle = findViewById(R.id.option_title)
            val divider = findViewById<View>(R.id.divider)

            // Index 0 is the first attribute declared in R.styleable.SettingsRow. If that
            // attribute is unset, getString returns null and the title shows no text.
            optionTitle.text = array.getString(0)
        } finally {
            array.recycle()
        }
    }

    fun addArrowImage() {
        // Clearing first keeps at most one widget in the container.
        widgetContainer.removeAllViews()
        val imageView = ImageView(context)
        currentView = imageView
        imageView.setImageResource(R.drawable.ic_arrow_right_32dp)
        val list = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.widgetGray))
        ImageViewCompat.setImageTintList(imageView, list)
        widgetContainer.addView(imageView)
    }

    fun addSwitch(defState: Boolean = false, listener: CompoundButton.OnCheckedChangeListener?){
        widgetContainer.removeAllViews()
        val switch = Switch(context)
        switch.setThumbResource(R.drawable.switch_thumb)
        switch.setTrackResource(R.drawable.switch_track)
        currentView = switch
        // The listener is attached before isChecked is set. With defState true, the listener fires
        // once with true. With false, the state does not change, so it does not fire.
        switch.setOnCheckedChangeListener(listener)
        widgetContainer.addView(switch)
        switch.isChecked = defState
    }

    fun addWidget(widgetView: View) {
        widgetContainer.removeAllViews()
        currentView = widgetView
        widgetContainer.addView(widgetView)
    }

    /**
     * Turns off both the widget and the row, and greys the title. An arrow gets its icon and gray
     * tint applied again.
     */
    fun disable(){
        currentView?.isEnabled = false
        currentView?.isClickable = false
        if (currentView is ImageView) {
            val imageView = currentView as ImageView
            imageView.setImageResource(R.drawable.ic_arrow_right_32dp)
            val list = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.widgetGray))
            ImageViewCompat.setImageTintList(imageView, list)
        }
        this.isClickable = false
        this.isEnabled = false
        optionTitle.setTextColor(ContextCompat.getColor(context, R.color.mainTextNoEdit))
    }

    fun enable(){
        currentView?.isEnabled = true
        currentView?.isClickable = true
        if (currentView is ImageView) {
            val imageView = currentView as ImageView
            imageView.setImageResource(R.drawable.ic_arrow_right_32dp)
            val list = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.widgetGray))
            ImageViewCompat.setImageTintList(imageView, list)
        }
        this.isClickable = true
        this.isEnabled = true
        optionTitle.setTextColor(ContextCompat.getColor(context, R.color.mainNewTextDark))
    }

    /**
     * Requires that addSwitch was the last add call. Otherwise the cast throws.
     */
    fun setSwitchChecked(isChecked: Boolean){
        (currentView as Switch).isChecked = isChecked
    }

    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener?){
        (currentView as Switch).setOnCheckedChangeListener(listener)
    }
}
