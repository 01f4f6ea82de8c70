/*
 * Shows the user's action entries in a list split across three tabs (unprocessed, untransferred
 * and receipts), with an optional horizontal row of filters above it. Each user gesture, such as a
 * tab change, filter press, item click, swipe-to-delete or pull-to-refresh, is forwarded to
 * MyActionListPresenter. The presenter answers through the IMyActionListView methods here, which
 * fill the adapters and move the tabs. Tab changes made from code detach tabSelectedListener
 * first, so they don't trigger a second load. Navigation to transaction details goes through the
 * host activity, which must implement DashboardListener.
 */
package com.ralrovio.android.dashboards.tasks

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.DashboardListener
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.presenter.myactions.MyActionListPresenter
import com.ralrovio.android.view.base.BaseSupFragment
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry
import com.ralrovio.android.view.dimensions.SetDimensionsActivity
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity
import com.ralrovio.android.view.filters.TransactionsFilterAdapter
import com.ralrovio.android.view.myactions.IMyActionListView
import com.ralrovio.android.view.myactions.SwipeController
import com.ralrovio.android.view.myactions.SwipeControllerActions
import com.ralrovio.android.view.myactions.adapter.MyActionsRecyclerAdapter
import com.google.android.material.tabs.TabLayout

class MyTasksFragment : BaseSupFragment<MyActionListPresenter>(),
    IMyActionListView,
    MyActionsRecyclerAdapter.OnItemClickListener,
    TransactionsFilterAdapter.TransactionsFilterListener {

    /**
     * The `!!` throws a NullPointerException if this is called while the fragment has no activity.
     * Only the application context is handed to the presenter, not the activity itself.
     */
    override fun createPresenter(): MyActionListPresenter {
        return MyActionListPresenter(
            activity!!.applicationContext,
            null,
            -1,
            false
        )
    }

    /**
     * These lateinit views are assigned only in onViewCreated. Any presenter callback that touches
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var historyRecyclerView: RecyclerView
    private lateinit var actionsAdapter: MyActionsRecyclerAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var buttonsLl: LinearLayout
    private lateinit var buttonsRoot: FrameLayout
    private lateinit var filterBtn: ImageButton
    private lateinit var tabLayout: TabLayout

    /**
     * Set by setActionModeEnabled and cleared by resetActionMode. It decides whether the filter
     * button opens the option dialog or toggles the filter row.
     */
    private var actionModeEnabled = false
    /**
     * Stays null unless editing was allowed and the version was supported when the view was
     * created.
     */
    private var swipeController: SwipeController? = null

    private lateinit var filterRv: RecyclerView
    private lateinit var filtersAdapter: TransactionsFilterAdapter

    private lateinit var dashboardListener: DashboardListener

    /**
     * Deprecated overload kept alongside the Context one. A host that doesn't implement
     * DashboardListener fails at attach time with a message naming it, rather than failing later
     * on a click.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            this.dashboardListener = activity as DashboardListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DashboardListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_tasks, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        filterBtn = view.findViewById(R.id.filter_btn)
        // In action mode the button acts as an options button. Otherwise it shows or hides the
        // filter row, and hiding the row also clears its selections in both the adapter and the
        // presenter, so no hidden filter stays active. Example: the row is VISIBLE, so
        // clearSelected and resetFilters run and the row becomes GONE. From GONE it just becomes
        // VISIBLE with no reset.
        filterBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (actionModeEnabled) {
                    presenter.openOptionDialog()
                } else {
                    if (filterRv.visibility == View.VISIBLE) {
                        filtersAdapter.clearSelected()

                        presenter.resetFilters()
                    }
                    filterRv.visibility =
                        if (filterRv.visibility == View.GONE) View.VISIBLE else View.GONE
                }
            }
        })

        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh)
        // The spinner is stopped later by initialHistoryLoaded or setRefreshing, not here.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.refresh()
            }
        })

        filterRv = view.findViewById(R.id.filters_rv)
        val mLayoutManager: LinearLayoutManager =
            LinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )
        filterRv.layoutManager = mLayoutManager
        // Filter presses from this adapter come back to onFilterPress.
        filtersAdapter = TransactionsFilterAdapter(
            activity,
            this,
            TransactionsFilterAdapter.FiltersType.OTHER
        )
        filterRv.adapter = filtersAdapter

        historyRecyclerView = view.findViewById(R.id.history_recycler)
        historyRecyclerView.layoutManager = LinearLayoutManager(activity)
        // Item clicks from this adapter come back to onItemSelected, onTransactionClick and
        // onUntransferredClick.
        actionsAdapter = MyActionsRecyclerAdapter(
            activity,
            this
        )

        historyRecyclerView.adapter = actionsAdapter

        // Checked once, at view creation. A later setEnableEdit call changes only the adapter and
        // never adds or removes the swipe handling.
        if (presenter.isEnableEdit() && !presenter.checkUnsupportedVersion()) {
            swipeController =
                SwipeController(object : SwipeControllerActions {
                    override fun onRightClicked(actionEntry: MyActionEntry) {
                        showDeleteTransactionDialog(actionEntry)
                    }
                },
                requireContext().applicationContext
                )

            // swipeController is the callback that drives the swipes. Its right-side button opens
            // the delete confirmation dialog.
            val itemTouchhelper =
                ItemTouchHelper(
                    swipeController!!
                )

            itemTouchhelper.attachToRecyclerView(historyRecyclerView)

            // Forwards every list draw to swipeController so it can paint its swipe buttons onto
            // the list canvas.
            historyRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(
                    c: Canvas,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (swipeController != null) {
                        swipeController!!.onDraw(c)
                    }
                }
            })
        }

        buttonsLl = view.findViewById(R.id.transfer_btn_layout)

        buttonsRoot = view.findViewById(R.id.transfer_btn_root)
        // The transfer and delete bar starts hidden. Only the untransferred tab shows it.
        buttonsRoot.visibility = View.GONE

        tabLayout = view.findViewById(R.id.tab_layout)

        // Must run after all the views above are assigned, because tabSelectedListener touches
        // buttonsRoot, historyRecyclerView and filterBtn.
        setupTabs()
    }

    override fun onFilterPress(
        type: FilterType,
        selected: Boolean
    ) {
        presenter.onFilterChanged(
            type,
            selected
        )
    }

    /**
     * Only forwards the entry. The presenter decides what an icon click does, for example turning
     * action mode on.
     */
    override fun onItemSelected(myActionEntry: MyActionEntry) {
        presenter.onIconClicked(
            myActionEntry
        )
    }

    /**
     * Opening details is delegated to the host activity, using fields taken from the clicked
     * entry.
     */
    override fun onTransactionClick(tag: TransactionActionEntry) {
        dashboardListener.loadDetailTransaction(
            tag.transactionId,
            tag.entryType,
            tag.path
        )
    }

    override fun onUntransferredClick(tag: UntransferredActionEntry) {
        dashboardListener.loadUntransferredTransaction(
            tag.untransferedId,
            tag.entryType
        )
    }

    /**
     * Tabs are matched by their displayed text against the three string resources, so a tab with
     * any other text does nothing. Every branch sets a 4dp top padding on the list, asks the
     * presenter for the matching entries, and leaves action mode.
     */
    private val tabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Holds 4dp converted to pixels and is used as the top padding in each branch.
                val zero =
                    MetricsUtils
                        .convertDpToPixel(4f)
                        .toInt()

                if (tab.text == getString(R.string.unprocessed)) {
                    buttonsRoot.visibility = View.GONE
                    historyRecyclerView.setPadding(0, zero, 0, 0)

                    presenter.showAllActions()

                    resetActionMode()
                } else if (tab.text == getString(R.string.untransferred)) {
                    buttonsRoot.visibility = View.VISIBLE
                    // The 80dp bottom padding keeps the last rows scrollable above the button bar,
                    // which is only visible on this tab.
                    historyRecyclerView.setPadding(
                        0,
                        zero,
                        0,
                        MetricsUtils
                            .convertDpToPixel(80f)
                            .toInt()
                    )

                    // Rebuilt on every selection of this tab; addTransferButtons clears the old
                    // buttons first.
                    addTransferButtons()

                    presenter.showNotTransferredActions()

                    resetActionMode()
                } else if (tab.text == getString(R.string.receipts)) {
                    buttonsRoot.visibility = View.GONE
                    historyRecyclerView.setPadding(0, zero, 0, 0)

                    presenter.showReceiptsActions()

                    resetActionMode()
                }
            }

            // Reselecting the current tab does not reload its entries.
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }

    /**
     * Does nothing unless action mode is on. Otherwise it cancels the mode in both presenter and
     * adapter and restores the plain filter icon without a presenter round-trip.
     */
    private fun resetActionMode() {
        if (actionModeEnabled) {
            presenter.cancelActionMode()

            actionsAdapter.cancelActionMode()

            actionModeEnabled = false

            filterBtn.setImageResource(R.drawable.ic_filter_24dp)
        }
    }

    /**
     * Builds two half-width buttons in buttonsLl: width 0 with weight 1 each, so they split the
     * bar equally. The left button gets a -3dp end margin and the right a -3dp start margin, which
     * pulls them 6dp into each other. Both use the same tint but different left and right
     * background shapes.
     */
    private fun addTransferButtons() {
        buttonsLl.removeAllViews()

        var params =
            LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )

        var btn =
            (layoutInflater.inflate(
                R.layout.transfer_button,
                null,
                false
            ) as FrameLayout)
        // margin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.marginEnd = MetricsUtils.convertDpToPixel(-3f).toInt()
        } else {
            params.rightMargin = MetricsUtils.convertDpToPixel(-3f).toInt()
        }

        val label =
            btn.findViewById(R.id.label) as TextView
        label.setText(R.string.transfer_all)
        // The listener sits on the label, not on the whole inflated frame.
        label.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.transferAllNotTransferred()
            }
        })
        btn.setBackgroundResource(R.drawable.ic_left_btn)
        ViewCompat.setBackgroundTintList(
            btn,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.widgetDarkBlue
                )
            )
        )

        buttonsLl.addView(
            btn,
            params
        )

        // A new LayoutParams object is needed, because the first one is already attached to the
        // left button.
        btn =
            layoutInflater.inflate(
                R.layout.transfer_button,
                null,
                false
            ) as FrameLayout
        params =
            LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
        // margin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.marginStart = MetricsUtils.convertDpToPixel(-3f).toInt()
        } else {
            params.leftMargin = MetricsUtils.convertDpToPixel(-3f).toInt()
        }

        val rightLabel =
            btn.findViewById(R.id.label) as TextView
        rightLabel.setText(R.string.delete_all)
        rightLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.deleteAllNotTransferred()
            }
        })
        btn.setBackgroundResource(R.drawable.ic_right_btn)

        ViewCompat.setBackgroundTintList(
            btn,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.widgetDarkBlue
                )
            )
        )

        buttonsLl.addView(
            btn,
            params
        )
    }

    private fun setupTabs() {
        // The listener is detached while tabs change so that it isn't triggered by them
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)

        // The order set here matters: index 0 is unprocessed, which setActiveOptionAll and
        // toggleAllTab select, and showSectionButton inserts untransferred back at index 1.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unprocessed))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.untransferred))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.receipts))

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    override fun openTransaction(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Everything the presenter placed in the bundle is passed on as extras to the new activity.
     */
    override fun openCreateExpenseReportActivity(bundle: Bundle) {
        val intent =
            Intent(
                getActivity(),
                CreateExpenseReportActivity::class.java
            )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun openSetDimensionActivity(bundle: Bundle) {
        val intent =
            Intent(
                getActivity(),
                SetDimensionsActivity::class.java
            )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun createFilters(availableFilters: ArrayList<FilterType>) {
        filtersAdapter.setAvailableFilterTypes(availableFilters)
    }

    /**
     * Unlike setUpMyActions, this also stops the refresh spinner.
     */
    override fun initialHistoryLoaded(
        actionEntries: ArrayList<MyActionEntry>,
        redirectUrl: String?
    ) {
        actionsAdapter.setActionItems(actionEntries)
        actionsAdapter.setRedirectUrl(redirectUrl)

        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The parameter shadows the field, so `this.` is required to store it.
     */
    override fun setActionModeEnabled(actionModeEnabled: Boolean) {
        filterBtn.setImageResource(
            if (actionModeEnabled) R.drawable.ic_my_action_selected_opt else R.drawable.ic_filter_24dp
        )

        this.actionModeEnabled = actionModeEnabled
    }

    override fun setActiveFilters(filters: HashSet<FilterType>) {
        filtersAdapter.setSelectedFilters(filters)
    }

    /**
     * Selecting the first tab with the listener detached skips the presenter load, so refresh is
     * called explicitly afterwards.
     */
    override fun setActiveOptionAll() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)

        val firstTab =
            tabLayout.getTabAt(0)
        firstTab?.select()

        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        presenter.refresh()
    }

    override fun setActiveOptionReceipts() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)

        // The search starts at index 1 because index 0 is unprocessed. There is no break, so every
        // matching tab gets selected, and the presenter is not notified.
        for (i in 1 until tabLayout.tabCount) {
            if (TextUtils.equals(
                    getString(R.string.receipts),
                    tabLayout.getTabAt(i)?.text
                )
            ) {
                tabLayout.getTabAt(i)?.select()
            }
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * A type other than the three listed maps to an empty title, which matches no tab text, so
     * nothing is selected.
     */
    override fun setActiveTab(myActionsType: MyActionListPresenter.MyActionsType) {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)

        var title: String?
        if (myActionsType === MyActionListPresenter.MyActionsType.ALL) {
            title = getString(R.string.unprocessed)
        } else if (myActionsType === MyActionListPresenter.MyActionsType.NOT_TRANSFERRED) {
            title = getString(R.string.untransferred)
        } else if (myActionsType === MyActionListPresenter.MyActionsType.RECEIPTS) {
            title = getString(R.string.receipts)
        } else {
            title = ""
        }
        for (i in 0 until tabLayout.tabCount) {
            if (title == tabLayout.getTabAt(i)?.text) {
                tabLayout.getTabAt(i)!!.select()
                break
            }
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    override fun setEnableEdit(enableEdit: Boolean) {
        actionsAdapter.setEnableEdit(enableEdit)
    }

    /**
     * Example: an empty set hides the filter row, and one active filter shows it.
     */
    override fun setFiltersVisibility(filters: HashSet<FilterType>) {
        filterRv.visibility = if (filters.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun setHasDimensions(hasDimensions: Boolean) {
        actionsAdapter.setHasDimensions(hasDimensions)
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun setUnsupportedVersion(unsupportedVersion: Boolean) {
        actionsAdapter.setUnsupportedVersion(unsupportedVersion)
    }

    override fun openUntransferred(tag: UntransferredActionEntry?) {
    }

    /**
     * Unlike initialHistoryLoaded, this leaves the refresh spinner as it is.
     */
    override fun setUpMyActions(
        untransferedItems: List<MyActionEntry>,
        redirectUrl: String
    ) {
        actionsAdapter.setActionItems(untransferedItems)
        actionsAdapter.setRedirectUrl(redirectUrl)
    }

    /**
     * Cancel only dismisses the dialog. OK passes the entry (possibly null) to the presenter, then
     * dismisses.
     */
    fun showDeleteTransactionDialog(tag: MyActionEntry?) {
        AlertDialog
            .Builder(requireContext())
            .setMessage(R.string.delete_transaction)
            .setNegativeButton(
                android.R.string.cancel
            ) { di, _ -> di.dismiss() }
            .setPositiveButton(
                android.R.string.ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                        di: DialogInterface?,
                        which: Int
                    ) {
                        presenter.deleteTransaction(tag)

                        di!!.dismiss()
                    }
                }
            )
            .create()
            .show()
    }

    /**
     * The null listener means OK just closes the dialog.
     */
    override fun showNotValidEnclosuresDialog() {
        AlertDialog
            .Builder(requireContext())
            .setMessage(R.string.not_valid_enclosures_types)
            .setPositiveButton(
                R.string.ok,
                null
            )
            .create()
            .show()
    }

    override fun showOptionDialog(entries: Array<String>) {
        createOptionDialog(entries).show()
    }

    /**
     * Hides the whole tab row when both sections are off. It then adds or removes the
     * untransferred and receipts tabs so they match the flags, searching from index 1 so the first
     * tab is never touched. The listener stays attached here, so a selection change caused by
     * adding or removing a tab reaches tabSelectedListener.
     */
    override fun showSectionButton(
        showReceipts: Boolean,
        showUntransferred: Boolean
    ) {
        tabLayout.visibility =
            if (showReceipts || showUntransferred) View.VISIBLE else View.GONE

        var indexToDelete_receipts = -1
        var indexToDelete_nottransferred = -1

        for (i in 1 until tabLayout.tabCount) {
            if (TextUtils.equals(
                    getString(R.string.untransferred),
                    tabLayout.getTabAt(i)?.text
                )
            ) {
                indexToDelete_nottransferred = i
            } else if (TextUtils.equals(
                    getString(R.string.receipts),
                    tabLayout.getTabAt(i)?.text
                )
            ) {
                indexToDelete_receipts = i
            }
        }

        // Receipts is handled before untransferred. Example: tabs [unprocessed, untransferred,
        // receipts] with both flags false give receipts=2 and untransferred=1; removing index 2
        // first leaves index 1 still valid for the second removal.
        val needToAddReceipts = showReceipts && indexToDelete_receipts == -1
        if (needToAddReceipts) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.receipts))
        } else if (!showReceipts && indexToDelete_receipts != -1) {
            if (indexToDelete_receipts < tabLayout.tabCount) {
                tabLayout.removeTabAt(indexToDelete_receipts)
            }
        }

        val needToAddNotTransferred = showUntransferred && indexToDelete_nottransferred == -1
        if (needToAddNotTransferred) {
            // Inserted at index 1 so it sits after unprocessed. Example: [unprocessed, receipts]
            // becomes [unprocessed, untransferred, receipts].
            tabLayout.addTab(
                tabLayout.newTab().setText(R.string.untransferred),
                1
            )
        } else if (!showUntransferred && indexToDelete_nottransferred != -1) {
            if (indexToDelete_nottransferred < tabLayout.tabCount) {
                tabLayout.removeTabAt(indexToDelete_nottransferred)
            }
        }
    }

    override fun showUnsupportedVersionAlert() {
        showInfoBar(
            getString(R.string.you_use_unsupported_version)
        )
    }

    /**
     * Same silent selection as setActiveOptionAll, but without the refresh.
     */
    override fun toggleAllTab() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)

        val tabAt =
            tabLayout.getTabAt(0)
        tabAt?.select()

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * The dialog can't be closed by back or outside taps, only by an item or Cancel. Item 0 maps
     * to dimensions and item 1 to the expense report, so the entries array must follow that order;
     * any other index does nothing.
     */
    private fun createOptionDialog(options: Array<String>): AlertDialog {
        val builder =
            AlertDialog
                .Builder(requireContext())

        builder.setCancelable(false)
        builder.setItems(
            options,
            object : DialogInterface.OnClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface?,
                    which: Int
                ) {
                    when (which) {
                        0 -> presenter.openSetDimensionClicked()
                        1 -> presenter.expenseReportClicked()
                    }
                }
            }
        )
        builder.setNegativeButton(
            R.string.cancel
        ) { di, _ -> di.dismiss() }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only Activity contexts are checked. A non-Activity context leaves dashboardListener unset,
     * and a later item click would then throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Activity) {
            try {
                this.dashboardListener = context as DashboardListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement DashboardListener")
            }
        }
    }

    override fun getViewTag(): String {
        return TAG
    }

    companion object {
        const val TAG: String = "MyTasksFragment"

        /**
         * Takes no arguments, so the presenter's fixed constructor values are the only setup.
         */
        fun newInstance(): MyTasksFragment {
            return MyTasksFragment()
        }
    }
}
