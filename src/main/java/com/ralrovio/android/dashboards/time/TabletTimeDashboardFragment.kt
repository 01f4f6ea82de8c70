/*
 * Shows the tablet time dashboard as two vertical lists: a widgets list and a paged history list,
 * each with its own WidgetsTimeAdapter and this fragment as every adapter listener. Clicks either
 * go to the view model or go straight to the host activity through TimeDashboardListener, which
 * the host must implement. The view model answers through LiveData. subscribeToModels wires those
 * streams to the adapters, to dialogs and to navigation on the host, then calls refresh to start
 * loading. Scrolling either list requests the next page, but only the history listener has its
 * loading and last-page flags updated when a page arrives.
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

/**
 * Serves as the weekly report, adapter, favorite and upcoming widget listener, so one instance is
 * passed four times to each adapter.
 */
class TabletTimeDashboardFragment : BaseSupportVMFragment<TimeDashboardViewModel>(), WeeklyReportWidgetListener,
    WidgetsTimeAdapter.WidgetsTimeListener, FavoriteWidgetListener, UpcomingWidgetListener {

    companion object {
        fun newInstance(): TabletTimeDashboardFragment {
            return TabletTimeDashboardFragment()
        }
    }

    /**
     * Set in onAttach and used for every navigation that leaves this fragment, so it must be
     * assigned before any click or LiveData callback runs.
     */
    private lateinit var dashboardListener: TimeDashboardListener

    private lateinit var historyRv: RecyclerView
    /**
     * Kept as a field because finishPageLoad and refresh update its paging flags.
     */
    private lateinit var paginationScrollListener: PaginationScrollListener
    private lateinit var historyAdapter: WidgetsTimeAdapter

    private lateinit var widgetsRv: RecyclerView
    private lateinit var widgetsAdapter: WidgetsTimeAdapter

    /**
     * Passing the fragment to ViewModelProvider scopes the view model to this fragment's
     * lifecycle.
     */
    override fun createViewModel(): TimeDashboardViewModel {
        return ViewModelProvider(this).get(TimeDashboardViewModel::class.java)
    }

    /**
     * Covers the Activity overload of onAttach, with the same cast and error message as the
     * Context overload below.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            dashboardListener = activity as TimeDashboardListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " must implement DashboardListener"
            )
        }
    }

    /**
     * Only an Activity context is cast; a host that does not implement TimeDashboardListener fails
     * at attach time with a ClassCastException naming the host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            try {
                dashboardListener = context as TimeDashboardListener
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    context.toString() + " must implement DashboardListener"
                )
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_tablet_time_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        historyRv = view.findViewById(R.id.history_rv)
        val layoutManager = LinearLayoutManager(activity)
        historyRv.layoutManager = layoutManager
        // The requested page size is ignored; the view model decides what the next page contains.
        paginationScrollListener = object : PaginationScrollListener(layoutManager) {
            override fun loadPage(pageSize: Int) {
                viewModel.loadNext()
            }
        }
        historyRv.addOnScrollListener(paginationScrollListener)
        // Later filled by historyHeaderLiveData, initialLiveData and pageLiveData.
        historyAdapter = WidgetsTimeAdapter(this, this, this, this)
        historyRv.adapter = historyAdapter

        widgetsRv = view.findViewById(R.id.widgets_rv)
        val widgetsLayoutManager = LinearLayoutManager(activity)
        widgetsRv.layoutManager = widgetsLayoutManager
        // Also calls loadNext. This listener is kept only as a local, so finishPageLoad never
        // updates its flags.
        val widgetsScrollListener = object : PaginationScrollListener(widgetsLayoutManager) {
            override fun loadPage(pageSize: Int) {
                viewModel.loadNext()
            }
        }
        widgetsRv.addOnScrollListener(widgetsScrollListener)
        widgetsAdapter = WidgetsTimeAdapter(this, this, this, this)
        widgetsRv.adapter = widgetsAdapter
    }

    private fun startTimeSettings() {
        startActivity(Intent(activity, TimeSettingsActivity::class.java))
    }

    override fun onChartClick() {
        startTimeSettings()
    }

    override fun onTabClick(upcomingType: UpcomingType) {
        viewModel.onTabClick(upcomingType)
    }

    override fun onOpenUpcomingClick() {
        viewModel.openUpcomingList()
    }

    override fun onAddFavoriteClick() {
        dashboardListener.openTimeFavorite()
    }

    override fun onHistoryItemClick(historyItem: TimeDashboardHistoryItem) {
        // Opens the detail screen for the item's transaction under the Time filter.
        dashboardListener.loadDetailTransaction(historyItem.transactionId, FilterType.Time)
    }

    override fun onFavoriteClick(id: Long) {
        viewModel.openFavoriteTime(id)
    }

    override fun onFavoriteOptionClick(optionsView: View) {
        // The theme wrapper styles the popup with R.style.MyPopupMenu. The activity must still be
        // attached when the options view is clicked.
        val wrapper = ContextThemeWrapper(activity!!.applicationContext, R.style.MyPopupMenu)
        val popup = PopupMenu(wrapper, optionsView)
        // Item id 0 means edit and id 1 means delete; the click handler below dispatches on these
        // ids.
        popup.menu.add(0, 0, 0, R.string.edit_transaction)
        popup.menu.add(0, 1, 0, R.string.mileage_menu_delete)
        // Requires the options view's tag to hold a FavoriteCategory, or this cast throws.
        val favoriteCategory = optionsView.tag as FavoriteCategory
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                0 -> dashboardListener.openTimeFavorite(favoriteCategory.id)
                1 -> {
                    // Deleting needs confirmation in a non-cancelable dialog: yes deletes and
                    // dismisses, no only dismisses through DismissClickListener.
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setTitle(R.string.note)
                        .setMessage(R.string.delete_favorite_warning)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes) { di, i ->
                            viewModel.deleteFavoriteCategory(favoriteCategory)
                            di.dismiss()
                        }.setNegativeButton(R.string.no, DismissClickListener)
                    val alert = builder.create()
                    alert.show()
                }

                else -> return@setOnMenuItemClickListener false
            }
            // Reached for ids 0 and 1 only; any other id returns false above so the click counts
            // as unhandled.
            true
        }
        popup.show()
    }

    override fun onOpenCalendarClick() {
        viewModel.onOpenCalendarClick()
    }

    override fun onWidgetClick(dates: String) {
        viewModel.openWeeklyTimeReport(dates)
    }

    /**
     * Resets the history paging flags before reloading so a list that had hit its last page can
     * page again.
     */
    fun refresh() {
        paginationScrollListener.reset()
        viewModel.refreshDashBoard()
    }

    override fun subscribeToModels() {
        viewModel.apply {
            timeSettingsLiveData.observe(viewLifecycleOwner, Observer {
                startTimeSettings()
            })
            // A widgets result also signals the host that refreshing is done.
            widgetsLiveData.observe(viewLifecycleOwner, Observer {
                // Each observer assumes the view model never posts null, so a null value throws
                // here.
                widgetsAdapter.setWidgets(it!!)
                dashboardListener.onRefreshed()
            })
            historyHeaderLiveData.observe(viewLifecycleOwner, Observer {
                historyAdapter.setWidget(it!!)
            })
            // The first page and later pages are handled the same way: appended to the history
            // list, then the paging flags are updated.
            initialLiveData.observe(viewLifecycleOwner, Observer {
                historyAdapter.addWidgets(it!!)
                finishPageLoad(it!!.size)
            })
            pageLiveData.observe(viewLifecycleOwner, Observer {
                historyAdapter.addWidgets(it!!)
                finishPageLoad(it!!.size)
            })
            updateFavoritesLiveData.observe(viewLifecycleOwner, Observer {
                widgetsAdapter.updateFavorites(it!!)
            })
            // The posted Calendar becomes the date preselected in the picker.
            weeklyReportStartLiveData.observe(viewLifecycleOwner, Observer {
                showDatePicker(it!!)
            })
            updateWeeklyReportLiveData.observe(viewLifecycleOwner, Observer {
                widgetsAdapter.updateWeeklyReport(it!!)
            })
            openWeeklyReportLiveData.observe(viewLifecycleOwner, Observer {
                dashboardListener.openWeeklyTimeReport(it!!)
            })

            openTimeLiveData.observe(viewLifecycleOwner, Observer {
                dashboardListener.openAddTimeAction(it!!)
            })

            openUpcomingListLiveData.observe(viewLifecycleOwner, Observer {
                dashboardListener.openUpcomingList(it!!)
            })
            updateUpcomingLiveData.observe(viewLifecycleOwner, Observer {
                widgetsAdapter.updateUpcoming(it!!)
            })
        }
        // Runs after every observer is registered, so the results that the refresh triggers have
        // somewhere to go.
        refresh()
    }

    private fun showDatePicker(calendar: Calendar) {
        // No picker is shown when the fragment is not attached to an activity.
        activity?.let {
            // Calendar months and DatePickerDialog months are both zero-based, so the month goes
            // in and comes out unchanged.
            val datePickDialog = DatePickerDialog(
                it,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    viewModel.updateWeeklyReport(year, month, dayOfMonth)
                }, calendar.get(Calendar.YEAR), calendar.get(
                    Calendar.MONTH
                ), calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Not cancelable, so the user must pick a date to close the picker.
            datePickDialog.setCancelable(false)
            datePickDialog.show()
        }
    }

    /**
     * For example, a page of 7 items marks the history as finished, while a page of 10 lets the
     * next scroll load again.
     */
    private fun finishPageLoad(size: Int) {
        // A page with fewer than 10 items is treated as the last one
        if (size < 10) {
            paginationScrollListener.isLastPage = true
        }
        // Cleared for every page, including the last one, so the history listener stops treating a
        // load as in progress.
        paginationScrollListener.isLoading = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
