/*
 * Shows the time dashboard as a paged RecyclerView of widgets and turns the view model's LiveData
 * events into adapter updates, dialogs and calls on the host activity. onViewCreated builds the
 * list, the scroll listener and the adapter, and the observers and refresh in subscribeToModels
 * depend on them being set. Pages arrive through the initial and page streams, and onPageLoaded
 * clears the loading flag and marks the last page. Widget clicks come back through the four
 * listener interfaces and go either to the view model or to the host's TimeDashboardListener.
 */
package com.ralrovio.android.dashboards.time

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity
import com.ralrovio.android.dashboards.time.widgets.PaginationScrollListener
import com.ralrovio.android.dashboards.time.widgets.TimeDashboardHistoryItem
import com.ralrovio.android.dashboards.time.widgets.WidgetsTimeAdapter
import com.ralrovio.android.dashboards.time.widgets.favorite.FavoriteWidgetListener
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingWidgetListener
import com.ralrovio.android.dashboards.time.widgets.wtr.WeeklyReportWidgetListener
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.time.FavoriteCategory
import com.ralrovio.android.upcoming.UpcomingType
import com.ralrovio.android.view.base.BaseSupportVMFragment

import java.util.Calendar

class TimeDashboardFragment : BaseSupportVMFragment<TimeDashboardViewModel>(), WidgetsTimeAdapter.WidgetsTimeListener, FavoriteWidgetListener,
    WeeklyReportWidgetListener, UpcomingWidgetListener {

    private lateinit var timeDashboardRv: RecyclerView

    /**
     * The host activity, assigned in either onAttach overload; every navigation callback below
     * goes through it.
     */
    private lateinit var dashboardListener: TimeDashboardListener

    private lateinit var widgetsTimeAdapter: WidgetsTimeAdapter

    private lateinit var paginationScrollListener: PaginationScrollListener

    companion object {
        fun newInstance(): TimeDashboardFragment {
            return TimeDashboardFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_time_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        timeDashboardRv = view.findViewById(R.id.time_dashboard_rv)

        val layoutManager = LinearLayoutManager(activity)
        timeDashboardRv.layoutManager = layoutManager
        // pageSize is ignored, and the view model decides which page loadNext fetches.
        paginationScrollListener = object : PaginationScrollListener(layoutManager) {
            override fun loadPage(pageSize: Int) {
                viewModel.loadNext()
            }
        }
        timeDashboardRv.addOnScrollListener(paginationScrollListener)

        // The fragment passes itself for all four listener roles, so every widget click lands in
        // the overrides below.
        widgetsTimeAdapter = WidgetsTimeAdapter(this, this, this, this)
        timeDashboardRv.adapter = widgetsTimeAdapter
    }


    /**
     * Resets the scroll listener's paging state before asking for a fresh dashboard, so flags left
     * by an earlier pass don't stop new pages from loading.
     */
    fun refresh() {
        paginationScrollListener.reset()
        viewModel.refreshDashBoard()
    }

    /**
     * Both onAttach overloads bind the host; a host that doesn't implement TimeDashboardListener
     * fails at once with a ClassCastException naming it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            dashboardListener = activity as TimeDashboardListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DashboardListener")
        }

    }

    override fun subscribeToModels() {
        viewModel.timeSettingsLiveData.observe(viewLifecycleOwner, Observer { openSettings() })
        viewModel.widgetsLiveData.observe(viewLifecycleOwner, Observer {
            // This stream replaces the whole widget list, then tells the host that the refresh is
            // finished.
            widgetsTimeAdapter.setWidgets(it!!)
            dashboardListener.onRefreshed()
        })
        viewModel.historyHeaderLiveData.observe(viewLifecycleOwner, Observer { widgetsTimeAdapter.addWidget(it!!) })
        // The first page and later pages are handled the same way: they are appended, then the
        // paging flags are updated from their size.
        viewModel.initialLiveData.observe(viewLifecycleOwner, (Observer {
            widgetsTimeAdapter.addWidgets(it!!)
            onPageLoaded(it.size)
        }))
        viewModel.pageLiveData.observe(viewLifecycleOwner, (Observer {
            widgetsTimeAdapter.addWidgets(it!!)
            onPageLoaded(it.size)
        }))
        viewModel.updateFavoritesLiveData.observe(viewLifecycleOwner, Observer { widgetsTimeAdapter.updateFavorites(it!!) })
        viewModel.weeklyReportStartLiveData.observe(viewLifecycleOwner, Observer { showWeeklyReportDatePicker(it!!) })
        viewModel.updateWeeklyReportLiveData.observe(viewLifecycleOwner, Observer { widgetsTimeAdapter.updateWeeklyReport(it!!) })
        viewModel.openWeeklyReportLiveData.observe(viewLifecycleOwner, Observer { dashboardListener.openWeeklyTimeReport(it!!) })
        viewModel.openTimeLiveData.observe(viewLifecycleOwner, Observer { dashboardListener.openAddTimeAction(it!!) })
        viewModel.openUpcomingListLiveData.observe(viewLifecycleOwner, Observer { dashboardListener.openUpcomingList(it!!) })
        viewModel.updateUpcomingLiveData.observe(viewLifecycleOwner, Observer { widgetsTimeAdapter.updateUpcoming(it!!) })

        // Starts loading only once all observers are registered.
        refresh()
    }

    override fun createViewModel(): TimeDashboardViewModel {
        return ViewModelProvider(this).get(TimeDashboardViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openSettings() {
        startActivity(Intent(activity, TimeSettingsActivity::class.java))
    }

    /**
     * The dialog opens on the given date; the month stays zero-based in both directions and goes
     * to updateWeeklyReport unchanged.
     */
    private fun showWeeklyReportDatePicker(calendar: Calendar) {
        // Nothing is shown when the fragment has no activity.
        activity?.let {
            val datePickerDialog = DatePickerDialog(
                it, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth -> viewModel.updateWeeklyReport(year, month, dayOfMonth) },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Back presses and outside taps won't close the picker.
            datePickerDialog.setCancelable(false)
            datePickerDialog.show()
        }
    }

    /**
     * isLoading is cleared after each page so the next scroll can ask for more. For example, a
     * page of 7 sets isLastPage, while a page of exactly 10 leaves it unset, so one more request
     * follows even if it comes back empty.
     */
    private fun onPageLoaded(size: Int) {
        // A page with fewer than 10 items is the last one
        if (size < 10) {
            paginationScrollListener.isLastPage = true
        }
        paginationScrollListener.isLoading = false
    }

    override fun onAddFavoriteClick() {
        dashboardListener.openTimeFavorite()
    }

    override fun onChartClick() {
        openSettings()
    }

    override fun onHistoryItemClick(historyItem: TimeDashboardHistoryItem) {
        dashboardListener.loadDetailTransaction(historyItem.transactionId, FilterType.Time)
    }

    override fun onWidgetClick(dates: String) {
        viewModel.openWeeklyTimeReport(dates)
    }

    override fun onFavoriteClick(id: Long) {
        viewModel.openFavoriteTime(id)
    }

    override fun onFavoriteOptionClick(optionsView: View) {
        // Item ids 0 and 1 added below are the ids the click listener checks for edit and delete;
        // the options view's tag must hold a FavoriteCategory or the cast fails.
        val wrapper: Context = ContextThemeWrapper(activity!!.applicationContext, R.style.MyPopupMenu)
        val popup = PopupMenu(wrapper, optionsView)
        popup.menu.add(0, 0, 0, R.string.edit_transaction)
        popup.menu.add(0, 1, 0, R.string.mileage_menu_delete)
        val category = optionsView.tag as FavoriteCategory
        popup.setOnMenuItemClickListener { item ->
            val itemId = item.itemId
            // Returns true for the two known ids and false for any other, marking the click as
            // unhandled.
            when (itemId) {
                0 -> dashboardListener.openTimeFavorite(category.id)
                1 -> {
                    // The favorite is deleted only after a yes in this non-cancelable
                    // confirmation; a no just closes the dialog.
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setTitle(R.string.note).setMessage(R.string.delete_favorite_warning).setCancelable(false)
                        .setPositiveButton(R.string.yes) { dialog, _ ->
                            viewModel.deleteFavoriteCategory(category)
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                    val alert = builder.create()
                    alert.show()
                }
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        popup.show()
    }

    override fun onTabClick(upcomingType: UpcomingType) {
        viewModel.onTabClick(upcomingType)
    }

    override fun onOpenCalendarClick() {
        viewModel.onOpenCalendarClick()
    }

    override fun onOpenUpcomingClick() {
        viewModel.openUpcomingList()
    }

    /**
     * The listener is bound only when the context is an Activity; otherwise it stays unset until
     * the other overload runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            try {
                dashboardListener = context as TimeDashboardListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement DashboardListener")
            }
        }
    }
}
