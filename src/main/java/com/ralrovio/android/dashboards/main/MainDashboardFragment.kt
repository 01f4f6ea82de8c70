/*
 * Runs the main dashboard screen: a collapsing app bar with logo and subscription banner, up to
 * five widget slots filled with child fragments, my-actions and approval child fragments, a filter
 * row and a paged history list. A MainDashboardPresenter drives the screen through the
 * IMainDashboardView methods, and the fragment sends clicks, filter changes, scroll offsets and
 * billing results back to it or to the host activity's DashboardListener. widgetInfos records
 * every widget slot so that each widget is told only once that it became visible, until
 * resetWidgetInfo arms them again. History pages are appended by posted runnables, and a page
 * shorter than PAGE_SIZE marks the end of the list.
 */
package com.ralrovio.android.dashboards.main

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.DashboardListener
import com.ralrovio.android.model.billing.BillingConstants
import com.ralrovio.android.model.billing.BillingManager
import com.ralrovio.android.model.network.responses.data.Solution
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.dashboard.WidgetEntity
import com.ralrovio.android.model.objects.dashboard.WidgetType
import com.ralrovio.android.view.base.BaseSupFragment
import com.ralrovio.android.view.billing.SubscriptionLayout
import com.ralrovio.android.view.dashboard.expenses.ExpensesAdapter
import com.ralrovio.android.view.dashboard.expenses.ExpensesWidgetFragment
import com.ralrovio.android.view.dashboard.history.EndlessRecyclerViewScrollListener
import com.ralrovio.android.view.dashboard.history.HistoryRecyclerAdapter
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem
import com.ralrovio.android.view.dashboard.history.entries.HistoryTransaction
import com.ralrovio.android.view.dashboard.mileage.circle.MileageFragment
import com.ralrovio.android.view.dashboard.myactions.ApprovalFragment
import com.ralrovio.android.view.dashboard.myactions.MyActionsFragment
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry
import com.ralrovio.android.view.dashboard.time.TimeFragment
import com.ralrovio.android.view.filters.TransactionsFilterAdapter
import com.ralrovio.android.view.main.IWidgetView
import com.ralrovio.android.view.main.pie.PieChartFragment
import com.ralrovio.android.view.main.unsettled.UnsettledChartFragment
import com.ralrovio.android.view.main.version.NewVersionAvailableLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Implements many listener interfaces so that child fragments and adapters can call straight back
 * into it; onAttachFragment wires the three child fragment types that need this.
 */
class MainDashboardFragment :
    BaseSupFragment<MainDashboardPresenter>(),
    IMainDashboardView,
    AppBarLayout.OnOffsetChangedListener,
    MyActionsFragment.MyActionFragmentListener,
    ActivityCompat.OnRequestPermissionsResultCallback,
    HistoryRecyclerAdapter.OnItemClickListener,
    ExpensesAdapter.OnBarClickListener,
    PieChartFragment.OnChartClickListener,
    TransactionsFilterAdapter.TransactionsFilterListener,
    BillingManager.BillingUpdatesListener {

    /**
     * Set in onAttach from the host activity; a host that does not implement DashboardListener
     * makes onAttach throw ClassCastException.
     */
    private lateinit var dashboardListener: DashboardListener
    private lateinit var newVersionAvailableLayout: NewVersionAvailableLayout
    private lateinit var subscriptionLayout: SubscriptionLayout
    private lateinit var logoIv: ImageView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var historyControl: RelativeLayout
    private lateinit var unsettledBtn: RadioButton
    private lateinit var historyRecyclerView: RecyclerView
    private lateinit var filterRv: RecyclerView
    private lateinit var filtersAdapter: TransactionsFilterAdapter
    private lateinit var unsettledCount: TextView
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Nullable and created in onViewCreated; every posted runnable reaches it through ?., so a
     * runnable that runs before it exists does nothing.
     */
    private var historyRecyclerAdapter: HistoryRecyclerAdapter? = null
    /**
     * Blends navigationBarColor into backgroundColor as the app bar collapses; see
     * onOffsetChanged.
     */
    private lateinit var argbEvaluator: ArgbEvaluator
    /**
     * Both colors are resolved from resources in onViewCreated and stay 0 before that.
     */
    private var navigationBarColor = 0
    private var backgroundColor = 0
    /**
     * When true the banner is hidden, the bar colors are fixed to backgroundColor, and
     * onOffsetChanged does not fade them.
     */
    private var subscriptionEnabled = false
    /**
     * One entry per showWidget call. clearWidgets empties it, resetWidgetInfo sets every entry
     * back to needing a load, and nothing removes duplicates if one container is filled twice.
     */
    private val widgetInfos = ArrayList<WidgetInfo>()
    /**
     * Stays null until initBillingManger runs, and every use goes through ?., so billing calls
     * made before that do nothing.
     */
    private var billingManager: BillingManager? = null
    /**
     * Starts at 0, the offset of a fully expanded bar, so the first call with offset 0 does not
     * trigger a widget visibility check.
     */
    private var lastVerticalOffset = 0
    /**
     * Set by setupSubscriptionWidget; only Solution.professional enables the color fade in
     * onOffsetChanged.
     */
    private var solution: Solution? = null

    override fun enableSwipeToRefresh(enableSwipeToRefresh: Boolean) =
        dashboardListener.enableSwipeToRefresh(enableSwipeToRefresh)

    /**
     * Removes the scroll listener before resetting it so no onLoadMore fires while the list is
     * being emptied. The clear is posted, so it runs on the view's queue ahead of the add that
     * initialHistoryLoaded posts later.
     */
    override fun onInitialHistoryLoading() {
        historyRecyclerView.removeOnScrollListener(scrollListener)
        scrollListener.resetState()
        historyRecyclerView.post(object : Runnable {
            override fun run() {
                historyRecyclerAdapter?.clearHistoryItems()
            }
        })
    }

    /**
     * The add is posted behind any pending clear, and only then is the scroll listener attached
     * again. For example, 7 entries is fewer than PAGE_SIZE 10, so the first page is also marked
     * as the last one. setLoaded ends the current loading state.
     */
    override fun initialHistoryLoaded(historyEntries: ArrayList<HistoryItem>) {
        historyRecyclerView.post(object : Runnable {
            override fun run() {
                historyRecyclerAdapter?.addHistoryItems(historyEntries)
            }
        })
        historyRecyclerView.addOnScrollListener(scrollListener)
        if (historyEntries.size < PAGE_SIZE) {
            scrollListener.lastPageLoaded()
        }
        scrollListener.setLoaded()
    }

    /**
     * replace rather than add, so repeated calls swap the child fragment instead of stacking
     * copies in the container.
     */
    override fun showMyActions() {
        childFragmentManager
            .beginTransaction()
            .replace(R.id.my_action_fragment, MyActionsFragment.newInstance(), "MyActionsFragment")
            .commit()
    }

    override fun updateApproval() {
        // The as? cast returns early when the slot is empty or holds another fragment type.
        val fragment = childFragmentManager.findFragmentById(R.id.approval_fragment) as? ApprovalFragment? ?: return
        fragment.refresh()
    }

    override fun showApproval() {
        childFragmentManager
            .beginTransaction()
            .replace(R.id.approval_fragment, ApprovalFragment.newInstance(), ApprovalFragment.TAG)
            .commit()
    }

    /**
     * Does nothing when no ApprovalFragment occupies the slot, so calling it twice has no effect.
     */
    override fun removeApproval() {
        val fragment = childFragmentManager.findFragmentById(R.id.approval_fragment) as? ApprovalFragment
            ?: return
        childFragmentManager.beginTransaction().remove(fragment).commit()
    }

    /**
     * Asks the existing MyActionsFragment to refresh, and does nothing if showMyActions has not
     * placed one yet.
     */
    override fun updateMyActions() {
        val fragment = childFragmentManager.findFragmentById(R.id.my_action_fragment) as? MyActionsFragment? ?: return
        fragment.refresh()
    }

    override fun updateUser() {
        val fragment = childFragmentManager.findFragmentById(R.id.my_action_fragment) as? MyActionsFragment? ?: return
        fragment.updateUser()
    }

    /**
     * Acts only while the layout is hidden, so repeated calls while it is shown neither reset its
     * text nor add another listener.
     */
    override fun showUpdateVersionView(latestAndroid: String, news: String) {
        if (newVersionAvailableLayout.visibility == View.GONE) {
            newVersionAvailableLayout.setupView(latestAndroid, news)
            newVersionAvailableLayout.setLayoutListener(object : NewVersionAvailableLayout.NewVersionLayoutListener {
                override fun onViewClosed() {
                    presenter.newVersionLayoutClosed()
                }
            })
            newVersionAvailableLayout.showLayout()
        }
    }

    /**
     * The banner is shown only for users without a subscription. setupView runs even when the
     * banner is hidden, so its text is current if it is shown later. With a subscription, the
     * toolbar, banner and status bar get the fixed background color in place of the scroll fade.
     */
    override fun setupSubscriptionWidget(subscriptionEnabled: Boolean, transactionRemaining: String, transactionFree: String, solution: Solution?) {
        this.solution = solution
        this.subscriptionEnabled = subscriptionEnabled
        subscriptionLayout.visibility = if (subscriptionEnabled) View.GONE else View.VISIBLE
        subscriptionLayout.setupView(transactionRemaining, transactionFree)
        if (subscriptionEnabled) {
            toolbar.setBackgroundColor(backgroundColor)
            subscriptionLayout.setBackgroundColor(backgroundColor)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity?.window?.run {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = backgroundColor
                }
            }
        }
    }

    /**
     * Collapses the app bar with animation so the history list comes into view, selects the Card
     * filter in the row, shows the row if hidden, then tells the presenter.
     */
    override fun onCardClick() {
        appBarLayout.setExpanded(false, true)
        filtersAdapter.setSelectFilter(FilterType.Card)
        if (filterRv.visibility == View.GONE) {
            filterRv.visibility = View.VISIBLE
        }
        presenter.manualSetFilter(FilterType.Card)
    }

    /**
     * Same steps as onCardClick, with the Cash filter.
     */
    override fun onCashClick() {
        appBarLayout.setExpanded(false, true)
        filtersAdapter.setSelectFilter(FilterType.Cash)
        if (filterRv.visibility == View.GONE) {
            filterRv.visibility = View.VISIBLE
        }
        presenter.manualSetFilter(FilterType.Cash)
    }

    /**
     * toggle on a RadioButton only checks it, so the history group's listener then calls
     * presenter.showUnsettled; if the button is already checked nothing changes.
     */
    override fun onChartClick() {
        appBarLayout.setExpanded(false, true)
        unsettledBtn.toggle()
    }

    /**
     * Resolves colors and binds views in order. The widget check is posted on the app bar so it
     * runs after layout, when container positions can be measured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        argbEvaluator = ArgbEvaluator()
        navigationBarColor = ContextCompat.getColor(activity!!, R.color.navigationBarTint)
        backgroundColor = ContextCompat.getColor(activity!!, R.color.mainBackground)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.title = ""
        logoIv = view.findViewById(R.id.logo_iv)
        subscriptionLayout = view.findViewById(R.id.subscription_layout)
        subscriptionLayout.setSubscriptionLayoutListener(object : SubscriptionLayout.SubscriptionLayoutListener {
            override fun onSubscribeClick() {
                this@MainDashboardFragment.onSubscribeClick()
            }
        })
        newVersionAvailableLayout = view.findViewById(R.id.new_version_layout)
        appBarLayout = view.findViewById(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(this)
        appBarLayout.post(object : Runnable {
            override fun run() {
                presenter.checkWidgetVisibility()
            }
        })
        // The click lambda reads filterRv, which is assigned a few lines below; this works because
        // the lambda only runs on a later click. Hiding a visible row first clears its selection
        // and resets the presenter's filters, so no hidden filter stays active.
        view.findViewById<ImageButton>(R.id.filter_btn)?.let {
            it.setOnClickListener {
                if (filterRv.visibility == View.VISIBLE) {
                    filtersAdapter.clearSelected()
                    presenter.resetFilters()
                }
                filterRv.visibility = if (filterRv.visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }
        filterRv = view.findViewById(R.id.filters_rv)

        val filterLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        filterRv.layoutManager = filterLayoutManager
        filtersAdapter = TransactionsFilterAdapter(activity, this, TransactionsFilterAdapter.FiltersType.HISTORY)
        filterRv.adapter = filtersAdapter
        val linearLayoutManager = LinearLayoutManager(activity)
        historyRecyclerView = view.findViewById(R.id.history_recycler)
        historyRecyclerView.layoutManager = linearLayoutManager
        // onLoadMore passes the number of items already in the list to the presenter as the point
        // to load from.
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                loadNextHistoryEntries(totalItemsCount)
            }
        }
        // Starts the listener in its loaded state before any data arrives.
        scrollListener.setLoaded()
        historyRecyclerAdapter = HistoryRecyclerAdapter(activity, this)
        historyRecyclerView.adapter = historyRecyclerAdapter
        unsettledCount = view.findViewById(R.id.unsettled_count)
        // Maps the two radio buttons to the presenter's two history modes; any other id is
        // ignored.
        view.findViewById<RadioGroup>(R.id.history_rg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.all_history -> presenter.showHistory()
                R.id.unsettled_history -> presenter.showUnsettled()
                else -> {
                }
            }
        }
        unsettledBtn = view.findViewById(R.id.unsettled_history)
        historyControl = view.findViewById(R.id.history_control)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_dashboard, container, false)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        when (childFragment) {
            is MyActionsFragment -> childFragment.setMyActionFragmentListener(this)
            is PieChartFragment -> childFragment.setOnChartClickListener(this)
            is ExpensesWidgetFragment -> childFragment.setOnBarClickListener(this)
        }
    }

    /**
     * Older onAttach overload with the same DashboardListener check as the Context version.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        dashboardListener = try {
            activity as DashboardListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DashboardListener")
        }
    }

    /**
     * Only an Activity context is checked; any other context leaves dashboardListener unassigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            dashboardListener = try {
                context as DashboardListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement DashboardListener")
            }
        }
    }

    /**
     * Clears the history list and its paging state before the presenter reloads the data.
     */
    fun refresh() {
        onInitialHistoryLoading()
        presenter.refresh()
    }

    /**
     * Each case replaces the container's fragment and records it with isLoadRequired true, so
     * checkWidgetsVisibility or forceReloadWidgets calls widgetBecameVisible later. A widget type
     * with no case adds nothing.
     */
    private fun showWidget(containerId: Int, widgetEntity: WidgetEntity) {
        when (widgetEntity.widgetType) {
            WidgetType.MILEAGE -> {
                val fragment = MileageFragment.newInstance()
                childFragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment, "MileageFragment")
                    .commit()
                widgetInfos.add(WidgetInfo(WidgetType.MILEAGE, fragment, containerId, true))
            }
            WidgetType.EXPENSES -> {
                val fragment = ExpensesWidgetFragment.newInstance()
                childFragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment, "ExpensesWidgetFragment")
                    .commit()
                widgetInfos.add(WidgetInfo(WidgetType.EXPENSES, fragment, containerId, true))
            }
            WidgetType.TIME -> {
                val fragment = TimeFragment.newInstance()
                childFragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment, "TimeFragment")
                    .commit()
                widgetInfos.add(WidgetInfo(WidgetType.TIME, fragment, containerId, true))
            }
            WidgetType.PIE_CHART -> {
                val fragment = PieChartFragment.newInstance()
                childFragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment, "PieChartFragment")
                    .commit()
                widgetInfos.add(WidgetInfo(WidgetType.PIE_CHART, fragment, containerId, true))
            }
            WidgetType.UNSETTLED_CURRENCY -> {
                val fragment = UnsettledChartFragment.newInstance()
                childFragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment, "UnsettledChartFragment")
                    .commit()
                widgetInfos.add(WidgetInfo(WidgetType.UNSETTLED_CURRENCY, fragment, containerId, true))
            }
        }
    }

    /**
     * The count of items already shown goes to the presenter's loadHistory.
     */
    fun loadNextHistoryEntries(totalItemsCount: Int) {
        presenter.loadHistory(totalItemsCount)
    }

    /**
     * Starts the purchase flow for the monthly subscription; does nothing until initBillingManger
     * has created the manager.
     */
    private fun onSubscribeClick() {
        billingManager?.initiatePurchaseFlow("subscription_monthly", BillingClient.SkuType.SUBS)
    }

    /**
     * Creates the manager with this fragment as its update listener, so it reports back through
     * onPurchasesUpdated and onBillingClientSetupFinished.
     */
    override fun initBillingManger() {
        billingManager = BillingManager(activity, this)
    }

    /**
     * The first purchased monthly subscription wins: it is acknowledged if it has not been yet,
     * passed to the presenter, and the loop stops. An empty list, or one without such a purchase,
     * ends with setSubsPurchaseInfo(null).
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        for (purchase in purchases) {
            Log.d(TAG, "onPurchasesUpdated: $purchase")
            if (purchase.skus.contains("subscription_monthly") && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged) {
                    billingManager?.acknowledgePurchase(purchase.purchaseToken)
                }
                presenter.setSubsPurchaseInfo(purchase)
                return
            }
        }
        presenter.setSubsPurchaseInfo(null)
    }

    /**
     * After setup, asks for subscription SKU details from BillingConstants' list. A failed query
     * is only logged, and of the returned SKUs only the monthly one reaches the presenter.
     */
    override fun onBillingClientSetupFinished() {
        Log.d(TAG, "onBillingClientSetupFinished: ")
        billingManager?.querySkuDetailsAsync(BillingClient.SkuType.SUBS, BillingConstants.getSkuList(), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Unsuccessful query for type: " + BillingClient.SkuType.SUBS + ". Error code: " + billingResult.responseCode)
                } else if (list != null && list.size > 0) {
                    for (skuDetails in list) {
                        Log.i(TAG, "Adding sku: $skuDetails")
                        if (TextUtils.equals("subscription_monthly", skuDetails.sku)) {
                            presenter.setSubsSkuInfo(skuDetails)
                        }
                    }
                }
            }
        })
    }

    /**
     * Queries purchases again on each resume once the billing client has reported OK, so a
     * purchase made elsewhere is seen.
     */
    override fun onResume() {
        super.onResume()
        if (billingManager != null && billingManager?.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onResume: queryPurchases")
            billingManager?.queryPurchases()
        }
    }

    /**
     * Only a professional solution without a subscription fades the colors. For example, offset
     * -60 over a 120 px banner gives ratio 0.5, a color halfway between the two; offsets past the
     * banner height are capped at 1, full background color. Widgets are checked only when the
     * offset changes, and swipe to refresh is on only while the bar is fully expanded (offset 0).
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if ((solution == Solution.professional) && !subscriptionEnabled) {
            val offsetAbs = abs(verticalOffset).toFloat()
            val height = subscriptionLayout.height.toFloat()
            val ratio = offsetAbs / height
            val ratioCapped = if (ratio > 1) 1f else ratio
            val color: Int = argbEvaluator.evaluate(ratioCapped, navigationBarColor, backgroundColor) as Int
            toolbar.setBackgroundColor(color)
            subscriptionLayout.setBackgroundColor(color)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity?.window?.run {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = color
                }
            }
        }
        if (lastVerticalOffset != verticalOffset) {
            checkWidgetsVisibility()
            lastVerticalOffset = verticalOffset
        }
        enableSwipeToRefresh(verticalOffset == 0)
    }

    /**
     * Each widget still waiting to load is notified once any part of its container is visible on
     * screen, and is then marked loaded so scrolling does not notify it again.
     */
    override fun checkWidgetsVisibility() {

        val rect = Rect()
        activity?.window?.decorView?.getHitRect(rect)
        for (i in 0 until widgetInfos.size) {
            val info = widgetInfos[i]
            if (info.isLoadRequired) {
                view?.findViewById<View>(info.widgetViewId)?.let {
                    if (it.getLocalVisibleRect(rect)) {
                        info.widget.widgetBecameVisible()
                        info.isLoadRequired = false
                    }
                }
            }
        }
        // After 300 ms the history is loaded only if the presenter still needs it and the history
        // control is on screen by then.
        historyControl.postDelayed({
            if (presenter.isUpdatedHistoryRequired && isHistoryControlVisible()) {
                presenter.historyBecomeVisible()
            }
        }, 300)
    }

    /**
     * Refreshes whatever fragment sits in each of the five slots, skipping empty slots and
     * fragments that are not IWidgetView.
     */
    override fun refreshWidgets() {
        childFragmentManager.findFragmentById(R.id.widget_container_1)?.let {
            if (it is IWidgetView) {
                it.refresh()
            }
        }
        childFragmentManager.findFragmentById(R.id.widget_container_2)?.let {
            if (it is IWidgetView) {
                it.refresh()
            }
        }
        childFragmentManager.findFragmentById(R.id.widget_container_3)?.let {
            if (it is IWidgetView) {
                it.refresh()
            }
        }
        childFragmentManager.findFragmentById(R.id.widget_container_4)?.let {
            if (it is IWidgetView) {
                it.refresh()
            }
        }
        childFragmentManager.findFragmentById(R.id.widget_container_5)?.let {
            if (it is IWidgetView) {
                it.refresh()
            }
        }
    }

    /**
     * Notifies every pending widget whether or not it is on screen. The runnable is posted on the
     * container view so it runs after pending layout, and containers not found in the view are
     * skipped.
     */
    override fun forceReloadWidgets() {
        for (i in 0 until widgetInfos.size) {
            val info = widgetInfos[i]
            if (info.isLoadRequired) {
                view?.findViewById<View>(info.widgetViewId)?.post(WidgetVisibleRunnable(info))
            }
        }
    }

    /**
     * Marks every recorded widget as needing a load again without replacing any fragment.
     */
    override fun resetWidgetInfo() {
        for (info in widgetInfos) {
            info.isLoadRequired = true
        }
    }

    /**
     * Removes all slot fragments in one transaction and commits only if at least one slot held a
     * fragment, so an empty dashboard commits nothing.
     */
    override fun clearWidgets() {
        widgetInfos.clear()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        var transactionRequired = false
        childFragmentManager.findFragmentById(R.id.widget_container_1)?.let {
            fragmentTransaction.remove(it)
            transactionRequired = true
        }
        childFragmentManager.findFragmentById(R.id.widget_container_2)?.let {
            fragmentTransaction.remove(it)
            transactionRequired = true
        }
        childFragmentManager.findFragmentById(R.id.widget_container_3)?.let {
            fragmentTransaction.remove(it)
            transactionRequired = true
        }
        childFragmentManager.findFragmentById(R.id.widget_container_4)?.let {
            fragmentTransaction.remove(it)
            transactionRequired = true
        }
        childFragmentManager.findFragmentById(R.id.widget_container_5)?.let {
            fragmentTransaction.remove(it)
            transactionRequired = true
        }
        if (transactionRequired) {
            fragmentTransaction.commit()
        }
    }

    /**
     * Delegates to the host activity.
     */
    override fun canUpdate(): Boolean = dashboardListener.canUpdate()

    /**
     * Gives the presenter the application context, not the activity.
     */
    override fun createPresenter(): MainDashboardPresenter = MainDashboardPresenter(activity!!.applicationContext)

    override fun onTransactionClick(historyTransaction: HistoryTransaction) {
        dashboardListener.loadDetailTransaction(historyTransaction.transactionId, historyTransaction.type, historyTransaction.path)
    }

    override fun onUntransferredClick(tag: UntransferredActionEntry) {
        dashboardListener.loadUntransferredTransaction(tag.untransferedId, tag.entryType)
    }

    override fun getViewTag(): String = TAG

    override fun openDetailTransaction(tag: TransactionActionEntry) {
        dashboardListener.loadDetailTransaction(tag.transactionId, tag.entryType, tag.path)
    }

    /**
     * Maps positions 1 to 5 onto the five containers; any other position is ignored.
     */
    override fun setupWidget(position: Int, widgetEntity: WidgetEntity) {
        when (position) {
            1 -> showWidget(R.id.widget_container_1, widgetEntity)
            2 -> showWidget(R.id.widget_container_2, widgetEntity)
            3 -> showWidget(R.id.widget_container_3, widgetEntity)
            4 -> showWidget(R.id.widget_container_4, widgetEntity)
            5 -> showWidget(R.id.widget_container_5, widgetEntity)
        }
    }

    override fun onFilterPress(type: FilterType, selected: Boolean) {
        presenter.onFilterChanged(type, selected)
    }

    override fun createFilters(availableFilters: ArrayList<FilterType>) {
        filtersAdapter.setAvailableFilterTypes(availableFilters)
    }

    /**
     * getLocalVisibleRect writes the visible part of the view into rect and returns true if any of
     * it is on screen.
     */
    private fun isHistoryControlVisible(): Boolean {
        val rect = Rect()
        activity?.window?.decorView?.getHitRect(rect)
        return historyControl.getLocalVisibleRect(rect)
    }

    /**
     * Unlike initialHistoryLoaded, this does not re-add the scroll listener, which is already
     * attached. A page shorter than PAGE_SIZE is marked as the last before its items are posted.
     */
    override fun addHistoryEntries(historyEntries: ArrayList<HistoryItem>) {
        if (historyEntries.size < PAGE_SIZE) {
            scrollListener.lastPageLoaded()
        }
        historyRecyclerView?.post(object : Runnable {
            override fun run() {
                historyRecyclerAdapter?.addHistoryItems(historyEntries)
            }
        })
        scrollListener.setLoaded()
    }

    /**
     * Posted so that the progress change runs in order with the posted add and clear calls on the
     * same view.
     */
    override fun showHistoryProgress(showProgress: Boolean) {
        historyRecyclerView?.post {
            if (showProgress) historyRecyclerAdapter?.showLoadingProgress() else historyRecyclerAdapter?.hideLoadingProgress()
        }
    }

    /**
     * Counts of zero or less hide the badge rather than showing 0.
     */
    override fun showUnsettledCount(unsettledCount: Long) {
        if (unsettledCount > 0) {
            this.unsettledCount.text = unsettledCount.toString()
            this.unsettledCount.visibility = View.VISIBLE
        } else {
            this.unsettledCount.visibility = View.GONE
        }
    }

    /**
     * Only Solution.demo gets the demo logo; null and every other solution get the default one.
     */
    override fun updateLogo(solution: Solution?) {
        if (solution == Solution.demo) {
            logoIv.setImageResource(R.drawable.ic_logo_demo)
        } else {
            logoIv.setImageResource(R.drawable.ic_logo)
        }
    }

    /**
     * The dialog cannot be cancelled, so the presenter hears demoMessageShowed only through the OK
     * button.
     */
    override fun showLogIntoDemoDialog(daysRemains: String) {
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage(daysRemains)
            .setCancelable(false)
            .setPositiveButton(
                R.string.ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        presenter.demoMessageShowed()
                        di?.dismiss()
                    }
                }
            )
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * isLoadRequired is mutable so the visibility check and WidgetVisibleRunnable can mark a slot
     * as loaded in place.
     */
    data class WidgetInfo(
        var widgetType: WidgetType,
        var widget: IWidgetView,
        var widgetViewId: Int,
        var isLoadRequired: Boolean
    )

    /**
     * Does what checkWidgetsVisibility does for one visible widget, but without the visibility
     * test; forceReloadWidgets posts it.
     */
    private class WidgetVisibleRunnable internal constructor(private val info: WidgetInfo) : Runnable {
        override fun run() {
            info.widget.widgetBecameVisible()
            info.isLoadRequired = false
        }
    }

    /**
     * Destroys the billing manager before the fragment's own teardown; this does nothing if it was
     * never created.
     */
    override fun onDestroy() {
        billingManager?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * PAGE_SIZE is the page length the history calls compare against to find the last page.
     */
    companion object {
        const val TAG = "MainDashboardFragment"
        const val PAGE_SIZE = 10
        fun newInstance(): MainDashboardFragment = MainDashboardFragment()
    }
}
