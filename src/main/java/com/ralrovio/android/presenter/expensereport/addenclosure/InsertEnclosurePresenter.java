/*
 * Lets the user pick transactions to add as enclosures. The arguments supply the ids that are
 * already enclosed and a date range. Transactions come from the server, or from the local database
 * when the request fails. Unsupported types and statuses, and ids that are already enclosed, are
 * dropped. The rest are mapped to entries and sorted newest first. On the first load, entries
 * inside the date range are pre-selected. The selection set drives action mode. insertTransactions
 * returns the selected ids in a Bundle under "inserted_ids".
 */
package com.ralrovio.android.presenter.expensereport.addenclosure;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.extensions.DateKt;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.TransactionListResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.ImageLinks;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.expensereport.addenclosure.IInsertEnclosureView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InsertEnclosurePresenter extends BasePresenter<IInsertEnclosureView, InsertEnclosureState> {

    public static final String TAG = "InsertEnclPresenter";

    /**
     * Ids that are already enclosed, which showHistory filters out. updateEnclosureIds refills
     * this same list in place.
     */
    private final ArrayList<String> transactionIds;

    private HashSet<TransactionActionEntry> selectedEntries = new HashSet<>();
    private ArrayList<TransactionActionEntry> historyEntries = new ArrayList<>();
    private boolean actionModeActive;
    private boolean historyLoaded = false;
    /**
     * Both dates default to the moment of construction when the extra is missing, empty or does
     * not parse as day-month-year.
     */
    private Date dateFrom = new Date();
    private Date dateTo = new Date();
    private String redirectUrl;
    /**
     * Read once when the presenter is created and used for the employee id and home path of every
     * request and database call.
     */
    private final User user = dataManager.getUser();

    public InsertEnclosurePresenter(Context context, Bundle args) {
        super(context);
        transactionIds = args.getStringArrayList("transaction_ids");
        String dateFromExtra = args.getString("extra_date_from");
        SimpleDateFormat iso8601Format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        if (!TextUtils.isEmpty(dateFromExtra)) {
            try {
                this.dateFrom = iso8601Format.parse(dateFromExtra);
            } catch (ParseException ex) {
                Log.e(TAG, "InsertEnclosurePresenter: " + ex.toString(), ex);
            }
        }

        String dateToExtra = args.getString("extra_date_to");
        if (!TextUtils.isEmpty(dateToExtra)) {
            try {
                dateTo = iso8601Format.parse(dateToExtra);
            } catch (ParseException ex) {
                Log.e(TAG, "InsertEnclosurePresenter: " + ex.toString(), ex);
            }
        }
    }

    /**
     * Empties the selection set and turns action mode off. The entries' own selected flags are not
     * changed here.
     */
    private void cancelActionMode() {
        actionModeActive = false;
        selectedEntries.clear();
    }

    /**
     * Maps the numeric transaction type to a FilterType, along with the extra data each type
     * carries. Cash (0) and card (1) copy the account and the system-account flag. Mileage (2)
     * stores the trip type name. Time (3) copies the account. Any code not listed becomes Unknown.
     */
    private TransactionActionEntry createEntry(Transaction container) {
        TransactionActionEntry entry = new TransactionActionEntry();
        int transactionType = container.getTransactionType();
        switch (transactionType) {
            case 0:
                entry.setType(FilterType.Cash);
                entry.setUseSystemAccount(container.getUseSystemAccount());
                entry.setDimensionSettingsKey(container.getAccount());
                break;
            case 1:
                entry.setType(FilterType.Card);
                entry.setUseSystemAccount(container.getUseSystemAccount());
                entry.setDimensionSettingsKey(container.getAccount());
                break;
            case 2:
                entry.setType(FilterType.Mileage);
                TripType tripType = container.getType();
                if (tripType != null) {
                    entry.setTypeParams(tripType.name());
                }
                break;
            case 3:
                entry.setType(FilterType.Time);
                entry.setDimensionSettingsKey(container.getAccount());
                break;
            case 4:
                entry.setType(FilterType.PerDiem);
                break;
            case 5:
                entry.setType(FilterType.Unit);
                break;
            case 9:
                entry.setType(FilterType.Unmatched);
                break;
            case 6:
                entry.setType(FilterType.Advance);
                break;
            default:
                entry.setType(FilterType.Unknown);
                break;
        }
        // Time entries show their unit instead of a currency
        if (transactionType == 3) {
            entry.setValue(getString(R.string.expenses_amount,
                    getFormattedNumber(container.getAmount().doubleValue(), 2), container.getUnit()));
        } else {
            entry.setValue(getString(R.string.expenses_amount,
                    getFormattedNumber(container.getAmount().doubleValue(), 2),
                    container.getCurrencyIso()));
        }

        ImageLinks links = container.getLinks();
        if (links != null) {
            entry.setImageLinks(links.getLinks());
            entry.setImagePath(links.getImagePath());
        }

        // Uses the first description that is not empty, otherwise the transaction name.
        String desc = !TextUtils.isEmpty(container.getDescription1())
                ? container.getDescription1()
                : !TextUtils.isEmpty(container.getDescription2())
                ? container.getDescription2()
                : container.getTransactionName();

        entry.setDescription(desc);

        entry.setDate(container.getDate());
        entry.setTransactionId(container.getTransactionId());
        entry.setStatus(container.getTransactionStatus());
        // The int flags count as true only when they equal 1.
        entry.setOkToSubmit(container.getOkToSubmit() == 1);
        entry.setPrivateCard(container.getPrivateCard() == 1);

        // Pre-selection happens only until the first history load has finished. After that,
        // refresh clears the selection and the reloaded entries come back unselected.
        if (!historyLoaded && !entry.isSelected() && isInDateRange(container)) {
            entry.setSelected(true);
            selectedEntries.add(entry);
        }

        return entry;
    }

    /**
     * A transaction counts as in range when its date falls within dateFrom to dateTo and, if it
     * has an end date, that end date does as well.
     */
    private boolean isInDateRange(Transaction transaction) {
        boolean inRange = DateKt.inRange(transaction.getDate(), dateFrom, dateTo);
        Date dateEnd = transaction.getDateEnd();
        // This is parsed as (inRange && dateEnd != null) ? check dateEnd : inRange. A start date
        // out of range therefore gives false, and a missing end date returns the start check
        // unchanged.
        return inRange && dateEnd != null ? DateKt.inRange(dateEnd, dateFrom, dateTo) : inRange;
    }

    private void loadTransactions() {
        restClient.getTransactionList(new BaseCallback<TransactionListResponse>() {
            @Override
            protected void onRequestFailed(Throwable cause) {
                // A failed request falls back to the transactions stored in the local database
                // through showHistory(null).
                handleRequestFailed(cause);
                Log.e(TAG, "onRequestFailed: " + cause.toString(), cause);
                showHistory(null);
            }

            @Override
            protected void onRequestSuccess(TransactionListResponse response) {
                // The redirect URL is kept for the view and also stored through dataManager.
                redirectUrl = response.getRedirectUrl();
                dataManager.saveTransactionRedirectUrl(redirectUrl);
                List<Transaction> transactionList = response.getTransactionList();
                // A null list is not cached. It is passed on as null, which makes showHistory read
                // from the database.
                if (transactionList != null){
                    dataManager.saveExpenseReportList(transactionList, user.getEmployeeId());
                }

                showHistory(transactionList);
            }
        }, getSelectedUserFilePath(), getSelectedUser(), "In Process", 10, 1, "");

    }

    private ArrayList<TransactionActionEntry> createEntries(List<Transaction> transactions) {
        ArrayList<TransactionActionEntry> result = new ArrayList<>();
        for (Transaction transaction : transactions) {
            result.add(createEntry(transaction));
        }
        return result;
    }

    private void showHistory(List<Transaction> transactions) {
        if (transactions == null) {
            // Loads from the database for the current employee, passing an empty set.
            transactions = dataManager.loadMyActionFromDB(new HashSet<>(), user.getEmployeeId());
        }

        // Drop transaction types and states that cannot be enclosed, and those already enclosed
        for (Iterator<Transaction> iterator = transactions.iterator(); iterator.hasNext(); ) {
            Transaction transaction = iterator.next();
            // Removes type codes 7, 3, 11 and 9, status 3, and ids already enclosed.
            // Iterator.remove is needed here, because removing from the list while the for-each
            // loop runs would throw ConcurrentModificationException.
            if (transaction.getTransactionType() == 7
                    || transaction.getTransactionType() == 3
                    || transaction.getTransactionType() == 11
                    || transaction.getTransactionType() == 9
                    || transaction.getTransactionStatus() == 3
                    || transactionIds.contains(transaction.getTransactionId())) {
                iterator.remove();
            }
        }

        // Clearing first makes each load replace the earlier history rather than add to it.
        historyEntries.clear();
        historyEntries.addAll(createEntries(transactions));
        // Compares rhs against lhs, so later dates sort first.
        Collections.sort(historyEntries, new Comparator<MyActionEntry>() {
            @Override
            public int compare(MyActionEntry lhs, MyActionEntry rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });

        // Set after the entries are built, so the pre-selection in createEntry applies to this
        // load but not to later ones.
        historyLoaded = true;

        hideProgressFragment();

        // Brings action mode into line with the selection. For example, two pre-selected entries
        // turn it on, and an empty selection turns it off.
        if (actionModeActive && selectedEntries.size() == 0) {
            this.actionModeActive = false;
        } else if (!actionModeActive && selectedEntries.size() > 0) {
            this.actionModeActive = true;
        }
        if (isViewBinded()) {
            this.view().initialHistoryLoaded(historyEntries, redirectUrl);
            view().setActionModeEnabled(actionModeActive);
        }
    }

    @Override
    protected InsertEnclosureState createViewState() {
        return new InsertEnclosureState();
    }

    /**
     * Returns the employee id only when a user is selected in dataManager, otherwise null.
     * getSelectedUserFilePath follows the same rule with the home path.
     */
    protected String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    protected String getSelectedUserFilePath() {
        return dataManager.isUserSelected() ? user.getHomeEms() : null;
    }

    @Override
    protected void updateView(InsertEnclosureState viewState) {
        hideProgressFragment();
        view().setActionModeEnabled(actionModeActive);
        if (!historyLoaded) {
            showProgressFragment();
            loadTransactions();
        } else {
            view().initialHistoryLoaded(historyEntries, redirectUrl);
        }
    }

    /**
     * Collects the ids of the selected entries. The order is that of the HashSet, so it is not
     * defined.
     */
    public void insertTransactions() {
        Bundle bundle = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        for (TransactionActionEntry e : selectedEntries) {
            ids.add(e.getTransactionId());
        }
        bundle.putStringArrayList("inserted_ids", ids);
        if (isViewBinded()) {
            view().insertTransactions(bundle);
        }
    }

    /**
     * Clears the selection and tells the view before reloading, so action mode is off while the
     * new list arrives.
     */
    public void refresh() {
        showProgressFragment();
        cancelActionMode();
        if (isViewBinded()) {
            view().setActionModeEnabled(actionModeActive);
        }
        loadTransactions();
    }

    /**
     * Expects the caller to have set the item's selected flag already. Action mode is switched
     * only when the set goes from empty to non-empty or back, and only while a view is bound.
     */
    public void selectItem(TransactionActionEntry item) {
        if (item.isSelected()) {
            selectedEntries.add(item);
        } else {
            selectedEntries.remove(item);
        }

        if (isViewBinded()) {
            if (actionModeActive && selectedEntries.size() == 0) {
                this.actionModeActive = false;
                view().setActionModeEnabled(actionModeActive);
            } else if (!actionModeActive && selectedEntries.size() > 0) {
                this.actionModeActive = true;
                view().setActionModeEnabled(actionModeActive);
            }
        }
    }

    public void updateEnclosureIds(List<String> transactionIds) {
        this.transactionIds.clear();
        this.transactionIds.addAll(transactionIds);
    }
}
