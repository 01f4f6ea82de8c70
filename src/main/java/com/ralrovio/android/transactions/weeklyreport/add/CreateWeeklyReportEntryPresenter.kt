/*
 * Creates, edits or deletes one bundle of weekly time-report entries, in which one category, nine
 * dimension keys and one comment apply to several days of a single week. setupWeekView builds the
 * parallel lists days and entries, or loadEntries does when a report id is present, so that
 * entries[day.position] is always the entry of that day; every later handler indexes through that
 * rule. Day taps, the pickers and the apply-for-all switch change entry hours and days and each
 * Day's reportedHours total, then call updateHasChanges and updateNavigationButtons, which compare
 * against snapshots taken at load. saveTransactions and delete stamp the entries with sequential
 * timeIds and a bundle id hashed from the current values, then pass them to createWTRTransactions
 * on the IO dispatcher.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import androidx.collection.LongSparseArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.objects.DimensionValue
import com.ralrovio.android.model.objects.UserType
import com.ralrovio.android.model.objects.time.Category
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.model.utils.TransactionsUtils
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.transactions.weeklyreport.BaseWTRPresenter
import com.ralrovio.android.transactions.weeklyreport.TransactionWeeklyReportActivity
import com.ralrovio.android.transactions.weeklyreport.days.DateState
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateWeeklyReportEntryPresenter(applicationContext: Context, extras: Bundle?) :
    BaseWTRPresenter<ICreateWeeklyReportEntryView, CreateWeeklyReportEntryState>(applicationContext, extras) {

    /**
     * Indexed directly with Calendar.DAY_OF_WEEK values (1 for Sunday to 7 for Saturday) when each
     * Day gets its label.
     */
    private val shortWeekdays: Array<String> = DateFormatSymbols().shortWeekdays
    /**
     * A date string in dateFormat's pattern. When it matches a loaded day, setupWeekView makes
     * that day ACTIVE, and today is no longer preselected.
     */
    private val selectedDate: String? = extras?.getString("extra_selected_date")
    /**
     * Id of the bundle being edited; empty or null means a new bundle. Only transactions carrying
     * this id become editable entries, and the menu is offered only when it is set.
     * saveTransactions and delete stamp a freshly built id instead of this one.
     */
    private val bundleId: String? = extras?.getString("extra_bundle_id")
    /**
     * After a load this holds one entry per enabled weekday, in date order, so
     * entries[day.position] is the entry of that Day. An entry keeps its hours and days when its
     * day is unselected.
     */
    private val entries = mutableListOf<WeeklyTimeReportEntry>()
    internal val view: ICreateWeeklyReportEntryView? get() = view()
    /**
     * Enabled days of the shown week. A Day's position is its index both here and in entries.
     */
    internal var days = mutableListOf<Day>()
    /**
     * Positions of the days whose state is not DEFAULT. The list is sorted after each change that
     * leaves more than one, so index 0 is always the earliest selected day.
     */
    private var selectedDayPositions = mutableListOf<Int>()

    /**
     * Dimension configs keyed by dimension id 1..9. It holds only the dimensions the selected
     * category shows and is rebuilt by loadDimensions.
     */
    private var visibleDimConfigs = LongSparseArray<DimensionConfig>()
    /**
     * Current keys for dimensions 1 to 9, read and written by id through getDimensionKeyById and
     * setDimensionKeyById. They are hashed into the bundle id and copied into every saved entry.
     */
    private var dim1: String? = null
    private var dim2: String? = null
    private var dim3: String? = null
    private var dim4: String? = null
    private var dim5: String? = null
    private var dim6: String? = null
    private var dim7: String? = null
    private var dim8: String? = null
    private var dim9: String? = null
    /**
     * One comment shared by the whole bundle. It is also part of the bundle id hash, so editing it
     * counts as a change.
     */
    private var comment: String? = null

    /**
     * When true, one value held in fixedHours applies to every ACTIVE day, instead of the value of
     * the single edited day.
     */
    private var applyForAllDates = false

    /**
     * Switches between editing the selected day alone and applying one value to all selected days.
     * Turning it on seeds fixedHours from the edited day's entry: days for unit 1, hours for unit
     * 0, otherwise 0. Every selected day then becomes ACTIVE, and its entry and day total are
     * rewritten. Example: unit 1, the edited day holds 0.5 days, and the user works 8 hours on
     * Monday, so Monday's entry becomes 0.5 days and 4.0 hours. Turning it off keeps the first
     * ACTIVE day as the edited one and demotes the others to SELECTED.
     */
    fun setApplyForAllDates(checked: Boolean) {
        applyForAllDates = checked
        if (checked) {
            val categoryUnit = selectedCategory?.unit
            selectedDay?.let {
                val entry = entries[it.position]
                fixedHours = when (categoryUnit) {
                    1 -> entry.days
                    0 -> entry.hours
                    else -> 0.0
                }
            }
            // Cleared because no single day is edited in this mode; getSelectedHours reads
            // fixedHours and getTimeFrom reads entries[0] instead.
            selectedDay = null

            days.forEach { day ->
                if (day.dateState == DateState.SELECTED) {
                    day.dateState = DateState.ACTIVE
                }
                if (day.dateState == DateState.ACTIVE) {
                    val entry = entries[day.position]

                    val hours = if (categoryUnit == 0) {
                        fixedHours
                    } else {
                        calculateDayHours(day.dayOfWeek, fixedHours)
                    }
                    val days = if (categoryUnit == 0) {
                        0.0
                    } else {
                        fixedHours
                    }
                    // Swaps the entry's old hours for the new ones in the day total, so the hours
                    // of other transactions on that date stay counted. Example: a total of 10 with
                    // an entry of 2 and a new value of 4 gives 10 - 2 + 4 = 12.
                    day.reportedHours = day.reportedHours - entry.hours + hours
                    day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                    entry.hours = hours
                    entry.days = days
                }
            }

            view?.setupDates(days, false)
        } else {
            // Entries keep the values applied earlier. fixedHours is zeroed, and a later switch
            // back on reseeds it from the edited day, or leaves it at 0 when no day is edited.
            var activeFound = false
            fixedHours = 0.0
            days.forEach { day ->
                if (day.dateState == DateState.ACTIVE) {
                    if (activeFound) {
                        day.dateState = DateState.SELECTED
                    } else {
                        selectedDay = day
                        activeFound = true
                    }
                }
            }
        }

        // In apply-all mode only the save button can appear. Otherwise the prev/next logic
        // decides, because several days may still need values.
        if (selectedCategory == null || selectedDayPositions.isEmpty()) {
            view?.hideTransferButton()
        } else {
            if (applyForAllDates) {
                showSaveButton()
            } else {
                updateNavigationButtons()
            }
        }

        view?.setupDates(days, false)
    }

    /**
     * The ACTIVE day whose entry the pickers edit. It is null in apply-all mode and when nothing
     * is selected.
     */
    private var selectedDay: Day? = null
    /**
     * Result of updateHasChanges. It gates the save buttons and the exit confirmation.
     */
    private var hasChanges: Boolean = false
    /**
     * True at creation and after reloadView. updateView reloads the week only while this is true,
     * then clears it.
     */
    private var needsReload = true
    /**
     * Read from extra_open_main_wtr with a default of true. After a successful save, the weekly
     * report screen opens only when this is true.
     */
    private var openMainWtrScreen = true

    /**
     * The apply-all value. It holds hours when the category unit is 0; otherwise it holds a number
     * of days, which each day multiplies by the user's hours for its weekday.
     */
    private var fixedHours = 0.0
    /**
     * A category picked while another category with a different unit was selected. It is held
     * until applyCategory commits it or clearUpdatedCategory drops it. While it is set, updateView
     * asks for confirmation.
     */
    private var updatedCategory: Category? = null
    private var favoriteCategoryType: FavoriteCategoryType? = null
    private var favoriteName: String? = null
    /**
     * Employee of the bundle's first transaction. When set, it is shown instead of the user's own
     * id.
     */
    private var employee: String? = null
    /**
     * The category unit decides how values are read and shown: 0 as hours, 1 as days, 9 as a
     * from/to time frame.
     */
    private var selectedCategory: Category? = null
    /**
     * Used only by buildCalendarTitle.
     */
    private val dateRangeFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    private val shortDateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
    /**
     * First and last instants of the shown week. When resetWeekRange builds them, lastDayCalendar
     * is the last millisecond of the seventh day. nextWeek and prevWeek shift both by one week.
     */
    private var firstDayCalendar = Calendar.getInstance()
    private var lastDayCalendar = Calendar.getInstance()
    /**
     * Snapshot of day selection and saved hours, taken by setupWeekView and compared with
     * buildTransactionsInfo to detect changes.
     */
    private var transactionsInfo = ""
    /**
     * Bundle id built from the loaded values before any edit. It is compared with buildBundleId to
     * detect changes to the category, dimensions or comment.
     */
    private var initialBundleInfo = ""
    /**
     * Parses and formats the timeFrom and timeTo strings of time-frame entries.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Runs before any view is attached. A favourite category from the extras preloads the category
     * and dimension keys. The week range comes from dateFrom and dateTo when both are non-empty.
     */
    init {
        extras?.let {
            if (it.containsKey("extra_favorite_category_id")) {
                val favoriteId =
                    it.getLong("extra_favorite_category_id", -1L)
                loadFavoriteCategory(favoriteId)
            }

            openMainWtrScreen = it.getBoolean("extra_open_main_wtr", true)
        }

        if (!TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo)) {
            firstDayCalendar.timeInMillis = dateFormat.parse(dateFrom).time
            lastDayCalendar.timeInMillis = dateFormat.parse(dateTo).time
        } else {
            // Without a given range the current week is used. Today at midnight is moved back to
            // the locale's first weekday by resetWeekRange, and both bounds are written back to
            // dateFrom and dateTo.
            firstDayCalendar.apply {
                set(Calendar.HOUR_OF_DAY, 0)
                clear(Calendar.MINUTE)
                clear(Calendar.SECOND)
                clear(Calendar.MILLISECOND)
            }
            resetWeekRange()
            dateFrom = dateFormat.format(firstDayCalendar.time)
            dateTo = dateFormat.format(lastDayCalendar.time)
        }
    }

    /**
     * Moves firstDayCalendar onto the locale's first weekday within its current week. It then sets
     * lastDayCalendar to one week later minus one millisecond. Both callers clear the time of day
     * first, so the end lands at 23:59:59.999 of the seventh day.
     */
    private fun resetWeekRange() {
        firstDayCalendar.set(Calendar.DAY_OF_WEEK, firstDayCalendar.firstDayOfWeek)

        lastDayCalendar.timeInMillis = firstDayCalendar.timeInMillis
        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        lastDayCalendar.add(Calendar.MILLISECOND, -1)
    }

    /**
     * Chooses the bottom buttons. A report id means a read-only screen, so only the summary button
     * is shown. Otherwise, with a category and a selection, it looks for SELECTED days before and
     * after the edited day. Without an edited day, both scans cover every day.
     */
    private fun updateNavigationButtons() {
        if (!TextUtils.isEmpty(reportId)) {
            view?.showViewSummaryBtn()
        } else {
            if (selectedCategory == null || selectedDayPositions.isEmpty()) {
                view?.hideTransferButton()
            } else {
                // The scan bounds step past the edited day. Example: five days with day 2 active;
                // the prev scan covers 1 down to 0 and the next scan covers 3 to 4. A SELECTED day
                // 0 alone gives the prev button, or prev-plus-save when hasChanges is true.
                var fromIndex = selectedDay?.position ?: days.size - 1
                var toIndex = selectedDay?.position ?: 0

                selectedDay?.let {
                    fromIndex = if (it.position > 0) {
                        it.position - 1
                    } else {
                        it.position
                    }

                    toIndex = if (it.position < (days.size - 1)) {
                        it.position + 1
                    } else {
                        it.position
                    }
                }

                var needPrev = false
                var needNext = false
                for (i in fromIndex downTo 0) {
                    if (days[i].dateState == DateState.SELECTED) {
                        needPrev = true
                    }
                }

                for (i in toIndex until days.size) {
                    if (days[i].dateState == DateState.SELECTED) {
                        needNext = true
                    }
                }

                when {
                    needNext && needPrev -> view?.showPrevNextBtn()
                    needNext -> view?.showNextBtn()
                    // Save is offered only when no SELECTED day remains ahead. In the else branch,
                    // showSaveButton still requires hasChanges.
                    needPrev && hasChanges -> view?.showPrevSaveBtn()
                    needPrev -> view?.showPrevBtn()
                    else -> showSaveButton()
                }
            }
        }
    }

    /**
     * True when the hashed bundle values, or the per-day selection and hours string, differ from
     * the snapshots setupWeekView took at load.
     */
    private fun updateHasChanges() {
        hasChanges = !TextUtils.equals(initialBundleInfo, buildBundleId())
                || !TextUtils.equals(transactionsInfo, buildTransactionsInfo())
    }

    /**
     * The label reads unselect when every day is selected, because selectAllDays then clears the
     * selection.
     */
    private fun updateSelectAllText() {
        val resId = if (selectedDayPositions.size == days.size) {
            R.string.unselect_all_days
        } else {
            R.string.select_all_days
        }

        val btnText = getString(resId)
        view?.setSelectAllText(btnText)
    }

    /**
     * Converts a days value to hours using the user's hours for that weekday. For example, 0.5
     * days on an 8-hour Monday gives 4.0.
     */
    private fun calculateDayHours(dayOfWeek: Int, hours: Double): Double {
        return getUserHoursForDay(dayOfWeek) * hours
    }

    /**
     * Builds the id shared by all entries of a bundle: the week start as yyyy/MM/dd, a dash, then
     * getHashString over the employee id, category key, non-empty dimension keys and comment,
     * joined without separators. updateHasChanges compares the result with initialBundleInfo.
     */
    private fun buildBundleId(): String {
        // dateFrom is parsed with the class-wide dateFormat. The local dateFormat declared next
        // shadows it only for formatting the result.
        val date = dateFormat.parse(dateFrom)
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        val bundleInfoBuilder = StringBuilder()
            .append(user.employeeId)
            .apply {
                selectedCategory?.let { append(it.key) }
                if (!TextUtils.isEmpty(dim1)) {
                    append(dim1)
                }
                if (!TextUtils.isEmpty(dim2)) {
                    append(dim2)
                }
                if (!TextUtils.isEmpty(dim3)) {
                    append(dim3)
                }
                if (!TextUtils.isEmpty(dim4)) {
                    append(dim4)
                }
                if (!TextUtils.isEmpty(dim5)) {
                    append(dim5)
                }
                if (!TextUtils.isEmpty(dim6)) {
                    append(dim6)
                }
                if (!TextUtils.isEmpty(dim7)) {
                    append(dim7)
                }
                if (!TextUtils.isEmpty(dim8)) {
                    append(dim8)
                }
                if (!TextUtils.isEmpty(dim9)) {
                    append(dim9)
                }
                if (!TextUtils.isEmpty(comment)) {
                    append(comment)
                }
            }

        return "${dateFormat.format(date)}-${getHashString(bundleInfoBuilder.toString())}"
    }

    /**
     * Maps Calendar.SUNDAY through Calendar.SATURDAY to the user's hours for that weekday. Any
     * other value gives 0.0.
     */
    private fun getUserHoursForDay(dayOfWeek: Int): Double {
        return when (dayOfWeek) {
            Calendar.SUNDAY -> user.sunHrs
            Calendar.MONDAY -> user.monHrs
            Calendar.TUESDAY -> user.tueHrs
            Calendar.WEDNESDAY -> user.wedHrs
            Calendar.THURSDAY -> user.thuHrs
            Calendar.FRIDAY -> user.friHrs
            Calendar.SATURDAY -> user.satHrs
            else -> 0.0
        }
    }

    /**
     * Value the days picker starts from: 0.0 in apply-all mode or when no day is edited, otherwise
     * the edited day's days.
     */
    private fun getSelectedDays(): Double {
        return if (applyForAllDates) {
            0.0
        } else {
            selectedDay?.let {
                entries[it.position].days
            } ?: run {
                0.0
            }
        }
    }

    /**
     * Value the hours picker starts from: fixedHours in apply-all mode, otherwise the edited day's
     * hours, or 0.0 when no day is edited.
     */
    private fun getSelectedHours(): Double {
        return if (applyForAllDates) {
            fixedHours
        } else {
            selectedDay?.let {
                entries[it.position].hours
            } ?: run {
                0.0
            }
        }
    }

    /**
     * Dimension values are read from the employee's path when filtered dimensions are enabled
     * (flag 1). Otherwise they come from homeEms, like categories and dimension definitions.
     */
    private fun getDimFilePath(): String {
        return if (user.enableFilteredDim == 1) {
            user.employeeId
        } else {
            user.homeEms
        }
    }

    private fun getFilePath(): String {
        return user.homeEms
    }

    /**
     * Encodes each day as its state, collapsed to SELECTED or DEFAULT, followed by its entry's
     * hours and days. Moving the edited day among selected days is therefore not a change, while
     * selecting, unselecting or revaluing a day is. Entries are matched by date, not by position.
     */
    private fun buildTransactionsInfo(): String {
        val infoBuilder = StringBuilder()
        days.forEach { day ->
            val state = if (day.dateState != DateState.DEFAULT) {
                DateState.SELECTED
            } else {
                DateState.DEFAULT
            }
            infoBuilder.append(state)

            entries.firstOrNull { TextUtils.equals(it.dateFrom, day.date) }?.let {
                infoBuilder.append(it.hours)
                infoBuilder.append(it.days)
            } ?: run {
                infoBuilder.append(0.0)
                infoBuilder.append(0.0)
            }
        }

        return infoBuilder.toString()
    }

    /**
     * Rebuilds visibleDimConfigs for dimensions 1..9 whose style on the category is neither 0 nor
     * 1. A first category (isCategoryChanged) starts from the user's default keys; otherwise the
     * current keys are used. ENTER dimensions keep the raw key. Other dimensions are looked up and
     * store the value's dimensionValueId. When no value is found, the stored key stays as it was.
     */
    private fun loadDimensions(category: Category, isCategoryChanged: Boolean) {
        visibleDimConfigs.clear()
        val dataUser = dataManager.user
        for (i in 1L..9L) {
            if (category.getDimentionStyle(i) != 0 && category.getDimentionStyle(i) != 1) {
                val dimension = dataManager.loadDimensionWithId(i, getFilePath())

                val dimensionConfig = DimensionUtils.createDimConfigV2(
                    dimension,
                    category.getDimentionStyle(i),
                    dataUser.employeeId
                )

                val dimensionKey = if (isCategoryChanged) {
                    dataUser.getDimensionKeyById(i)
                } else {
                    getDimensionKeyById(i)
                }
                dimensionConfig.stringValue = dimensionKey

                if (!TextUtils.isEmpty(dimensionKey)) {
                    if (dimension.dimensionType == DimensionType.ENTER) {
                        // Each setDimensionKeyById call also recomputes hasChanges and the
                        // navigation buttons, so this runs once per visible dimension.
                        setDimensionKeyById(i, dimensionKey)
                    } else {
                        val value = loadDimValueWithKey(dimensionKey)
                        if (value != null) {
                            dimensionConfig.dimensionValue = value
                            setDimensionKeyById(i, value.dimensionValueId)
                        }
                    }
                }

                visibleDimConfigs.put(i, dimensionConfig)
            }
        }

        view?.setupDimensions(visibleDimConfigs, getFilePath())
    }

    /**
     * Shortens the title by what the two bounds share. Different years print both full dates;
     * different months drop the year from the start; the same month prints only the start day
     * number. Example: days 3 and 9 of one month give "3-" followed by the end date in dd MMM yyyy
     * form.
     */
    private fun buildCalendarTitle(): String {
        return when {
            firstDayCalendar.get(Calendar.YEAR) != lastDayCalendar.get(Calendar.YEAR) -> {
                "${dateRangeFormat.format(firstDayCalendar.time)}-${dateRangeFormat.format(lastDayCalendar.time)}"
            }
            firstDayCalendar.get(Calendar.MONTH) != lastDayCalendar.get(Calendar.MONTH) -> {
                "${shortDateFormat.format(firstDayCalendar.time)}-${dateRangeFormat.format(lastDayCalendar.time)}"
            }
            else -> {
                val fromText = firstDayCalendar.get(Calendar.DAY_OF_MONTH).toString()
                val toText = dateRangeFormat.format(lastDayCalendar.time)
                "$fromText-$toText"
            }
        }
    }

    /**
     * -1 means no favourite. Copies the favourite's name, type, category and nine dimension keys
     * into the presenter; the comment is not taken from it.
     */
    private fun loadFavoriteCategory(favoriteId: Long) {
        if (favoriteId != -1L) {
            val favoriteCategory = dataManager.loadFavoriteCategory(favoriteId)
            this.favoriteName = favoriteCategory.favoriteName
            this.favoriteCategoryType = favoriteCategory.favoriteCategoryType
            selectedCategory = dataManager.loadCategoryWithKey(
                favoriteCategory.categoryKey,
                getFilePath()
            )
            dim1 = favoriteCategory.dim1
            dim2 = favoriteCategory.dim2
            dim3 = favoriteCategory.dim3
            dim4 = favoriteCategory.dim4
            dim5 = favoriteCategory.dim5
            dim6 = favoriteCategory.dim6
            dim7 = favoriteCategory.dim7
            dim8 = favoriteCategory.dim8
            dim9 = favoriteCategory.dim9
        }
    }

    /**
     * Categories always come from homeEms, even when filtered dimensions are enabled.
     */
    private fun loadCategory(key: String?): Category? {
        return dataManager.loadCategoryWithKey(key, getFilePath())
    }

    /**
     * Looks up a dimension value by key in the path chosen by getDimFilePath.
     */
    private fun loadDimValueWithKey(key: String?): DimensionValue? {
        return dataManager.getDimensionValueWithKey(key, getDimFilePath())
    }

    /**
     * Parses an HH:mm string for the time pickers. An empty or unparsable value gives the current
     * date and time instead, and a parse failure is logged.
     */
    private fun parseTime(value: String): Date {
        return try {
            if (!TextUtils.isEmpty(value)) {
                timeFormat.parse(value)
            } else {
                Date()
            }
        } catch (e: ParseException) {
            Log.e("CreateTimePresenter", "openTimeFromPicker: $e", e)
            Date()
        }
    }

    /**
     * The label is the category's own explanation text when the category requires one (explReq 1),
     * otherwise the generic comment label. Every branch copies the current comment into viewState
     * and pushes both to the view.
     */
    private fun updateExplanationText() {
        selectedCategory?.let {
            if (it.explReq == 1) {
                val explReqText = it.explReqText

                viewState.apply {
                    explText = explReqText
                    comment = this@CreateWeeklyReportEntryPresenter.comment
                }

                view?.setExplText(explReqText)
                view?.setComment(viewState.comment)
            } else {
                val commentText = getString(R.string.comment)

                viewState.apply {
                    explText = commentText
                    comment = this@CreateWeeklyReportEntryPresenter.comment
                }

                view?.setExplText(commentText)
                view?.setComment(viewState.comment)
            }
        } ?: run {
            val commentText = getString(R.string.comment)

            viewState.apply {
                explText = commentText
                comment = this@CreateWeeklyReportEntryPresenter.comment
            }

            view?.setExplText(commentText)
            view?.setComment(viewState.comment)
        }
    }

    /**
     * Fills the value widgets for the category unit from the edited day's entry: unit 0 as hours
     * and minutes, unit 1 as days, unit 9 as a from/to time pair. Any other unit, or no category,
     * gets the default views. The boolean passed says whether any day is selected. In apply-all
     * mode selectedDay is null, so the widgets show zero or 00:00.
     */
    internal fun updateUnitViews() {
        selectedCategory?.let {
            when (it.unit) {
                0 -> {
                    val hours = selectedDay?.let {
                        entries[it.position].hours
                    } ?: 0.0

                    // Minutes are truncated from the fraction: 7.75 hours gives 7 and 45.
                    var intPart = hours.toInt()
                    val decimalPart = hours - intPart
                    val min = (decimalPart * 60).toInt()

                    view?.setupHourViews(intPart.toString(), min.toString(), selectedDayPositions.isNotEmpty())
                }
                1 -> {
                    val days = selectedDay?.let {
                        entries[it.position].days
                    } ?: 0.0

                    view?.setupDayViews(
                        getFormattedNumber(days, 2, true),
                        selectedDayPositions.isNotEmpty()
                    )
                }
                9 -> {
                    selectedDay?.let {
                        view?.setupTimeFrameViews(
                            entries[it.position].timeFrom,
                            entries[it.position].timeTo
                        )
                    } ?: run {
                        view?.setupTimeFrameViews("00:00", "00:00")
                    }
                }
                else -> view?.configureDefViews()
            }
        } ?: run {
            view?.configureDefViews()
        }
    }

    /**
     * Ids outside 1..9 change no key, yet hasChanges and the buttons are recomputed on every call.
     */
    private fun setDimensionKeyById(dimId: Long, dimKey: String?) {
        when (dimId) {
            1L -> dim1 = dimKey
            2L -> dim2 = dimKey
            3L -> dim3 = dimKey
            4L -> dim4 = dimKey
            5L -> dim5 = dimKey
            6L -> dim6 = dimKey
            7L -> dim7 = dimKey
            8L -> dim8 = dimKey
            9L -> dim9 = dimKey
        }
        updateHasChanges()
        updateNavigationButtons()
    }

    /**
     * Shows save only when something differs from the loaded state.
     */
    private fun showSaveButton() {
        if (hasChanges) {
            view?.showSaveBtn()
        }
    }

    /**
     * Applies to approvers or when a user has been picked. The bundle's employee takes precedence
     * over the user's own id.
     */
    private fun showUserNameIfNeeded() {
        if (userType == UserType.approver || dataManager.isUserSelected) {
            val userName = if (TextUtils.isEmpty(employee)) {
                user.employeeId
            } else {
                employee
            }

            view?.showUserName(userName)
        }
    }

    /**
     * Removes the day from the selection. If it was the edited day, the earliest remaining
     * selected day becomes ACTIVE and edited. The entry's hours leave the day total, but the entry
     * keeps them, so selecting the day again adds them back.
     */
    private fun unselectDay(day: Day) {
        selectedDayPositions.removeAll { it == day.position }

        if (day.dateState == DateState.ACTIVE) {
            if (selectedDayPositions.isNotEmpty()) {
                selectedDay = days[selectedDayPositions[0]]
                selectedDay?.apply {
                    dateState = DateState.ACTIVE
                    view?.updateDate(this)
                }
            } else {
                selectedDay = null
            }
        }

        if (day.dateState != DateState.DEFAULT) {
            val entry = entries[day.position]
            if (entry.hours > 0) {
                day.reportedHours -= entry.hours
                day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
            }
        }

        day.dateState = DateState.DEFAULT
    }

    /**
     * Refreshes the unit widgets, category name and dimensions together after the category
     * changes.
     */
    private fun updateCategoryViews() {
        updateUnitViews()
        view?.setCategoryName(selectedCategory?.name)
        view?.setupDimensions(visibleDimConfigs, getFilePath())
    }

    /**
     * Commits the category held in updatedCategory once the user confirms the switch. Every entry
     * is zeroed and its hours leave the totals of selected days, because values in the old unit do
     * not carry over. Dimensions reload from the current keys unless no category was set before.
     */
    fun applyCategory() {
        // Normally false here, because setCategory parks a category in updatedCategory only while
        // another one is selected.
        val isCategoryChanged = selectedCategory == null
        selectedCategory = updatedCategory

        days.forEach { day ->
            val entry = entries[day.position]
            if (day.dateState != DateState.DEFAULT) {
                day.reportedHours -= entry.hours
                day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
            }

            entry.days = 0.0
            entry.hours = 0.0
        }

        view?.setupDates(days, false)

        selectedCategory?.let {
            loadDimensions(it, isCategoryChanged)
        }

        updateExplanationText()
        updateCategoryViews()

        updatedCategory = null

        updateHasChanges()
        updateNavigationButtons()
    }

    /**
     * The menu is offered only when an existing bundle is being edited.
     */
    fun checkMenuVisibility() {
        view?.setupMenu(!TextUtils.isEmpty(bundleId))
    }

    fun clearUpdatedCategory() {
        updatedCategory = null
    }

    /**
     * The comment is part of the bundle hash, so every edit recomputes hasChanges.
     */
    fun commentChanged(newValue: String?) {
        comment = newValue

        updateHasChanges()
        updateNavigationButtons()
    }

    /**
     * Finishes the work of onDaySelected for a day whose entry is already saved, once the user
     * confirms. Because the position is no longer selected, saveTransactions later sends that
     * entry as deleted.
     */
    fun confirmUnselectDay(day: Day) {
        unselectDay(day)

        if (selectedDayPositions.size > 1) {
            selectedDayPositions.sort()
        }

        updateHasChanges()

        if (selectedDayPositions.isEmpty()) {
            view?.hideTransferButton()
        } else {
            updateNavigationButtons()
        }

        view?.updateDate(day)
        updateSelectAllText()
        updateUnitViews()
    }

    /**
     * Sends every saved entry of the bundle as deleted. Each entry gets the next timeId starting
     * from 1 and the bundle id rebuilt from the current values; entries without a transactionId
     * are skipped. When nothing is saved it just closes the screen. When sending fails,
     * handleRequestFailed runs and finishActivity is not reached.
     */
    fun delete() {
        launch {
            showProgressFragment()

            withContext(Dispatchers.IO) {
                val bundleId = buildBundleId()
                val toDelete = mutableListOf<WeeklyTimeReportEntry>()
                var timeId = 1L
                entries.forEach { entry ->
                    if (!TextUtils.isEmpty(entry.transactionId)) {
                        entry.apply {
                            this.timeId = timeId
                            this.bundleId = bundleId
                            setDeleted()
                        }
                        toDelete.add(entry)
                        timeId++
                    }
                }

                if (toDelete.isNotEmpty()) {
                    // Combines the data manager's session id with the current time in
                    // milliseconds.
                    val sessionId = dataManager.sessionId + System.currentTimeMillis()
                    try {
                        createWTRTransactions(
                            sessionId,
                            toDelete,
                            2,
                            userType,
                            selectedUserFilePath,
                            selectedUser
                        )
                        // Sent through the local broadcast manager, so receivers registered for
                        // action_update_my_action learn of the deletion.
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_update_my_action"))

                        withContext(Dispatchers.Main) {
                            view?.finishActivity()
                        }
                    } catch (e: Exception) {
                        handleRequestFailed(e)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        view?.finishActivity()
                    }
                }
            }

            hideProgressFragment()
        }
    }

    /**
     * Asks before leaving only when there are unsaved changes on an editable screen, meaning no
     * report id. Otherwise it finishes directly.
     */
    fun exit() {
        if (hasChanges && TextUtils.isEmpty(reportId)) {
            view?.showExitConfirmationDialog()
        } else {
            view?.finish()
        }
    }

    fun exitFromScreen() {
        view?.finish()
    }

    /**
     * Returns the current key of the dimension that another dimension depends on.
     */
    fun getDependValue(dependantOf: Long): String? {
        return getDimensionKeyById(dependantOf)
    }

    fun getDimensionKeyById(dimId: Long): String? {
        return when (dimId) {
            1L -> dim1
            2L -> dim2
            3L -> dim3
            4L -> dim4
            5L -> dim5
            6L -> dim6
            7L -> dim7
            8L -> dim8
            9L -> dim9
            else -> null
        }
    }

    /**
     * In apply-all mode the first entry's time stands for all days, because setTimeFrom writes the
     * same value into each one. Falls back to 00:00 when no day is edited or the time is null.
     */
    fun getTimeFrom(): String {
        return if (applyForAllDates) {
            entries[0].timeFrom
        } else {
            selectedDay?.let {
                entries[it.position].timeFrom
            }
        } ?: "00:00"
    }

    fun getTimeTo(): String {
        return if (applyForAllDates) {
            entries[0].timeTo
        } else {
            selectedDay?.let {
                entries[it.position].timeTo
            }
        } ?: "00:00"
    }

    /**
     * Shifts both bounds forward by one week and updates the title at once. It then reloads the
     * week in a coroutine and recomputes changes and buttons afterwards. Entries and selection are
     * rebuilt from stored transactions for the new week.
     */
    fun nextWeek() {
        firstDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        dateFrom = dateFormat.format(firstDayCalendar.time)

        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        dateTo = dateFormat.format(lastDayCalendar.time)

        view?.setupCalendar(buildCalendarTitle())

        launch(Dispatchers.Main) {
            setupWeekView()

            withContext(Dispatchers.Main) {
                updateHasChanges()
                updateNavigationButtons()
            }
        }
    }

    /**
     * Builds the read-only view used when a report id is present. Entries come from this bundle's
     * transactions, plus placeholders for empty days. Days all start DEFAULT, with totals from
     * every transaction on their date. No change snapshot is taken, and selectedDay stays null.
     */
    private suspend fun loadEntries() {
        // Sums the amountHrs of all transactions per date, including the bundle's own, as each
        // day's starting total.
        val nonEditableHours = mutableMapOf<String, Double>()
        entries.clear()

        transactions.forEach { transaction ->
            val nonEditable = transaction.amountHrs

            val dateStr = dateFormat.format(transaction.date)
            nonEditableHours[dateStr]?.let {
                nonEditableHours[dateStr] = it + nonEditable
            } ?: run {
                nonEditableHours[dateStr] = nonEditable
            }

            if (TextUtils.equals(bundleId, transaction.bundleId)) {
                val weeklyTransaction = WeeklyTimeReportEntry().apply {
                    employee = transaction.employee
                    transactionId = transaction.transactionId
                    bundleId = transaction.bundleId
                    categoryKey = transaction.account
                    dateFrom = dateFormat.format(transaction.date)
                    dateTo = dateFormat.format(transaction.date)
                    // A transaction's amount is read as days only for unit-1 categories; hours
                    // always come from amountHrs.
                    days = if (selectedCategory?.unit == 1) {
                        transaction.amount
                    } else {
                        0.0
                    }
                    hours = transaction.amountHrs
                    comment = transaction.description1
                    dim1 = transaction.dim1
                    dim2 = transaction.dim2
                    dim3 = transaction.dim3
                    dim4 = transaction.dim4
                    dim5 = transaction.dim5
                    dim6 = transaction.dim6
                    dim7 = transaction.dim7
                    dim8 = transaction.dim8
                    dim9 = transaction.dim9
                    favoriteCategoryType = this@CreateWeeklyReportEntryPresenter.favoriteCategoryType
                    favoriteName = this@CreateWeeklyReportEntryPresenter.favoriteName
                }

                entries.add(weeklyTransaction)
            }
        }

        // Sorted by date, so the per-date loop below can insert each missing date at its own
        // index.
        if (entries.size > 1) {
            entries.sortWith(Comparator { o1, o2 ->
                val time1 = dateFormat.parse(o1.dateFrom).time
                val time2 = dateFormat.parse(o2.dateFrom).time
                compareValues(time1, time2)
            })
        }

        val calendar = Calendar.getInstance().apply {
            time = dateFormat.parse(dateFrom)
        }

        days.clear()
        var position = 0
        repeat(7) { item ->
            val date = dateFormat.format(calendar.time)

            val entry = entries.firstOrNull { TextUtils.equals(it.dateFrom, date) }
            if (entry == null) {
                val weeklyTransaction = WeeklyTimeReportEntry().apply {
                    employee = user.employeeId
                    bundleId = this@CreateWeeklyReportEntryPresenter.bundleId
                    categoryKey = selectedCategory?.key
                    dateFrom = date
                    dateTo = date
                    days = 0.0
                    hours = 0.0
                    comment = this@CreateWeeklyReportEntryPresenter.comment
                    dim1 = this@CreateWeeklyReportEntryPresenter.dim1
                    dim2 = this@CreateWeeklyReportEntryPresenter.dim2
                    dim3 = this@CreateWeeklyReportEntryPresenter.dim3
                    dim4 = this@CreateWeeklyReportEntryPresenter.dim4
                    dim5 = this@CreateWeeklyReportEntryPresenter.dim5
                    dim6 = this@CreateWeeklyReportEntryPresenter.dim6
                    dim7 = this@CreateWeeklyReportEntryPresenter.dim7
                    dim8 = this@CreateWeeklyReportEntryPresenter.dim8
                    dim9 = this@CreateWeeklyReportEntryPresenter.dim9
                    favoriteCategoryType = this@CreateWeeklyReportEntryPresenter.favoriteCategoryType
                    favoriteName = this@CreateWeeklyReportEntryPresenter.favoriteName
                }
                // Earlier iterations have already filled every earlier date of the week, so index
                // item is this date's slot.
                entries.add(item, weeklyTransaction)
            }

            selectedDay = null
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // Disabled weekdays get no Day and do not advance position; their entries are dropped
            // after the loop, so entries[day.position] is the day's entry.
            if (user.checkDayEnabled(dayOfWeek)) {
                val isToday = DateUtils.isToday(calendar.timeInMillis)
                val reportedHours = nonEditableHours[date] ?: 0.0
                val state = DateState.DEFAULT

                val day = Day(
                    position,
                    state,
                    isToday,
                    calendar.get(Calendar.DAY_OF_MONTH).toString(),
                    dayOfWeek,
                    shortWeekdays[dayOfWeek],
                    date,
                    getFormattedNumber(reportedHours, 2),
                    reportedHours
                )

                days.add(day)
                position++
            }

            calendar.add(Calendar.DATE, 1)
        }
        entries.retainAll { entry -> days.any { it.date == entry.dateFrom } }

        withContext(Dispatchers.Main) {
            view?.setupDates(days, true)
            view?.showViewSummaryBtn()
            view?.setupSubmittedView()
        }
    }

    /**
     * Toggles a day. Selecting an unselected day makes it ACTIVE. In apply-all mode the day also
     * receives fixedHours: hours for unit 0, otherwise days converted with the user's hours for
     * the weekday. Outside that mode the previously edited day is demoted to SELECTED and this day
     * becomes the edited one. Unselecting a day whose entry is already saved asks for confirmation
     * and stops; confirmUnselectDay continues from there.
     */
    fun onDaySelected(day: Day) {
        if (day.dateState == DateState.DEFAULT) {
            day.dateState = if (applyForAllDates) {
                val entry = entries[day.position]

                val categoryUnit = selectedCategory?.unit
                val hours = if (categoryUnit == 0) {
                    fixedHours
                } else {
                    calculateDayHours(day.dayOfWeek, fixedHours)
                }

                entry.days = if (categoryUnit == 0) {
                    0.0
                } else {
                    fixedHours
                }
                entry.hours = hours

                selectedDayPositions.add(day.position)
                DateState.ACTIVE
            } else {
                selectedDay?.apply {
                    dateState = DateState.SELECTED
                    view?.updateDate(this)
                }

                selectedDay = day
                selectedDayPositions.add(day.position)

                DateState.ACTIVE
            }

            // The entry's existing hours re-enter the total, restoring what unselectDay removed.
            // Example: a total of 6 with a kept entry of 2 hours shows 8 again.
            val entry = entries[day.position]
            if (entry.hours > 0) {
                day.reportedHours += entry.hours
                day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
            }
        } else {
            if (!TextUtils.isEmpty(entries[day.position].transactionId)) {
                view?.confirmRemoveDay(day)
                return
            }

            unselectDay(day)
        }

        // Keeps positions ascending, so unselectDay promotes the earliest remaining day.
        if (selectedDayPositions.size > 1) {
            selectedDayPositions.sort()
        }

        updateHasChanges()

        if (selectedDayPositions.isEmpty()) {
            view?.hideTransferButton()
        } else {
            updateNavigationButtons()
        }

        view?.updateDate(day)
        updateSelectAllText()
        updateUnitViews()
    }

    fun onDeleteClick() {
        val confirmText = if (entries.size > 1) {
            getString(R.string.delete_wtr_bundle)
        } else {
            getString(R.string.delete_wtr_single_entry)
        }

        view?.showDeleteBundleDialog(confirmText)
    }

    /**
     * Moves editing to the next SELECTED day after the edited one and demotes the old day to
     * SELECTED. For a new bundle (empty bundleId), a day with no hours inherits the previous day's
     * hours and days, which also enter its total, so one value can be stepped across days.
     */
    fun onNext() {
        val fromIndex = selectedDay?.position ?: 0
        for (i in fromIndex until days.size) {
            if (days[i].dateState == DateState.SELECTED) {
                selectedDay?.dateState = DateState.SELECTED
                days[i].dateState = DateState.ACTIVE
                selectedDay = days[i]

                if (TextUtils.isEmpty(bundleId)) {
                    // entries[fromIndex] is the day just left; when no day was edited, it is
                    // position 0.
                    val entry = entries[fromIndex]
                    val dayEntry = entries[i]
                    if (entry.hours != 0.0 && dayEntry.hours == 0.0) {
                        dayEntry.days = entry.days
                        dayEntry.hours = entry.hours

                        selectedDay?.apply {
                            reportedHours += entry.hours
                            reportedHoursStr = getFormattedNumber(reportedHours, 2)

                            view?.updateDate(this)
                        }
                    }
                }
                break
            }
        }

        updateNavigationButtons()
        view?.setupDates(days, false)
        updateUnitViews()
    }

    /**
     * Moves editing to the nearest SELECTED day before the edited one, or to the last such day
     * when none is edited. Values are not copied backwards.
     */
    fun onPrevious() {
        for (i in (selectedDay?.position ?: days.size - 1) downTo 0) {
            if (days[i].dateState == DateState.SELECTED) {
                selectedDay?.dateState = DateState.SELECTED
                days[i].dateState = DateState.ACTIVE
                selectedDay = days[i]
                break
            }
        }

        updateNavigationButtons()
        view?.setupDates(days, false)
        updateUnitViews()
    }

    /**
     * CalendarDay months are 1-based and Calendar months are 0-based, hence +1 here and -1 in
     * updateWeek.
     */
    fun onSelectWeekClick() {
        val date = CalendarDay.from(
            firstDayCalendar.get(Calendar.YEAR),
            firstDayCalendar.get(Calendar.MONTH) + 1,
            firstDayCalendar.get(Calendar.DAY_OF_MONTH)
        )
        view?.showCalendarDialog(date)
    }

    /**
     * Opens the summary for the shown week, passing the week frame, the range strings and the
     * report id.
     */
    fun openSummaryWTRView() {
        val intent = Intent(applicationContext, WTRSummaryActivity::class.java).apply {
            val wtraDatesFrame = TransactionsUtils.getWtrWeekDates(firstDayCalendar, lastDayCalendar)
            putExtra(
                "extra_dates_frame",
                wtraDatesFrame
            )

            putExtra("extra_date_from", dateFrom)
            putExtra("extra_date_to", dateTo)
            putExtra("extra_report_id", reportId)

            putExtra("extra_back_to_create", true)
        }

        view?.openSummaryView(intent)
    }

    fun openTimeCategoriesScreen() {
        view?.openParamsActivity(5, selectedCategory?.key, user.employeeId)
    }

    /**
     * Opens the from-time picker at the edited time, or at the current time when nothing parsable
     * is stored.
     */
    fun openTimeFromPicker() {
        val date = parseTime(getTimeFrom())
        view?.showTimeFromPicker(date)
    }

    /**
     * Hours categories (unit 0) open the hours picker with whole hours and a quarter-hour index;
     * every other unit opens the days picker.
     */
    fun openTimePeriodPicker() {
        selectedCategory?.let {
            if (it.unit == 0) {
                val selectedHours = getSelectedHours()
                val hours = selectedHours.toInt()
                // Quarter-hour index 0..3, matching the minutes argument of setHours. For example,
                // 7.75 hours gives (0.75 × 4) = 3.
                val minutes = ((selectedHours - hours) * 4).toInt()
                view?.showHoursPicker(hours, minutes)
            } else {
                val selectedDays = getSelectedDays()
                view?.showDaysPicker(selectedDays)
            }
        }
    }

    fun openTimeToPicker() {
        val date = parseTime(getTimeTo())
        view?.showTimeToPicker(date)
    }

    /**
     * Same as nextWeek, one week back.
     */
    fun prevWeek() {
        firstDayCalendar.add(Calendar.WEEK_OF_YEAR, -1)
        dateFrom = dateFormat.format(firstDayCalendar.time)

        lastDayCalendar.add(Calendar.WEEK_OF_YEAR, -1)
        dateTo = dateFormat.format(lastDayCalendar.time)

        view?.setupCalendar(buildCalendarTitle())

        launch(Dispatchers.Main) {
            setupWeekView()

            withContext(Dispatchers.Main) {
                updateHasChanges()
                updateNavigationButtons()
            }
        }
    }

    /**
     * Loads the week's transactions off the main thread and rebuilds entries and days. A report id
     * hands the work to loadEntries. Otherwise the bundle's first transaction supplies the
     * employee, category, dimensions and comment, and initialBundleInfo is captured before any
     * edit. Day states are then chosen: an existing bundle preselects its own days, a new bundle
     * preselects today, and the day matching selectedDate is made ACTIVE.
     */
    private suspend fun setupWeekView() {
        withContext(Dispatchers.IO) {
            loadTransactions()
        }

        if (!TextUtils.isEmpty(reportId)) {
            loadEntries()
            return
        }

        // The selection is reset on the main thread before the rebuild.
        withContext(Dispatchers.Main) {
            selectedDay = null
            selectedDayPositions.clear()
        }

        // The same per-date totals as in loadEntries.
        val nonEditableHours = mutableMapOf<String, Double>()
        entries.clear()

        // The shared values come from the bundle's first transaction only.
        transactions.firstOrNull { TextUtils.equals(bundleId, it.bundleId) }?.let { transaction ->
            employee = transaction.employee
            selectedCategory = loadCategory(transaction.account)
            dim1 = transaction.dim1
            dim2 = transaction.dim2
            dim3 = transaction.dim3
            dim4 = transaction.dim4
            dim5 = transaction.dim5
            dim6 = transaction.dim6
            dim7 = transaction.dim7
            dim8 = transaction.dim8
            dim9 = transaction.dim9
            comment = transaction.description1
        }

        // Snapshot taken after the bundle's values are loaded and before any user edit.
        initialBundleInfo = buildBundleId()

        transactions.forEach { transaction ->
            val nonEditable = transaction.amountHrs

            val dateStr = dateFormat.format(transaction.date)
            nonEditableHours[dateStr]?.let {
                nonEditableHours[dateStr] = it + nonEditable
            } ?: run {
                nonEditableHours[dateStr] = nonEditable
            }

            if (TextUtils.equals(bundleId, transaction.bundleId)) {
                val weeklyTransaction = WeeklyTimeReportEntry().apply {
                    employee = transaction.employee
                    transactionId = transaction.transactionId
                    bundleId = transaction.bundleId
                    categoryKey = transaction.account
                    dateFrom = dateFormat.format(transaction.date)
                    dateTo = dateFormat.format(transaction.date)
                    days = if (selectedCategory?.unit == 1) {
                        transaction.amount
                    } else {
                        0.0
                    }
                    hours = transaction.amountHrs
                    comment = transaction.description1
                    dim1 = transaction.dim1
                    dim2 = transaction.dim2
                    dim3 = transaction.dim3
                    dim4 = transaction.dim4
                    dim5 = transaction.dim5
                    dim6 = transaction.dim6
                    dim7 = transaction.dim7
                    dim8 = transaction.dim8
                    dim9 = transaction.dim9
                    favoriteCategoryType = this@CreateWeeklyReportEntryPresenter.favoriteCategoryType
                    favoriteName = this@CreateWeeklyReportEntryPresenter.favoriteName
                }

                entries.add(weeklyTransaction)
            }
        }

        if (entries.size > 1) {
            entries.sortBy { dateFormat.parse(it.dateFrom).time }
        }

        val calendar = Calendar.getInstance().apply {
            time = dateFormat.parse(dateFrom)
        }

        days.clear()
        val stringBuilder = StringBuilder()
        var position = 0
        repeat(7) { item ->
            val date = dateFormat.format(calendar.time)

            val entry = entries.firstOrNull { it.dateFrom == date }
            if (entry == null) {
                val weeklyTransaction = WeeklyTimeReportEntry().apply {
                    employee = user.employeeId
                    bundleId = this@CreateWeeklyReportEntryPresenter.bundleId
                    categoryKey = selectedCategory?.key
                    dateFrom = date
                    dateTo = date
                    days = 0.0
                    hours = 0.0
                    comment = this@CreateWeeklyReportEntryPresenter.comment
                    dim1 = this@CreateWeeklyReportEntryPresenter.dim1
                    dim2 = this@CreateWeeklyReportEntryPresenter.dim2
                    dim3 = this@CreateWeeklyReportEntryPresenter.dim3
                    dim4 = this@CreateWeeklyReportEntryPresenter.dim4
                    dim5 = this@CreateWeeklyReportEntryPresenter.dim5
                    dim6 = this@CreateWeeklyReportEntryPresenter.dim6
                    dim7 = this@CreateWeeklyReportEntryPresenter.dim7
                    dim8 = this@CreateWeeklyReportEntryPresenter.dim8
                    dim9 = this@CreateWeeklyReportEntryPresenter.dim9
                    favoriteCategoryType = this@CreateWeeklyReportEntryPresenter.favoriteCategoryType
                    favoriteName = this@CreateWeeklyReportEntryPresenter.favoriteName
                }
                // Earlier iterations have already placed every earlier date, so index item keeps
                // the list in day order after the date sort above.
                entries.add(item, weeklyTransaction)
            }

            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            if (user.checkDayEnabled(dayOfWeek)) {
                val isToday = DateUtils.isToday(calendar.timeInMillis)
                // For an existing bundle, days holding a bundle entry start SELECTED. For a new
                // bundle, only today starts ACTIVE, and only when no selectedDate is given.
                var state = if (!TextUtils.isEmpty(bundleId)) {
                    if (entry != null) {
                        DateState.SELECTED
                    } else {
                        DateState.DEFAULT
                    }
                } else {
                    if (selectedDay == null && isToday && TextUtils.isEmpty(selectedDate)) {
                        DateState.ACTIVE
                    } else {
                        DateState.DEFAULT
                    }
                }

                // Appends the same per-day encoding that buildTransactionsInfo produces, taking
                // hours only from entries that are already saved.
                stringBuilder.append(
                    if (state != DateState.DEFAULT) {
                        DateState.SELECTED
                    } else {
                        DateState.DEFAULT
                    }
                )
                if (entry != null && !TextUtils.isEmpty(entry.transactionId)) {
                    stringBuilder.append(entry.hours)
                    stringBuilder.append(entry.days)
                } else {
                    stringBuilder.append(0.0)
                    stringBuilder.append(0.0)
                }

                val reportedHours = nonEditableHours[date] ?: 0.0

                // A date passed in the extras overrides the computed state.
                if (TextUtils.equals(selectedDate, date)) {
                    state = DateState.ACTIVE
                }

                val day = Day(
                    position,
                    state,
                    isToday,
                    calendar.get(Calendar.DAY_OF_MONTH).toString(),
                    dayOfWeek,
                    shortWeekdays[dayOfWeek],
                    date,
                    getFormattedNumber(reportedHours, 2),
                    reportedHours
                )

                if (state != DateState.DEFAULT) {
                    selectedDayPositions.add(position)
                }
                if (state == DateState.ACTIVE) {
                    selectedDay = day
                }

                days.add(day)
                position++
            }

            calendar.add(Calendar.DATE, 1)
        }
        // Entries of disabled weekdays are dropped, so entries[day.position] is the day's entry.
        entries.retainAll { entry -> days.any { it.date == entry.dateFrom } }

        transactionsInfo = stringBuilder.toString()

        // An existing bundle opened without selectedDate has no ACTIVE day yet, so its earliest
        // selected day becomes the edited one.
        if (selectedDay == null && selectedDayPositions.isNotEmpty()) {
            selectedDay = days[selectedDayPositions[0]]
            selectedDay?.dateState = DateState.ACTIVE
        }

        withContext(Dispatchers.Main) {
            view?.setupDates(days, true)
            updateSelectAllText()
        }
    }

    /**
     * Switches to the main thread to show the dialog.
     */
    private suspend fun showError(title: String?, error: String) {
        withContext(Dispatchers.Main) {
            view?.showErrorDialog(title, error)
        }
    }

    /**
     * Builds one message: the issues header, then a "- " line for each missing field, wrapped in
     * the missing-field text, and a "- " line for each prebuilt day error.
     */
    private suspend fun showValidationErrors(dFields: List<String>, nFields: List<String>) {
        val builder = StringBuilder()
        builder.append(getString(R.string.we_found_some_issues))

        dFields.forEach { field ->
            builder.append("\n")
            builder.append("- ")
            builder.append(getString(R.string.missing_mandatory_field, field))
        }

        nFields.forEach { field ->
            builder.append("\n")
            builder.append("- ")
            builder.append(field)
        }

        val error = builder.toString()

        launch(Dispatchers.Main) {
            showError(null, error)
        }
    }

    /**
     * Marks the week for reload on the next updateView.
     */
    fun reloadView() {
        needsReload = true
    }

    /**
     * Validates and sends the bundle. A missing category, an empty mandatory dimension or a
     * missing required comment goes to dFields. Each selected day with zero hours adds a weekday
     * error to nFields. Entries are sent only when both lists are empty. On success it broadcasts
     * the update, opens the weekly report screen when openMainWtrScreen is set, and finishes.
     */
    fun saveTransactions() {
        launch {
            showProgressFragment()

            withContext(Dispatchers.IO) {
                val dFields = mutableListOf<String>()
                val nFields = mutableListOf<String>()

                // Verify all data is available
                if (TextUtils.isEmpty(selectedCategory?.key)) {
                    dFields.add(getString(R.string.category))
                }

                selectedCategory?.let {
                    for (i in 1L..9L) {
                        if (DimensionUtils.isMandatoryDimensionEmpty(
                                it.getDimentionStyle(i),
                                getDimensionKeyById(i)
                            )
                        ) {
                            val dimension = dataManager.loadDimensionWithId(i, getFilePath())
                            dFields.add(dimension.name)
                        }
                    }

                    if (it.explReq == 1 && TextUtils.isEmpty(comment)) {
                        dFields.add(getString(R.string.missing_comment, it.explReqText))
                    }
                }

                val toSave = mutableListOf<WeeklyTimeReportEntry>()
                // Rebuilt from the current values and stamped on every sent entry, including the
                // ones marked deleted.
                val bundleId = buildBundleId()

                var timeId = 1L
                var dayActivated = false

                val dayNames = DateFormatSymbols().weekdays
                // Selected positions are sent with the shared values. Unselected positions that
                // are already saved are sent as deleted, and other placeholders are dropped.
                // timeId counts 1, 2, ... over sent entries only. Example: positions 0 and 2
                // selected and a saved position 3 unselected gives 0 → 1, 2 → 2, and 3 → 3
                // deleted.
                entries.forEachIndexed { index, entry ->
                    if (selectedDayPositions.contains(index)) {
                        // Zero hours is an error for every unit, because day and time-frame values
                        // are also stored as hours.
                        if (entry.hours == 0.0) {
                            val day = days[index]
                            // The first zero-hours day that is not being edited becomes the edited
                            // day, so the view lands on a day that needs a value. This is skipped
                            // in apply-all mode.
                            if (!applyForAllDates
                                && (selectedDay == null || selectedDay?.position != index)
                                && !dayActivated
                            ) {
                                day.dateState = DateState.ACTIVE
                                selectedDay?.dateState = DateState.SELECTED

                                withContext(Dispatchers.Main) {
                                    selectedDay?.let {
                                        view?.updateDate(it)
                                    }

                                    view?.updateDate(day)

                                    selectedDay = day
                                    updateUnitViews()
                                    updateNavigationButtons()
                                }

                                dayActivated = true
                            }

                            val error =
                                getString(R.string.missing_mandatory_field, getString(R.string.time))
                            // dayNames is indexed by Calendar.DAY_OF_WEEK, like shortWeekdays.
                            nFields.add("${dayNames[day.dayOfWeek].capitalize()}: $error")
                        }

                        entry.timeId = timeId
                        entry.bundleId = bundleId

                        entry.categoryKey = selectedCategory?.key
                        entry.comment = comment

                        entry.dim1 = dim1
                        entry.dim2 = dim2
                        entry.dim3 = dim3
                        entry.dim4 = dim4
                        entry.dim5 = dim5
                        entry.dim6 = dim6
                        entry.dim7 = dim7
                        entry.dim8 = dim8
                        entry.dim9 = dim9

                        toSave.add(entry)
                        timeId++
                    } else if (!TextUtils.isEmpty(entry.transactionId)) {
                        entry.apply {
                            this.timeId = timeId
                            this.bundleId = bundleId
                            setDeleted()
                        }
                        toSave.add(entry)
                        timeId++
                    }
                }

                if (dFields.isEmpty() && nFields.isEmpty()) {
                    val sessionId = dataManager.sessionId + System.currentTimeMillis()
                    try {
                        createWTRTransactions(
                            sessionId,
                            toSave,
                            2,
                            userType,
                            selectedUserFilePath,
                            selectedUser
                        )

                        try {
                            val updateIntent = Intent(
                                "action_update_my_action"
                            )
                            LocalBroadcastManager
                                .getInstance(applicationContext)
                                .sendBroadcast(updateIntent)

                            // The weekly screen opens on the same week frame and range; the report
                            // id is passed only when present.
                            val intent = if (openMainWtrScreen) {
                                Intent(applicationContext, TransactionWeeklyReportActivity::class.java).apply {
                                    val wtraDatesFrame =
                                        TransactionsUtils.getWtrWeekDates(
                                            firstDayCalendar,
                                            lastDayCalendar
                                        )
                                    putExtra(
                                        "extra_dates_frame",
                                        wtraDatesFrame
                                    )
                                    putExtra("extra_date_from", dateFrom)
                                    putExtra("extra_date_to", dateTo)

                                    if (!TextUtils.isEmpty(reportId)) {
                                        putExtra("extra_report_id", reportId)
                                    }
                                }
                            } else {
                                null
                            }

                            withContext(Dispatchers.Main) {
                                intent?.let {
                                    view?.openWtrView(it)
                                }

                                view?.finishActivity()
                            }
                        } catch (e: Exception) {
                            handleRequestFailed(e)
                        }
                    } catch (e: Exception) {
                        handleRequestFailed(e)
                    }
                } else {
                    showValidationErrors(dFields, nFields)
                }
            }

            hideProgressFragment()
        }
    }

    /**
     * Toggles between all and none. In apply-for-all mode every day becomes ACTIVE. Otherwise the
     * first day is active and the rest are SELECTED. Day totals drop or regain the hours of days
     * whose selection changes.
     */
    fun selectAllDays() {
        if (selectedDayPositions.size == days.size) {
            // Clear selection
            selectedDayPositions.clear()
            selectedDay = null

            days.forEach { day ->
                val entry = entries[day.position]
                if (day.dateState != DateState.DEFAULT && entry.hours > 0) {
                    day.reportedHours -= entry.hours
                    day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                }
                day.dateState = DateState.DEFAULT
            }

            updateHasChanges()
            view?.hideTransferButton()
        } else {
            selectedDayPositions.clear()

            var activeFound = false
            days.forEach { day ->
                selectedDayPositions.add(day.position)
                val entry = entries[day.position]
                if (day.dateState == DateState.DEFAULT && entry.hours > 0) {
                    day.reportedHours += entry.hours
                    day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                }
                day.dateState = if (applyForAllDates) {
                    DateState.ACTIVE
                } else if (!activeFound) {
                    selectedDay = day
                    activeFound = true
                    DateState.ACTIVE
                } else {
                    DateState.SELECTED
                }
            }

            updateHasChanges()

            // Without a category nothing can be saved, so the action button stays hidden.
            if (selectedCategory == null) {
                view?.hideTransferButton()
            } else if (applyForAllDates) {
                showSaveButton()
            } else {
                updateNavigationButtons()
            }
        }

        updateSelectAllText()
        updateUnitViews()

        view?.setupDates(days, false)
    }

    /**
     * Applies a category key picked by the user; the same key does nothing. When a category is
     * already set and the new one is missing or has another unit, it is parked in updatedCategory
     * and the method returns, leaving entries untouched until applyCategory. Otherwise the new
     * category is set and dimensions reload. An empty key clears the category, the dimensions and
     * every entry value.
     */
    fun setCategory(selectedItemValue: String?) {
        if (!TextUtils.equals(selectedCategory?.key, selectedItemValue)) {
            if (!TextUtils.isEmpty(selectedItemValue)) {
                val selectedItemUnit = selectedCategory?.unit ?: -1
                val category = loadCategory(selectedItemValue)
                if (selectedCategory != null && (category == null || category.unit != selectedItemUnit)) {
                    updatedCategory = category
                    return
                }

                // Only a first category takes the user's default dimension keys.
                val isCategoryChanged = selectedCategory == null
                selectedCategory = category

                category?.let {
                    loadDimensions(it, isCategoryChanged)
                }
            } else {
                visibleDimConfigs.clear()
                selectedCategory = null

                days.forEach { day ->
                    val entry = entries[day.position]
                    if (day.dateState != DateState.DEFAULT) {
                        day.reportedHours -= entry.hours
                        day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                    }
                    entry.days = 0.0
                    entry.hours = 0.0
                }

                view?.setupDates(days, false)
            }

            updateExplanationText()
            updateCategoryViews()

            updatedCategory = null

            updateHasChanges()
            updateNavigationButtons()
        }
    }

    /**
     * Stores a days value and derives hours from the user's hours for each weekday: for every
     * ACTIVE day in apply-all mode, otherwise for the edited day. Example: 0.5 days on a Friday
     * with 6 user hours stores 3.0 hours.
     */
    fun setDays(newDays: Double) {
        if (applyForAllDates) {
            fixedHours = newDays

            days.forEach { day ->
                if (day.dateState == DateState.ACTIVE) {
                    val entry = entries[day.position]
                    val hours = newDays * getUserHoursForDay(day.dayOfWeek)
                    day.reportedHours = day.reportedHours - entry.hours + hours
                    day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                    entry.hours = hours
                    entry.days = newDays
                }
            }

            view?.setupDates(days, false)
        } else {
            selectedDay?.let { day ->
                val entry = entries[day.position]
                val hours = newDays * getUserHoursForDay(day.dayOfWeek)
                day.reportedHours = day.reportedHours - entry.hours + hours
                day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                entry.hours = hours
                entry.days = newDays

                view?.updateDate(day)
            }
        }

        updateHasChanges()
        updateNavigationButtons()
        view?.setDays(getFormattedNumber(newDays, 2, true))
    }

    /**
     * minutes is a count of quarter hours, not minutes: (7, 2) stores 7.5 hours and shows 7 and
     * 30. Entry days are set to 0 because the value is in hours.
     */
    fun setHours(hours: Int, minutes: Int) {
        val newHours = hours + (minutes / 4.0)

        if (applyForAllDates) {
            fixedHours = newHours

            days.forEach { day ->
                if (day.dateState == DateState.ACTIVE) {
                    val entry = entries[day.position]
                    day.reportedHours = day.reportedHours - entry.hours + fixedHours
                    day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                    entry.hours = fixedHours
                    entry.days = 0.0
                }
            }

            view?.setupDates(days, false)
        } else {
            selectedDay?.let { day ->
                val entry = entries[day.position]
                day.reportedHours = day.reportedHours - entry.hours + newHours
                day.reportedHoursStr = getFormattedNumber(day.reportedHours, 2)
                entry.hours = newHours
                entry.days = 0.0

                view?.updateDate(day)
            }
        }

        updateHasChanges()
        updateNavigationButtons()
        view?.setHours(hours.toString(), (minutes * 15).toString())
    }

    /**
     * Sets the start time, then zeroes the stored value through setDays(0.0) and derives hours
     * from the end time. setHours receives the whole hours and quarter hours of the difference,
     * and minutes below a quarter are dropped. Example: 09:15 to 17:30 gives 17.5 - 9.25 = 8.25,
     * so setHours(8, 1).
     */
    fun setTimeFrom(hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val newTime = timeFormat.format(calendar.time)
        if (applyForAllDates) {
            days.forEach { day ->
                val entry = entries[day.position]
                entry.timeFrom = newTime
            }
            view?.setupDates(days, false)
        } else {
            selectedDay?.let { day ->
                val entry = entries[day.position]
                entry.timeFrom = newTime
            }
        }

        setDays(0.0)

        val timeTo = getTimeTo()
        if (!TextUtils.isEmpty(timeTo)) {
            val timeToCalendar = Calendar.getInstance().apply {
                time = parseTime(timeTo)
            }

            val hoursTo = timeToCalendar.get(Calendar.HOUR_OF_DAY).toDouble()
            val minutesTo = timeToCalendar.get(Calendar.MINUTE).toDouble()
            val val1 = hoursTo + (minutesTo / 60)
            val val2 = hourOfDay + (minute / 60.0)

            val newHours = val1 - val2
            val intPart = newHours.toInt()
            val minutesPart = newHours - intPart
            val min = minutesPart * 60
            setHours(intPart, min.toInt() / 15)
        } else {
            setHours(0, 0)
        }

        view?.setupTimeFrameViews(newTime, timeTo)
    }

    /**
     * The end-time counterpart of setTimeFrom. For example, 08:00 to 16:45 gives 8.75, so
     * setHours(8, 3).
     */
    fun setTimeTo(hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val newTime = timeFormat.format(calendar.time)
        if (applyForAllDates) {
            days.forEach { day ->
                val entry = entries[day.position]
                entry.timeTo = newTime
            }
            view?.setupDates(days, false)
        } else {
            selectedDay?.let { day ->
                val entry = entries[day.position]
                entry.timeTo = newTime
            }
        }

        setDays(0.0)
        setHours(0, 0)

        val timeFrom = getTimeFrom()
        if (!TextUtils.isEmpty(timeFrom)) {
            val timeFromCalendar = Calendar.getInstance().apply {
                time = parseTime(timeFrom)
            }

            val hoursFrom = timeFromCalendar.get(Calendar.HOUR_OF_DAY).toDouble()
            val minutesFrom = timeFromCalendar.get(Calendar.MINUTE).toDouble()
            val val1 = hourOfDay + (minute / 60.0)
            val val2 = hoursFrom + (minutesFrom / 60.0)

            val newHours = val1 - val2
            val intPart = newHours.toInt()
            val minutesPart = newHours - intPart
            val min = minutesPart * 60
            setHours(intPart, min.toInt() / 15)
        } else {
            setHours(0, 0)
        }

        view?.setupTimeFrameViews(timeFrom, newTime)
    }

    /**
     * Stores the picked key for a dimension, or null when the key is empty, and updates that
     * dimension's config with the looked-up value.
     */
    fun updateDimension(dimPosition: Long, dimensionKey: String?, name: String?) {
        val dimensionValue: DimensionValue?
        if (!TextUtils.isEmpty(dimensionKey)) {
            dimensionValue = loadDimValueWithKey(dimensionKey)
            setDimensionKeyById(dimPosition, dimensionKey)
        } else {
            dimensionValue = null
            setDimensionKeyById(dimPosition, null)
        }

        visibleDimConfigs[dimPosition]?.dimensionValue = dimensionValue

        // Clear dependent values
        for (i in ((dimPosition + 1).toInt())..9) {
            val dimConfig = visibleDimConfigs[i.toLong()]
            if (dimConfig != null && dimConfig.dependantOf != 0L) {
                val dimValue = dimConfig.dimensionValue
                val dependantValue = getDependValue(dimConfig.dependantOf)
                val depValue: DimensionValue? = if (!TextUtils.isEmpty(dependantValue)) {
                    loadDimValueWithKey(dependantValue)
                } else {
                    null
                }
                if (dimValue == null || depValue == null || dimValue.dependantOf != depValue.dimensionValueId) {
                    dimConfig.dimensionValue = null
                    dimConfig.dimSplit = null
                    dimConfig.stringValue = ""
                    setDimensionKeyById(dimConfig.dimensionId, "")
                }
            }
        }

        view?.setupDimensions(visibleDimConfigs, getFilePath())
    }

    /**
     * Free-text dimensions store the typed value as the key.
     */
    fun updateEditableDimension(dimPosition: Long, value: String?) {
        setDimensionKeyById(dimPosition, value)
    }

    /**
     * Jumps to the week containing a picked date. A date strictly inside the current range keeps
     * the week. Otherwise the range is rebuilt around the date and the week reloads.
     */
    fun updateWeek(date: CalendarDay) {
        launch(Dispatchers.Main) {
            val newDate = Calendar.getInstance().apply {
                set(Calendar.YEAR, date.year)
                set(Calendar.MONTH, date.month - 1)
                set(Calendar.DAY_OF_MONTH, date.day)
                set(Calendar.HOUR_OF_DAY, 0)
                clear(Calendar.MINUTE)
                clear(Calendar.SECOND)
                clear(Calendar.MILLISECOND)
            }
            if (!(newDate.after(firstDayCalendar) && newDate.before(lastDayCalendar))) {
                firstDayCalendar.timeInMillis = newDate.timeInMillis

                resetWeekRange()

                dateFrom = dateFormat.format(firstDayCalendar.time)
                dateTo = dateFormat.format(lastDayCalendar.time)

                withContext(Dispatchers.Main) {
                    view?.setupCalendar(buildCalendarTitle())
                }

                setupWeekView()
            }

            withContext(Dispatchers.Main) {
                updateHasChanges()
                updateNavigationButtons()
            }
        }
    }

    /**
     * On each view attach, shows the user name for approvers or when a user has been picked.
     */
    override fun viewChanged() {
        super.viewChanged()

        if (userType == UserType.approver || dataManager.isUserSelected) {
            showUserNameIfNeeded()
        }
    }

    override fun createViewState(): CreateWeeklyReportEntryState {
        return CreateWeeklyReportEntryState()
    }

    /**
     * Runs on every view update. On the first call, and after reloadView, it loads the week, takes
     * the change snapshot, sets the title, rebuilds dimensions from the current keys and shows the
     * favourite label. Every call then asks again about a parked category change and refreshes
     * dimensions, comment, labels, unit views and buttons.
     */
    override fun updateView(state: CreateWeeklyReportEntryState) {
        super.updateView(state)

        launch {
            if (needsReload) {
                needsReload = false
                withContext(Dispatchers.Main) {
                    setupWeekView()
                    updateHasChanges()
                }

                view?.setupCalendar(buildCalendarTitle())

                selectedCategory?.let {
                    loadDimensions(it, false)
                }

                if (favoriteCategoryType != null) {
                    val text =
                        if (!TextUtils.isEmpty(favoriteName)) {
                            favoriteName
                        } else {
                            selectedCategory?.name
                        } ?: ""

                    // The label is the favourite's own name, falling back to the category name, or
                    // empty.
                    view?.showFavoriteView(favoriteCategoryType!!, text)
                } else {
                    view?.hideFavoriteView()
                }
            }

            if (updatedCategory != null) {
                view?.showChangeCategoryDialog()
            }
            view?.setupDimensions(visibleDimConfigs, getFilePath())
            view?.setComment(state.comment)

            updateExplanationText()
            updateCategoryViews()

            updateNavigationButtons()
        }
    }
}
