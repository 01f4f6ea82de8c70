/*
 * Shows one favorite time category as a card row: an icon on a faint background, the category
 * name, and an option icon with its own click target. The background is set once when the holder
 * is built, while setData recolors the card, icon and text on each bind, and setOnOptionClick
 * attaches the favorite to the option icon so its listener can read it back from the view.
 */
package com.ralrovio.android.dashboards.time.widgets.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.time.FavoriteCategory
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import kotlin.math.roundToInt

class FavoriteItemVH(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_time_favorite, parent, false)) {

    private val categoryIcon: ImageView = itemView.findViewById(R.id.time_category_iv)
    private val optionIcon: ImageView = itemView.findViewById(R.id.favorite_option_iv)
    private val categoryText: TextView = itemView.findViewById(R.id.time_category_tv)

    init {
        categoryIcon.background = ContextCompat.getDrawable(itemView.context, R.drawable.back_time_favorite_def)?.apply {
            // 255 * 0.25 = 63.75, rounded to 64, so the background is drawn at about a quarter
            // opacity.
            alpha = (255 * 0.25).roundToInt()
        }
    }

    fun setData(favorite: FavoriteCategory) {
        val favoriteCategoryType = favorite.favoriteCategoryType

        (itemView as? CardView)?.let {
            it.setCardBackgroundColor(ContextCompat.getColor(it.context, favoriteCategoryType.backgroundRes))
        }

        categoryIcon.setImageResource(favoriteCategoryType.iconRes)
        categoryText.text = favorite.favoriteName
        categoryText.setTextColor(ContextCompat.getColor(
            itemView.context,
            if (favoriteCategoryType == FavoriteCategoryType.DEFAULT) R.color.mainNewTextDark else R.color.white
        ))
    }

    fun setOnOptionClick(favorite: FavoriteCategory, onClickListener: View.OnClickListener) {
        optionIcon.tag = favorite
        optionIcon.setOnClickListener(onClickListener)
    }
}
