/*
 * Callback through which an adapter hands over a picked FavoriteCategoryType.
 */
package com.ralrovio.android.transactions.time.favorite.adapter

import com.ralrovio.android.model.objects.time.FavoriteCategoryType

interface FavoriteTypesAdapterListener {
    fun setFavoriteType(favoriteCategoryType: FavoriteCategoryType)
}
