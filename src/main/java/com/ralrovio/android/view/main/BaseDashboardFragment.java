/*
 * Base view for a DashboardPresenter, which calls these methods to fill a dashboard of up to five
 * widget fragments, a paged history list, filters, badges, dialogs and subscription state. User
 * actions go back to the presenter, or to the host activity through DashboardListener. The
 * widgetInfos list is shared state: addWidget adds an entry flagged loadRequired, and
 * checkWidgetsVisibility or forceReloadWidgets tell the widget to load and clear the flag. History
 * runs in a fixed order: onInitialHistoryLoading, then initialHistoryLoaded, then
 * addHistoryEntries for each later page. Billing needs initBillingManger before the setup
 * callback, purchase queries or onSubscribeClick can do anything.
 */
package com.ralrovio.android.view.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.DashboardListener;
import com.ralrovio.android.model.billing.BillingConstants;
import com.ralrovio.android.model.billing.BillingManager;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.model.utils.AnimationUtils;
import com.ralrovio.android.notification.NotificationType;
import com.ralrovio.android.presenter.main.DashboardPresenter;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.view.advance.CreateAdvanceActivity;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.ralrovio.android.view.billing.SubscriptionLayout;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.dashboard.expenses.ExpensesAdapter;
import com.ralrovio.android.view.dashboard.expenses.ExpensesWidgetFragment;
import com.ralrovio.android.view.dashboard.history.EndlessRecyclerViewScrollListener;
import com.ralrovio.android.view.dashboard.history.HistoryRecyclerAdapter;
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem;
import com.ralrovio.android.view.dashboard.history.entries.HistoryTransaction;
import com.ralrovio.android.view.dashboard.mileage.circle.MileageFragment;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;
import com.ralrovio.android.view.dashboard.time.TimeFragment;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.filters.TransactionsFilterAdapter;
import com.ralrovio.android.view.invoice.CreateInvoiceActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.main.pie.PieChartFragment;
import com.ralrovio.android.view.main.unsettled.UnsettledChartFragment;
import com.ralrovio.android.view.main.version.NewVersionAvailableLayout;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.unit.CreateUnitActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, and the protected view fields other than widgetInfos and dashboardListener are never
 * assigned here, so a subclass must set them before the presenter calls the methods that use them.
 */
public abstract class BaseDashboardFragment extends BaseSupFragment<DashboardPresenter> implements DashboardView, ActivityCompat.OnRequestPermissionsResultCallback,
        HistoryRecyclerAdapter.OnItemClickListener, ExpensesAdapter.OnBarClickListener, PieChartFragment.OnChartClickListener,
        TransactionsFilterAdapter.TransactionsFilterListener, BillingManager.BillingUpdatesListener {

    /**
     * A page holding fewer than this many history items is taken as the last one. For example, 7
     * items ends paging, while exactly 10 lets the scroll listener ask for another page.
     */
    public static final int PAGE_SIZE = 10;

    public static final int SELECT_PHOTO_REQUEST_CODE = 1002;

    public static final int REQUEST_STORAGE_PERMISSION = 1003;

    protected ImageView logoIv;

    protected DrawerLayout drawerLayout;
    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;

    protected RadioButton unsettledBtn;
    protected TextView unsettledCount;

    protected RecyclerView filterRv;

    protected RecyclerView historyRecyclerView;
    protected HistoryRecyclerAdapter historyRecyclerAdapter;
    protected RelativeLayout historyControl;

    protected EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Holds one entry per widget placed by addWidget, in placement order. It is emptied only by
     * clearWidgets.
     */
    protected ArrayList<WidgetInfo> widgetInfos = new ArrayList<>();

    protected TransactionsFilterAdapter filtersAdapter;
    protected NewVersionAvailableLayout newVersionAvailableLayout;
    protected SubscriptionLayout subscriptionLayout;

    /**
     * Stays null until initBillingManger runs. onDestroy and onResume check for null, but the
     * setup callback and onSubscribeClick expect it to be set.
     */
    private BillingManager billingManager;

    /**
     * Kept as a field so the show listener and the button click handler can reach the dialog's
     * positive button and its passcode field.
     */
    private AlertDialog pscdDialog;

    /**
     * Set from the host in onAttach. Refresh results, detail navigation and canUpdate all go
     * through it.
     */
    protected DashboardListener dashboardListener;

    /**
     * Appends a later page. The last-page check and setLoaded run at once, but the adapter change
     * is posted to the recycler's queue, so the items show up after this method returns.
     */
    @Override
    public void addHistoryEntries(final ArrayList<HistoryItem> items) {
        if (items.size() < PAGE_SIZE) {
            scrollListener.lastPageLoaded();
        }

        // Posting puts this add behind any clear or progress change already queued on the same
        // view, so list changes apply in the order they were requested.
        historyRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                historyRecyclerAdapter.addHistoryItems(items);
            }
        });
        scrollListener.setLoaded();
    }

    @Override
    public boolean canUpdate() {
        // Delegates the decision entirely to the host activity.
        return dashboardListener.canUpdate();
    }

    /**
     * Lazily loads widgets. Each entry still flagged loadRequired whose container view is at least
     * partly visible is told widgetBecameVisible once. The flag is then cleared so later scroll
     * checks skip it.
     */
    @Override
    public void checkWidgetsVisibility() {
        Rect scrollBounds = new Rect();

        getActivity().getWindow().getDecorView().getHitRect(scrollBounds);
        for (int m = 0; m < widgetInfos.size(); m++) {
            final WidgetInfo info = widgetInfos.get(m);
            if (info.isLoadRequired() && getView().findViewById(info.getWidgetViewId()).getLocalVisibleRect(scrollBounds)) {
                info.getWidget().widgetBecameVisible();
                info.setLoadRequired(false);
            }
        }
    }

    /**
     * Empties the tracking list first, so no visibility check can call into a widget that is being
     * removed. Then it removes whatever fragment sits in each of the five containers in one
     * transaction.
     */
    @Override
    public void clearWidgets() {
        widgetInfos.clear();
        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        boolean hasTransactions = false;
        Fragment fragment1 = fm.findFragmentById(R.id.widget_container_1);
        if (fragment1 != null) {
            hasTransactions = true;
            transaction.remove(fragment1);
        }
        Fragment fragment2 = fm.findFragmentById(R.id.widget_container_2);
        if (fragment2 != null) {
            hasTransactions = true;
            transaction.remove(fragment2);
        }
        Fragment fragment3 = fm.findFragmentById(R.id.widget_container_3);
        if (fragment3 != null) {
            hasTransactions = true;
            transaction.remove(fragment3);
        }
        Fragment fragment4 = fm.findFragmentById(R.id.widget_container_4);
        if (fragment4 != null) {
            hasTransactions = true;
            transaction.remove(fragment4);
        }
        Fragment fragment5 = fm.findFragmentById(R.id.widget_container_5);
        if (fragment5 != null) {
            hasTransactions = true;
            transaction.remove(fragment5);
        }

        // The transaction is committed only when at least one container held a fragment, so an
        // empty dashboard commits nothing.
        if (hasTransactions) {
            transaction.commit();
        }
    }

    @Override
    public void createFilters(ArrayList<FilterType> availableFilterTypes) {
        filtersAdapter.setAvailableFilterTypes(availableFilterTypes);
    }

    @Override
    public void finishRefreshing() {
        // Tells the host that the refresh it started has finished.
        dashboardListener.onRefreshed();
    }

    /**
     * Unlike checkWidgetsVisibility, this ignores whether a container is on screen: every entry
     * still flagged gets loaded. The flag is cleared only inside the posted Runnable, so until it
     * runs the widget still counts as needing a load.
     */
    @Override
    public void forceReloadWidgets() {
        for (int m = 0; m < widgetInfos.size(); m++) {
            final WidgetInfo info = widgetInfos.get(m);
            if (info.isLoadRequired()) {
                final View widgetView = getView().findViewById(info.widgetViewId);
                widgetView.post(new Runnable() {
                    @Override
                    public void run() {
                        info.getWidget().widgetBecameVisible();
                        info.setLoadRequired(false);
                    }
                });
            }
        }
    }

    @Override
    public void initBillingManger() {
        // Registers this fragment as the manager's update listener, which routes setup and
        // purchase callbacks to the methods below.
        this.billingManager = new BillingManager(getActivity(), this);
    }

    /**
     * Shows the first page after onInitialHistoryLoading has cleared the list. The scroll listener
     * is attached only now, so scrolling cannot ask for page two before page one exists.
     */
    @Override
    public void initialHistoryLoaded(final ArrayList<HistoryItem> items) {
        historyRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                historyRecyclerAdapter.addHistoryItems(items);
            }
        });
        historyRecyclerView.addOnScrollListener(scrollListener);
        // A first page shorter than PAGE_SIZE means there is nothing more to load. For example, 3
        // items marks the last page right away.
        if (items.size() < PAGE_SIZE) {
            scrollListener.lastPageLoaded();
        }
        scrollListener.setLoaded();
    }

    protected void loadNextHistoryEntries(int page) {
        // Passes the requested page number through to the presenter unchanged.
        presenter.loadHistory(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles the result first, and only results it reports as unhandled reach
        // the superclass.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Older attach overload. A host that does not implement DashboardListener fails here with a
     * ClassCastException instead of failing later on first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dashboardListener = (DashboardListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("$activity must implement DashboardListener");
        }
    }

    /**
     * Child widget fragments created by addWidget are given this fragment as their click listener
     * when they attach. This is how pie chart and expense bar clicks reach the dashboard.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof PieChartFragment) {
            ((PieChartFragment) fragment).setOnChartClickListener(this);
        }
        if (fragment instanceof ExpensesWidgetFragment) {
            ((ExpensesWidgetFragment) fragment).setOnBarClickListener(this);
        }
    }

    /**
     * Once the billing client is ready, asks for subscription details for the known SKU list. Only
     * the entry whose SKU is subscription_monthly is passed to the presenter; if none matches, the
     * presenter is not called.
     */
    @Override
    public void onBillingClientSetupFinished() {
        Log.d("BaseDashboardActivity", "onBillingClientSetupFinished: ");
        billingManager.querySkuDetailsAsync("subs", BillingConstants.getSkuList(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Quit on a bad result code
                if (billingResult.getResponseCode() != 0) {
                    // A response code of 0 is the billing library's OK code. Any other code is
                    // logged and the details are ignored.
                    Log.w("BaseDashboardActivity", "Unsuccessful query for type: subs. Error code: " + billingResult.getResponseCode());
                    return;
                }

                // Pass the monthly subscription details to the presenter
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        Log.i("BaseDashboardActivity", "Adding sku: " + skuDetails);
                        // If the list held several matching entries, each would be passed in turn
                        // and the last would win.
                        if (TextUtils.equals("subscription_monthly", skuDetails.getSku())) {
                            presenter.setSubsSkuInfo(skuDetails);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers fragments whose billing manager was never created.
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFilterPress(FilterType type, boolean toAdd) {
        // Passes the filter and whether it is being added or removed straight to the presenter.
        presenter.onFilterChanged(type, toAdd);
    }

    /**
     * Prepares the list for a fresh first page. The scroll listener is detached and reset so it
     * stops asking for pages, and the clear is posted so it runs before the first page's posted
     * add.
     */
    @Override
    public void onInitialHistoryLoading() {
        historyRecyclerView.removeOnScrollListener(scrollListener);
        scrollListener.resetState();
        historyRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                historyRecyclerAdapter.clearHistoryItems();
            }
        });
    }

    /**
     * Looks for the first monthly subscription in the purchased state, acknowledges it if needed,
     * and hands it to the presenter. If none is found, including for an empty list, null is passed
     * to signal that no subscription is active.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            Log.d("BaseDashboardActivity", "onPurchasesUpdated: " + purchase);
            // State 1 is the library's PURCHASED value. Pending or unspecified purchases fall
            // through and do not count.
            if (purchase.getSkus().contains("subscription_monthly")
                    && purchase.getPurchaseState() == 1) {
                if (!purchase.isAcknowledged()) {
                    billingManager.acknowledgePurchase(purchase.getPurchaseToken());
                }
                presenter.setSubsPurchaseInfo(purchase);
                return;
            }
        }

        presenter.setSubsPurchaseInfo(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are queried again on every resume, but only once a manager exists and its
        // client reports code 0.
        if (billingManager != null && billingManager.getBillingClientResponseCode() == 0) {
            Log.d("BaseDashboardActivity", "onResume: queryPurchases");
            billingManager.queryPurchases();
        }
    }

    public void onSubscribeClick() {
        // Needs initBillingManger to have run, because billingManager is used without a null
        // check.
        billingManager.initiatePurchaseFlow("subscription_monthly", "subs");
    }

    @Override
    public void onTransactionClick(HistoryTransaction transaction) {
        // Sends the transaction's id, type and path to the host to open its details.
        dashboardListener.loadDetailTransaction(transaction.getTransactionId(), transaction.getType(), transaction.getPath());
    }

    public void onUntransferredClick(UntransferredActionEntry entry) {
        // Hands the untransferred entry's id and type to the host.
        dashboardListener.loadUntransferredTransaction(entry.getUntransferedId(), entry.getEntryType());
    }

    @Override
    public void openAccountSettings() {
        // Opens account settings by showing the PROFILE notification fragment.
        showNotificationFragment(NotificationType.PROFILE);
    }

    /**
     * Picks the editing screen from the entry type; Card, Cash and Unmatched share
     * TransferActivity. Any type not listed leaves the intent null, so nothing is started.
     */
    @Override
    public void openUntransferred(UntransferredActionEntry entry) {
        Intent intent = null;
        switch (entry.getEntryType()) {
            case Card:
            case Cash:
            case Unmatched:
                intent = new Intent(getContext(), TransferActivity.class);
                break;
            case Mileage:
                intent = new Intent(getContext(), MileageManuallyActivity.class);
                break;
            case Time:
                intent = new Intent(getContext(), TransactionTimeActivity.class);
                break;
            case PerDiem:
                intent = new Intent(getContext(), CreateNewTripActivity.class);
                break;
            case Unit:
                intent = new Intent(getContext(), CreateUnitActivity.class);
                break;
            case Advance:
                intent = new Intent(getContext(), CreateAdvanceActivity.class);
                break;
            case ExpenseReport:
                intent = new Intent(getContext(), CreateExpenseReportActivity.class);
                break;
            case Invoice:
                intent = new Intent(getContext(), CreateInvoiceActivity.class);
                break;
        }

        if (intent != null) {
            // Every opened screen gets the entry id under the same extra key.
            intent.putExtra("extra_untransferred_id", entry.getUntransferedId());
            startActivity(intent);
        }
    }

    @Override
    public void refreshWidgets() {
        // Refreshes whatever widget each of the five containers holds. An empty container gives
        // null, which fails instanceof and is skipped. The loadRequired flags are left untouched.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment1 = fm.findFragmentById(R.id.widget_container_1);
        if (fragment1 instanceof IWidgetView) {
            ((IWidgetView) fragment1).refresh();
        }
        Fragment fragment2 = fm.findFragmentById(R.id.widget_container_2);
        if (fragment2 instanceof IWidgetView) {
            ((IWidgetView) fragment2).refresh();
        }
        Fragment fragment3 = fm.findFragmentById(R.id.widget_container_3);
        if (fragment3 instanceof IWidgetView) {
            ((IWidgetView) fragment3).refresh();
        }
        Fragment fragment4 = fm.findFragmentById(R.id.widget_container_4);
        if (fragment4 instanceof IWidgetView) {
            ((IWidgetView) fragment4).refresh();
        }
        Fragment fragment5 = fm.findFragmentById(R.id.widget_container_5);
        if (fragment5 instanceof IWidgetView) {
            ((IWidgetView) fragment5).refresh();
        }
    }

    @Override
    public void resetWidgetInfo() {
        // Flags every tracked widget to load again, which then happens through the next visibility
        // check or forced reload.
        for (WidgetInfo info : widgetInfos) {
            info.setLoadRequired(true);
        }
    }

    @Override
    public void setupWidget(int position, WidgetEntity widgetType) {
        // Positions 1 to 5 map to the five containers. For example, 3 goes to widget_container_3;
        // any other position is ignored.
        switch (position) {
            case 1:
                addWidget(R.id.widget_container_1, widgetType);
                break;
            case 2:
                addWidget(R.id.widget_container_2, widgetType);
                break;
            case 3:
                addWidget(R.id.widget_container_3, widgetType);
                break;
            case 4:
                addWidget(R.id.widget_container_4, widgetType);
                break;
            case 5:
                addWidget(R.id.widget_container_5, widgetType);
                break;
        }
    }

    @Override
    public void showHistoryProgress(final boolean show) {
        // Posted like the list updates, so a progress change keeps its order relative to queued
        // additions and clears.
        historyRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    historyRecyclerAdapter.showLoadingProgress();
                } else {
                    historyRecyclerAdapter.hideLoadingProgress();
                }
            }
        });
    }

    @Override
    public void showLogIntoDemoDialog(String message) {
        // Cannot be cancelled, so the only way out is OK, which tells the presenter the demo
        // message was seen.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        BaseDashboardFragment.this.presenter.demoMessageShowed();
                        dialog.dismiss();
                    }
                });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void showSetPscdDialog() {
        // Asks for a passcode twice. The positive button gets a null listener here and its real
        // handler in onShow, so a bad entry keeps the dialog open instead of closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_initial_enter_pscd, null);
        builder.setView(dialogView);

        builder.setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false);

        pscdDialog = builder.create();
        pscdDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (pscdDialog != null) {
                    // The button only exists once the dialog is shown, which is why the handler is
                    // attached in the show listener.
                    pscdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText pscdEt = pscdDialog.findViewById(R.id.pscd_et);
                            String password = pscdEt.getText().toString();
                            // Entries shorter than 4 characters are rejected before the two-step
                            // check. For example, "123" shakes the field and shows the
                            // short-password error.
                            if (password.length() < 4) {
                                AnimationUtils.shakeView(getContext(), pscdEt, true, null);
                                showErrorBar(getString(R.string.short_password));
                            } else if (TextUtils.isEmpty((String) pscdEt.getTag())) {
                                // First entry is kept in the tag until it is re-entered
                                pscdEt.setTag(password);
                                pscdEt.setHint(R.string.re_enter_pscd);
                                pscdEt.setText("");
                            } else if (password.equals(pscdEt.getTag())) {
                                // Only a re-entry equal to the stored first entry reaches the
                                // presenter and closes the dialog.
                                BaseDashboardFragment.this.presenter.setPscd(password);
                                pscdDialog.dismiss();
                            } else {
                                // On a mismatch the tag keeps the first entry. For example, "1234"
                                // then "1243" fails, and a later "1234" still succeeds.
                                AnimationUtils.shakeView(getContext(), pscdEt, true, null);
                                showErrorBar(getString(R.string.passcodes_not_match));
                            }
                        }
                    });
                    // Focuses the passcode field and asks for the soft keyboard as soon as the
                    // dialog appears.
                    EditText pscdEt = pscdDialog.findViewById(R.id.pscd_et);
                    pscdEt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pscdEt, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        pscdDialog.show();
    }

    @Override
    public void showUnsettledCount(long count) {
        // Zero or a negative count hides the badge instead of showing a number.
        if (count > 0) {
            unsettledCount.setText(String.valueOf(count));
            unsettledCount.setVisibility(View.VISIBLE);
        } else {
            unsettledCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateVersionView(String currentVersion, String newVersion) {
        // Acts only while the banner is hidden, so repeated calls while it is showing do not reset
        // it. Closing it notifies the presenter.
        if (newVersionAvailableLayout.getVisibility() == View.GONE) {
            newVersionAvailableLayout.setupView(currentVersion, newVersion);
            newVersionAvailableLayout.setLayoutListener(new NewVersionAvailableLayout.NewVersionLayoutListener() {
                @Override
                public void onViewClosed() {
                    presenter.newVersionLayoutClosed();
                }
            });
            newVersionAvailableLayout.showLayout();
        }
    }


    @Override
    public void updateLogo(Solution solution) {
        // Only the demo solution gets the demo logo; every other value, including null, gets the
        // normal one.
        if (solution == Solution.demo) {
            logoIv.setImageResource(R.drawable.ic_logo_demo);
        } else {
            logoIv.setImageResource(R.drawable.ic_logo);
        }
    }

    /**
     * Builds the widget fragment for the entity's type and puts it in the container with replace,
     * then records it flagged for loading. Unknown types return before any transaction or record.
     * Adding to the same container twice leaves two entries for one view id until clearWidgets.
     */
    private void addWidget(int viewId, WidgetEntity widgetType) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction;

        IWidgetView widget;
        String tag;
        WidgetType type = widgetType.getWidgetType();
        switch (type) {
            case MILEAGE:
                tag = "MileageFragment";
                widget = MileageFragment.newInstance();
                break;
            case EXPENSES:
                tag = "ExpensesWidgetFragment";
                widget = ExpensesWidgetFragment.newInstance();
                break;
            case TIME:
                tag = "TimeFragment";
                widget = TimeFragment.newInstance();
                break;
            case PIE_CHART:
                tag = "PieChartFragment";
                widget = PieChartFragment.newInstance();
                break;
            case UNSETTLED_CURRENCY:
                tag = "UnsettledChartFragment";
                widget = UnsettledChartFragment.newInstance();
                break;
            default:
                return;
        }

        transaction = fm.beginTransaction();
        transaction.replace(viewId, (Fragment) widget, tag).commit();
        widgetInfos.add(new WidgetInfo(type, widget, viewId, true));
    }

    /**
     * Inner class that ties a widget to its container id and to whether its data still has to be
     * loaded.
     */
    protected class WidgetInfo {

        private WidgetType widgetType;
        private IWidgetView widget;
        private int widgetViewId;
        /**
         * Set to true by addWidget and resetWidgetInfo, and to false once widgetBecameVisible has
         * been called.
         */
        private boolean loadRequired;

        public WidgetInfo(WidgetType widgetType, IWidgetView widget, int widgetViewId, boolean loadRequired) {
            this.widgetType = widgetType;
            this.widget = widget;
            this.widgetViewId = widgetViewId;
            this.loadRequired = loadRequired;
        }

        public IWidgetView getWidget() {
            return widget;
        }

        public WidgetType getWidgetType() {
            return widgetType;
        }

        public int getWidgetViewId() {
            return widgetViewId;
        }

        public boolean isLoadRequired() {
            return loadRequired;
        }

        public void setLoadRequired(boolean loadRequired) {
            this.loadRequired = loadRequired;
        }

        public void setWidget(IWidgetView widget) {
            this.widget = widget;
        }

        public void setWidgetType(WidgetType widgetType) {
            this.widgetType = widgetType;
        }

        public void setWidgetViewId(int widgetViewId) {
            this.widgetViewId = widgetViewId;
        }
    }

    @Override
    protected DashboardPresenter createPresenter() {
        // The presenter is built from the application context rather than the activity, together
        // with this fragment's arguments.
        return new DashboardPresenter(getContext().getApplicationContext(), getArguments());
    }

    /**
     * Newer attach overload. It casts only when the context is an Activity, so a host that is not
     * an Activity leaves the listener unset. Both overloads assign the same listener, so it is set
     * whichever one runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                dashboardListener = (DashboardListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException("$context must implement DashboardListener");
            }
        }
    }
}
