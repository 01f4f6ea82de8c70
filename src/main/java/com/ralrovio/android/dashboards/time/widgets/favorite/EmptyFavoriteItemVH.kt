package com.ralrovio.android.dashboards.time.widgets.favorite

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R

/**
 * Placeholder shown while there are no favourites.
 */
class EmptyFavoriteItemVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_time_favorite_empty, parent, false)
)
