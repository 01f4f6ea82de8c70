/*
 * Click callbacks for the favourites widget: add a favourite, open one by its id, or open its
 * options.
 */
package com.ralrovio.android.dashboards.time.widgets.favorite

import android.view.View

interface FavoriteWidgetListener {
    fun onAddFavoriteClick()
    fun onFavoriteClick(id: Long)
    /**
     * optionsView's tag holds the FavoriteCategory.
     */
    fun onFavoriteOptionClick(optionsView: View)
}
