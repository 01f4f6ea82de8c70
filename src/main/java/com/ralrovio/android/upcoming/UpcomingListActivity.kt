/*
 * Shows a list of upcoming items with a toggle between a personal view and a team view, where the
 * team view adds a week strip, a week picker and a user filter. The activity only draws and
 * forwards: clicks, tab changes, day taps, week picks and filter choices all go to
 * UpcomingListPresenter. The presenter then calls back through the IUpcomingListView methods below
 * to redraw lists, tabs, dates and the filter item. The filter menu item exists only after the
 * options menu is built, so the presenter is asked again at that point whether it should show.
 * Weeks are picked in a bottom-sheet calendar, and the team filter opens TeamUsersFragment over
 * the screen, which hands its result back through applyFilter.
 */
package com.ralrovio.android.upcoming

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.upcoming.adapter.UpcomingListAdapter
import com.ralrovio.android.upcoming.adapter.week.ItemUpcomingDay
import com.ralrovio.android.upcoming.adapter.week.UpcomingListWeekAdapter
import com.ralrovio.android.upcoming.users.TeamUser
import com.ralrovio.android.upcoming.users.TeamUsersFragment
import com.ralrovio.android.view.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

class UpcomingListActivity : BaseActivity<UpcomingListPresenter>(), IUpcomingListView,
        UpcomingListWeekAdapter.WeekAdapterListener, TeamUsersFragment.TeamUsersFragmentListener {

    /**
     * TeamUsersFragment calls this with the chosen users. It passes a mutable copy to the
     * presenter, then calls onBackPressed to pop the fragment that openTeamUsersView put on the
     * back stack.
     */
    override fun applyFilter(users: List<TeamUser>) {
        presenter.applyFilter(users.toMutableList())
        onBackPressed()
    }
    
    /**
     * This is null until onCreateOptionsMenu runs, so every use is a safe call and visibility
     * changes made earlier are dropped; checkMenuVisibility restores them once the item exists.
     */
    private var menuFilter: MenuItem? = null
    private lateinit var myTeamCalendarLl: LinearLayout
    private lateinit var myTeamSelectWeekFl: FrameLayout
    private lateinit var weekDatesTv: TextView
    private lateinit var arrowPrevIv: ImageView
    private lateinit var arrowNextIv: ImageView
    private lateinit var upcomingTabsRg: RadioGroup

    private lateinit var upcomingMyRb: RadioButton
    private lateinit var upcomingMyTeamRb: RadioButton

    private lateinit var upcomingListRv: RecyclerView
    private lateinit var upcomingListWeekRv: RecyclerView
    private val upcomingListAdapter = UpcomingListAdapter()
    /**
     * The adapter is given this activity as its WeekAdapterListener, so taps on day cells come
     * back through onDaySelected.
     */
    private val weekAdapter = UpcomingListWeekAdapter(this)

    override fun getViewTag(): String = TAG

    override fun createPresenter(): UpcomingListPresenter {
        // The presenter receives the launch intent's extras, which may be null.
        return UpcomingListPresenter(this, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_list)

        val titleTv: TextView = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.upcoming)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        myTeamCalendarLl = findViewById(R.id.my_team_calendar_ll)

        myTeamSelectWeekFl = findViewById(R.id.upcoming_select_week_fl)
        myTeamSelectWeekFl.setOnClickListener { presenter.onSelectWeekClick() }

        arrowPrevIv = findViewById(R.id.arrow_prev_iv)
        weekDatesTv = findViewById(R.id.week_dates_tv)
        arrowNextIv = findViewById(R.id.arrow_next_iv)

        // Only the next arrow gets a fixed listener here; setupWeekDates sets or clears the
        // previous arrow's listener depending on whether going back is allowed.
        arrowNextIv.setOnClickListener {
            presenter.nextWeek()
        }

        upcomingTabsRg = findViewById(R.id.upcoming_tabs_rg)
        // The listener is a property set when the activity is constructed, so it already exists
        // when onCreate runs.
        upcomingTabsRg.setOnCheckedChangeListener(tabCheckedListener)

        upcomingMyRb = findViewById(R.id.upcoming_my_rb)
        upcomingMyTeamRb = findViewById(R.id.upcoming_my_team_rb)

        val font = Typeface.createFromAsset(assets, "fonts/SF-Pro-Display-Semibold.otf")
        upcomingMyRb.typeface = font
        upcomingMyTeamRb.typeface = font

        upcomingListRv = findViewById(R.id.upcoming_list_rv)
        upcomingListRv.layoutManager = LinearLayoutManager(this)
        upcomingListRv.adapter = upcomingListAdapter

        upcomingListWeekRv = findViewById(R.id.upcoming_team_week_rv)
        upcomingListWeekRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        upcomingListWeekRv.adapter = weekAdapter
        // Seven day cells share the list width once it has been laid out
        upcomingListWeekRv.post {
            // The width is read from the main list, not the week strip, and integer division drops
            // the remainder. For example, a 1080 px list and 26 dp at density 3 (78 px) give (1080
            // - 78) / 7 = 143 px per cell.
            weekAdapter.setItemWidth(
                    (upcomingListRv.width - MetricsUtils.convertDpToPixel(26f).toInt()) / 7)
        }
    }

    /**
     * This only runs while attached, so setupType's programmatic toggles never reach it. The MY
     * tab hides the filter and the week strip. Any other checked id counts as MY_TEAM and shows
     * them. In both cases the presenter is told the new type.
     */
    private val tabCheckedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->

        val upcomingType = if (checkedId == R.id.upcoming_my_rb) {
            menuFilter?.isVisible = false
            myTeamCalendarLl.visibility = View.GONE
            UpcomingType.MY

        } else {
            menuFilter?.isVisible = true
            myTeamCalendarLl.visibility = View.VISIBLE
            UpcomingType.MY_TEAM
        }

        presenter.setUpcomingType(upcomingType)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_upcoming_filter, menu)

        menuFilter = menu.findItem(R.id.menu_filter)
        // The icon is tinted in place and then assigned back to the item so the tinted drawable is
        // shown.
        menuFilter?.icon?.also {
            DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.mainTextSubtitle))
            menuFilter?.icon = it
        }

        // The item now exists, so the presenter can apply the filter visibility that earlier calls
        // could not.
        presenter.checkMenuVisibility()
        return true
    }

    override fun setFilterVisibility(visible: Boolean) {
        menuFilter?.isVisible = visible
    }

    /**
     * visibility is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    override fun setUpcomingTypeVisibility(visibility: Int) {
        upcomingTabsRg.visibility = visibility
    }

    override fun setupType(upcomingType: UpcomingType) {
        // Detached so that toggling here is not reported back to the presenter
        upcomingTabsRg.setOnCheckedChangeListener(null)
        if (upcomingType == UpcomingType.MY_TEAM) {
            menuFilter?.isVisible = true
            myTeamCalendarLl.visibility = View.VISIBLE
            // Checking one button in the RadioGroup unchecks the other, and toggle has no effect
            // on a button that is already checked.
            upcomingMyTeamRb.toggle()
        } else {
            menuFilter?.isVisible = false
            myTeamCalendarLl.visibility = View.GONE
            upcomingMyRb.toggle()
        }
        upcomingTabsRg.setOnCheckedChangeListener(tabCheckedListener)
    }

    override fun setupList(upcomingItems: List<UpcomingItem>) {
        upcomingListAdapter.setUpcoming(upcomingItems)
    }

    override fun setupWeek(days: List<ItemUpcomingDay>) {
        // This is posted so the week lands after the item width that onCreate also posted on this
        // view, since posts on one view run in order.
        upcomingListWeekRv.post { weekAdapter.setWeek(days) }
    }

    override fun setupWeekDates(weekDates: String, canScrollBack: Boolean) {
        weekDatesTv.text = weekDates
        // When going back is not allowed, the previous arrow loses its click listener and is
        // tinted gray rather than hidden.
        val colorRes = if (canScrollBack) {
            arrowPrevIv.setOnClickListener { presenter.prevWeek() }
            R.color.mainNewTextDark
        } else {
            arrowPrevIv.setOnClickListener(null)
            R.color.widgetGray
        }
        val color = ColorStateList.valueOf(ContextCompat.getColor(this, colorRes))
        ImageViewCompat.setImageTintList(arrowPrevIv, color)
    }

    override fun onDaySelected(itemUpcomingDay: ItemUpcomingDay) {
        presenter.onDaySelected(itemUpcomingDay)
    }

    /**
     * A null minCalendarDate leaves the calendar with no lower bound, and a null selectedDate
     * means nothing is preselected.
     */
    override fun showCalendarDialog(minCalendarDate: CalendarDay?, selectedDate: CalendarDay?) {
        val view = layoutInflater.inflate(R.layout.dialog_upcoming_week, null)
        val dialog = BottomSheetDialog(this, R.style.UpcomingBottomSheetDialog)
        dialog.setContentView(view)
        val behavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
        // The sheet opens fully expanded so the whole calendar is visible at once.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val calendarView: MaterialCalendarView = view.findViewById(R.id.calendar_view)
        calendarView.setSelectedDate(selectedDate)

        if (minCalendarDate != null) {
            calendarView.state().edit()
                    .setMinimumDate(minCalendarDate)
                    .commit()
        }

        val applyBtn: Button = view.findViewById(R.id.apply_btn)

        val color = ContextCompat.getColor(this, R.color.widgetBlue)
        // backgroundTintList exists only from Lollipop, so older devices multiply the button's
        // current background drawable by the colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyBtn.backgroundTintList = ColorStateList.valueOf(color)
        } else {
            applyBtn.background.current.setColorFilter(PorterDuffColorFilter(
                    color, PorterDuff.Mode.MULTIPLY))
        }

        applyBtn.setOnClickListener {
            // If nothing is selected, the week stays as it was, but the dialog still closes.
            val date = calendarView.selectedDate
            if (date != null) {
                presenter.updateWeek(date)
            }

            dialog.dismiss()
        }

        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_filter) {
            presenter.onFilterClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openTeamUsersView(userFilter: Set<String>) {
        // The fragment replaces the whole content area, and its back-stack entry lets the back
        // button or applyFilter return to the list.
        supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, TeamUsersFragment.newInstance(userFilter), "TeamUsersFragment")
                .addToBackStack("TeamUsersFragment")
                .commit()
    }

    /**
     * The up indicator, shown as a delete icon, acts like back: it pops the filter fragment if one
     * is open and otherwise leaves the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        /**
         * getViewTag returns this value.
         */
        const val TAG = "UpcomingListActivity"
    }


}
