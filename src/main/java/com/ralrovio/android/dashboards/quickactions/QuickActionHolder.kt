/*
 * Binds one quick-action grid cell: the constructor inflates the item layout without attaching it
 * to the parent, since RecyclerView attaches it. It looks up the icon and label views once, and
 * setData fills them from resource ids on each bind.
 */
package com.ralrovio.android.dashboards.quickactions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

class QuickActionHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_quick_action, parent, false)) {

    private var icon: ImageView = itemView.findViewById(R.id.quick_action_iv)
    private var label: TextView = itemView.findViewById(R.id.quick_action_tv)

    fun setData(@DrawableRes imageResId: Int, @StringRes textResId: Int) {
        icon.setImageResource(imageResId)
        label.setText(textResId)
    }
}
