/*
 * Lists a user's action entries in a swipe-to-refresh list under tabs for unprocessed,
 * untransferred and receipt actions, with a horizontal filter strip and, on the untransferred tab,
 * a transfer-all/delete-all bar. The activity builds a MyActionListPresenter from intent extras
 * and forwards every click, filter toggle, refresh and tab change to it. The presenter answers
 * through the IMyActionListView methods to fill the adapters, switch tabs or open other screens.
 * The actionMode flag is shared by the toolbar buttons and those callbacks: while it is true, the
 * close button leaves action mode instead of finishing, and the filter button opens the option
 * dialog. Tab changes requested by the presenter detach the tab listener first, so they are not
 * echoed back as user selections.
 */
package com.ralrovio.android.view.myactions;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.myactions.MyActionListPresenter;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.view.advance.CreateAdvanceActivity;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;
import com.ralrovio.android.view.dimensions.SetDimensionsActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.filters.TransactionsFilterAdapter;
import com.ralrovio.android.view.invoice.CreateInvoiceActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.myactions.adapter.MyActionsRecyclerAdapter;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.unit.CreateUnitActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyActionListActivity extends BaseActivity<MyActionListPresenter>
        implements IMyActionListView, MyActionsRecyclerAdapter.OnItemClickListener, TransactionsFilterAdapter.TransactionsFilterListener {

    public static final String TAG = "MyActionListActivity";

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton closeButton;
    private ImageButton filterButton;
    private TabLayout tabLayout;
    private RecyclerView historyRecyclerView;
    private MyActionsRecyclerAdapter actionsAdapter;
    private LinearLayout transferButtonLayout;
    private FrameLayout transferButtonRoot;
    private RecyclerView filtersRecyclerView;
    private TransactionsFilterAdapter filterAdapter;
    /**
     * Mirrors the presenter's action-mode state. setActionModeEnabled sets it, and the close
     * button or any tab change (through exitActionMode) clears it.
     */
    private boolean actionMode = false;

    /**
     * Stays null unless editing is enabled and the version is supported; in that case no swipe
     * gesture or swipe drawing is attached to the history list.
     */
    private SwipeController swipeController = null;

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Builds the presenter from the launch intent. A missing widget flag counts as false, so the
     * presenter then treats the launch as not coming from the widget.
     */
    @Override
    protected MyActionListPresenter createPresenter() {
        // Null when "view_mode" is absent; "module_type" falls back to -1 when it is missing.
        String transactionMode = null;
        if (getIntent().hasExtra("view_mode")) {
            transactionMode = getIntent().getStringExtra("view_mode");
        }

        boolean fromWidget = getIntent().getBooleanExtra("extra_from_widget", false);

        int categoryType = getIntent().getIntExtra("module_type", -1);

        return new MyActionListPresenter(getApplicationContext(), transactionMode, categoryType, fromWidget);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_my_action_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the styling is guarded. The up indicator reuses
        // the delete icon that the close button shows outside action mode.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In action mode, both the presenter and the adapter drop their selection and the
                // icons return to the delete/filter pair; the screen stays open. Outside action
                // mode the activity finishes.
                if (actionMode) {
                    presenter.cancelActionMode();
                    actionsAdapter.cancelActionMode();
                    actionMode = false;

                    closeButton.setImageResource(R.drawable.ic_delete_25dp);
                    filterButton.setImageResource(R.drawable.ic_filter_24dp);
                } else {
                    finish();
                }
            }
        });
        filterButton = findViewById(R.id.filter_btn);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In action mode this button opens the presenter's option dialog instead of
                // toggling the filter strip.
                if (actionMode) {
                    presenter.openOptionDialog();
                } else {
                    // Closing a visible strip also clears every selected filter in both the
                    // adapter and the presenter, so a hidden strip always means no filtering.
                    if (filtersRecyclerView.getVisibility() == View.VISIBLE) {
                        filterAdapter.clearSelected();
                        presenter.resetFilters();
                    }

                    // VISIBLE becomes GONE and GONE becomes VISIBLE; any other state, such as
                    // INVISIBLE, also becomes GONE.
                    filtersRecyclerView.setVisibility(filtersRecyclerView.getVisibility() == View.GONE ? View.VISIBLE :  View.GONE);
                }
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_to_refresh);
        // A pull-down asks the presenter to reload. The spinner stops once initialHistoryLoaded or
        // setRefreshing(false) is called.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        filtersRecyclerView = findViewById(R.id.filters_rv);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filtersRecyclerView.setLayoutManager(filterLayoutManager);
        // The activity implements TransactionsFilterListener, so chip presses come back through
        // onFilterPress and go on to the presenter.
        filterAdapter = new TransactionsFilterAdapter(this, this, TransactionsFilterAdapter.FiltersType.OTHER);
        filtersRecyclerView.setAdapter(filterAdapter);

        historyRecyclerView = findViewById(R.id.history_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(layoutManager);
        // Row clicks come back through onItemSelected, onTransactionClick and
        // onUntransferredClick, each of which hands off to the presenter.
        actionsAdapter = new MyActionsRecyclerAdapter(this, this);
        historyRecyclerView.setAdapter(actionsAdapter);

        // Swipe-to-delete is wired only when editing is allowed and the version is supported. A
        // right-side action on a swiped row opens the delete confirmation rather than deleting at
        // once.
        if (presenter.isEnableEdit() && !presenter.checkUnsupportedVersion()) {
            swipeController = new SwipeController(new SwipeControllerActions() {
                @Override
                public void onRightClicked(MyActionEntry myActionEntry) {
                    showDeleteTransactionDialog(myActionEntry);
                }
            }, getApplicationContext());

            ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
            itemTouchhelper.attachToRecyclerView(historyRecyclerView);

            // Every redraw of the list passes its canvas to the swipe controller, so it can paint
            // over the rows during a swipe.
            historyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    swipeController.onDraw(c);
                }
            });
        }

        transferButtonLayout = findViewById(R.id.transfer_btn_layout);
        transferButtonRoot = findViewById(R.id.transfer_btn_root);
        // The transfer bar starts hidden; only the untransferred tab shows it.
        transferButtonRoot.setVisibility(View.GONE);

        // Must run before the view_mode block below, because that block reads tabLayout, which is
        // assigned in setUpTabs.
        setUpTabs();

        if (getIntent().hasExtra("view_mode")) {
            String viewType = getIntent().getStringExtra("view_mode");
            if (!TextUtils.isEmpty(viewType)) {
                // The extra must be the exact name of a MyActionsType constant, since Enum.valueOf
                // throws for any other non-empty string.
                if (MyActionListPresenter.MyActionsType.valueOf(viewType) == MyActionListPresenter.MyActionsType.NOT_TRANSFERRED) {
                    // Index 1 is the untransferred tab in the order setUpTabs creates. Selecting
                    // it fires tabSelectedListener, because tab 0 was selected when it was added.
                    tabLayout.getTabAt(1).select();

                    transferButtonRoot.setVisibility(View.VISIBLE);
                    // Same padding the untransferred tab applies: 4dp on top and 80dp at the
                    // bottom while the transfer bar is shown.
                    int padding = (int)MetricsUtils.convertDpToPixel(4);
                    historyRecyclerView.setPadding(0, padding, 0, (int)MetricsUtils.convertDpToPixel(80));

                    addTransferButtons();
                }
            }
        }
    }

    /**
     * Adds the three tabs in a fixed order: unprocessed (0), untransferred (1), receipts (2). The
     * listener is removed first so it cannot be registered twice, and so it does not fire when the
     * first added tab becomes selected.
     */
    private void setUpTabs() {
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unprocessed));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.untransferred));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.receipts));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Tabs are matched by label, not position, because showSectionButton adds and removes tabs,
     * which shifts their indices.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Every tab gets 4dp top padding; only the untransferred tab adds the 80dp bottom
            // padding used while the transfer bar is visible.
            int padding = (int)MetricsUtils.convertDpToPixel(4);
            if (getString(R.string.unprocessed).equals(tab.getText())) {
                transferButtonRoot.setVisibility(View.GONE);
                historyRecyclerView.setPadding(0, padding, 0, 0);

                // when "All" tab is selected -> show all the actions
                presenter.showAllActions();

                // exit action mode if active
                exitActionMode();
            } else if (getString(R.string.untransferred).equals(tab.getText())) {
                transferButtonRoot.setVisibility(View.VISIBLE);
                historyRecyclerView.setPadding(0, padding, 0, (int)MetricsUtils.convertDpToPixel(80));

                // Rebuilds the bar on each selection; addTransferButtons clears the old buttons
                // first, so repeated selections do not stack duplicates.
                addTransferButtons();

                // when the untransferred tab is selected -> show not transferred actions
                presenter.showNotTransferredActions();

                // exit action mode if active
                exitActionMode();
            } else if (getString(R.string.receipts).equals(tab.getText())) {
                transferButtonRoot.setVisibility(View.GONE);
                historyRecyclerView.setPadding(0, padding, 0, 0);

                // when the receipts tab is selected -> show receipts
                presenter.showReceiptsActions();

                // exit action mode if active
                exitActionMode();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        // Reselecting the current tab does nothing, so the list is not reloaded.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Does nothing outside action mode. Otherwise it leaves the presenter, adapter, flag and icons
     * in the same state as pressing the close button in action mode.
     */
    private void exitActionMode() {
        if (actionMode) {
            // when action mode -> exit
            presenter.cancelActionMode();
            actionsAdapter.cancelActionMode();
            actionMode = false;

            // set specific image to the action mode options
            closeButton.setImageResource(R.drawable.ic_delete_25dp);
            filterButton.setImageResource(R.drawable.ic_filter_24dp);
        }
    }

    /**
     * Click positions are fixed: 0 opens dimensions and 1 opens the expense report, and any other
     * position does nothing, so the presenter's options array must keep that order. The dialog
     * can't be cancelled by back or an outside tap, only by the Cancel button or an item choice.
     */
    private AlertDialog createOptionDialog(String[] optionsData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setItems(optionsData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                switch (pos) {
                    case 0: // set dimensions
                        presenter.openSetDimensionClicked();
                        break;
                    case 1: // expense report
                        presenter.expenseReportClicked();
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Clears the bar and re-inflates two buttons, each with width 0 and weight 1, so they split
     * the row evenly. Each button gets a -3dp margin on its inner side, which pulls the two inner
     * edges toward each other.
     */
    private void addTransferButtons() {
        transferButtonLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        // Inflated without a parent, so the size comes from the params built here rather than from
        // the layout's own root.
        FrameLayout transferAllBtn = (FrameLayout) getLayoutInflater().inflate(R.layout.transfer_button, null, false);
        // setMarginEnd exists only from API 17 (JELLY_BEAN_MR1); older devices get the same pull
        // through rightMargin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginEnd((int)MetricsUtils.convertDpToPixel(-3));
        } else {
            params.rightMargin = (int)MetricsUtils.convertDpToPixel(-3);
        }

        TextView transferButtonLbl = transferAllBtn.findViewById(R.id.label);
        transferButtonLbl.setText(R.string.transfer_all);
        transferButtonLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transfer itself is left to the presenter; the label only forwards the tap.
                presenter.transferAllNotTransferred();
            }
        });

        transferAllBtn.setBackgroundResource(R.drawable.ic_left_btn);
        ViewCompat.setBackgroundTintList(transferAllBtn,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.widgetDarkBlue)));

        transferButtonLayout.addView(transferAllBtn, params);

        // The delete button gets its own params so only its start margin is pulled in.
        FrameLayout deleteAllBtn = (FrameLayout) getLayoutInflater().inflate(R.layout.transfer_button, null, false);
        // Fresh params, so the delete button pulls in only its start edge and does not inherit the
        // end margin set on the transfer button.
        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart((int)MetricsUtils.convertDpToPixel(-3));
        } else {
            params.leftMargin = (int)MetricsUtils.convertDpToPixel(-3);
        }

        TextView deleteButtonLbl = deleteAllBtn.findViewById(R.id.label);
        deleteButtonLbl.setText(R.string.delete_all);
        deleteButtonLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tap to the presenter, which owns deleting every not-transferred
                // entry.
                presenter.deleteAllNotTransferred();
            }
        });

        deleteAllBtn.setBackgroundResource(R.drawable.ic_right_btn);
        ViewCompat.setBackgroundTintList(deleteAllBtn,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.widgetDarkBlue)));

        transferButtonLayout.addView(deleteAllBtn, params);
    }

    @Override
    public void createFilters(ArrayList<FilterType> typeList) {
        // Replaces the chips the strip offers; the current selection is set separately through
        // setActiveFilters.
        filterAdapter.setAvailableFilterTypes(typeList);
    }

    @Override
    public void initialHistoryLoaded(ArrayList<MyActionEntry> myActionEntries, String redirectUrl) {
        // Used for the first load and for refreshes. Unlike setUpMyActions, it also stops the
        // refresh spinner.
        actionsAdapter.setActionItems(myActionEntries);
        actionsAdapter.setRedirectUrl(redirectUrl);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFilterPress(FilterType type, boolean isChecked) {
        // The presenter owns the filter set and decides what the list shows; the adapter only
        // reports the toggle.
        presenter.onFilterChanged(type, isChecked);
    }

    @Override
    public void onItemSelected(MyActionEntry entry) {
        // Tapping an entry's icon lets the presenter decide whether action mode starts or the
        // selection changes.
        presenter.onIconClicked(entry);
    }

    @Override
    public void onTransactionClick(TransactionActionEntry entry) {
        // The presenter loads the details first and then calls openTransaction with a ready
        // intent.
        presenter.loadTransactionInfo(entry);
    }

    @Override
    public void onUntransferredClick(UntransferredActionEntry item) {
        presenter.openUntransferred(item);
    }

    @Override
    public void openCreateExpenseReportActivity(Bundle extras) {
        Intent intent = new Intent(this, CreateExpenseReportActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void openSetDimensionActivity(Bundle extras) {
        Intent intent = new Intent(this, SetDimensionsActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void openTransaction(Intent transactionDetailsIntent) {
        // The presenter builds the whole intent, including its target screen; this method only
        // launches it.
        startActivity(transactionDetailsIntent);
    }

    @Override
    public void openUntransferred(UntransferredActionEntry entry) {
        // Each entry type opens its own editor, with the untransferred id passed under
        // "extra_untransferred_id". Card, Cash and Unmatched share TransferActivity, and any type
        // not listed opens nothing.
        switch (entry.getEntryType()) {
            case Card:
            case Cash:
            case Unmatched:
                Intent intentTrans = new Intent(this, TransferActivity.class);
                intentTrans.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentTrans);
                break;
            case Mileage:
                Intent intentMileage = new Intent(this, MileageManuallyActivity.class);
                intentMileage.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentMileage);
                break;
            case Time:
                Intent intentTime = new Intent(this, TransactionTimeActivity.class);
                intentTime.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentTime);
                break;
            case PerDiem:
                Intent intentPerDiem = new Intent(this, CreateNewTripActivity.class);
                intentPerDiem.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentPerDiem);
                break;
            case Unit:
                Intent intentUnit = new Intent(this, CreateUnitActivity.class);
                intentUnit.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentUnit);
                break;
            case Advance:
                Intent intentAdvance = new Intent(this, CreateAdvanceActivity.class);
                intentAdvance.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentAdvance);
                break;
            case ExpenseReport:
                Intent intentExpense = new Intent(this, CreateExpenseReportActivity.class);
                intentExpense.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentExpense);
                break;
            case Invoice:
                Intent intentInvoice = new Intent(this, CreateInvoiceActivity.class);
                intentInvoice.putExtra("extra_untransferred_id", entry.getUntransferedId());
                startActivity(intentInvoice);
                break;
        }
    }

    @Override
    public void setActionModeEnabled(boolean actionModeEnabled) {
        // In action mode the close button shows a back arrow and the filter button an options
        // icon. Turning the mode off restores the delete and filter icons.
        closeButton.setImageResource(actionModeEnabled ? R.drawable.ic_arrow_back_24dp : R.drawable.ic_delete_25dp);
        filterButton.setImageResource(actionModeEnabled ? R.drawable.ic_my_action_selected_opt : R.drawable.ic_filter_24dp);
        actionMode = actionModeEnabled;
    }

    @Override
    public void setActiveFilters(HashSet<FilterType> selectedFilters) {
        filterAdapter.setSelectedFilters(selectedFilters);
    }

    @Override
    public void setActiveOptionAll() {
        // Tab 0 is selected silently, so the refresh is requested explicitly here, since the
        // detached listener would otherwise have asked for the all-actions list.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.getTabAt(0).select();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        presenter.refresh();
    }

    @Override
    public void setActiveOptionReceipts() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        // The search starts at 1 because tab 0 is always the unprocessed tab. The listener is
        // detached, so the presenter is not asked to reload.
        for (int i = 1; i < tabLayout.getTabCount(); i++) {
            if (TextUtils.equals(getString(R.string.receipts), tabLayout.getTabAt(i).getText())) {
                tabLayout.getTabAt(i).select();
            }
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void setActiveTab(MyActionListPresenter.MyActionsType actionsType) {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        // Maps the type to its tab label, then selects the first tab with that text. The listener
        // is detached, so the switch does not call back into the presenter.
        String tabName = "";
        if (actionsType == MyActionListPresenter.MyActionsType.ALL) {
            tabName = getString(R.string.unprocessed);
        } else if (actionsType == MyActionListPresenter.MyActionsType.NOT_TRANSFERRED) {
            tabName = getString(R.string.untransferred);
        } else if (actionsType == MyActionListPresenter.MyActionsType.RECEIPTS) {
            tabName = getString(R.string.receipts);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tabName.equals(tab.getText())) {
                tab.select();
                break;
            }
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void setEnableEdit(boolean enableEdit) {
        // Passes the edit setting on to the adapter, which decides how the rows change when
        // editing is on or off.
        actionsAdapter.setEnableEdit(enableEdit);
    }

    @Override
    public void setFiltersVisibility(HashSet<FilterType> selectedFilters) {
        // Shows the strip only while at least one filter is selected: an empty set hides it, and
        // one selected chip shows it.
        filtersRecyclerView.setVisibility(selectedFilters.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setHasDimensions(boolean hasDimensions) {
        // Lets the adapter decide whether dimension-related parts of the rows apply.
        actionsAdapter.setHasDimensions(hasDimensions);
    }

    @Override
    public void setRefreshing(boolean setRefreshing) {
        swipeRefreshLayout.setRefreshing(setRefreshing);
    }

    @Override
    public void setUnsupportedVersion(boolean unsupportedVersion) {
        // Passes the version state on to the adapter, which decides how the rows change when the
        // version is unsupported.
        actionsAdapter.setUnsupportedVersion(unsupportedVersion);
    }

    @Override
    public void setUpMyActions(List<MyActionEntry> myActionEntries, String redirectUrl) {
        // Replaces the list and the redirect URL without touching the refresh spinner.
        actionsAdapter.setActionItems(myActionEntries);
        actionsAdapter.setRedirectUrl(redirectUrl);
    }

    /**
     * Called from the swipe controller's right-side action. The presenter deletes the entry only
     * after OK; Cancel just closes the dialog.
     */
    public void showDeleteTransactionDialog(MyActionEntry entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_transaction);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.deleteTransaction(entry);
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showNotValidEnclosuresDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.not_valid_enclosures_types);
        // Passing no listener means OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showOptionDialog(String[] dataForOptions) {
        AlertDialog dialog = createOptionDialog(dataForOptions);
        dialog.show();
    }

    @Override
    public void showSectionButton(boolean hasReceipts, boolean notTransferred) {
        // The whole tab bar hides when there are neither receipts nor untransferred entries,
        // leaving just the unprocessed list.
        tabLayout.setVisibility(hasReceipts || notTransferred ? View.VISIBLE : View.GONE);
        boolean existsReceiptsButton = false;
        int notTransferredBtnIndex = -1;
        int receiptsBtnIndex = -1;
        // the first tab is always the unprocessed one
        for (int i = 1; i < tabLayout.getTabCount(); i++) {
            if (TextUtils.equals(getString(R.string.untransferred), tabLayout.getTabAt(i).getText())) {
                notTransferredBtnIndex = i;
            } else if (TextUtils.equals(getString(R.string.receipts), tabLayout.getTabAt(i).getText())) {
                existsReceiptsButton = true;
                receiptsBtnIndex = i;
            }
        }

        // Receipts is appended at the end. For example, with tabs [unprocessed, untransferred,
        // receipts], hasReceipts=false and notTransferred=true, the tab at index 2 is removed and
        // untransferred stays.
        if (hasReceipts && !existsReceiptsButton) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.receipts));
        } else if (!hasReceipts && receiptsBtnIndex != -1 && receiptsBtnIndex < tabLayout.getTabCount()) {
            tabLayout.removeTabAt(receiptsBtnIndex);
        }

        // Untransferred is always inserted at position 1, right after unprocessed. For example,
        // with hasReceipts=true and notTransferred=false, index 1 is removed, leaving
        // [unprocessed, receipts].
        if (notTransferred && notTransferredBtnIndex == -1) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.untransferred), 1);
        } else if (!notTransferred && notTransferredBtnIndex != -1 && notTransferredBtnIndex < tabLayout.getTabCount()) {
            tabLayout.removeTabAt(notTransferredBtnIndex);
        }
    }

    @Override
    public void showUnsupportedVersionAlert() {
        // Uses the activity's info bar rather than a dialog, so the screen stays usable.
        showInfoBar(getString(R.string.you_use_unsupported_version));
    }

    @Override
    public void toggleAllTab() {
        // Selects tab 0 silently. Unlike setActiveOptionAll, it does not refresh, so the current
        // list stays as it is.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.getTabAt(0).select();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }
}
