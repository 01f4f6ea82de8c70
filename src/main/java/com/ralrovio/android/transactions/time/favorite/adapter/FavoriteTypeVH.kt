/*
 * Binds one favorite-type cell: the holder inflates the cell layout and looks up the icon image
 * and its card once, and setupFavorite then paints the icon, card background and icon tint from
 * color values the caller has already resolved.
 */
package com.ralrovio.android.transactions.time.favorite.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R

class FavoriteTypeVH(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_category_favorite_type, parent, false))
{
    private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.favorite_icon_iv)
    private val cardView: CardView = itemView.findViewById<CardView>(R.id.favorite_icon_cv)

    fun setupFavorite(@DrawableRes iconRes: Int, @ColorInt backColor: Int, @ColorInt iconTint: Int) {
        iconView.setImageResource(iconRes)
        cardView.setCardBackgroundColor(backColor)

        // The tint goes through ImageViewCompat as a single-color state list, so every view state
        // shows the same tint.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(iconTint))
    }
}
