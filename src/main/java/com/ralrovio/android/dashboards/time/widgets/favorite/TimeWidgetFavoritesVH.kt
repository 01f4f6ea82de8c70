/*
 * Wraps a horizontal list of favorite categories and an add button inside one dashboard row. Each
 * holder owns its own WidgetTimeFavoritesAdapter, built with the same listener the add button
 * calls, and setData hands that adapter a new list.
 */
package com.ralrovio.android.dashboards.time.widgets.favorite

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.time.FavoriteCategory

class TimeWidgetFavoritesVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val favoriteListener: FavoriteWidgetListener
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.time_widget_favorite, parent, false)) {

    private val favoritesRecycler = itemView.findViewById<RecyclerView>(R.id.favorite_rv)
    private val favoritesAdapter = WidgetTimeFavoritesAdapter(favoriteListener)
    private val addButton = itemView.findViewById<ImageView>(R.id.add_time_btn)

    init {
        favoritesRecycler.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        favoritesRecycler.adapter = favoritesAdapter

        addButton.setOnClickListener {
            favoriteListener.onAddFavoriteClick()
        }
    }

    fun setData(favorites: List<FavoriteCategory>) {
        favoritesAdapter.setFavorites(favorites)
        // setFavorites only swaps the contents without notifying, so this full refresh is what
        // makes the new list appear.
        favoritesAdapter.notifyDataSetChanged()
    }

}
