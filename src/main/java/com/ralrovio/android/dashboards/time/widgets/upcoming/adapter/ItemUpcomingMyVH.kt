/*
 * Shows one of the user's own upcoming items. It tints the icon background by the item's category
 * type and sets the icon. It also fills the category, value, date and unit texts. Each bind sets
 * every view, so a recycled holder keeps nothing from its previous item.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming.adapter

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

class ItemUpcomingMyVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_upcoming_my, parent, false)) {

    private val iconView: ImageView = itemView.findViewById(R.id.upcoming_iv)
    private val categoryView: TextView = itemView.findViewById(R.id.upcoming_category_tv)
    private val valueView: TextView = itemView.findViewById(R.id.upcoming_value_tv)
    private val dateView: TextView = itemView.findViewById(R.id.upcoming_date_tv)
    private val unitView: TextView = itemView.findViewById(R.id.upcoming_unit_tv)

    fun setup(upcomingItem: UpcomingItem.UpcomingMyItem) {
        val type = upcomingItem.favoriteMyCategoryType
        // The DEFAULT type uses light gray rather than its own background resource; all other
        // types use their backgroundRes.
        val colorId = if (type != FavoriteCategoryType.DEFAULT) type.backgroundRes else R.color.tintLightGray
        val color = ContextCompat.getColor(itemView.context, colorId)
        // backgroundTintList is available only from Lollipop; older devices instead get a multiply
        // color filter on the background's current drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val colorStateList = ColorStateList.valueOf(color)
            iconView.backgroundTintList = colorStateList
        } else {
            iconView.background.current.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
        // The icon always comes from the type, DEFAULT included, and only the background color has
        // a fallback.
        iconView.setImageResource(type.iconRes)
        categoryView.text = upcomingItem.upcomingCategory
        valueView.text = upcomingItem.upcomingMyValue
        dateView.text = upcomingItem.upcomingDate
        unitView.text = upcomingItem.upcomingMyUnit
    }
}
