/*
 * Drives the inner favorites list: with no favorites it shows a single placeholder row of view
 * type 1, otherwise one FavoriteItemVH of type 0 per item. A click on a row reports the favorite's
 * id, and a click on its option icon passes the clicked view to the listener.
 */
package com.ralrovio.android.dashboards.time.widgets.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.model.objects.time.FavoriteCategory

class WidgetTimeFavoritesAdapter(
    private val favoriteListener: FavoriteWidgetListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<FavoriteCategory>()

    override fun getItemCount(): Int {
        // Reports one row for an empty list so the placeholder has a slot, e.g. 0 items give 1 row
        // and 3 items give 3.
        return if (items.isEmpty()) 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items.isEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders are skipped, so items is never indexed while it is empty.
        if (holder is FavoriteItemVH) {
            val data = items[position]
            (holder as FavoriteItemVH).apply {
                setData(data)
                setOnOptionClick(data, View.OnClickListener {
                    favoriteListener.onFavoriteOptionClick(it)
                })
                itemView.tag = data
                itemView.setOnClickListener {
                    if (it.tag is FavoriteCategory) {
                        favoriteListener.onFavoriteClick((it.tag as FavoriteCategory).id)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val lf = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> FavoriteItemVH(lf, parent)
            else -> EmptyFavoriteItemVH(lf, parent)
        }
    }

    fun setFavorites(favorites: List<FavoriteCategory>) {
        items.clear()
        // Does not notify; the caller must refresh the adapter afterwards.
        items.addAll(favorites)
    }

    companion object
}
