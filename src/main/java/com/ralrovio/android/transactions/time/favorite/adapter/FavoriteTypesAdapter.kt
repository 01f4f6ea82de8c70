/*
 * Shows every FavoriteCategoryType value as a cell and keeps at most one selected, tracked by
 * position. A selection changes either through a cell click or through selectType, and both
 * repaint only the old and new positions with notifyItemChanged. Only a click reports the chosen
 * type to the listener. onBindViewHolder picks each cell's colors from whether its position equals
 * selectedPosition.
 */
package com.ralrovio.android.transactions.time.favorite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.time.FavoriteCategoryType

class FavoriteTypesAdapter(val favoriteTypesAdapterListener: FavoriteTypesAdapterListener)
    : RecyclerView.Adapter<FavoriteTypeVH>()
{
    private var favoriteTypes: List<FavoriteCategoryType> = FavoriteCategoryType.values().toList()

    /**
     * -1 means nothing is selected, which is the starting state.
     */
    private var selectedPosition: Int = -1

    override fun getItemCount(): Int {
        return favoriteTypes.size
    }

    @Suppress("unused")
    fun selectType(favoriteCategoryType : FavoriteCategoryType?){
        // A null or unknown type gives -1, so only the previously selected cell is notified.
        val previousPosition = selectedPosition
        selectedPosition = favoriteTypes.indexOfFirst { it == favoriteCategoryType }
        if(previousPosition != -1 && previousPosition != selectedPosition){
            notifyItemChanged(previousPosition)
        }
        if(selectedPosition != -1){
            notifyItemChanged(selectedPosition)
        }
    }

    override fun onBindViewHolder(holder: FavoriteTypeVH, position: Int) {
        //Get the item data
        val item = favoriteTypes[position]
        // A selected cell uses its type's own background, except DEFAULT, which uses the gray tint
        // instead. An unselected cell is light gray. For example, a selected DEFAULT cell gets a
        // gray background with a white icon.
        val colorBackground: Int = (if (position == selectedPosition)
            if (item == FavoriteCategoryType.DEFAULT) R.color.navBarIconTintGray else item.backgroundRes
        else
            R.color.tintLightGray)
        val colorIcon: Int = if (position == selectedPosition) R.color.white else R.color.navBarIconTintGray
        val iconRes: Int = item.iconRes
        holder.setupFavorite(iconRes, ContextCompat.getColor(holder.itemView.context, colorBackground), ContextCompat.getColor(holder.itemView.context, colorIcon))
        // The bound position is kept in the tag, and the click listener reads it back when the
        // click happens.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener{
            val pos = it.tag as Int
            // A click on the cell that is already selected does nothing, so the listener is not
            // called again.
            if (selectedPosition != pos){
                notifyItemChanged(selectedPosition)
                notifyItemChanged(pos)
                selectedPosition = pos
                favoriteTypesAdapterListener.setFavoriteType(favoriteTypes[pos])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteTypeVH {
        return FavoriteTypeVH(LayoutInflater.from(parent.context), parent)
    }
}
