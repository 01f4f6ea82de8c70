/*
 * Shows and edits a single time entry as the passive view of CreateTimePresenter. The presenter
 * calls the ICreateTimeView methods here to fill rows, switch between layouts for dates, time of
 * day, hours and days, and set up the menu. Row clicks, menu items, back navigation and dialog
 * confirmations are passed back to the presenter. onCreate binds the row fields, and
 * createPresenter reads the "editable" extra that setupMenu later relies on. The menu-item fields
 * stay null until configureOptionsMenu runs. Selections from the category, dimension and approver
 * screens come back through processData.
 */
package com.ralrovio.android.transactions.time

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CalendarView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.Status
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.presenter.time.CreateTimePresenter
import com.ralrovio.android.transactions.BaseTransactionActivity
import com.ralrovio.android.view.search.BaseOptionsFragment
import com.ralrovio.android.view.search.SearchListActivity
import com.ralrovio.android.view.search.impl.TimeCategoriesFragment
import com.ralrovio.android.view.time.ICreateTimeView
import com.ralrovio.android.view.widgets.AmountFocusChangeListener
import com.ralrovio.android.view.widgets.ProgressFragment
import com.ralrovio.android.view.widgets.TimeIntervalPickerDialog
import com.ralrovio.android.views.transaction.TransactionInputLayout
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Implementing ProgressFragmentListener lets the progress fragment hand control back through
 * successAnimationFinished, which asks the presenter to close the screen.
 */
class TransactionTimeActivity : BaseTransactionActivity<CreateTimePresenter>(), ICreateTimeView, ProgressFragment.ProgressFragmentListener {
    companion object {
        const val TAG = "CreateTimeActivity"
    }

    /**
     * These lateinit views are all assigned in onCreate. A presenter callback that reached one of
     * them earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var favoriteCardView: CardView
    private lateinit var favoriteTypeImageView: ImageView
    private lateinit var favoriteNameTextView: TextView
    private lateinit var categoryRow: TransactionInputLayout
    private lateinit var dateFromRow: TransactionInputLayout
    private lateinit var dateToRow: TransactionInputLayout
    private lateinit var timePeriodRow: TransactionInputLayout
    /**
     * Shown only by configureTimeViews; configureDefViews, configureHourViews and
     * configureDayViews hide it again.
     */
    private lateinit var unitNineLayout: LinearLayout
    private lateinit var timeFromRow: TransactionInputLayout
    private lateinit var timeToRow: TransactionInputLayout

    /**
     * These stay null until configureOptionsMenu caches them. Because every use goes through a
     * safe call, an earlier setFavorite or setupMenu leaves the menu unchanged rather than
     * failing.
     */
    private var favoriteMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    private var parentTransactionMenuItem: MenuItem? = null

    init {
        object : AmountFocusChangeListener(2, true) {
            override fun focusLost(amount: Double) {
                presenter.checkAndUpdateHours(amount)
            }

            override fun onFocusChange(v: View, hasFocus: Boolean) {
                super.onFocusChange(v, hasFocus)
                if (hasFocus) {
                    showKeyboard(v)
                }
            }
        }
    }

    override val activityTitle: String get() {
        return getString(R.string.time)
    }

    override val activityTitleVisibility: Boolean get() {
        return true
    }

    override val contentViewId: Int get() {
        return R.layout.activity_transaction_time
    }

    override fun getViewTag(): String {
        return TAG
    }

    /**
     * Every view lookup comes after super.onCreate. Each lateinit field must be set here before
     * any presenter callback touches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        favoriteCardView = findViewById(R.id.favorite_cv)
        favoriteTypeImageView = findViewById(R.id.favorite_type_iv)

        val favImgDrawable = ContextCompat.getDrawable(this, R.drawable.back_transaction_favorite_icon)
        // 255 × 0.25 = 63.75, which roundToInt turns into 64, so the badge background is drawn at
        // about a quarter opacity. A null drawable skips the alpha and leaves the background
        // cleared.
        favImgDrawable?.alpha = (255f * 0.25f).roundToInt()

        favoriteTypeImageView.background = favImgDrawable
        favoriteNameTextView = findViewById(R.id.favorite_name_tv)

        categoryRow = findViewById(R.id.category_row)
        dateFromRow = findViewById(R.id.date_from_row)
        dateToRow = findViewById(R.id.date_to_row)
        timePeriodRow = findViewById(R.id.time_period_row)

        unitNineLayout = findViewById(R.id.unit_nine_time)
        timeFromRow = findViewById(R.id.time_from_row)
        timeToRow = findViewById(R.id.time_to_row)

        dimensionsContainer = findViewById(R.id.dimensions_container)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * editable is read before the presenter is built and defaults to false when the extra is
     * absent. setupMenu then hides the delete item for non-editable entries. The presenter gets
     * the application context and the full extras bundle.
     */
    override fun createPresenter(): CreateTimePresenter {
        editable = intent.getBooleanExtra("editable", false)
        return CreateTimePresenter(applicationContext, intent.extras)
    }

    /**
     * Neither back nor up calls the default handling, so the screen closes only when the presenter
     * acts. That can be directly or after showExitConfirmationDialog.
     */
    override fun onBackPressed() {
        presenter.exit()
    }

    override fun onSupportNavigateUp(): Boolean {
        presenter.exit()
        return true
    }

    /**
     * Returning true consumes the three handled ids; any other id falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.time_favorite -> {
                presenter.onFavoriteClick()
                true
            }

            R.id.delete_btn -> {
                presenter.deleteTime()
                true
            }

            R.id.parent_transaction -> {
                presenter.openParentTransaction()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Loads the drawable, tints it with the given colour (the subtitle colour unless overridden)
     * and sets it as the item's icon. If the resource yields no drawable, the item keeps its old
     * icon. A null item simply receives nothing.
     */
    private fun setMenuItemIcon(item: MenuItem?, @DrawableRes drawableId: Int, @ColorRes colorId: Int = R.color.mainTextSubtitle) {
        val drawable = ContextCompat.getDrawable(this, drawableId)

        if (drawable != null) {
            val color = ContextCompat.getColor(this, colorId)

            DrawableCompat.setTint(drawable, color)
            item?.icon = drawable
        }
    }

    /**
     * true selects the filled star and false the outlined star; this is the same choice setupMenu
     * makes.
     */
    override fun setFavorite(isFavorite: Boolean) {
        val drawableResId = if (isFavorite) R.drawable.ic_star_white_24dp else R.drawable.ic_star_border_white_24dp

        setMenuItemIcon(favoriteMenuItem, drawableResId)
    }

    override fun setExplText(explReqText: String) {
        commentRow.setName(explReqText)
    }

    override fun setCategoryName(name: String?) {
        categoryRow.setValue(name)
    }

    /**
     * Background colour and icon come from the favourite type. DEFAULT gets dark name text and
     * every other type gets white.
     */
    override fun showFavoriteView(favoriteCategoryType: FavoriteCategoryType, name: String) {
        favoriteCardView.visibility = View.VISIBLE

        favoriteCardView.setCardBackgroundColor(ContextCompat.getColor(this, favoriteCategoryType.backgroundRes))

        val nameTextColor = if (favoriteCategoryType == FavoriteCategoryType.DEFAULT) {
            R.color.mainNewTextDark
        } else {
            R.color.white
        }

        favoriteNameTextView.setTextColor(ContextCompat.getColor(this, nameTextColor))
        favoriteNameTextView.text = name

        favoriteTypeImageView.setImageResource(favoriteCategoryType.iconRes)
    }

    override fun hideFavoriteView() {
        favoriteCardView.visibility = View.GONE
    }

    override fun setHours(timeValue: String) {
        timePeriodRow.setValue(timeValue)
    }

    override fun setDateFrom(dateFrom: String) {
        dateFromRow.setValue(dateFrom)
    }

    override fun setDateTo(dateTo: String) {
        dateToRow.setValue(dateTo)
    }

    /**
     * Date-range layout: both date rows are visible, while the period row and the time-of-day
     * group are hidden.
     */
    override fun configureDefViews() {
        dateFromRow.visibility = View.VISIBLE
        dateToRow.visibility = View.VISIBLE
        timePeriodRow.visibility = View.GONE
        unitNineLayout.visibility = View.GONE
    }

    /**
     * Time-of-day layout: the period row is renamed but stays hidden, the from/to time rows are
     * filled and shown, and the end-date row is hidden.
     */
    override fun configureTimeViews(timeFrom: String?, timeTo: String?) {
        timePeriodRow.setName(getString(R.string.time))
        timePeriodRow.visibility = View.GONE
        unitNineLayout.visibility = View.VISIBLE
        timeFromRow.setValue(timeFrom)
        timeToRow.setValue(timeTo)
        dateToRow.visibility = View.GONE
    }

    override fun setTimeFromTo(timeFrom: String?, timeTo: String?) {
        timeFromRow.setValue(timeFrom)
        timeToRow.setValue(timeTo)
    }

    override fun setTime(timeValue: String) {
        timePeriodRow.setValue(timeValue)
    }

    /**
     * Date rows open the local calendar dialogs; category, period and time rows delegate to the
     * presenter. Passing icon = null drops the default row icon on those rows.
     */
    override fun setupNewTransactionView() {
        commentRow.enableEditable()
        commentRow.addTextChangedListener(commentWatcher)
        categoryRow.enableClick(View.OnClickListener { presenter.openTimeCategoriesScreen() })
        dateFromRow.enableClick(View.OnClickListener { showDateFromDialog() }, icon = null)
        dateToRow.enableClick(View.OnClickListener { showDateToDialog() }, icon = null)
        timePeriodRow.enableClick(View.OnClickListener { presenter.openTimePeriodPicker() }, icon = null)
        timeFromRow.enableClick(View.OnClickListener { presenter.openTimeFromPicker() }, icon = null)
        timeToRow.enableClick(View.OnClickListener { presenter.openTimeToPicker() }, icon = null)
    }

    /**
     * Wires exactly the same listeners as setupNewTransactionView.
     */
    override fun setupTransferredTransactionView() {
        commentRow.enableEditable()
        commentRow.addTextChangedListener(commentWatcher)
        categoryRow.enableClick(View.OnClickListener { presenter.openTimeCategoriesScreen() })
        dateFromRow.enableClick(View.OnClickListener { showDateFromDialog() }, icon = null)
        dateToRow.enableClick(View.OnClickListener { showDateToDialog() }, icon = null)
        timePeriodRow.enableClick(View.OnClickListener { presenter.openTimePeriodPicker() }, icon = null)
        timeFromRow.enableClick(View.OnClickListener { presenter.openTimeFromPicker() }, icon = null)
        timeToRow.enableClick(View.OnClickListener { presenter.openTimeToPicker() }, icon = null)
    }

    /**
     * Disables every input row, including the comment, and hides the transfer button so a
     * read-only entry cannot be changed or forwarded.
     */
    override fun setupNotEditableView() {
        categoryRow.disable()
        dateFromRow.disable()
        dateToRow.disable()
        timePeriodRow.disable()
        timeFromRow.disable()
        timeToRow.disable()
        commentRow.disable()

        hideTransferButton()
    }

    override fun setupMenu(
        isFavorite: Boolean,
        status: Status,
        showTrashIcon: Boolean,
        hasParentTransaction: Boolean,
        enclosure: Boolean,
        changeApproveVisibility: Boolean,
        pullBackVisibility: Boolean
    ) {
        val favoriteDrawableId = if (isFavorite) R.drawable.ic_star_white_24dp else R.drawable.ic_star_border_white_24dp

        setMenuItemIcon(favoriteMenuItem, favoriteDrawableId)

        // Example: status not NEW, editable, showTrashIcon, hasParentTransaction = true and
        // enclosure = false gives false, so delete is hidden and the parent item on the next lines
        // is shown instead. With enclosure = true the same case allows deletion. Status NEW never
        // shows delete.
        val canDeleteTransaction = status != Status.NEW && editable && showTrashIcon && (!hasParentTransaction || enclosure)

        deleteMenuItem?.isVisible = canDeleteTransaction
        // Delete sits in the action bar only when there is no parent transaction and the approver
        // change is hidden; otherwise it moves to the overflow menu.
        deleteMenuItem?.setShowAsAction(if (!hasParentTransaction && !changeApproveVisibility) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER)
        setMenuItemIcon(deleteMenuItem, R.drawable.ic_trash_25dp)

        parentTransactionMenuItem?.isVisible = !enclosure && hasParentTransaction
        // One flag drives both the pull-back and the edit items, and change_authorizer is looked
        // up on the menu each time instead of being cached.
        pullBackMenu?.isVisible = pullBackVisibility
        editTransactionMenu?.isVisible = pullBackVisibility
        menu?.findItem(R.id.change_authorizer)?.isVisible = changeApproveVisibility
    }

    /**
     * Only hour and minute are read from the calendar, in the default time zone. The dialog
     * follows the device's 24-hour setting, and the picked values go to presenter.setTimeFrom.
     */
    override fun showTimeFromPicker(timeFrom: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = timeFrom
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, minute -> presenter.setTimeFrom(hour, minute) }

        TimeIntervalPickerDialog(this, timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show()
    }

    /**
     * Mirrors showTimeFromPicker, but starts from timeTo and reports through presenter.setTimeTo.
     */
    override fun showTimeToPicker(timeTo: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = timeTo
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, minute -> presenter.setTimeTo(hour, minute) }

        TimeIntervalPickerDialog(this, timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show()
    }

    /**
     * On tablets the category list replaces the content of frameLayout in place. On phones it
     * opens SearchListActivity for a result keyed by requestCode.
     */
    override fun openSearchActivity(requestCode: Int, selectedValue: String?, employeeId: String?) {
        val arguments = BaseOptionsFragment.getBaseArguments(requestCode, selectedValue, employeeId)

        if (resources.getBoolean(R.bool.isTablet)) {
            fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, TimeCategoriesFragment.newInstance(arguments), "TimeCategoriesFragment")
                .commit()
        } else {
            val intent = SearchListActivity.getSettingsActivityIntent(this, arguments)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Name and value may each be null if the result bundle lacks them; they are passed on as they
     * are.
     */
    override fun processData(requestCode: Int, data: Bundle) {
        val name = data.getString("selected_item_name")
        val value = data.getString("selected_item_value")

        when (requestCode) {
            // Request code 5 carries a category pick, 6 and 7 a dimension pick and 23 an approver
            // pick. Any other code is dropped.
            5 -> presenter.setCategory(value, name)
            23 -> presenter.changeApprover(name, value)
            6,
            7 -> {
                // A missing dimPosition reads as -1. Only positive positions are forwarded, so
                // both -1 and 0 are ignored.
                val dimPosition = data.getLong("dimPosition", -1)

                if (dimPosition > 0) {
                    presenter.updateDimension(dimPosition, value, name)
                }
            }
        }
    }

    /**
     * The calendar starts at the presenter's start date. Nothing is applied until OK is pressed;
     * Cancel discards the selection.
     */
    private fun showDateFromDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_calendar_view, null)
        val calendarView = view.findViewById<CalendarView>(R.id.calendar_view)

        calendarView.date = presenter.dateFromTimeInMillis
        calendarView.setOnDateChangeListener(object : CalendarView.OnDateChangeListener {
            override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
                val calendar = Calendar.getInstance()

                // set(year, month, day) keeps the current time of day from getInstance. The picked
                // day is written back to the CalendarView so the OK handler can read it from
                // calendarView.date.
                calendar.set(year, month, dayOfMonth)
                calendarView.date = calendar.timeInMillis
            }
        })

        AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                presenter.setDateFrom(calendarView.date)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun showDateToDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_calendar_view, null)
        val calendarView = view.findViewById<CalendarView>(R.id.calendar_view)

        calendarView.date = presenter.dateToTimeInMillis
        // Days before the current start date cannot be chosen as the end date in this calendar.
        calendarView.minDate = presenter.dateFromTimeInMillis
        calendarView.setOnDateChangeListener(object : CalendarView.OnDateChangeListener {
            override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
                val calendar = Calendar.getInstance()

                calendar.set(year, month, dayOfMonth)
                calendarView.date = calendar.timeInMillis
            }
        })

        AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                presenter.setDateTo(calendarView.date)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Example with amountOfDays = 1: minHours = -23 and maxHours = 23, so the picker indexes
     * 0..46. A total of 2.5 gives whole 2 and fraction 0.5 / 0.25 = 2. Index 25 is displayed as 2
     * and the fraction index is 5 ("30").
     */
    override fun showHoursPicker(amountOfDays: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_time_period_picker, null)

        val mTotalHours = presenter.getHours()
        val mWholeHours = mTotalHours.toInt()
        // toInt truncates toward zero, so -1.25 yields whole -1 and fraction -1, which maps to
        // index 2 ("-15").
        val mHoursFraction = (((mTotalHours - mWholeHours) / (1.0 / 4.0)).toInt())

        val wholePicker = view.findViewById<NumberPicker>(R.id.whole_picker)
        val minHours = 1 - 24 * amountOfDays
        val maxHours = amountOfDays * 24 - 1

        wholePicker.minValue = 0
        wholePicker.maxValue = maxHours - minHours
        wholePicker.value = mWholeHours - minHours

        wholePicker.setFormatter(HoursFormatter(minHours))

        val fractionPicker = view.findViewById<NumberPicker>(R.id.fraction_picker)

        fractionPicker.minValue = 0
        fractionPicker.maxValue = 6
        // Seven quarter-hour labels centred on index 3. Index minus 3 gives the step from -3 to 3.
        fractionPicker.displayedValues = arrayOf("-45", "-30", "-15", "0", "15", "30", "45")
        fractionPicker.value = mHoursFraction + 3

        AlertDialog.Builder(this)
            .setView(view)
            .setTitle(R.string.dialog_hours_title)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.done) { dialog, _ ->
                val h = minHours + wholePicker.value

                // The presenter receives whole hours plus the quarter-step count (-3..3), not
                // minutes. Example: index 25 and fraction index 5 give setHours(2, 2).
                presenter.setHours(h, fractionPicker.value + -3)
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * Same index scheme as showHoursPicker, using days. With amountOfDays = 3 the range -3..3
     * becomes indexes 0..6, and a total of 1.5 opens at whole index 4 and fraction index 5.
     */
    override fun showDaysPicker(amountOfDays: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_time_period_picker, null)

        val mTotalDays = presenter.getDays()
        val mWholeDays = mTotalDays.toInt()
        val mHoursFraction = (((mTotalDays - mWholeDays) / (1.0 / 4.0)).toInt())

        val wholePicker = view.findViewById<NumberPicker>(R.id.whole_picker)
        val minDays = -amountOfDays
        val maxDays = amountOfDays

        wholePicker.minValue = 0
        wholePicker.maxValue = maxDays - minDays
        wholePicker.value = mWholeDays - minDays

        wholePicker.setFormatter(DaysFormatter(minDays))

        val fractionPicker = view.findViewById<NumberPicker>(R.id.fraction_picker)

        fractionPicker.minValue = 0
        fractionPicker.maxValue = 6
        // Each label pairs with a quarter of a day; for example, "75" corresponds to 0.75.
        fractionPicker.displayedValues = arrayOf("-75", "-50", "-25", "0", "25", "50", "75")
        fractionPicker.value = mHoursFraction + 3

        AlertDialog.Builder(this)
            .setView(view)
            .setTitle(R.string.dialog_days_title)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.done) { dialog, _ ->
                val d = minDays + wholePicker.value
                val fraction = 0.25f * (fractionPicker.value + -3)

                presenter.setDays((d + fraction).toDouble())
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * dateReq 2 keeps the end-date row visible; any other value hides it. The period row is
     * labelled for hours.
     */
    override fun configureHourViews(dateReq: Int, timeValue: String?) {
        unitNineLayout.visibility = View.GONE

        timePeriodRow.visibility = View.VISIBLE
        timePeriodRow.setData(getString(R.string.hours), timeValue)

        if (dateReq == 2) {
            dateToRow.visibility = View.VISIBLE
        } else {
            dateToRow.visibility = View.GONE
        }
    }

    /**
     * Same as configureHourViews, except the period row is labelled for days.
     */
    override fun configureDayViews(dateReq: Int, timeValue: String?) {
        timePeriodRow.visibility = View.VISIBLE
        unitNineLayout.visibility = View.GONE

        timePeriodRow.setData(getString(R.string.days), timeValue)

        when (dateReq) {
            2 -> dateToRow.visibility = View.VISIBLE
            else -> dateToRow.visibility = View.GONE
        }
    }

    /**
     * Inflates the menu and caches the three items that setFavorite and setupMenu later update.
     */
    override fun configureOptionsMenu(menu: Menu) {
        menuInflater.inflate(R.menu.menu_create_time, menu)

        favoriteMenuItem = menu.findItem(R.id.time_favorite)
        deleteMenuItem = menu.findItem(R.id.delete_btn)
        parentTransactionMenuItem = menu.findItem(R.id.parent_transaction)
    }

    override fun successAnimationFinished() {
        presenter.closeActivity()
    }

    override fun showError(message: String) {
        showErrorDialog(null, message)
    }

    /**
     * The dialog is not cancelable, so only Yes or No closes it; Yes hands the exit to the
     * presenter.
     */
    override fun showExitConfirmationDialog() {
        val builder = AlertDialog.Builder(this).apply {
            setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { _, _ -> presenter.exitFromScreen() }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        }

        val alert = builder.create()
        alert.show()
    }

    /**
     * NumberPicker only works with the non-negative indexes set above. This formatter adds
     * minHours back, so the wheel shows signed hours: index 0 with minHours -23 reads "-23".
     */
    private class HoursFormatter(private val minHours: Int) : NumberPicker.Formatter {
        override fun format(value: Int): String {
            return (minHours + value).toString()
        }
    }

    /**
     * Does the same for days, offsetting by minDays so that index 0 with minDays -3 reads "-3".
     */
    private class DaysFormatter(private val minDays: Int) : NumberPicker.Formatter {
        override fun format(value: Int): String {
            return (minDays + value).toString()
        }
    }
}
