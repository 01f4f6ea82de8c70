/*
 * Runs the screen for entering one weekly time report entry as a passive view driven by
 * CreateWeeklyReportEntryPresenter. Taps, switch flips, picker choices and comment edits go to the
 * presenter, which calls back the set*, setup* and show* methods to fill and reshape the form. The
 * time value area shows one of three exclusive modes: days, hours, or a from–to frame.
 * setupDimensions rebuilds the dimension rows from configuration on each call, and the bottom
 * button bar is cleared and refilled for each navigation state. Pickers opened with
 * startActivityForResult return through onActivityResult into processData, which routes on the
 * request code. All views are bound in onCreate, so presenter callbacks that touch them need
 * onCreate to have run.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.transactions.weeklyreport.add.adapter.DatesAdapter
import com.ralrovio.android.transactions.weeklyreport.days.DateState
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.transactions.weeklyreport.days.DaysAdapterListener
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.search.BaseOptionsFragment
import com.ralrovio.android.view.search.FilterFragmentListener
import com.ralrovio.android.view.search.SearchListActivity
import com.ralrovio.android.view.search.impl.DependIdDimValFragment
import com.ralrovio.android.view.search.impl.DependLvlDimValFragment
import com.ralrovio.android.view.search.impl.TimeCategoriesFragment
import com.ralrovio.android.view.widgets.TimeIntervalPickerDialog
import com.ralrovio.android.views.transaction.TransactionButtonsLayout
import com.ralrovio.android.views.transaction.TransactionInputLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import java.io.StringWriter
import java.util.Calendar
import java.util.Date

import kotlin.math.roundToInt

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

/**
 * Acts as the presenter's view and also takes FilterFragmentListener and DaysAdapterListener
 * callbacks. DatesAdapter is built with this activity, and day taps reach the presenter through
 * onDaySelected.
 */
class CreateWeeklyReportEntryActivity :
    BaseActivity<CreateWeeklyReportEntryPresenter>(),
    ICreateWeeklyReportEntryView,
    FilterFragmentListener,
    DaysAdapterListener {

  /**
   * Stays null until onCreateOptionsMenu runs. Until then setupMenu has nothing to show or hide.
   */
  private var deleteBundleMenuItem: MenuItem? = null

  // Dates layout
  private lateinit var weekSubmittedCv: CardView
  /**
   * Favorite banner. Its card colour, icon and name colour are all set from a FavoriteCategoryType
   * in showFavoriteView.
   */
  private lateinit var favoriteCv: CardView
  private lateinit var favoriteTypeIv: ImageView
  private lateinit var favoriteNameTv: TextView

  /**
   * Shown read-only. It is disabled in onCreate and only ever filled through showUserName.
   */
  private lateinit var usernameRow: TransactionInputLayout
  private lateinit var categoryRow: TransactionInputLayout

  private lateinit var selectAllDaysTv: TextView

  private lateinit var myTeamSelectWeekFl: FrameLayout
  private lateinit var arrowPrevIv: ImageView
  private lateinit var weekDatesTv: TextView
  private lateinit var arrowNextIv: ImageView
  private lateinit var datesRv: RecyclerView
  /**
   * Horizontal strip of the week's days. Its submitted flag and day list come from setupDates, and
   * single-day changes come from updateDate.
   */
  private lateinit var datesAdapter: DatesAdapter
  /**
   * Each toggle is passed straight to presenter.setApplyForAllDates. The switch state itself is
   * never set from code in this class.
   */
  private lateinit var selectForAllDatesSw: Switch

  // Time value layout
  private lateinit var timeValueRootLl: LinearLayout

  // Hours layout
  private lateinit var hoursLl: LinearLayout
  private lateinit var minValueTv: TextView
  private lateinit var hoursValueTv: TextView

  // Days layout
  private lateinit var daysFl: FrameLayout
  private lateinit var weeklyReportDaysTv: TextView

  // Time frame layout
  private lateinit var timeFrameLl: LinearLayout
  /**
   * Both rows are click targets that ask the presenter to open the matching time picker. The
   * chosen hour and minute come back through setTimeFrom or setTimeTo.
   */
  private lateinit var wtrTimeFromLl: LinearLayout
  private lateinit var wtrTimeToLl: LinearLayout
  private lateinit var timeFromTv: TextView
  private lateinit var timeToTv: TextView

  // Dimensions container
  private lateinit var dimensionsContainer: LinearLayout

  /**
   * Editable row whose label can be replaced by setExplText and whose edits reach the presenter
   * through commentWatcher.
   */
  private lateinit var commentRow: TransactionInputLayout

  // Buttons layout
  private lateinit var transfersBtnRoot: FrameLayout
  /**
   * Container the add*Button helpers fill. transactionFormLl gets bottom padding equal to its
   * height while the bar is visible.
   */
  private lateinit var transactionButtonsLayout: TransactionButtonsLayout
  private lateinit var transactionFormLl: LinearLayout

  /**
   * Reports the full comment text after every edit. setComment detaches it while writing text from
   * the presenter, so that write is not echoed back as a user change.
   */
  private val commentWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable) {
      presenter.commentChanged(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      // Not implemented
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      // Not implemented
    }

  }

  /**
   * Hides the whole time value area and each of its three modes. A later setupDayViews,
   * setupHourViews or setupTimeFrameViews call shows one of them again.
   */
  override fun configureDefViews() {
    timeValueRootLl.visibility = GONE
    daysFl.visibility = GONE
    hoursLl.visibility = GONE
    timeFrameLl.visibility = GONE
  }

  /**
   * The dialog cannot be dismissed by tapping outside or pressing back. Only "yes" calls
   * confirmUnselectDay; "no" just closes the dialog and tells the presenter nothing.
   */
  override fun confirmRemoveDay(day: Day) {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(R.string.delete_wtr_single_entry)
        .setCancelable(false)
        .setPositiveButton(R.string.yes) { _, _ -> presenter.confirmUnselectDay(day) }
        .setNegativeButton(R.string.no, RemoveDayCancelListener)
    val alert = builder.create()
    alert.show()
  }

  /**
   * Returns RESULT_OK to the caller. By contrast, the "no" branch of showWeekSubmittedDialog calls
   * finish() without setting a result, which leaves the default RESULT_CANCELED.
   */
  override fun finishActivity() {
    setResult(RESULT_OK)
    finish()
  }

  override fun hideFavoriteView() {
    favoriteCv.visibility = GONE
  }

  /**
   * Reverses showTransferButtonArea. It removes the bottom padding the bar needed and drops every
   * button, so the next show*Btn call starts from an empty bar.
   */
  override fun hideTransferButton() {
    transfersBtnRoot.visibility = GONE
    transactionFormLl.setPadding(0, 0, 0, 0)
    transactionButtonsLayout.removeAllViews()
  }

  /**
   * Any RESULT_OK goes to processData, even when no Intent came back; an empty Bundle then makes
   * every lookup return its default. Other result codes go to the superclass untouched.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == RESULT_OK) {
      val extras = data?.extras ?: Bundle()
      processData(requestCode, extras)
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Does not call super, so the back key never finishes the activity directly here. Leaving goes
   * through the presenter, which may ask first via showExitConfirmationDialog.
   */
  override fun onBackPressed() {
    presenter.exit()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_create_weekly_report_entry)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)

    val actionBar = supportActionBar
    actionBar?.apply {
      setDisplayShowTitleEnabled(false)
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowHomeEnabled(true)
      // The Up arrow is drawn with a delete icon. Pressing it runs onSupportNavigateUp, which
      // takes the same exit path as the back key.
      setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
    }

    val title = findViewById<TextView>(R.id.title_tv)
    val screenTitle = getString(R.string.enter_time)
    title.text = screenTitle

    weekSubmittedCv = findViewById(R.id.week_submitted_cv)

    // Favorite view
    favoriteCv = findViewById(R.id.favorite_cv)
    favoriteTypeIv = findViewById(R.id.favorite_type_iv)
    val favTypeBackground = ContextCompat
        .getDrawable(this, R.drawable.back_transaction_favorite_icon)
    // Alpha runs from 0 to 255. 63.75 rounds to 64, about a quarter of full opacity, so the icon
    // backdrop is mostly transparent.
    favTypeBackground?.alpha = 63.75.roundToInt()
    favoriteTypeIv.background = favTypeBackground
    favoriteNameTv = findViewById(R.id.favorite_name_tv)

    usernameRow = findViewById(R.id.username_row)
    usernameRow.disable()
    categoryRow = findViewById(R.id.category_row)
    // The category row is only clickable. Picking a category is done on another screen, which is
    // opened through presenter.openTimeCategoriesScreen.
    categoryRow.enableClick(View.OnClickListener { presenter.openTimeCategoriesScreen() })
    selectAllDaysTv = findViewById(R.id.select_all_days_tv)
    myTeamSelectWeekFl = findViewById(R.id.upcoming_select_week_fl)
    myTeamSelectWeekFl.setOnClickListener { presenter.onSelectWeekClick() }
    arrowPrevIv = findViewById(R.id.arrow_prev_iv)
    arrowPrevIv.setOnClickListener { presenter.prevWeek() }
    weekDatesTv = findViewById(R.id.week_dates_tv)
    arrowNextIv = findViewById(R.id.arrow_next_iv)
    arrowNextIv.setOnClickListener { presenter.nextWeek() }
    datesRv = findViewById(R.id.dates_rv)
    datesAdapter = DatesAdapter(this)
    // Horizontal, not reversed, so position 0 is the leftmost day; scrollToPosition calls use
    // Day.position against this order.
    datesRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    datesRv.adapter = datesAdapter
    selectForAllDatesSw = findViewById(R.id.select_for_all_dates_sw)
    selectForAllDatesSw
        .setOnCheckedChangeListener { _, isChecked -> presenter.setApplyForAllDates(isChecked) }

    timeValueRootLl = findViewById(R.id.time_value_root_ll)

    hoursLl = findViewById(R.id.hours_ll)
    minValueTv = findViewById(R.id.weekly_report_min_tv)
    hoursValueTv = findViewById(R.id.weekly_report_hours_tv)

    daysFl = findViewById(R.id.days_fl)
    weeklyReportDaysTv = findViewById(R.id.weekly_report_days_tv)

    timeFrameLl = findViewById(R.id.time_frame_ll)
    wtrTimeFromLl = findViewById(R.id.wtr_time_from_Ll)
    wtrTimeFromLl.setOnClickListener { presenter.openTimeFromPicker() }
    wtrTimeToLl = findViewById(R.id.wtr_time_to_Ll)
    wtrTimeToLl.setOnClickListener { presenter.openTimeToPicker() }
    timeFromTv = findViewById(R.id.wtr_time_from_tv)
    timeToTv = findViewById(R.id.wtr_time_to_tv)

    dimensionsContainer = findViewById(R.id.dimensions_container)

    commentRow = findViewById(R.id.comment_row)
    // The watcher is attached only after the row is made editable and before any presenter value
    // arrives. Later programmatic updates must go through setComment to avoid triggering it.
    commentRow.enableEditable()
    commentRow.addTextChangedListener(commentWatcher)

    // Buttons area
    transfersBtnRoot = findViewById(R.id.transfer_btn_root)
    transactionButtonsLayout = findViewById(R.id.transaction_buttons_layout)
    transactionFormLl = findViewById(R.id.transaction_form_ll)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_create_wtr_entry, menu)
    // The delete item is kept so setupMenu can toggle it later. mutate() gives this icon its own
    // drawable state, so the tint does not spread to other users of the same drawable resource.
    deleteBundleMenuItem = menu.findItem(R.id.menu_delete_bundle)?.apply {
      var drawable = icon
      drawable = drawable?.mutate()
      if (drawable != null) {
        val color = ContextCompat.getColor(this@CreateWeeklyReportEntryActivity,
            R.color.mainTextSubtitle)
        DrawableCompat.setTint(drawable, color)
        icon = drawable
      }
    }
    // Runs after deleteBundleMenuItem is assigned, so a setupMenu call from the presenter at this
    // point can already change the item's visibility.
    presenter.checkMenuVisibility()
    return true
  }

  override fun onDaySelected(day: Day) {
    presenter.onDaySelected(day)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean =
      if (item.itemId == R.id.menu_delete_bundle) {
        presenter.onDeleteClick()
        true
      } else super.onOptionsItemSelected(item)

  /**
   * Returns true to mark Up as handled after handing it to the same presenter exit path as back.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  /**
   * On tablets the options list replaces the frameLayout container as a TimeCategoriesFragment,
   * with no result Intent involved. On phones SearchListActivity is started, and its result comes
   * back through onActivityResult with the same requestCode.
   */
  override fun openParamsActivity(requestCode: Int, selectedValue: String?, employeeId: String?) {
    val args = BaseOptionsFragment.getBaseArguments(requestCode, selectedValue, employeeId)
    if (resources.getBoolean(R.bool.isTablet)) {
      fragmentManager.beginTransaction()
          .replace(R.id.frameLayout, TimeCategoriesFragment.newInstance(args), "TimeCategoriesFragment")
          .commit()
    } else {
      val intent = SearchListActivity.getSettingsActivityIntent(this, args)
      startActivityForResult(intent, requestCode)
    }
  }

  /**
   * Uses request code 0, so when the summary screen returns RESULT_OK, processData asks the
   * presenter to reload.
   */
  override fun openSummaryView(intent: Intent) = startActivityForResult(intent, PULL_BACK_REQUEST_CODE)

  override fun openWtrView(intent: Intent) = launchWtrView(intent)

  /**
   * Both picker results are read from the same two keys: "selected_item_name" for display and
   * "selected_item_value" for the id. Either may be null if the result left them out.
   */
  override fun processData(requestCode: Int, data: Bundle) {
    val selectedItemName = data.getString("selected_item_name")
    val selectedItemId = data.getString("selected_item_value")
    when (requestCode) {
      PULL_BACK_REQUEST_CODE -> presenter.reloadView()
      // Time category picked
      5 -> presenter.setCategory(selectedItemId)
      // Dimension value picked, plain or dependant
      6, 7 -> {
        // The dimension click listener in setupDimensions puts the dimension id under this key. A
        // missing key gives -1, and with the check below any id of 0 or less is ignored. For
        // example, a result without the key changes nothing.
        val dimPosition = data.getLong("dimPosition", -1)
        if (dimPosition > 0)
          presenter.updateDimension(dimPosition, selectedItemId, selectedItemName)
      }
    }

  }

  override fun setCategoryName(name: String?) {
    categoryRow.setValue(name)
  }

  override fun setComment(comment: String?) {
    // Remove, set, re-add: the presenter's own value is not reported back to it through
    // commentChanged.
    commentRow.removeTextChangedListener(commentWatcher)
    commentRow.setValue(comment)
    commentRow.addTextChangedListener(commentWatcher)
  }

  override fun setDays(days: String) {
    weeklyReportDaysTv.text = days
  }

  override fun setExplText(explReqText: String) {
    commentRow.setName(explReqText)
  }

  override fun setHours(hours: String, min: String) {
    hoursValueTv.text = hours
    minValueTv.text = min
  }

  override fun setSelectAllText(selectAllText: String) {
    selectAllDaysTv.text = selectAllText
  }

  override fun setupCalendar(weekDates: String) {
    weekDatesTv.text = weekDates
  }

  /**
   * The submitted flag is set before the new days are handed over, so the adapter already knows it
   * when the days are applied.
   */
  override fun setupDates(dates: List<Day>, submitted: Boolean) {
    datesAdapter.submitted = submitted
    datesAdapter.setDays(dates)
    val activeDay = dates.firstOrNull { it.dateState == DateState.ACTIVE }
    activeDay?.let {
      if (it.dateState == DateState.ACTIVE) {
        datesRv.scrollToPosition(it.position)
      }
    }
    // suppressLayout(true) freezes layout and scrolling of the strip for a submitted week. Passing
    // false lifts it when a later call shows an open week.
    datesRv.suppressLayout(submitted)
  }

  /**
   * Shows only the days mode of the time value area. The text colour and the click listener mark
   * whether the value can be edited.
   */
  override fun setupDayViews(days: String?, isEnabled: Boolean) {
    timeValueRootLl.visibility = VISIBLE
    daysFl.visibility = VISIBLE
    hoursLl.visibility = GONE
    timeFrameLl.visibility = GONE

    weeklyReportDaysTv.text = days

    val colorResId: Int
    // When enabled, a tap opens the period picker through the presenter. When disabled, the
    // listener is cleared and the text is greyed, so the row is inert.
    if (isEnabled) {
      daysFl.setOnClickListener { presenter.openTimePeriodPicker() }
      colorResId = R.color.mainNewTextDark
    } else {
      daysFl.setOnClickListener(null)
      colorResId = R.color.mainTextNoEdit
    }
    val color = ContextCompat.getColor(this, colorResId)
    weeklyReportDaysTv.setTextColor(color)
  }

  /**
   * Inverse of setupSubmittedView: it restores the editable parts of the form and hides the
   * submitted banner. It leaves the time value area alone; a mode setup call controls that.
   */
  override fun setupDefaultView() {
    categoryRow.visibility = VISIBLE
    selectAllDaysTv.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
    selectAllDaysTv.setOnClickListener { presenter.selectAllDays() }
    dimensionsContainer.visibility = VISIBLE
    commentRow.visibility = VISIBLE
    weekSubmittedCv.visibility = GONE
  }

  /**
   * Rebuilds every dimension row from scratch on each call. Rows come in the LongSparseArray's
   * index order, which is ascending key order.
   */
  override fun setupDimensions(dimConfArray: LongSparseArray<DimensionConfig>, filePath: String?) {
    if (dimensionsContainer.childCount > 0) {
      dimensionsContainer.removeAllViews()
    }
    // Each config yields at most one row. Styles other than 2 to 5, and editable styles whose type
    // is not ENTER, SELECT or LIVE_SEARCH, leave dimView null and add nothing.
    for (i in 0 until dimConfArray.size()) {
      var dimView: TransactionInputLayout? = null
      val dimensionConfig = dimConfArray.valueAt(i)
      when (dimensionConfig.dimensionStyle) {
        // Editable styles
        2, 3 -> if (dimensionConfig.dimensionType == DimensionType.ENTER) {
          // The watcher is built with dimensionId as its dimPosition, so each edit reports the
          // full text for that dimension.
          dimView = DimensionUtils.getEditableDimView(this, dimensionConfig, object : DimensionUtils.DimensionTextWatcher(dimensionConfig.dimensionId) {
            override fun afterTextChanged(s: Editable) {
              presenter.updateEditableDimension(dimPosition, s.toString())
            }
          })
        } else if (dimensionConfig.dimensionType.oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH)) {
          // The listener reads its config from the clicked view's tag rather than from the loop
          // variable. The cast throws if the tag is not a DimensionConfig.
          dimView = DimensionUtils.getClickableDimView(this, dimensionConfig, View.OnClickListener { view ->
            val config = view.tag as DimensionConfig
            val selectedId = config.dimensionValue?.dimensionValueId
            var dependValue: String? = null
            val depId = config.dependantOf
            val requestCode: Int
            // A positive dependantOf links this dimension to another one. The presenter supplies
            // that dimension's current value, and request code 7 marks the lookup as dependant.
            // Otherwise request code 6 is used with no depend value.
            if (depId > 0) {
              dependValue = presenter.getDependValue(config.dependantOf)
              requestCode = 7
            } else {
              requestCode = 6
            }
            val args = BaseOptionsFragment.getBaseArguments(requestCode, selectedId, config.employeeId)
            // The dimension id goes under "dimPosition" so that processData can send the picked
            // value back to the matching row.
            args.putString("dependValue", dependValue)
            args.putLong("dimPosition", config.dimensionId)
            val split = config.dimSplit
            // When the dimension has split data, it is serialized to XML with Simple XML's
            // Persister using AnnotationStrategy. If writing fails, the error is logged and
            // "split_items_value" is left out, but the picker still opens.
            if (split != null) {
              val format = AnnotationStrategy()
              val serializer = Persister(format)
              val source = StringWriter()
              try {
                serializer.write(split, source)
                args.putString("split_items_value", source.toString())
              } catch (e: Exception) {
                Log.e("BaseTransferActivity", "parse split: : $e", e)
              }
            }
            args.putBoolean("split_restricted", true)
            // On tablets a fragment replaces the frameLayout container, chosen by whether the
            // dimension depends on another. On phones SearchListActivity is started for a result
            // with the request code chosen above.
            if (resources.getBoolean(R.bool.isTablet)) {
              if (dimensionConfig.dependantOf > 0) {
                fragmentManager.beginTransaction().replace(R.id.frameLayout,
                    DependIdDimValFragment.newInstance(args), "DpdIdDimValFragment").commit()
              } else {
                fragmentManager.beginTransaction().replace(R.id.frameLayout,
                    DependLvlDimValFragment.newInstance(args), "DpdLvlDimValFragment").commit()
              }
            } else {
              val intent = SearchListActivity.getSettingsActivityIntent(this, args)
              startActivityForResult(intent, requestCode)
            }
          })
        }
        // Read-only styles
        4, 5 -> dimView = DimensionUtils.getDisabledDimView(this, dimensionConfig)
      }
      // Both branches build the same MATCH_PARENT by WRAP_CONTENT params, so every row fills the
      // container's width.
      if (dimView != null) {
        val lParams =
            if (dimensionConfig.dimSplit != null) LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            else LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        dimensionsContainer.addView(dimView, lParams)
      }
    }
  }

  /**
   * Shows only the hours mode. Both the hours and minutes text views get the enabled or disabled
   * colour, and the whole hours layout is the click target.
   */
  override fun setupHourViews(hours: String, minutes: String, isEnabled: Boolean) {
    timeValueRootLl.visibility = VISIBLE
    daysFl.visibility = GONE
    hoursLl.visibility = VISIBLE
    timeFrameLl.visibility = GONE

    hoursValueTv.text = hours
    minValueTv.text = minutes

    val colorResId: Int
    if (isEnabled) {
      hoursLl.setOnClickListener { presenter.openTimePeriodPicker() }
      colorResId = R.color.mainNewTextDark
    } else {
      hoursLl.setOnClickListener(null)
      colorResId = R.color.mainTextNoEdit
    }

    val color = ContextCompat.getColor(this, colorResId)
    minValueTv.setTextColor(color)
    hoursValueTv.setTextColor(color)
  }

  /**
   * Has no effect if called before onCreateOptionsMenu, because the item reference is still null.
   */
  override fun setupMenu(deleteVisibility: Boolean) {
    deleteBundleMenuItem?.isVisible = deleteVisibility
  }

  /**
   * Hides everything that edits the entry and shows the submitted banner. The select-all text is
   * greyed and loses its click listener.
   */
  override fun setupSubmittedView() {
    categoryRow.visibility = GONE
    selectAllDaysTv.setTextColor(ContextCompat.getColor(this, R.color.mainTextNoEdit))
    selectAllDaysTv.setOnClickListener(null)
    timeValueRootLl.visibility = GONE
    dimensionsContainer.visibility = GONE
    commentRow.visibility = GONE
    weekSubmittedCv.visibility = View.VISIBLE
  }

  override fun setupTimeFrameViews(timeFrom: String, timeTo: String) {
    timeValueRootLl.visibility = VISIBLE
    daysFl.visibility = GONE
    hoursLl.visibility = GONE
    timeFrameLl.visibility = VISIBLE

    timeFromTv.text = timeFrom
    timeToTv.text = timeTo
  }

  @SuppressLint("InflateParams")
  override fun showCalendarDialog(selectedDate: CalendarDay?) {
    // Inflated with no parent because BottomSheetDialog becomes the container through
    // setContentView. That is why the InflateParams lint warning is suppressed.
    val sheetView = layoutInflater.inflate(R.layout.dialog_upcoming_week, null)
    val mBottomSheetDialog = BottomSheetDialog(this, R.style.UpcomingBottomSheetDialog)
    mBottomSheetDialog.setContentView(sheetView)
    val behavior = mBottomSheetDialog.behavior
    // Opens the sheet fully expanded, so the whole calendar shows without dragging.
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
    val calendarView = sheetView.findViewById<MaterialCalendarView>(R.id.calendar_view)
    calendarView.selectedDate = selectedDate
    val applyBtn = sheetView.findViewById<Button>(R.id.apply_btn)
    val color = ContextCompat.getColor(this, R.color.widgetBlue)
    // On Lollipop and later the button background is tinted. Older versions get a MULTIPLY colour
    // filter on the background drawable's current state instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val colorStateList = ColorStateList.valueOf(color)
      applyBtn.backgroundTintList = colorStateList
    } else {
      val filter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
      val background = applyBtn.background
      background.current.colorFilter = filter
    }
    applyBtn.setOnClickListener {
      // If no date is selected, applying just closes the sheet without changing the week.
      calendarView.selectedDate?.let { presenter.updateWeek(it) }
      mBottomSheetDialog.dismiss()
    }
    mBottomSheetDialog.show()
  }

  /**
   * Cannot be dismissed by tapping outside or pressing back. Each button tells the presenter
   * whether the new category is applied or dropped.
   */
  override fun showChangeCategoryDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(R.string.wtr_change_category_message)
        .setCancelable(false)
        .setPositiveButton(R.string.yes) { dialogInterface, _ ->
          presenter.applyCategory()
          dialogInterface.dismiss()
        }
        .setNegativeButton(R.string.no) { dialogInterface, _ ->
          presenter.clearUpdatedCategory()
          dialogInterface.dismiss()
        }
    val alert = builder.create()
    alert.show()
  }

  /**
   * The picker works on quarter-day indexes 0 to 4, and the labels show 0, 0.25, 0.5, 0.75 and 1
   * day.
   */
  override fun showDaysPicker(days: Double) {
    val inflater = LayoutInflater.from(this)
    val view = inflater.inflate(R.layout.dialog_wtr_days_picker, null)
    val wholePicker = view.findViewById<NumberPicker>(R.id.days_picker)
    wholePicker.displayedValues = arrayOf(
        getFormattedNumber(0.0, 2, true),
        getFormattedNumber(0.25, 2, true),
        getFormattedNumber(0.5, 2, true),
        getFormattedNumber(0.75, 2, true),
        getFormattedNumber(1.0, 2, true))
    wholePicker.minValue = 0
    wholePicker.maxValue = 4
    // Converts days to an index by truncation. For example, 0.75 / 0.25 = 3 selects the "0.75"
    // label, and 0.3 / 0.25 = 1.2 becomes index 1, or 0.25.
    wholePicker.value = (days / 0.25).toInt()

    // On "done" the index turns back into days, for example index 2 × 0.25 = 0.5. "Cancel" only
    // closes the dialog.
    val timeDialogBuilder = AlertDialog.Builder(this)
    timeDialogBuilder.setView(view)
        .setTitle(R.string.dialog_days_title)
        .setNegativeButton(R.string.cancel, DaysPickerCancelListener)
        .setPositiveButton(R.string.done) { dialogInterface, _ ->
          presenter.setDays(wholePicker.value * 0.25)
          dialogInterface.dismiss()
        }
    timeDialogBuilder.create().show()
  }

  /**
   * The message comes from the presenter. Only OK triggers presenter.delete, and cancel just
   * closes the dialog.
   */
  override fun showDeleteBundleDialog(message: String) {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(message)
        .setPositiveButton(android.R.string.ok)
        { dialogInterface, _ ->
          presenter.delete()
          dialogInterface.dismiss()
        }
        .setNegativeButton(R.string.cancel, DeleteBundleCancelListener)
        .create()
        .show()
  }

  override fun showErrorDialog(title: String?, message: String?) {
    val builder = AlertDialog.Builder(this)
    // TextUtils.isEmpty treats null as empty, so a null or "" title gives a dialog with only a
    // message and an OK button.
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title)
    }
    builder.setMessage(message)
        .setPositiveButton(android.R.string.ok, ErrorDialogOkListener)
        .create()
        .show()
  }

  /**
   * Only "yes" tells the presenter to leave. The dialog cannot be dismissed by tapping outside, so
   * one button must be chosen.
   */
  override fun showExitConfirmationDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(R.string.leave_transferScreen)
        .setCancelable(false)
        .setPositiveButton(R.string.yes) { _, _ -> presenter.exitFromScreen() }
        .setNegativeButton(R.string.no, ExitDialogCancelListener)
    val alert = builder.create()
    alert.show()
  }

  override fun showFavoriteView(favoriteCategoryType: FavoriteCategoryType, name: String) {
    favoriteCv.visibility = View.VISIBLE
    favoriteCv.setCardBackgroundColor(ContextCompat.getColor(this, favoriteCategoryType.backgroundRes))
    // The DEFAULT type keeps dark text; every other type shows white text on its own background
    // colour.
    val nameColorRes = if (favoriteCategoryType == FavoriteCategoryType.DEFAULT)
      R.color.mainNewTextDark else R.color.white
    favoriteNameTv.setTextColor(ContextCompat.getColor(this, nameColorRes))
    favoriteNameTv.text = name
    favoriteTypeIv.setImageResource(favoriteCategoryType.iconRes)
  }

  /**
   * Hours run 0 to 23. The second picker holds a quarter-hour index from 0 to 3, not minutes: mins
   * = 2 shows "30", and the presenter receives the same 0 to 3 index back through setHours.
   */
  override fun showHoursPicker(hours: Int, mins: Int) {
    val inflater = LayoutInflater.from(this)
    val view = inflater.inflate(R.layout.dialog_time_period_picker, null)
    val wholePicker = view.findViewById<NumberPicker>(R.id.whole_picker)
    wholePicker.minValue = 0
    wholePicker.maxValue = 23
    wholePicker.value = hours
    wholePicker.setFormatter(NumberPickerFormatter)

    val fractionPicker = view.findViewById<NumberPicker>(R.id.fraction_picker)
    fractionPicker.minValue = 0
    fractionPicker.maxValue = 3
    fractionPicker.value = mins
    fractionPicker.displayedValues = arrayOf("0", "15", "30", "45")

    val timeDialogBuilder = AlertDialog.Builder(this)
    timeDialogBuilder.setView(view)
        .setTitle(R.string.dialog_hours_title)
        .setNegativeButton(R.string.cancel, HoursPickerCancelListener)
        .setPositiveButton(R.string.done) { dialogInterface, _ ->
          presenter.setHours(wholePicker.value, fractionPicker.value)
          dialogInterface.dismiss()
        }
    timeDialogBuilder.create().show()
  }

  /**
   * Each show*Btn method follows the same order: make the bar visible, clear it, then add buttons.
   * Repeated calls therefore replace the buttons instead of stacking them.
   */
  override fun showNextBtn() {
    showTransferButtonArea()
    transactionButtonsLayout.removeAllViews()
    addNextButton()
  }

  override fun showPrevBtn() {
    showTransferButtonArea()
    transactionButtonsLayout.removeAllViews()
    addPreviousButton()
  }

  override fun showPrevNextBtn() {
    showTransferButtonArea()
    transactionButtonsLayout.removeAllViews()
    addPreviousButton()
    addNextButton()
  }

  override fun showPrevSaveBtn() {
    showTransferButtonArea()
    transactionButtonsLayout.removeAllViews()
    addPreviousButton()
    addSaveButton()
  }

  override fun showSaveBtn() {
    showTransferButtonArea()
    transactionButtonsLayout.removeAllViews()
    addSaveButton()
  }

  /**
   * Minutes, seconds and milliseconds are cleared, so the picker opens on the whole hour. For
   * example, 9:40 opens at 9:00. The 12 or 24 hour display follows the device setting.
   */
  override fun showTimeFromPicker(timeFrom: Date) {
    val calendar = Calendar.getInstance()
    calendar.time = timeFrom
    calendar.apply {
      set(Calendar.MINUTE, 0)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    TimeIntervalPickerDialog(
        this, TimePickerDialog.OnTimeSetListener { _, hour, minute ->
      presenter.setTimeFrom(hour, minute)
    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)
    ).show()
  }

  /**
   * Same opening rule as showTimeFromPicker, but the chosen time goes to presenter.setTimeTo.
   */
  override fun showTimeToPicker(timeTo: Date) {
    val calendar = Calendar.getInstance()
    calendar.time = timeTo
    calendar.apply {
      set(Calendar.MINUTE, 0)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    TimeIntervalPickerDialog(
        this, TimePickerDialog.OnTimeSetListener { _, hour, minute ->
      presenter.setTimeTo(hour, minute)
    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)
    ).show()
  }

  override fun showUserName(username: String?) {
    usernameRow.setValue(username)
    usernameRow.visibility = VISIBLE
  }

  /**
   * Puts a single primary-coloured button in the bar that opens the summary through the presenter.
   */
  override fun showViewSummaryBtn() {
    showTransferButtonArea()
    transactionButtonsLayout.removeAllViews()
    val text = getString(R.string.view_summary)
    transactionButtonsLayout.addButton(
        text, R.color.white, R.color.buttonPrimary, View.OnClickListener { presenter.openSummaryWTRView() }
    )
  }

  /**
   * Not cancelable. "Yes" opens the summary through the presenter, and "no" finishes the activity
   * at once without setting a result.
   */
  override fun showWeekSubmittedDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(R.string.week_already_submitted)
        .setCancelable(false)
        .setPositiveButton(R.string.yes) { _, _ -> presenter.openSummaryWTRView() }
        .setNegativeButton(R.string.no) { _, _ -> finish() }
    val alert = builder.create()
    alert.show()
  }

  /**
   * Refreshes one day in the strip and scrolls to it only when it is the active day.
   */
  override fun updateDate(day: Day) {
    datesAdapter.updateDate(day)
    if (day.dateState == DateState.ACTIVE) {
      datesRv.scrollToPosition(day.position)
    }
  }

  /**
   * Primary button colours, white text on buttonPrimary, to match the save button.
   */
  private fun addNextButton() {
    transactionButtonsLayout.addButton(
        getString(R.string.next),
        R.color.white,
        R.color.buttonPrimary,
        View.OnClickListener { presenter.onNext() }
    )
  }

  /**
   * Secondary colours mark the backward action as less prominent than next or save.
   */
  private fun addPreviousButton() {
    transactionButtonsLayout.addButton(
        getString(R.string.previous),
        R.color.widgetBlue,
        R.color.buttonSecondary,
        View.OnClickListener { presenter.onPrevious() }
    )
  }

  private fun addSaveButton() {
    transactionButtonsLayout.addButton(
        getString(R.string.save),
        R.color.white,
        R.color.buttonPrimary,
        View.OnClickListener { presenter.saveTransactions() }
    )
  }

  /**
   * The presenter gets the application context and the launching Intent's extras, which may be
   * null.
   */
  override fun createPresenter(): CreateWeeklyReportEntryPresenter {
    return CreateWeeklyReportEntryPresenter(applicationContext, intent.extras)
  }

  /**
   * Starts the screen without waiting for a result, unlike openSummaryView.
   */
  fun launchWtrView(intent: Intent) {
    startActivity(intent)
  }

  override fun getViewTag(): String = TAG

  /**
   * Runs only when the bar is hidden, so padding is not reapplied on every button change. The form
   * gets bottom padding equal to the bar's height so its last rows are not hidden behind the bar.
   */
  private fun showTransferButtonArea() {
    if(transfersBtnRoot.visibility != View.VISIBLE) {
      transfersBtnRoot.visibility = View.VISIBLE
      val buttonsHeight = resources.getDimension(R.dimen.transaction_buttons_layout_height)
      val paddingBottom = buttonsHeight.toInt()
      transactionFormLl.setPadding(0, 0, 0, paddingBottom)
    }
  }

  /**
   * This and the other listener objects below are stateless singletons that only dismiss the
   * dialog, so each can be shared across dialogs.
   */
  private object DaysPickerCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
      dialogInterface.dismiss()
    }
  }

  /**
   * Plain decimal formatting for the hours picker. For example, 7 is shown as "7" with no zero
   * padding.
   */
  private object NumberPickerFormatter : NumberPicker.Formatter {
    override fun format(value: Int): String {
      return value.toString()
    }
  }

  private object HoursPickerCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
      dialogInterface.dismiss()
    }
  }

  private object ErrorDialogOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
      dialogInterface.dismiss()
    }
  }

  private object RemoveDayCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
      dialogInterface.dismiss()
    }
  }

  private object ExitDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
      dialogInterface.dismiss()
    }
  }

  private object DeleteBundleCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
      dialogInterface.dismiss()
    }
  }

  companion object {
    const val TAG = "CreateWeeklyReportEntryActivity"
    /**
     * Request code for the summary screen. processData treats a successful return with this code
     * as a signal to reload.
     */
    const val PULL_BACK_REQUEST_CODE = 0
  }

}
