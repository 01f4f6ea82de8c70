/*
 * Shows a list of approvals with pull-to-refresh, a horizontal strip of filter chips, pickers for
 * company, employee and category, a search box and an approve-all button. Every user action goes
 * to ApprovalListPresenter, which answers through the IApprovalListView callbacks such as
 * setUpApprovals, showOptionListList and the setSelected methods. Those callbacks only update
 * views or open dialogs. A decline tap goes to the presenter, comes back as showDeclineDialog to
 * collect a reason, and then returns to the presenter as declineTransaction. Views are looked up
 * in onCreate, so every view callback assumes onCreate has already run.
 */
package com.ralrovio.android.view.approval;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.approve.ApprovalListPresenter;
import com.ralrovio.android.view.approval.adapter.ApprovalRecyclerAdapter;
import com.ralrovio.android.view.approval.layouts.ApprovalOption;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.filters.TransactionsFilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListActivity extends BaseActivity<ApprovalListPresenter> implements
        IApprovalListView, OnApprovalClickListener, TransactionsFilterAdapter.TransactionsFilterListener {
    public static final String TAG = "ApprovalListActivity";

    /**
     * Holds the rows on screen; setUpApprovals, each search keystroke and closing the search view
     * replace its whole list.
     */
    private ApprovalRecyclerAdapter approvalAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The filter chip strip is shown and hidden from the filter menu item, and hiding it also
     * clears chip selection and the presenter's filters.
     */
    private TransactionsFilterAdapter filterAdapter;
    private RecyclerView filtersRecyclerView;

    /**
     * Container for the approve-all button, visible only when setUpApprovals reports edit access.
     */
    private FrameLayout transferButtonRoot;

    private Button transferAllButton;

    /**
     * Tapping a row asks the presenter to open a picker; the presenter answers through
     * showOptionListList and later fills in the chosen name.
     */
    private ApprovalOption employeesOption;
    private ApprovalOption companyOption;
    private ApprovalOption categoriesOption;
    private RecyclerView approvalRecyclerView;
    /**
     * Each divider is shown and hidden together with its matching option row.
     */
    private View categoryDivider;
    private View employeeDivider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_approvals_list);

        // The toolbar becomes the action bar so the search and filter menu can be inflated onto
        // it; the title is hidden and the up arrow uses a custom icon.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        swipeRefreshLayout = findViewById(R.id.swipe_to_refresh);
        // A pull asks the presenter to reload; the spinner keeps turning until
        // setRefreshing(false) is called.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        filtersRecyclerView = findViewById(R.id.filters_rv);
        LinearLayoutManager filtersLayoutManager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        filtersRecyclerView.setLayoutManager(filtersLayoutManager);
        // This activity is both the context and the TransactionsFilterListener, so chip taps come
        // back through onFilterPress.
        filterAdapter = new TransactionsFilterAdapter(this, this, TransactionsFilterAdapter.FiltersType.OTHER);
        filtersRecyclerView.setAdapter(filterAdapter);

        approvalRecyclerView = findViewById(R.id.approval_recycler);
        LinearLayoutManager approvalManager = new LinearLayoutManager(this);
        approvalRecyclerView.setLayoutManager(approvalManager);
        // Passing this activity as the OnApprovalClickListener routes row, approve and decline
        // taps to onApprovalClick, onApproveClick and onDeclineClick.
        approvalAdapter = new ApprovalRecyclerAdapter(this, this);
        approvalRecyclerView.setAdapter(approvalAdapter);

        transferButtonRoot = findViewById(R.id.transfer_btn_root);
        transferAllButton = findViewById(R.id.transfer_all_btn);
        transferAllButton.setOnClickListener(approveAllListener);

        companyOption = findViewById(R.id.companies_option);
        companyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setCompanyFilter();
            }
        });

        employeeDivider = findViewById(R.id.employee_divider);
        employeesOption = findViewById(R.id.employees_option);
        // Only the employee row gets a title here; the category title arrives later through
        // updateCategoryTitle.
        employeesOption.setTitle(getString(R.string.employee));
        employeesOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setEmployeeFilter();
            }
        });

        categoryDivider = findViewById(R.id.category_divider);
        categoriesOption = findViewById(R.id.categories_option);
        categoriesOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setCategoryFilter();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search listeners are attached each time the menu is built; the cast assumes the
        // menu_search item declares a SearchView action view.
        getMenuInflater().inflate(R.menu.menu_approval_list, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        setupSearchView(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // Closing a visible strip first clears chip selection and the presenter's filters, so
            // the list is not left filtered while the strip is hidden. Opening it changes nothing
            // else: GONE becomes VISIBLE, and VISIBLE is reset and becomes GONE.
            if (filtersRecyclerView.getVisibility() == View.VISIBLE) {
                //hide filters
                filterAdapter.clearSelected();
                presenter.resetFilters();
            }
            filtersRecyclerView
                    .setVisibility(filtersRecyclerView.getVisibility() == View.GONE
                            ? View.VISIBLE : View.GONE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so it acts the same as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onDeclineClick(Approval approval) {
        presenter.showDeclineDialog(approval);
    }

    @Override
    public void onFilterPress(FilterType type, boolean wasHidden) {
        presenter.onFilterChanged(type, wasHidden);
    }

    /**
     * Submit returns false so SearchView keeps its default handling; the list is filtered on every
     * change instead.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String text) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String text) {
            filterApprovals(text);
            return true;
        }
    };

    /**
     * Restores the presenter's full list when the search view closes; returning false lets
     * SearchView go on with its default clearing and collapsing.
     */
    SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            presenter.clearSearchText();
            approvalAdapter.setApprovals(presenter.getApprovals());
            return false;
        }
    };

    @Override
    public void openDetailedTransaction(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setUpApprovals(List<Approval> approvals, String recirectedUrl, boolean isEditAccessible) {
        // When edit access is granted, 80dp of bottom padding leaves room below the last row for
        // the approve-all button area; without it, both the button and the padding are removed.
        approvalAdapter.setApprovals(approvals, recirectedUrl);
        transferButtonRoot.setVisibility(isEditAccessible ? View.VISIBLE : View.GONE);
        approvalRecyclerView
                .setPadding(0, 0, 0,
                        isEditAccessible ? (int) MetricsUtils.convertDpToPixel(80) : 0);
    }

    @Override
    public void createFilters(ArrayList<FilterType> availableFilters) {
        filterAdapter.setAvailableFilterTypes(availableFilters);
    }

    @Override
    public void setSelectedCompany(String selectedCompany) {
        companyOption.setName(selectedCompany);
    }

    @Override
    public void updateCategoryTitle(String approvedText) {
        categoriesOption.setTitle(approvedText);
    }

    @Override
    public void setSelectedCategory(String selectedCategory) {
        categoriesOption.setName(selectedCategory);
    }

    @Override
    public void deleteApprovalWithPosition(int position) {
        // The position is applied as is to the adapter's current list.
        approvalAdapter.removeItemAtPosition(position);
    }

    /**
     * Hands the approve-all tap straight to the presenter; this class shows no confirmation step.
     */
    private View.OnClickListener approveAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.approveAllTransactions();
        }
    };

    @Override
    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void showCompanyButton() {
        companyOption.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCompanyButton() {
        companyOption.setVisibility(View.GONE);
    }

    @Override
    public void showEmployeesTab(boolean shouldHide) {
        // True shows both the divider and the employee row; false removes both from the layout.
        employeeDivider.setVisibility(shouldHide ? View.VISIBLE : View.GONE);
        employeesOption.setVisibility(shouldHide ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectedEmployee(String selectedEmployee) {
        employeesOption.setName(selectedEmployee);
    }

    @Override
    public void filterApprovals(String searchText) {
        // An empty query first resets the presenter's search text and shows its full list. It then
        // still reaches the filtered call below with the same empty text.
        if (TextUtils.isEmpty(searchText)) {
            presenter.clearSearchText();
            approvalAdapter.setApprovals(presenter.getApprovals());
        }
        approvalAdapter.setApprovals(presenter.getFilteredApproval(searchText));
    }

    @Override
    public void showCategoryTab(boolean shouldHide) {
        categoryDivider.setVisibility(shouldHide ? View.VISIBLE : View.GONE);
        categoriesOption.setVisibility(shouldHide ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeclineDialog(final Approval approval) {
        // A decline needs a reason. OK with an empty field shows an alert and leaves this dialog
        // open; otherwise the text goes to the presenter and the dialog closes. TextUtils.isEmpty
        // treats a reason of three spaces as present, so it is accepted. Cancel only dismisses, so
        // nothing is declined.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_decline_reason);

        final EditText reasonView = dialog.findViewById(R.id.decline_reason_et);

        Button okBtn = dialog.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(reasonView.getText().toString())) {
                    // With setCancelable(false), the alert can only be closed with its OK button.
                    androidx.appcompat.app.AlertDialog.Builder builder
                            = new androidx.appcompat.app.AlertDialog.Builder(ApprovalListActivity.this);
                    builder.setMessage(R.string.decline_alert)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    presenter.declineTransaction(approval, reasonView.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected ApprovalListPresenter createPresenter() {
        // The presenter receives the application context and the launching intent's extras, which
        // are null when the intent carried none.
        return new ApprovalListPresenter(getApplicationContext(), getIntent().getExtras());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    public void showOptionListList(String[] options,
                                   int selectedOption,
                                   String title,
                                   ApprovalListPresenter.OptionType optionType) {
        // Builds the single-choice picker for the given option type and shows it; the choice takes
        // effect only when OK is pressed.
        AlertDialog dialog = showOptionDialog(options, selectedOption, title,  optionType);
        dialog.show();
    }

    @Override
    public void onApprovalClick(Approval approval) {
        presenter.openDetailApproval(approval);
    }

    @Override
    public void onApproveClick(Approval approval) {
        presenter.approveTransaction(approval);
    }

    private AlertDialog showOptionDialog(String[] options,
                                         int selectedOption,
                                         String title,
                                         ApprovalListPresenter.OptionType optionType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Tapping an item only moves the check mark; OptionSelectListener reads the checked row
        // when OK is pressed.
        builder.setTitle(title)
                .setSingleChoiceItems(options, selectedOption, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                    }
                })
                .setPositiveButton(R.string.ok, new OptionSelectListener(optionType))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Stores which picker the dialog belongs to, so one listener class can route the choice to the
     * company, employee or category handler.
     */
    private class OptionSelectListener implements DialogInterface.OnClickListener {

        private ApprovalListPresenter.OptionType optionType;

        private OptionSelectListener(ApprovalListPresenter.OptionType optionType) {
            this.optionType = optionType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads the checked row back from the dialog's own ListView rather than from a stored
            // index; the cast relies on showOptionDialog building a framework AlertDialog.
            ListView lw = ((android.app.AlertDialog) dialog).getListView();
            ListAdapter listAdapter = lw.getAdapter();
            int checkedItem = lw.getCheckedItemPosition();
            // Rows at or past the count are skipped. Example: with three options and row 1
            // checked, getItem(1) goes to the matching presenter handler. Any other option type
            // reports nothing, and the dialog is dismissed in every case.
            if (checkedItem < listAdapter.getCount()) {
                String selectedStr = (String) listAdapter.getItem(checkedItem);
                if (optionType == ApprovalListPresenter.OptionType.COMPANY) {
                    presenter.companyOptionSelected(selectedStr);
                } else if (optionType == ApprovalListPresenter.OptionType.BY_EMPLOYEE) {
                    presenter.employeeOptionSelected(selectedStr);
                } else if (optionType == ApprovalListPresenter.OptionType.BY_CATEGORY) {
                    presenter.categoryOptionSelected(selectedStr);
                }
            }
            dialog.dismiss();
        }
    }

    private void setupSearchView(SearchView searchEditText) {
        // Reaches into the SearchView's internal search_src_text field to make the text and hint
        // white at 14sp.
        EditText textView = searchEditText.findViewById(R.id.search_src_text);
        int textColor = ContextCompat.getColor(this, R.color.white);
        textView.setTextColor(textColor);
        textView.setHintTextColor(textColor);
        textView.setTextSize(14);
        searchEditText.setOnQueryTextListener(queryTextListener);
        searchEditText.setOnCloseListener(closeListener);
    }
}
