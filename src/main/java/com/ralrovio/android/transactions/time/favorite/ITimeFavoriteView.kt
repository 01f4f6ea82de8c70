/*
 * The calls a time favorite presenter makes on its screen. It opens an option search for an
 * employee, fills in the category, favorite name, type and dimension rows, and closes the screen.
 */
package com.ralrovio.android.transactions.time.favorite

import androidx.collection.LongSparseArray
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.view.IView

interface ITimeFavoriteView : IView {
    fun openSearchActivity(requestCode: Int, selectedValue: String?, employeeId: String)
    fun setCategoryName(name: String?)
    fun setFavoriteName(favoriteName: String?)
    fun setSelectedType(favoriteCategoryType: FavoriteCategoryType?)
    fun setupDimensions(visibleDimConfArray: LongSparseArray<DimensionConfig>, employeeId: String)
    fun finish()
}
