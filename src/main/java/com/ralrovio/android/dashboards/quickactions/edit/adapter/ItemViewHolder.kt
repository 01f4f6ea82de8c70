/*
 * Holds one quick-action row with an icon, a name and a drag handle. The adapter binds it through
 * setupEnabledRow or setupDisabledRow, which differ only in the colour they pass to bindRow. It
 * also attaches the drag-start listeners through the two setters.
 */
package com.ralrovio.android.dashboards.quickactions.edit.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R

class ItemViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_quick_action_settings, parent, false)) {

    private val iconView: ImageView = itemView.findViewById(R.id.quick_action_iv)
    private val nameView: TextView = itemView.findViewById(R.id.widget_name_act)
    private val handleView: ImageView = itemView.findViewById(R.id.handle)

    init {
        // An alpha of 242 out of 255 makes the white background about 95% opaque.
        val bgColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(itemView.context, R.color.white), 242)
        itemView.setBackgroundColor(bgColor)
    }

    /**
     * One colour drives the text, the handle tint and the icon tint, so all three change together
     * between states.
     */
    private fun bindRow(iconRes: Int, name: String, @ColorInt color: Int) {
        iconView.setImageResource(iconRes)
        nameView.text = name
        nameView.setTextColor(color)
        val tintList = ColorStateList.valueOf(color)
        ImageViewCompat.setImageTintList(handleView, tintList)
        ImageViewCompat.setImageTintList(iconView, tintList)
    }

    fun setOnLongClickListener(longClick: View.OnLongClickListener) {
        itemView.setOnLongClickListener(longClick)
    }

    /**
     * Only the handle gets this listener, while the long-click listener covers the whole row.
     */
    fun setOnTouchListener(onTouch: View.OnTouchListener) {
        handleView.setOnTouchListener(onTouch)
    }

    fun setupDisabledRow(itemIcon: Int, name: String) {
        bindRow(itemIcon, name, ContextCompat.getColor(itemView.context, R.color.mainTextSubtitle))
    }

    fun setupEnabledRow(itemIcon: Int, name: String) {
        bindRow(itemIcon, name, ContextCompat.getColor(itemView.context, R.color.mainNewTextDark))
    }

}
