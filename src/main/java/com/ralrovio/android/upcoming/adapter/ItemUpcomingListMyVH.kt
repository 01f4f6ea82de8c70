/*
 * Binds one personal upcoming entry into a row inflated from item_upcoming_list_my. The
 * constructor looks up the icon and four text views once, and setup fills them from an
 * UpcomingMyItem each time the row is bound. The icon's background is tinted from the item's
 * favorite category, or light gray for DEFAULT, and its image comes from that same category.
 */
package com.ralrovio.android.upcoming.adapter

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.model.objects.time.FavoriteCategoryType

class ItemUpcomingListMyVH(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_upcoming_list_my, parent, false)) {

    private val icon: ImageView
    private val category: TextView
    private val value: TextView
    private val date: TextView
    private val unit: TextView

    init {
        icon = itemView.findViewById(R.id.upcoming_iv)
        category = itemView.findViewById(R.id.upcoming_category_tv)
        value = itemView.findViewById(R.id.upcoming_value_tv)
        date = itemView.findViewById(R.id.upcoming_date_tv)
        unit = itemView.findViewById(R.id.upcoming_unit_tv)
    }

    /**
     * Runs on every bind and overwrites every view, so nothing from a previously bound item
     * survives recycling.
     */
    fun setup(upcomingItem: UpcomingItem.UpcomingMyItem) {
        val context = itemView.context
        val favorite = upcomingItem.favoriteMyCategoryType

        // A DEFAULT category falls back to tintLightGray instead of its own backgroundRes.
        val colorBackground = if (favorite != FavoriteCategoryType.DEFAULT)
            favorite.backgroundRes else R.color.tintLightGray

        val color = ContextCompat.getColor(context, colorBackground)

        // Before Lollipop, backgroundTintList is not available, so a MULTIPLY color filter is put
        // on the background drawable's current state instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val colorStateList = ColorStateList.valueOf(color)
            icon.backgroundTintList = colorStateList
        } else {
            val drawable = icon.background
            drawable.current.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        icon.setImageResource(favorite.iconRes)

        category.text = upcomingItem.upcomingCategory
        value.text = upcomingItem.upcomingMyValue
        date.text = upcomingItem.upcomingDate
        unit.text = upcomingItem.upcomingMyUnit
    }
}
