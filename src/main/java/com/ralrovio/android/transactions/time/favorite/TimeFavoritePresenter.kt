/*
 * Drives a screen for creating or editing a favorite time category. On creation it either loads an
 * existing FavoriteCategory by the id in the extras, or builds a DEFAULT one for the current user
 * with the user's dimension keys filled in. The view then reports category, name, type and
 * dimension choices, and each of these is written straight into that one favoriteCategory object.
 * Choosing a category rebuilds a sparse map of dimension configs for ids 1 to 9, and changing a
 * dimension clears later dependent dimensions whose parent value no longer matches. saveFavorite
 * validates the favorite, saves it on the IO dispatcher, broadcasts an update and finishes the
 * view.
 */
package com.ralrovio.android.transactions.time.favorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.collection.LongSparseArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.DimensionValue
import com.ralrovio.android.model.objects.time.Category
import com.ralrovio.android.model.objects.time.FavoriteCategory
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.presenter.BasePresenter
import com.ralrovio.android.presenter.time.DimensionConfig

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The presenter is its own CoroutineScope, running on the Main dispatcher under a SupervisorJob,
 * so a failing child coroutine does not cancel the scope.
 */
class TimeFavoritePresenter(applicationContext: Context, extras: Bundle?) : BasePresenter<ITimeFavoriteView, TimeFavoriteState>(applicationContext), CoroutineScope {

    private val user: User
    /**
     * Keyed by dimension id from 1 to 9. It holds only the dimensions that the current category
     * shows, and it is empty while no category is set.
     */
    private val visibleDimConfigs = LongSparseArray<DimensionConfig>()
    private val favoriteCategory: FavoriteCategory
    /**
     * Stays null when the favorite has no category key, or when the key loads no category.
     */
    private var category: Category? = null

    init {
        user = dataManager.user

        if (extras != null && extras.containsKey("extra_favorite_category_id")) {
            val id = extras.getLong("extra_favorite_category_id", -1)
            favoriteCategory = dataManager.loadFavoriteCategory(id)
            // Dimensions are built only for a favorite that already has a category key; otherwise
            // visibleDimConfigs stays empty until setCategory is called.
            if (!TextUtils.isEmpty(favoriteCategory.categoryKey)) {
                category = loadCategory(favoriteCategory.categoryKey)
                rebuildDimensions(category)
            }
        } else {
            // A new favorite gets the DEFAULT type and the user's employee id before its dimension
            // keys are pre-filled.
            favoriteCategory = FavoriteCategory()
            favoriteCategory.setFavoriteCategoryType(FavoriteCategoryType.DEFAULT)
            favoriteCategory.setEmployeeId(user.employeeId)
            fillUserDimensionKeys()
        }
    }

    /**
     * For ids 1 to 9, copies the user's dimension key only into slots where the favorite has no
     * key yet, so keys that are already set are kept.
     */
    private fun fillUserDimensionKeys() {
        val user = dataManager.user
        var l: Long = 1
        while (l < 10) {
            val dimensionKey = user.getDimensionKeyById(l)
            if (TextUtils.isEmpty(favoriteCategory.getDimensionKeyById(l))) {
                favoriteCategory.setDimensionKeyById(l, dimensionKey)
            }
            l++
        }
    }

    /**
     * Returns the favorite's current key for the dimension id that another dimension depends on.
     */
    fun getDependValue(dependantOf: Long): String? {
        return favoriteCategory.getDimensionKeyById(dependantOf)
    }

    private fun getDimensionKey(dimensionId: Long): String? {
        return favoriteCategory.getDimensionKeyById(dimensionId)
    }

    /**
     * Clears the map first, so switching to another category drops every config from the old one;
     * a null category leaves the map empty.
     */
    private fun rebuildDimensions(category: Category?) {
        visibleDimConfigs.clear()
        if (category == null) {
            return
        }

        for (dimId in 1..9) {
            val dimensionId = dimId.toLong()
            // Dimensions with style 0 or 1 get no config, so they are left out of
            // visibleDimConfigs.
            if (category.getDimentionStyle(dimensionId) != 0 && category.getDimentionStyle(dimensionId) != 1) {
                val dimension = dataManager.loadDimensionWithId(dimensionId, filePath)
                val config = DimensionUtils.createDimConfigV2(dimension, category.getDimentionStyle(dimensionId), user.employeeId)
                val dimensionKey = getDimensionKey(dimensionId)
                // stringValue is set even when the key is empty, but dimensionValue is set only
                // when the lookup returns a value.
                config.stringValue = dimensionKey

                if (!TextUtils.isEmpty(dimensionKey)) {
                    val dimensionValue = loadDimValueWithKey(dimensionKey)
                    if (dimensionValue != null) {
                        config.dimensionValue = dimensionValue
                    }
                }
                visibleDimConfigs.put(dimensionId, config)
            }
        }
    }

    /**
     * The getter reads job each time it is accessed. The init block never touches
     * coroutineContext, so the job declared below is already set before any launch.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val job: CompletableJob = SupervisorJob()

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running saveFavorite coroutine while leaving the job itself active.
        coroutineContext.cancelChildren()
    }

    private fun loadCategory(key: String?): Category? {
        return if (TextUtils.isEmpty(key)) {
            null
        } else dataManager.loadCategoryWithKey(key!!, filePath)
    }

    fun openTimeCategoriesScreen() {
        // Passes the current category key, which is null when no category is chosen, along with
        // the user's employee id.
        view()?.openSearchActivity(5, category?.key, user.employeeId)
    }

    /**
     * The name lookup runs before validation. The checks go in order: empty name, missing category
     * key, then a clash with another favorite's id. Each failure shows an error, hides the
     * progress view and stops. Example: when editing favorite id 7 named "Travel", the lookup
     * returns id 7 itself, so the save passes.
     */
    fun saveFavorite() {
        launch {
            showProgressFragment()
            val existingFavoriteCategory = dataManager.getFavoriteCategoryWithName(favoriteCategory.favoriteName, user.employeeId)

            if (TextUtils.isEmpty(favoriteCategory.favoriteName)) {
                view()?.showError(getString(R.string.name_is_empty))
                hideProgressFragment()
                return@launch
            }

            if (TextUtils.isEmpty(favoriteCategory.categoryKey)) {
                view()?.showError(getString(R.string.time_category_missing_message))
                hideProgressFragment()
                return@launch
            }

            if (existingFavoriteCategory != null && existingFavoriteCategory.id != favoriteCategory.id) {
                view()?.showError(getString(R.string.favorite_name_is_not_unique))
                hideProgressFragment()
                return@launch
            }
            // Only the save moves to the IO dispatcher; the broadcast and the view calls after it
            // run back on Main.
            withContext(Dispatchers.IO) {
                dataManager.saveFavoriteCategory(favoriteCategory)
            }
            // This local broadcast lets receivers in the same app refresh after the save; the view
            // is finished before the progress view is hidden.
            val intent = Intent("action_update_my_action")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            view()?.finish()
            hideProgressFragment()
        }
    }

    /**
     * Picking the category that is already selected returns early, so the dimension configs and
     * their chosen values are kept.
     */
    fun setCategory(selectedItemValue: String?, selectedItemName: String?) {
        if (category != null && category!!.key == selectedItemValue) {
            return
        }

        if (!TextUtils.isEmpty(selectedItemValue)) {
            category = loadCategory(selectedItemValue)
            favoriteCategory.categoryKey = selectedItemValue
            rebuildDimensions(category)
        } else {
            // An empty selection removes the category and all of its dimension configs, but leaves
            // the favorite's dimension keys as they are.
            visibleDimConfigs.clear()
            this.category = null
            favoriteCategory.categoryKey = null
        }
    }

    fun setFavoriteType(favoriteCategoryType: FavoriteCategoryType) {
        favoriteCategory.favoriteCategoryType = favoriteCategoryType
    }

    fun setName(name: String) {
        favoriteCategory.favoriteName = name
    }

    /**
     * Categories and dimension definitions are loaded from the user's homeEms.
     */
    private val filePath: String
        get() = user.homeEms

    private fun getDimFilePath(): String {
        // Dimension values come from the employee-id file when enableFilteredDim is 1, and from
        // homeEms otherwise.
        return if (user.enableFilteredDim == 1) {
            user.employeeId
        } else user.homeEms
    }

    private fun loadDimValueWithKey(key: String?): DimensionValue? {
        return if (TextUtils.isEmpty(key)) {
            null
        } else dataManager.getDimensionValueWithKey(key!!, getDimFilePath())
    }

    /**
     * Writes the new key for this position, or null when it is empty, and updates the config's
     * value if that dimension is visible. It then checks only the higher positions, up to 9, for
     * dependants whose parent changed.
     */
    fun updateDimension(dimPosition: Long, dimensionKey: String?, dimensionName: String?) {
        var dimensionValue: DimensionValue? = null
        if (!TextUtils.isEmpty(dimensionKey)) {
            dimensionValue = loadDimValueWithKey(dimensionKey)
            favoriteCategory.setDimensionKeyById(dimPosition, dimensionKey)
        } else {
            favoriteCategory.setDimensionKeyById(dimPosition, null)
        }

        val dimConfig = visibleDimConfigs[dimPosition]
        if (dimConfig != null) {
            dimConfig.dimensionValue = dimensionValue
        }

        // Clear following dimensions whose parent value no longer matches
        var i = (dimPosition + 1).toInt()
        while (i <= 9) {
            val config = visibleDimConfigs[i.toLong()]
            if (config != null) {
                // A dependantOf of 0 means the dimension has no parent, so it is left untouched.
                if (config.dependantOf != 0L) {
                    val oldDimensionValue = config.dimensionValue
                    val dependantDimensionKey = favoriteCategory.getDimensionKeyById(config.dependantOf)
                    var newDependDimValue: DimensionValue? = null
                    if (!TextUtils.isEmpty(dependantDimensionKey)) {
                        newDependDimValue = loadDimValueWithKey(dependantDimensionKey)
                    }

                    // Example: dimension 3 depends on dimension 2, and the user picks a value in
                    // dimension 2 whose id is 40. If dimension 3's old value has dependantOf 35,
                    // it is cleared; if it has 40, it is kept. A missing old or parent value
                    // always clears it.
                    if (oldDimensionValue == null || newDependDimValue == null) {
                        config.dimensionValue = null
                        config.dimSplit = null
                        config.stringValue = ""
                        favoriteCategory.setDimensionKeyById(config.dimensionId, "")
                    } else {
                        if (oldDimensionValue.dependantOf != newDependDimValue.dimensionValueId) {
                            config.dimensionValue = null
                            config.dimSplit = null
                            config.stringValue = ""
                            favoriteCategory.setDimensionKeyById(config.dimensionId, "")
                        }
                    }
                }
            }
            i++
        }
        view()?.setupDimensions(visibleDimConfigs, filePath)
    }

    /**
     * Stores the typed text as the key directly, with no value lookup and no clearing of
     * dependants.
     */
    fun updateEditableDimension(dimPosition: Long, dimensionValue: String) {
        favoriteCategory.setDimensionKeyById(dimPosition, dimensionValue)
    }

    /**
     * Pushes the favorite's name and type to a newly attached view.
     */
    override fun viewChanged() {
        super.viewChanged()
        view().setFavoriteName(favoriteCategory.favoriteName)
        view().setSelectedType(favoriteCategory.favoriteCategoryType)
    }

    override fun createViewState() = TimeFavoriteState()

    /**
     * Shows the category name, which is null when none is chosen, and the current dimension
     * configs.
     */
    override fun updateView(state: TimeFavoriteState?) {
        super.updateView(state)
        view()?.setCategoryName(category?.name)
        view()?.setupDimensions(visibleDimConfigs, filePath)
    }

}
