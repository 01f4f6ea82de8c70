/*
 * Backs a search-and-pick screen for one dimension, where the user chooses a single value or
 * splits a cost across several values by even shares, percentages or amounts. viewChanged loads
 * the start state on the IO dispatcher in a fixed order: previously selected or split items, then
 * favorites, then the remaining items, which subclasses supply through loadItems and
 * loadFavoriteItems. All rows live in originalOptionItems; typing or a live search copies a subset
 * into filteredOptionItems, and buildFinalList merges that subset with fresh favorite copies,
 * sorts it and hands it to the view. Taps change selectedOptions and their split values, and
 * onSaveClicked checks the split total and returns a Bundle with a plain value or a serialized
 * DimSplit.
 */
package com.ralrovio.android.presenter.search

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log

import androidx.core.content.ContextCompat

import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.DimSplit
import com.ralrovio.android.model.objects.DimSplitLine
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.objects.DimensionValue
import com.ralrovio.android.model.objects.DimensionValueType
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.view.search.ISplitVew
import com.ralrovio.android.view.search.adapters.OptionItem

import java.io.StringWriter

import kotlin.math.floor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

/**
 * Holds the list, selection and split state for one dimension, read from args. Taps, typing and
 * search results all change the same mutable lists, so every refresh goes through buildFinalList,
 * usually via sortAndUpdatedItems.
 */
abstract class AsyncOptionsPresenter(applicationContext: Context, val args: Bundle) : CoroutineScopePresenter<ISplitVew, SearchState>(applicationContext) {

    companion object {
        const val TAG = "BaseOptionsPresenter"
    }

    /**
     * Last text given to searchOnTextChange or, trimmed, to searchOnSubmit.
     */
    var query: String? = null

    private var splitEnabled = false
    /**
     * Sum of the selected items' splitproc values, compared with maxSplitValue to colour the total
     * and to allow or block saving.
     */
    private var splitTotal = 0.0
    /**
     * Master list of rows, dividers included; filtering always starts again from this list, so a
     * row missing here drops out after the next filter or search.
     */
    private var originalOptionItems: MutableList<OptionItem> = mutableListOf()
    /**
     * The rows that pass the current query; buildFinalList adds lastAddedFavorite to these before
     * sorting.
     */
    private var filteredOptionItems: MutableList<OptionItem> = mutableListOf()
    /**
     * Kept in tap order, which matters for the even split: the last entry takes the rounding
     * remainder.
     */
    private var selectedOptions: MutableList<OptionItem> = mutableListOf()

    /**
     * Starts as NONE and is set in viewChanged from the user's split settings and any split passed
     * in args; afterwards only onSplitTabClick changes it.
     */
    private var splitType = SplitType.NONE
    /**
     * 100 for the even and percentage modes and currencyAmount in amount mode, so splitproc is a
     * percentage in the first two and a currency amount in the third.
     */
    private var maxSplitValue = 100.0

    /**
     * Currency code shown after the amount total; currencyAmount is the whole amount that
     * amount-mode splits must add up to.
     */
    private val currencyIso = args.getString("currency_iso", null)
    private val currencyAmount = args.getDouble("currency_amount", 0.0)
    /**
     * Dimension number, used to build the "Dim<n>" names and compared with the user's pool-cars
     * dimension; -1 when args hold none.
     */
    protected val dimPosition = args.getLong("dimPosition", -1)

    /**
     * Passed to the live search request, with an empty string when absent, as is costTypeKey.
     */
    private val dependValue = args.getString("dependValue")
    private var costTypeKey = args.getString("selectedCostTypeKey")
    private var showFullSplitInfo = true
    /**
     * Copies of items just starred as favorites, shown next to their originals until the split tab
     * changes or the item is selected in a split.
     */
    private val lastAddedFavorite = ArrayList<OptionItem>()

    private val dimSearchRepository = DimSearchRepository()
    /**
     * Results of the latest live search; favorite and selection handling look up the
     * DimensionValue for a row key here.
     */
    private var liveSearchDims: ArrayList<DimensionValue> = ArrayList()
    /**
     * Search results the user picked; persistTempValue reads only from this list, so a value must
     * be added here before it can be stored as a temp value.
     */
    private var selectedDimensionValues: ArrayList<DimensionValue> = ArrayList()

    /**
     * An empty or missing "extra_filepath_key" uses the current user; otherwise the user with that
     * employee id is loaded.
     */
    var user: User = run {
        val employeeId = args.getString("extra_filepath_key")
        if (TextUtils.isEmpty(employeeId)) dataManager.user else dataManager.getUser(employeeId)
    }

    /**
     * Upper limit on the number of selected rows in split mode, checked in handleSplitItemClick.
     */
    private val maxSplits = user.dimSplitMax
    /**
     * The pool-cars dimension is always treated as a live search and is not loaded from storage;
     * any other dimPosition is looked up under the user's homeEms.
     */
    private val dimensionType: DimensionType =
        if (dimPosition != user.poolCarsDim.toLong()) dataManager.loadDimensionWithId(dimPosition, user.homeEms).dimensionType
        else DimensionType.LIVE_SEARCH
    /**
     * Simple XML persister, used both to read a split passed in args and to write the split
     * returned on save.
     */
    private val serializer: Serializer = Persister(AnnotationStrategy())

    /**
     * Both loaders receive the keys of already-selected items, are called on the IO dispatcher
     * from viewChanged, and their rows are added after the selected items.
     */
    abstract fun loadItems(selectedItems: Set<String>): List<OptionItem>
    abstract fun loadFavoriteItems(selectedItems: Set<String>): List<OptionItem>

    /**
     * Indicates if List allow multi selecting without split
     * @return if List allow multi selecting without split
     */
    private fun isMultiSelectList(): Boolean = false

    /**
     * Indicates if none filter can be selected
     * @return if none filter can be selected
     */
    protected open fun canSelectNone(): Boolean = dimPosition != user.poolCarsDim.toLong()

    /**
     * Resets split value and selection flag on every selected row before emptying the list, so
     * rows still held in the other lists don't keep a stale tick or share.
     */
    fun clearSelected() {
        for (optionItem in selectedOptions) {
            optionItem.splitproc = 0.0
            optionItem.isSelected = false
        }

        selectedOptions.clear()
        sortAndUpdatedItems()
        view()?.updateSplitTabsVisibility(splitType != SplitType.NONE, selectedOptions.size)
    }

    /**
     * Storage path for stored dimension values: the employee id when the user has filtered
     * dimensions enabled (value 1), otherwise homeEms.
     */
    open fun getDimFilePath(): String {
        return if (user.enableFilteredDim == 1) user.employeeId else user.homeEms
    }

    /**
     * Turns each key into a type-2 row; keys found in storage take the stored id, name and
     * favorite flag, and unknown keys use the key as their name too, so "A12" shows as "A12". No
     * row is marked selected here; callers do that.
     */
    open fun loadSelectedItems(selectedItems: Set<String>): List<OptionItem> {
        val result: MutableList<OptionItem> = ArrayList()
        for (item in selectedItems) {
            var dimension: DimensionValue? = null

            //check if in user temp/favorite
            dimension = dataManager.getDimensionValueWithKey(item, getDimFilePath())
            val optionItem = OptionItem()
            optionItem.type = 2
            if (dimension != null) {
                optionItem.key = dimension.dimensionValueId
                optionItem.name = dimension.name
                optionItem.isUserFavorite = dimension.userFavorite
            } else { // not in user dims
                optionItem.key = item
                optionItem.name = item
                optionItem.isUserFavorite = false
            }
            result.add(optionItem)
        }
        return result
    }

    /**
     * Type 1 marks the divider after the favorites; updateNonFavoriteDivider looks for it by that
     * type.
     */
    protected fun getNonFavoriteDivider(): OptionItem {
        val optionItem = OptionItem()
        optionItem.key = ""
        optionItem.name = ""
        optionItem.isSelected = false
        optionItem.type = 1
        optionItem.isUserFavorite = false
        return optionItem
    }

    /**
     * Does nothing unless the row's key is in the latest search results, and adds each key at most
     * once.
     */
    private fun addDimensionValueFor(item: OptionItem) {
        val dim = findDimensionValueFor(item) ?: return

        if (selectedDimensionValues.none { TextUtils.equals(it.dimensionValueId, item.key) }) {
            selectedDimensionValues.add(dim)
        }
    }

    /**
     * Only live search keeps selected or starred results in the master list, so they survive the
     * next search; the other types already hold every row there.
     */
    private fun updateOriginalItems(item: OptionItem, selected: Boolean) {
        if (dimensionType != DimensionType.LIVE_SEARCH) return
        if (selected) {
            if (!originalOptionItems.contains(item)) originalOptionItems.add(item)
        } else {
            originalOptionItems.remove(item)
        }
    }

    /**
     * Keeps the type-1 divider only while some visible favorite is unselected; otherwise all
     * dividers are removed, and at most one is added.
     */
    private fun updateNonFavoriteDivider() {
        val hasSelected = filteredOptionItems.any { !it.isSelected && it.isUserFavorite }
        if (hasSelected) {
            val containsDivider = filteredOptionItems.any { it.type == 1 }
            if (!containsDivider) filteredOptionItems.add(getNonFavoriteDivider())
        } else {
            filteredOptionItems.removeAll { it.type == 1 }
        }
    }

    /**
     * Type 0 blank row, added after the favorites for dimensions that are not live searches.
     */
    private fun createEmptyItem(): OptionItem {
        val item = OptionItem()
        item.key = ""
        item.name = ""
        item.isSelected = false
        item.type = 0
        item.isUserFavorite = false
        return item
    }

    private fun findDimensionValueFor(item: OptionItem): DimensionValue? {
        return liveSearchDims.firstOrNull { TextUtils.equals(it.dimensionValueId, item.key) }
    }

    /**
     * Case-insensitive substring match on the name: "Berlin" matches "ERL".
     */
    internal fun matchesQuery(item: OptionItem, query: String): Boolean {
        val text = item.name.lowercase()
        return text.contains(query.lowercase())
    }

    /**
     * Rows with an empty key, such as dividers and the blank row, can't be selected.
     */
    private fun toggleMultiSelect(optionItem: OptionItem) {
        if (TextUtils.isEmpty(optionItem.key)) return
        optionItem.isSelected = !optionItem.isSelected
        if (optionItem.isSelected) {
            if (!selectedOptions.contains(optionItem)) {
                addDimensionValueFor(optionItem)
                selectedOptions.add(optionItem)
                updateOriginalItems(optionItem, true)
            }
        } else {
            selectedOptions.remove(optionItem)
            updateOriginalItems(optionItem, false)
        }

        sortAndUpdatedItems()
        updateSplitInfo()
    }

    /**
     * Rounds half up to two decimals: 33.335 becomes Math.round(3333.5) = 3334, giving 33.34.
     */
    private fun roundToCents(amount: Double): Double {
        return Math.round(amount * 100) / 100.0
    }

    /**
     * Sorts by ascending priority, then by name, so rows with equal priority appear
     * alphabetically.
     */
    private object OptionPriorityComparator : Comparator<OptionItem> {
        override fun compare(item1: OptionItem, item2: OptionItem): Int {
            var comp = item1.priority - item2.priority
            if (comp == 0) comp = item1.name.compareTo(item2.name)
            return comp
        }
    }

    /**
     * Acts only for live search and only for keys in the latest results. Starring upgrades a
     * stored value to FAVORITE, copying the fresh name and account restrictions, unless its type
     * already compares at or above FAVORITE; with nothing stored, the search result itself is
     * saved under the user's path. Unstarring deletes the stored value unless the dimension marks
     * this key as required.
     */
    private fun persistFavorite(key: String, favorite: Boolean) {
        if (dimensionType != DimensionType.LIVE_SEARCH) return

        val dimensionValue = liveSearchDims.firstOrNull { TextUtils.equals(it.dimensionValueId, key) }
        if (dimensionValue != null) {
            if (favorite) {
                val value = dataManager.getDimensionValueWithKey(key, getDimFilePath())

                if (value != null) { //dim is in favorites || temps
                    if (value.dimensionValueType != null && value.dimensionValueType >= DimensionValueType.FAVORITE) return
                    value.dimensionValueType = DimensionValueType.FAVORITE

                    value.name = dimensionValue.name
                    value.restrictedToAccounts = (dimensionValue.restrictedToAccounts)
                    value.restrictedToImsAccounts = (dimensionValue.restrictedToImsAccounts)
                    value.userFavorite = favorite
                    dataManager.saveDimensionValue(value)
                } else {
                    dimensionValue.filePath = getDimFilePath()
                    dimensionValue.dimensionValueType = DimensionValueType.FAVORITE
                    dimensionValue.userFavorite = favorite
                    dataManager.saveDimensionValue(dimensionValue)
                }
            } else {
                if (!dataManager.checkDimRequired(dimPosition, key, user.employeeId)) {
                    val value = dataManager.getDimensionValueWithKey(key, getDimFilePath())
                    if (value != null) {
                        dataManager.deleteDimensionValue(value)
                    }
                }
            }
        }
    }

    /**
     * Same pattern as persistFavorite at the TEMP level: a stored value whose type already
     * compares at or above TEMP is left unchanged, and otherwise the value picked from the search
     * results is saved.
     */
    private fun persistTempValue(key: String) {
        if (dimensionType != DimensionType.LIVE_SEARCH) return

        // Only values first recorded through addDimensionValueFor or a split selection are stored;
        // other keys return here.
        val dim = selectedDimensionValues.firstOrNull { TextUtils.equals(it.dimensionValueId, key) } ?: return
        var value = dataManager.getDimensionValueWithKey(key, getDimFilePath())
        if (value != null) {
            if (value.dimensionValueType != null && value.dimensionValueType >= DimensionValueType.TEMP) return
            value.dimensionValueType = DimensionValueType.TEMP

            value.name = dim.name
            value.restrictedToAccounts = (dim.restrictedToAccounts)
            value.restrictedToImsAccounts = dim.restrictedToImsAccounts
            dataManager.saveDimensionValue(value)
        } else {
            dim.filePath = (getDimFilePath())
            dim.dimensionValueType = DimensionValueType.TEMP
            dataManager.saveDimensionValue(dim)
        }
    }

    /**
     * Filtered rows plus favorite copies, sorted, with each row's position set to its index in the
     * sorted list.
     */
    internal fun buildFinalList(): List<OptionItem> {
        val finalList: MutableList<OptionItem> = ArrayList()
        finalList.addAll(filteredOptionItems)
        finalList.addAll(lastAddedFavorite)

        finalList.sortWith(OptionPriorityComparator)
        for (i in finalList.indices) finalList[i].position = i
        return finalList
    }

    /**
     * Selecting or deselecting one row in split mode. Selection is refused once maxSplits rows are
     * chosen, and a new row starts at 0 until the user enters a share, unless the mode is EVEN.
     */
    private fun handleSplitItemClick(optionItem: OptionItem) {
        view()?.clearFocusedEditText()
        if (TextUtils.isEmpty(optionItem.key)) return
        val select = !optionItem.isSelected

        if (select) { //item gets selected
            if (selectedOptions.size >= maxSplits) { //max count reached
                view()?.maxSplitReached()
                return
            }

            // A selected row no longer needs its favorite copy shown next to it.
            lastAddedFavorite.removeAll { TextUtils.equals(it.key, optionItem.key) }
            // When the tap hits a favorite copy, the matching filtered row is selected instead, so
            // selectedOptions holds only master rows.
            if (optionItem.isDuplicate) {
                val dup = filteredOptionItems.firstOrNull { TextUtils.equals(it.key, optionItem.key) }
                if (dup != null) {
                    dup.splitproc = 0.0
                    if (!selectedOptions.contains(dup)) {
                        dup.isSelected = true
                        addDimensionValueFor(dup)
                        selectedOptions.add(dup)
                        updateOriginalItems(dup, true)
                    }
                }
            } else {
                optionItem.isSelected = true
                optionItem.splitproc = 0.0
                if (!selectedOptions.contains(optionItem)) {
                    findDimensionValueFor(optionItem)?.let { selectedDimensionValues.add(it) }

                    selectedOptions.add(optionItem)
                    updateOriginalItems(optionItem, true)
                }
            }
        } else {
            optionItem.splitproc = 0.0
            optionItem.isSelected = false
            selectedOptions.remove(optionItem)
            updateOriginalItems(optionItem, false)
        }

        // Even mode shares the whole again on every change. With three rows, floor(100 / 3 * 100)
        // / 100 = 33.33 goes to the first two and the last gets 100 - 66.66 = 33.34. When nothing
        // is left selected the loop doesn't run.
        if (splitType == SplitType.EVEN) {
            splitTotal = 0.0

            val splitValue = (floor(100.0 / selectedOptions.size * 100)) / 100
            for (i in selectedOptions.indices) {
                val curItem = selectedOptions[i]
                if (i != selectedOptions.size - 1) curItem.splitproc = splitValue
                else curItem.splitproc = maxSplitValue - splitTotal

                splitTotal += curItem.splitproc
            }
        }

        sortAndUpdatedItems()

        view()?.updateSplitTabsVisibility(splitType != SplitType.NONE, selectedOptions.size)
    }

    /**
     * Full mode shows "total/max" for percentage and amount splits, with the total in red when,
     * rounded to cents, it differs from maxSplitValue, for example 99.99/100.00%. Even and none
     * pass a null text. Collapsed mode only shows the number of selected rows.
     */
    private fun updateSplitInfo() {

        if (showFullSplitInfo) {
            var info: SpannableStringBuilder? = null
            val splitType = splitType
            when (splitType) {
                SplitType.PERCENTAGE -> {
                    info = SpannableStringBuilder()
                    info.append(getString(R.string.total_split_sum)).append(" ")
                    info.append(if (roundToCents(splitTotal) == maxSplitValue) getFormattedNumber(splitTotal, 2, true)
                    else SpannableString(getFormattedNumber(splitTotal, 2, true)).also { span: SpannableString ->
                        span.setSpan(ForegroundColorSpan(
                            ContextCompat.getColor(applicationContext, R.color.widgetRed)), 0,
                            span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
                        .append("/").append(getFormattedNumber(maxSplitValue, 2, true)).append("%")
                }
                SplitType.AMOUNT -> {
                    info = SpannableStringBuilder()
                    info.append(getString(R.string.total_split_sum)).append(" ")
                    info.append(if (roundToCents(splitTotal) == maxSplitValue) getFormattedNumber(splitTotal, 2, true)
                    else SpannableString(getFormattedNumber(splitTotal, 2, true)).also { span: SpannableString ->
                        span.setSpan(ForegroundColorSpan(
                            ContextCompat.getColor(applicationContext, R.color.widgetRed)), 0,
                            span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
                        .append("/").append(getFormattedNumber(maxSplitValue, 2, true))
                        .append(currencyIso)
                }
                // No total is shown for these modes; the view receives null.
                SplitType.NONE -> {
                }
                else -> {
                }
            }
            view()?.updateFullSplitInfo(splitType, info, selectedOptions.size)
        } else {
            val size = selectedOptions.size

            val splitInfo = getString(R.string.selected_items, size.toString())

            view()?.updateScrolledSplitInfo(splitInfo, size)
        }
    }

    /**
     * Rebuilds the sum from scratch, so it always matches the current splitproc values.
     */
    private fun recalculateTotal() {
        splitTotal = 0.0
        for (item in selectedOptions) splitTotal += item.splitproc
    }

    /**
     * Converts existing shares when the tab changes. It runs before maxSplitValue is set for the
     * new mode, so maxSplitValue still holds the old mode's maximum here.
     */
    private fun redistributeSplits() {
        splitTotal = 0.0
        for (i in selectedOptions.indices) {
            val curItem = selectedOptions[i]
            when (splitType) {
                SplitType.PERCENTAGE -> {
                    // From amounts to percentages: 50 of an amount of 200 becomes 50 / 200 * 100 =
                    // 25.0.
                    curItem.splitproc = roundToCents(curItem.splitproc / maxSplitValue * 100)
                }
                // Same remainder rule as handleSplitItemClick: every row but the last gets the
                // floored share and the last gets 100 minus the rest.
                SplitType.EVEN -> if (i != selectedOptions.size - 1) {
                    curItem.splitproc = floor(100.0 / selectedOptions.size * 100) / 100
                } else curItem.splitproc = 100.0 - splitTotal
                else -> {
                    // Amount mode treats the current value as a percentage of currencyAmount: 25
                    // with an amount of 200 becomes 50.0.
                    curItem.splitproc = roundToCents(curItem.splitproc / 100 * currencyAmount)
                }
            }

            splitTotal += curItem.splitproc
        }
    }

    /**
     * Star handling. For a row flagged as a duplicate, the favorite is always removed: its copies
     * leave lastAddedFavorite and every row with that key loses the flag. For other rows the flag
     * toggles; starring also adds a copy to lastAddedFavorite, so the item appears twice in the
     * final list.
     */
    open fun updateFavoriteItem(optionItem: OptionItem) {

        if (optionItem.isDuplicate) {
            lastAddedFavorite.removeAll { TextUtils.equals(it.key, optionItem.key) }

            originalOptionItems.filter { TextUtils.equals(it.key, optionItem.key) }.forEach { it.isUserFavorite = false }
            filteredOptionItems.filter { TextUtils.equals(it.key, optionItem.key) }.forEach { it.isUserFavorite = false }
        } else {
            optionItem.isUserFavorite = !optionItem.isUserFavorite

            if (optionItem.isUserFavorite) {//added to favorites
                if (!originalOptionItems.contains(optionItem)) originalOptionItems.add(optionItem)

                val dupl = OptionItem(optionItem)
                lastAddedFavorite.add(dupl)
            } else {
                lastAddedFavorite.removeAll { TextUtils.equals(it.key, optionItem.key) }

                originalOptionItems.filter { TextUtils.equals(it.key, optionItem.key) }.forEach { it.isUserFavorite = false }
                filteredOptionItems.filter { TextUtils.equals(it.key, optionItem.key) }.forEach { it.isUserFavorite = false }
            }
        }

        // Stores the change only for live search results, then refreshes the divider and the list.
        persistFavorite(optionItem.key, optionItem.isUserFavorite)
        updateNonFavoriteDivider()
        sortAndUpdatedItems()
    }

    /**
     * Loads the selected, favorite and other items and sets up the split tabs.
     */
    override fun viewChanged() {
        super.viewChanged()
        launch {
            // Splitting is allowed only when args don't restrict it, the user has dimension
            // splitting enabled (value 1) and this dimension is listed, for example "Dim5" for
            // dimPosition 5.
            val splitsInDimensions = user.dimsWithSplit
            val containDim = splitsInDimensions != null && splitsInDimensions.isNotEmpty() && splitsInDimensions.contains("Dim$dimPosition")

            val splitRestricted = args.getBoolean("split_restricted", false)
            splitEnabled = !splitRestricted && user.enableSplitOnDims == 1 && containDim
            splitType = if (splitEnabled) SplitType.EVEN else SplitType.NONE

            /**
             * 1. Extract selected items from extras
             * 2. Extract split line items from extras
             */
            val allSelectedItems: MutableSet<String> = LinkedHashSet()
            val initialItems: MutableList<OptionItem> = ArrayList()

            // load selected items
            withContext(Dispatchers.IO) {
                originalOptionItems.clear()
                filteredOptionItems.clear()
                if (args.containsKey("split_items_value")) {
                    val splitStringItems = args.getString("split_items_value")
                    try {
                        // A split passed in args pre-selects each line's value with its stored
                        // share and adds to splitTotal. A parse failure is only logged, so the
                        // screen opens with nothing pre-selected.
                        val split = serializer.read(DimSplit::class.java, splitStringItems)
                        if (split != null) {
                            val lines = split.split
                            if (lines != null) {
                                for (line in lines) {
                                    allSelectedItems.add(line.splitDimValue)
                                }
                                initialItems.addAll(loadSelectedItems(allSelectedItems))
                                for (optionItem in initialItems) {
                                    for (line in lines) {
                                        if (TextUtils.equals(optionItem.key, line.splitDimValue)) {
                                            optionItem.isSelected = true
                                            val splitProc = line.splitProc ?: 0.0

                                            splitTotal += splitProc
                                            optionItem.splitproc = splitProc
                                            selectedOptions.add(optionItem)
                                        }
                                    }
                                }
                            }

                            // A restored split comes back as EVEN or PERCENTAGE only; amount mode
                            // is never restored from args.
                            splitType = if (split.evenSplit == 1) SplitType.EVEN else SplitType.PERCENTAGE
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "viewChanged: $e", e)
                    }
                } else if (args.containsKey("selected_item_value")) {
                    if (isMultiSelectList()) { //load multi selected items
                        val selectedType = args.getString("selected_item_value", null)

                        val all: MutableSet<String> = HashSet()
                        if (!TextUtils.isEmpty(selectedType)) {
                            val values = selectedType.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
                            all.addAll(values)
                        }

                        if (all.isNotEmpty()) {
                            allSelectedItems.addAll(all)
                            val selected = loadSelectedItems(allSelectedItems)
                            initialItems.addAll(selected)
                        }
                    } else { //load single selected items
                        val selectedValue = args.getString("selected_item_value")
                        if (!TextUtils.isEmpty(selectedValue)) {
                            allSelectedItems.add(selectedValue)
                        }

                        val selected = loadSelectedItems(allSelectedItems)
                        initialItems.addAll(selected)

                        // The single pre-selected value gets the full 100 as its share.
                        for (optionItem in initialItems) {
                            if (TextUtils.equals(optionItem.key, selectedValue)) {
                                optionItem.isSelected = true
                                optionItem.splitproc = 100.0

                                splitTotal = 100.0
                                selectedOptions.add(optionItem)
                            }
                        }
                    }
                }

                // Type 3 divider closes the selected block, before the favorites.
                initialItems.add(getFavoriteDivider())
                originalOptionItems.addAll(initialItems)
            }

            view()?.setInitialItems(initialItems)

            // load favorites items
            val favoriteItems: MutableList<OptionItem> = ArrayList()
            withContext(Dispatchers.IO) {
                favoriteItems.addAll(loadFavoriteItems(allSelectedItems))
                if (favoriteItems.isNotEmpty()) favoriteItems.add(getNonFavoriteDivider())
                // The blank row that starts the non-live-search list; the removeAt call further
                // down depends on it being the last row added.
                if (dimensionType != DimensionType.LIVE_SEARCH) favoriteItems.add(createEmptyItem())
            }
            originalOptionItems.addAll(favoriteItems)

            view()?.addFavoriteItems(favoriteItems)

            // load non favorite items
            if (dimensionType != DimensionType.LIVE_SEARCH) {
                val otherItems: MutableList<OptionItem> = ArrayList()
                withContext(Dispatchers.IO) {
                    otherItems.addAll(loadItems(allSelectedItems))
                }
                // This drops the last row added so far, which is always the empty row from the
                // favorites load in this branch; that row still reaches the view through
                // addFavoriteItems, but the master list goes straight from favorites to the
                // other items.
                originalOptionItems.removeAt(originalOptionItems.size - 1)
                originalOptionItems.addAll(otherItems)

                view()?.addOtherItems(otherItems)
            }

            // The visible subset starts as the full master list.
            filteredOptionItems.addAll(originalOptionItems)

            // if there is only 1 item in split type auto set split to 100%
            if (splitType != SplitType.NONE && selectedOptions.size == 1) {
                // One selected row in split mode must carry the whole share, even when a restored
                // line said otherwise.
                selectedOptions[0].splitproc = 100.0
            }

            view()?.configureAdapter(splitType, maxSplitValue)

            // Tab indexes match those read back in onSplitTabClick: 1 even, 2 percentage, 3
            // amount, and 0 with splitting off.
            var tabIndex = 0
            when (splitType) {
                SplitType.EVEN -> tabIndex = 1
                SplitType.PERCENTAGE -> tabIndex = 2
                SplitType.AMOUNT -> tabIndex = 3
                SplitType.NONE -> {}
            }

            // The last argument says whether a currency amount was passed, which the view gets for
            // setting up the tabs.
            view()?.setupSplitTabs(splitType != SplitType.NONE, selectedOptions.size, tabIndex, currencyAmount != 0.0)

            // The pool-cars dimension opens with a "*" search started at once; other dimensions
            // start without a query.
            val q = if (dimPosition == user.poolCarsDim.toLong()) "*" else null
            view()?.expandSearch(dimensionType == DimensionType.LIVE_SEARCH, q)

            if (q != null) searchOnSubmit(q)
        }
    }

    override fun createViewState(): SearchState {
        return SearchState()
    }

    /**
     * Every view update also redraws the split total text.
     */
    override fun updateView(state: SearchState) {
        super.updateView(state)
        updateSplitInfo()
    }

    /**
     * Only the row at the last selected index switches between the full and collapsed text.
     */
    fun showCollapsedSplitInfo(showCollapsedSplitInfo: Boolean, position: Int) {
        if (position == selectedOptions.size - 1) {
            showFullSplitInfo = !showCollapsedSplitInfo
            updateSplitInfo()
        }
    }

    /**
     * Filters locally for stored lists. Live search lists only reset to the full master list when
     * the text is cleared; other text waits for searchOnSubmit.
     */
    fun searchOnTextChange(query: String) {
        this.query = query
        if (dimensionType != DimensionType.LIVE_SEARCH) {
            filteredOptionItems.clear()
            if (TextUtils.isEmpty(query)) {
                filteredOptionItems.addAll(originalOptionItems)
            } else {
                for (original in originalOptionItems) {
                    // Selected rows and every non-type-2 row such as dividers stay visible
                    // whatever the query.
                    if (original.isSelected || original.getType() != 2 || matchesQuery(original, query)) {
                        filteredOptionItems.add(original)
                    }
                }
            }

            updateNonFavoriteDivider()
            val newItems = buildFinalList()
            view()?.setInitialItems(newItems)
        } else {
            if (TextUtils.isEmpty(query)) {

                filteredOptionItems.clear()
                filteredOptionItems.addAll(originalOptionItems)

                updateNonFavoriteDivider()
                val newItems = buildFinalList()
                view()?.setInitialItems(newItems)
            }
        }
    }

    /**
     * @return true if a live search was started
     * @param query Text from search bar
     */
    fun searchOnSubmit(query: String): Boolean {
        // Returns before starting anything for a blank query or a non-live dimension. Otherwise it
        // returns true at once while the request runs in a coroutine.
        val trimmedQuery = query.trim()
        this.query = trimmedQuery

        if (TextUtils.isEmpty(this.query) || dimensionType != DimensionType.LIVE_SEARCH) return false
        launch {
            showProgressFragment()
            val newItems: MutableList<OptionItem> = ArrayList()
            // Home EMS and employee id are sent only when isUserSelected() is true; otherwise both
            // are null.
            val homeEms = if (isUserSelected()) user.homeEms else null
            val empId = if (isUserSelected()) user.employeeId else null

            try {
                // Only the request runs on the IO thread; the lists below are also changed by taps
                // and typing on the main thread.
                val response = withContext(Dispatchers.IO) {
                    dimSearchRepository.searchDimValues("Dim$dimPosition", dependValue
                            ?: "", costTypeKey
                            ?: "", trimmedQuery, homeEms, empId)
                }
                // Reached only after a successful request; after a failure the previous results
                // stay in liveSearchDims and are merged again below.
                liveSearchDims.clear()

                val foundDimensions = response.getDimensionValues()
                // Results are sorted by name before they become rows.
                if (foundDimensions.size > 1) foundDimensions.sortBy { it.name }

                liveSearchDims.addAll(foundDimensions)
            } catch (e: Exception) {
                handleRequestFailed(e)
            }

            // Rebuilds the visible rows with the same rule as searchOnTextChange, so selected and
            // starred results kept in the master list stay visible.
            filteredOptionItems.clear()
            if (TextUtils.isEmpty(trimmedQuery)) {
                filteredOptionItems.addAll(originalOptionItems)
            } else {
                for (original in originalOptionItems) {
                    if (original.isSelected || original.getType() != 2
                            || matchesQuery(original, trimmedQuery)) {
                        filteredOptionItems.add(original)
                    }
                }
            }

            var optionItem: OptionItem

            for (dim in liveSearchDims) {

                // Adds each result as a type-2 row unless a row with that key is already shown;
                // the stored value under the user's dimValuePath decides its favorite flag, with
                // the response's flag as fallback.
                if (filteredOptionItems.none { TextUtils.equals(it.key, dim.getDimensionValueId()) }) {
                    optionItem = OptionItem()
                    optionItem.setKey(dim.getDimensionValueId())
                    optionItem.setName(dim.getName())
                    optionItem.setOdometer(dim.getOdometer())
                    optionItem.setType(2)

                    val dimensionValue = dataManager.getDimensionValueWithKey(dim.getDimensionValueId(), user.dimValuePath)
                    if (dimensionValue != null) {
                        optionItem.isUserFavorite = dimensionValue.userFavorite
                    } else {
                        optionItem.isUserFavorite = dim.userFavorite
                    }
                    newItems.add(optionItem)
                }
            }

            // New result rows go only into the filtered list, not the master list, so they
            // disappear on the next filter unless selected or starred.
            filteredOptionItems.addAll(newItems)
            newItems.clear()
            newItems.addAll(buildFinalList())
            view()?.updateAdapterItems(newItems)
            hideProgressFragment()
        }
        return true
    }

    /**
     * Tapping the already selected row clears the choice with an empty value and the "none" name
     * when allowed, which is never for the pool-cars dimension. Any other tap returns the row and,
     * for live search, stores it as a temp value once it is recorded in selectedDimensionValues.
     */
    open fun singleItemSelected(optionItem: OptionItem): Bundle {
        val result = Bundle()
        if (optionItem.isSelected && canSelectNone()) {
            result.putString("selected_item_value", "")
            result.putString("selected_item_name", getString(R.string.none))
        } else {
            result.putString("selected_item_value", optionItem.key)
            result.putString("selected_item_name", optionItem.name)

            addDimensionValueFor(optionItem)
            persistTempValue(optionItem.key)
        }

        return result
    }

    /**
     * Without splitting a tap saves at once, because isMultiSelectList is false. Every split mode
     * goes through handleSplitItemClick.
     */
    fun itemSelected(optionItem: OptionItem) {
        when (splitType) {
            SplitType.NONE -> {
                if (isMultiSelectList()) toggleMultiSelect(optionItem)
                else view()?.saveValues(singleItemSelected(optionItem))
            }
            else -> handleSplitItemClick(optionItem)
        }
    }

    fun sortAndUpdatedItems() {
        val newItems = buildFinalList()

        // The total is recomputed before the info text, so the text matches the current shares.
        recalculateTotal()
        updateSplitInfo()
        view()?.updateAdapterItems(newItems)
    }

    /**
     * Switches the split type for the clicked tab and redistributes the splits
     */
    fun onSplitTabClick(checkedId: Int) {
        // Tab ids 1 and 2 pick even and percentage; any other id picks amount.
        splitType = when (checkedId) {
            1 -> SplitType.EVEN
            2 -> SplitType.PERCENTAGE
            else -> SplitType.AMOUNT
        }

        // Favorite copies are dropped so that only master rows are shown and redistributed.
        lastAddedFavorite.clear()
        val newItems = buildFinalList()

        redistributeSplits()
        maxSplitValue = if (splitType == SplitType.AMOUNT) currencyAmount else 100.0

        updateSplitInfo()
        view()?.updateAdapterItems(newItems)

        // handle possible visibility changes
        view()?.updateSplitType(splitType, maxSplitValue)
    }

    /**
     * Builds the result Bundle. No selection returns the "none" value and a single split row
     * returns a plain value. Several rows must total exactly maxSplitValue after rounding to cents
     * before they are serialized as a DimSplit.
     */
    fun onSaveClicked() {
        val result = Bundle()
        //If none item is selected return None
        if (selectedOptions.isEmpty()) {
            result.putString("selected_item_value", "")
            result.putString("selected_item_name", getString(R.string.none))
            result.putLong("dimPosition", dimPosition)

            view()?.saveValues(result)
            return
        }

        // Outside split mode a choice was already returned on tap, so saving only closes the
        // screen.
        if (splitType == SplitType.NONE && !isMultiSelectList()) {
            view()?.closeActivity()
            return
        }

        if (isMultiSelectList()) {
            val nameBuilder = StringBuilder()
            val valueBuilder = StringBuilder()
            for (i in selectedOptions.indices) {
                if (i > 0) {
                    nameBuilder.append(";")
                    valueBuilder.append(";")
                }
                val current = selectedOptions[i]
                nameBuilder.append(current.name)
                valueBuilder.append(current.key)
            }
            result.putString("selected_item_name", nameBuilder.toString())
            result.putString("selected_item_value", valueBuilder.toString())
        } else if (selectedOptions.size == 1) {
            val optionItem = selectedOptions[0]
            result.putString("selected_item_value", optionItem.key)
            result.putString("selected_item_name", optionItem.name)
            result.putLong("dimPosition", dimPosition)

            view()?.saveValues(result)
            return
        } else {
            // The total, rounded to cents, must match maxSplitValue; any difference in either
            // direction blocks saving.
            if (roundToCents(splitTotal) > maxSplitValue) { // check if splits exceed 100%
                view()?.showErrorBar(getString(R.string.split_exceeds_100))
                return
            } else if (roundToCents(splitTotal) < maxSplitValue) { // check if splits are below the total
                view()?.showErrorBar(getString(R.string.split_is_not_correct))
                return
            }

            // Read from args with the same default as dimPosition, so it holds the same number.
            val key = args.getLong("dimPosition", -1)
            result.putLong("dimPosition", key)

            val dimSplit = DimSplit()
            dimSplit.dim = "Dim$key"
            // Rows left at 0 are not counted and are skipped below.
            dimSplit.splitCount = selectedOptions.count { it.splitproc != 0.0 }
            dimSplit.evenSplit = if (splitType == SplitType.EVEN) 1 else 0

            val split: MutableList<DimSplitLine> = mutableListOf()
            for (line in selectedOptions) {
                /*
                 * skip any items that have no selected split
                 * i.e. proc is 0%
                 */
                if (line.splitproc == 0.0) continue
                // Any counted line without a key blocks the whole save.
                if (TextUtils.isEmpty(line.key)) {
                    view()?.showErrorBar(getString(R.string.split_is_not_correct))
                    return
                }

                val item = DimSplitLine()
                item.splitDimName = (line.name)
                item.splitDimValue = (line.key)

                var procSplit: Double = line.splitproc
                // Amount shares are stored as percentages: 50 of 200 becomes 25.0.
                if (splitType == SplitType.AMOUNT) procSplit = (procSplit / maxSplitValue) * 100
                item.splitProc = procSplit

                split.add(item)
            }

            // Selected live search values are stored as temp values only after every check has
            // passed.
            if (dimensionType == DimensionType.LIVE_SEARCH) for (line in split) persistTempValue(line.splitDimValue)

            // When only one row has a non-zero share, the result is a plain single value with no
            // split data.
            if (split.size == 1) { // selected single item
                val line = split[0]
                result.putString("selected_item_value", line.splitDimValue)
                result.putString("selected_item_name", line.splitDimName)

                view()?.saveValues(result)
                return
            } else {
                dimSplit.split = (split)

                // A write failure is only logged; the Bundle then has dimPosition but no split
                // data, and is still returned.
                try {
                    val str = StringWriter()
                    serializer.write(dimSplit, str)
                    result.putString("split_items_value", str.toString())
                } catch (e: Exception) {
                    Log.e(TAG, "convertToDatabaseValue: $e", e)
                }
            }
        }
        view()?.saveValues(result)
    }

    /**
     * Type 3 divider that viewChanged places after the pre-selected items.
     */
    protected fun getFavoriteDivider(): OptionItem {
        val optionItem = OptionItem()
        optionItem.key = ""
        optionItem.name = ""
        optionItem.isSelected = false
        optionItem.type = 3
        optionItem.isUserFavorite = false
        return optionItem
    }
}
