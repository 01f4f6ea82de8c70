/*
 * Builds the dashboard's list of pending actions and hands it to the bound view. The list combines
 * transactions fetched over the network, or read from the local store when the request fails, with
 * records still waiting on the device. It also keeps the users the main user may act for, always
 * with the main user first, and tracks which one is selected. Choosing another user starts a
 * settings load. Its outcome arrives as a local broadcast, after which the selection is stored and
 * the list reloaded. Loads start when the view changes, and the receiver registered in the
 * constructor is released in onDestroy.
 */
package com.ralrovio.android.presenter.dashboard.myactions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.model.network.NetworkManager;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.TransactionListResponse;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.ImageLinks;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.dashboard.myactions.IMyActionsView;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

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

/**
 * Presenter of the dashboard's "my actions" list, including secretary user selection.
 */

public class MyActionsPresenter extends BasePresenter<IMyActionsView, MyActionsState> {
    public static final String TAG = "MyActionsPresenter";
    /**
     * Parses expense report start dates in day-month-year form with dashes; one static instance
     * shared by every presenter, used only when building device entries.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private User user;
    /**
     * Comes from the latest successful response and is saved there, or is read back from the store
     * when the request fails; passed to the view together with the list.
     */
    private String redirectUrl;
    /**
     * Receipt count from the last successful response only; a failed request leaves the earlier
     * value, zero at first, which updateView still sends to the view.
     */
    private int totalReceipts;
    /**
     * Size of the last list built, including device entries, whether or not a view was bound;
     * openMyActionList does nothing while it is zero.
     */
    private int actionCount;
    /**
     * Set to an entry of secretaryUsers and never left null after construction, since it falls
     * back to the main user entry; its EMS path also decides where categories, countries and unit
     * types are looked up.
     */
    private SecretaryUser selectedSecretaryUser;
    /**
     * Index 0 is always the entry built from the main user, and the order matches the names sent
     * to the popup, so selectSecretaryUser can index it with the position the view reports.
     */
    private List<SecretaryUser> secretaryUsers = new ArrayList<>();
    /**
     * True only when the main user's module flag is exactly 1; only passed on to the view's title
     * setup.
     */
    private boolean secretaryModuleEnabled;
    /**
     * Created on the first settings request and reused for later ones.
     */
    private NetworkManager networkManager;

    //region Public constructor

    public MyActionsPresenter(Context context) {
        super(context);
        // Read before the list is built, so the stored selection can be matched once the main user
        // entry exists.
        String oldUsername = dataManager.getSelectedUser();
        user = dataManager.getUser();
        secretaryUsers.clear();
        User mainUser = dataManager.getMainUser();
        secretaryModuleEnabled = mainUser.getEnableModuleSecretary() == 1;
        List<SecretaryUser> secretaryUserList = dataManager.loadSecretaryUsers(mainUser.getEmployeeId());
        if(secretaryUserList != null) {
            secretaryUsers.addAll(secretaryUserList);
        }
        // The main user is wrapped as an entry whose notes name is the employee id, so it can be
        // matched by notes name like the loaded entries.
        SecretaryUser mainSecretaryUser = new SecretaryUser();
        mainSecretaryUser.setUsername(mainUser.getName());
        mainSecretaryUser.setUserEmsPath(mainUser.getHomeEms());
        mainSecretaryUser.setUserNotesName(mainUser.getEmployeeId());
        mainSecretaryUser.setEmployeeId(mainUser.getEmployeeId());
        secretaryUsers.add(0, mainSecretaryUser);
        if(!TextUtils.isEmpty(oldUsername)) {
            // No break: if several entries share the stored notes name, the last one in the list
            // wins.
            for(SecretaryUser secretaryUser : secretaryUsers) {
                if(TextUtils.equals(oldUsername, secretaryUser.getUserNotesName())) {
                    selectedSecretaryUser = secretaryUser;
                }
            }
        }
        // Covers both an empty stored name and a name that matches no entry.
        if(selectedSecretaryUser == null) {
            selectedSecretaryUser = mainSecretaryUser;
        }
        // Registration errors are only logged and construction carries on; the receiver stays
        // registered until onDestroy.
        try {
            final IntentFilter filters = new IntentFilter();
            filters.addAction("action_user_settings_loaded");
            LocalBroadcastManager.getInstance(context).registerReceiver(settingsReceiver, filters);
        } catch (Exception e) {
            Log.e(TAG, "startGPSServiceIfNecessary: " + e.toString(), e);
        }
    }

    //endregion Public constructor

    //region Protected methods

    @Override
    protected String getFormattedNumber(double number, int decimals) {
        // Forwards to the three-argument base formatter with the flag set to true, so every
        // amount, distance and unit count in this list is formatted the same way.
        return super.getFormattedNumber(number, decimals, true);
    }

    protected String getSelectedUser() {
        // Null whenever the data manager reports no selected user, so the transaction request then
        // receives null for this argument; otherwise the selected entry's notes name.
        return dataManager.isUserSelected() ? selectedSecretaryUser.getUserNotesName() : null;
    }

    protected String getSelectedUserFilePath() {
        // Same rule as getSelectedUser, giving the selected entry's EMS path or null.
        return dataManager.isUserSelected() ? selectedSecretaryUser.getUserEmsPath() : null;
    }

    //endregion Protected methods

    //region Public methods

    public void initialLoadMyActions(final boolean reloadSettings) {
        // Without a session nothing is requested, the settings broadcast is not sent and the view
        // keeps its current list.
        if (!isSessionAvailable()) {
            return;
        }
        // Both callbacks send the settings broadcast first; the request carries the selected
        // user's EMS path and notes name, both null without a selection, the status "In Process"
        // and the fixed values 10, 1 and an empty string.
        restClient.getTransactionList(new BaseCallback<TransactionListResponse>() {
            @Override
            protected void onRequestFailed(Throwable throwable) {
                handleRequestFailed(throwable);
                sendLoadSettingsBroadcast(reloadSettings);
                Log.e(TAG, "onRequestFailed: " + throwable.toString(), throwable);
                // Falls back to the list cached by the last successful load that was made without
                // a selected user, passing an empty set as the first argument.
                List<Transaction> transactions = dataManager.loadMyActionFromDB(new HashSet<>(), user.getEmployeeId());
                redirectUrl = dataManager.loadTransactionRedirectUrl();
                ArrayList<MyActionEntry> myActionItems = new ArrayList<>();
                List<MyActionEntry> untransferredItems = buildUntransferredEntries();
                removeTransactionsOnDevice(transactions);
                // Unlike the success path these transactions are not sorted by date and keep the
                // order the store returns.
                for (final Transaction transaction : transactions) {
                    myActionItems.add(createTransactionEntry(transaction));
                }
                // Device entries go in front on both paths, so they appear before any transaction.
                myActionItems.addAll(0, untransferredItems);
                // Counts device entries too, so the list can be opened even when no transaction
                // remains.
                actionCount = myActionItems.size();
                // The callback may run after the view is unbound; the list is then not shown,
                // though actionCount is still updated.
                if(isViewBinded()) {
                    view().setUpMyActions(myActionItems, redirectUrl);
                }
            }

            @Override
            protected void onRequestSuccess(final TransactionListResponse responseObject) {
                sendLoadSettingsBroadcast(reloadSettings);
                redirectUrl = responseObject.getRedirectUrl();
                // Saved so a later failed request can show the same redirect link.
                dataManager.saveTransactionRedirectUrl(redirectUrl);
                totalReceipts = responseObject.getTotalReceipts();
                ArrayList<MyActionEntry> myActionEntries = buildActionEntries(responseObject);
                actionCount = myActionEntries.size();
                if(isViewBinded()) {
                    view().setUpMyActions(myActionEntries, redirectUrl);
                    // The receipt count reaches the view only on success, and only when a view is
                    // bound at that moment.
                    view().updateReceiptsCount(totalReceipts);
                }
            }
        }, getSelectedUserFilePath(), getSelectedUser(), "In Process", 10, 1, "");
    }

    public void openMyActionList() {
        // Checked before the binding test, so an empty list never asks the view to open.
        if(actionCount <= 0) {
            return;
        }
        if(!isViewBinded()) {
            return;
        }
        view().openMyActionList();
    }

    public void selectSecretaryUser(int positionOfSelectedUser) {
        // Picking the entry that is already selected does nothing; identity comparison holds
        // because the selection is always one of the list's own objects.
        if(secretaryUsers.get(positionOfSelectedUser) == selectedSecretaryUser) {
            return;
        }
        // Any entry other than the main user needs its settings loaded first, so the selection
        // only changes once settingsReceiver reports success; the main user at index 0 is applied
        // at once. A position outside the list throws IndexOutOfBoundsException from get.
        if(positionOfSelectedUser != 0) {
            showProgressFragment();
            requestUserSettings(secretaryUsers.get(positionOfSelectedUser));
        } else {
            selectedSecretaryUser = secretaryUsers.get(positionOfSelectedUser);
            applySelectedUser();
        }
    }

    public void showSecretaryUsersPopup() {
        // Returns without showing the popup when checkInternetAvailable reports false.
        if (!checkInternetAvailable()) {
            return;
        }
        // Names are added in list order, so the position the view returns for a name is that
        // entry's index in secretaryUsers.
        ArrayList<String> secretaryUsersStr = new ArrayList<>();
        for(SecretaryUser secretaryUserSrc : secretaryUsers) {
            secretaryUsersStr.add(secretaryUserSrc.getUsername());
        }
        if(isViewBinded()) {
            view().showSecretaryUsersPopup(secretaryUsersStr);
        }
    }

    public void updateUser() {
        user = dataManager.getUser();
        // Rebuilds the list as the constructor does, then matches selectedSecretaryUser against
        // the new entries by notes name, falling back to the main user.
        secretaryUsers.clear();
        User mainUser = dataManager.getMainUser();
        secretaryModuleEnabled = mainUser.getEnableModuleSecretary() == 1;
        List<SecretaryUser> secretaryUserList = dataManager.loadSecretaryUsers(mainUser.getEmployeeId());
        if(secretaryUserList != null) {
            secretaryUsers.addAll(secretaryUserList);
        }
        SecretaryUser mainSecretaryUser = new SecretaryUser();
        mainSecretaryUser.setUsername(mainUser.getName());
        mainSecretaryUser.setUserEmsPath(mainUser.getHomeEms());
        mainSecretaryUser.setUserNotesName(mainUser.getEmployeeId());
        mainSecretaryUser.setEmployeeId(mainUser.getEmployeeId());
        secretaryUsers.add(0, mainSecretaryUser);
        // Unlike the constructor there is no empty-name guard here, and TextUtils.equals treats
        // two nulls as equal, so a null notes name can still match an entry whose notes name is
        // also null.
        String oldUsername = selectedSecretaryUser.getUserNotesName();
        SecretaryUser matchedUser = mainSecretaryUser;
        for(SecretaryUser secretaryUser : secretaryUsers) {
            if(TextUtils.equals(oldUsername, secretaryUser.getUserNotesName())) {
                matchedUser = secretaryUser;
            }
        }
        selectedSecretaryUser = matchedUser;
        if(isViewBinded()) {
            // Unlike the constructor, this refreshes the title at once when a view is bound.
            view().setupTitle(secretaryModuleEnabled, selectedSecretaryUser.getUsername(), dataManager.isUserSelected());
        }
    }

    //endregion Public methods

    //region Object life cycle

    @Override
    protected void viewChanged() {
        super.viewChanged();
        if(dataManager.isUserSelected()) {
            // Only ever called with true here; the background is set back to false in
            // applySelectedUser when the main user is chosen.
            view().setBackground(dataManager.isUserSelected());
        }
        // While the application-wide sendingTransaction flag is set, a view change does not start
        // a reload.
        if(!RalrovioApplication.sendingTransaction) {
            initialLoadMyActions(false);
        }
    }

    @Override
    protected MyActionsState createViewState() {
        return new MyActionsState();
    }

    @Override
    protected void updateView(MyActionsState viewState) {
        super.updateView(viewState);
        // Repeats the title and receipt count on every view state update; the count may still be
        // zero before any successful load.
        view().setupTitle(secretaryModuleEnabled, selectedSecretaryUser.getUsername(), dataManager.isUserSelected());
        view().updateReceiptsCount(totalReceipts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the receiver added in the constructor; errors are only logged.
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(settingsReceiver);
        } catch (Exception e) {
            Log.e(TAG, "startGPSServiceIfNecessary: " + e.toString(), e);
        }
    }

    //endregion Object life cycle

    //region Private methods

    private MyActionEntry createTransactionEntry(Transaction transaction) {
        TransactionActionEntry action = new TransactionActionEntry();
        // Codes 0 to 7, 9 and 11 have their own filter type; anything else, for example 8, 10, 12
        // or a negative code, becomes Unknown.
        switch (transaction.getTransactionType()) {
            case 0:
                action.setType(FilterType.Cash);
                break;
            case 1:
                action.setType(FilterType.Card);
                break;
            case 2:
                action.setType(FilterType.Mileage);
                // Mileage entries also carry the trip type's enum name as a parameter when the
                // type is set.
                TripType type = transaction.getType();
                if(type != null) {
                    action.setTypeParams(type.name());
                }
                break;
            case 3:
                action.setType(FilterType.Time);
                break;
            case 4:
                action.setType(FilterType.PerDiem);
                break;
            case 5:
                action.setType(FilterType.Unit);
                break;
            case 6:
                action.setType(FilterType.Advance);
                break;
            case 7:
                action.setType(FilterType.ExpenseReport);
                break;
            case 9:
                action.setType(FilterType.Unmatched);
                break;
            case 11:
                action.setType(FilterType.Invoice);
                break;
            default:
                action.setType(FilterType.Unknown);
                break;
        }
        // Type 3 pairs the amount with the transaction's unit, and every other type with its
        // currency code; for example an amount of 7.5 is formatted with two decimals and followed
        // by getUnit() on a type 3 entry, but by getCurrencyIso() on a type 0 entry.
        if(transaction.getTransactionType() == 3) {
            action.setValue(getString(R.string.expenses_amount, getFormattedNumber(transaction.getAmount(), 2), transaction.getUnit()));
        } else {
            action.setValue(getString(R.string.expenses_amount, getFormattedNumber(transaction.getAmount(), 2), transaction.getCurrencyIso()));
        }
        ImageLinks links = transaction.getLinks();
        if(links != null) {
            action.setImageLinks(links.getLinks());
            action.setImagePath(links.getImagePath());
        }
        // Falls back in order from the first description to the second, then to the transaction
        // name, treating empty strings as missing.
        action.setDescription(!TextUtils.isEmpty(transaction.getDescription1()) ? transaction.getDescription1() :
                !TextUtils.isEmpty(transaction.getDescription2()) ? transaction.getDescription2() :transaction.getTransactionName());
        action.setDate(transaction.getDate());
        action.setTransactionId(transaction.getTransactionId());
        action.setStatus(transaction.getTransactionStatus());
        // Integer flags count as true only when they equal exactly 1; 0, 2 or any other value
        // gives false.
        action.setOkToSubmit(transaction.getOkToSubmit() == 1);
        action.setPrivateCard(transaction.getPrivateCard() == 1);
        action.setPath(transaction.getPath());
        return action;
    }

    /**
     * Drops a cash or card transaction (types 0 and 1) whose id matches a capture not yet
     * transferred, and a unit transaction (type 5) whose id matches a unit still on the device, so
     * the device copy is shown instead. At most one transaction is removed per capture or unit.
     */
    private void removeTransactionsOnDevice(List<Transaction> transactions) {
        for (RegistrationCapture registrationCapture : dataManager.getUntransferredCaptures(user.getEmployeeId())) {
            final Iterator<Transaction> listIterator = transactions.iterator();
            while (listIterator.hasNext()) {
                Transaction transaction = listIterator.next();
                if ((transaction.getTransactionType() == 0
                        || transaction.getTransactionType() == 1)
                        && transaction.getTransactionId().equals(registrationCapture.getTransactionId())) {
                    listIterator.remove();
                    break;
                }
            }
        }
        for (RegistrationUnit registrationUnit : dataManager.getUntransferredUnits(user.getEmployeeId())) {
            final Iterator<Transaction> unitIterator = transactions.iterator();
            while (unitIterator.hasNext()) {
                Transaction transaction = unitIterator.next();
                if (transaction.getTransactionType() == 5
                        && transaction.getTransactionId().equals(registrationUnit.getTransactionId())) {
                    unitIterator.remove();
                    break;
                }
            }
        }
    }

    private ArrayList<MyActionEntry> buildActionEntries(TransactionListResponse response) {
        ArrayList<MyActionEntry> actionEntries = new ArrayList<>();
        List<Transaction> transactions = response.getTransactionList();
        if(transactions != null) {
            // With another user selected nothing is cached, so a list fetched for that user does
            // not overwrite the cache read back by the failure path.
            if (!isUserSelected()) {
                // Saved before removeTransactionsOnDevice, so the cache still holds transactions
                // matched by device records; the failure path strips them again after loading.
                dataManager.saveMyActionList(transactions, user.getEmployeeId());
            }
            removeTransactionsOnDevice(transactions);
            for (final Transaction transaction : transactions) {
                actionEntries.add(createTransactionEntry(transaction));
            }
        }
        // Newest first; only the fetched transactions are sorted here, since device entries come
        // back already sorted and are put in front afterwards.
        Collections.sort(actionEntries, new Comparator<MyActionEntry>() {
            @Override
            public int compare(MyActionEntry entry1, MyActionEntry entry2) {
                return entry2.getDate().compareTo(entry1.getDate());
            }
        });
        List<MyActionEntry> untransferredItems = buildUntransferredEntries();
        actionEntries.addAll(0, untransferredItems);
        return actionEntries;
    }

    /**
     * Collects the records still on the device for the current employee: trips, captures, times,
     * per diems, units and expense reports. Each record gives one entry, except units whose type
     * cannot be found.
     */
    private List<MyActionEntry> buildUntransferredEntries() {
        List<MyActionEntry> untransferredItems = new ArrayList<>();
        final List<Trip> tripsInDevice = dataManager.getUntransferedTrips(user.getEmployeeId());
        for (Trip trip : tripsInDevice) {
            // A trip with no total distance is shown as 0.0 rather than failing on unboxing.
            final Double tripDistance = trip.getTripDistanceTotal();
            final MyActionEntry myActionEntry = new UntransferredActionEntry(trip.getId(),
                    FilterType.Mileage, new Date(trip.getTripStartDate()),
                    getString(R.string.mileage_distance, getFormattedNumber((Double) (tripDistance != null ? tripDistance : 0.0), 2)),
                    trip.getTripName(), true);
            TripType type = trip.getType();
            if(type != null) {
                ((UntransferredActionEntry) myActionEntry).setTypeParams(type.name());
            }
            untransferredItems.add(myActionEntry);
        }
        final List<RegistrationCapture> capturesInDevice = dataManager.getUntransferredCaptures(user.getEmployeeId());
        for (RegistrationCapture capture : capturesInDevice) {
            FilterType filterType;
            // Receipt type 0 is cash and 1 is card; any other value, such as 2, becomes Unmatched,
            // whereas transactions use code 9 for Unmatched.
            if(capture.getReceiptType() == 0) {
                filterType = FilterType.Cash;
            } else if(capture.getReceiptType() == 1) {
                filterType = FilterType.Card;
            } else {
                filterType = FilterType.Unmatched;
            }
            final MyActionEntry myActionEntry = new UntransferredActionEntry(capture.getId(),
                    filterType, new Date(capture.getDate()),
                    getString(R.string.expenses_amount, getFormattedNumber(capture.getAmount(), 2), capture.getCurrencyIso()),
                    capture.getCostType(), true);
            Pictures pictures = capture.getPictures();
            if(pictures != null) {
                ((UntransferredActionEntry) myActionEntry).setPicturesId(pictures.getId());
                // Image count is read from the stored pictures for that id and set only when the
                // capture has pictures.
                long count = dataManager.loadBase64PicturesCount(pictures.getId());
                ((UntransferredActionEntry) myActionEntry).setImageCount(count);
            }
            untransferredItems.add(myActionEntry);
        }
        final List<RegistrationTime> timesInDevice = dataManager.getUntransferredTimes(user.getEmployeeId());
        for (RegistrationTime time : timesInDevice) {
            // Categories are looked up under the selected user's EMS path; when none is found the
            // value and name stay empty, but the entry is still added.
            Category category = dataManager.loadCategoryWithKey(time.getCategoryKey(), selectedSecretaryUser.getUserEmsPath());
            String value = "";
            if(category != null) {
                // Unit 0 shows the hours, and any other unit shows the days.
                if(category.getUnit() == 0) {
                    value = getString(R.string.value_hours, time.getHours());
                } else {
                    value = getString(R.string.value_days, time.getDays());
                }
            }
            final MyActionEntry myActionEntry = new UntransferredActionEntry(time.getId(),
                    FilterType.Time, new Date(time.getDateFrom()),
                    value, category != null ? category.getName() : "", true);
            untransferredItems.add(myActionEntry);
        }
        final List<RegistrationPerDiem> perdiemsInDevice = dataManager.getUntransferredPerDiem(user.getEmployeeId());
        for (RegistrationPerDiem perdiem : perdiemsInDevice) {
            String country = "";
            // An empty ISO code or one with no matching country leaves the country name empty.
            if (!TextUtils.isEmpty(perdiem.getCountry())) {
                Country perdiemCountry = dataManager.loadCountryWithIso(perdiem.getCountry(), selectedSecretaryUser.getUserEmsPath());
                if (perdiemCountry != null) {
                    country = perdiemCountry.getName();
                }
            }
            final MyActionEntry myActionEntry = new UntransferredActionEntry(perdiem.getId(),
                    FilterType.PerDiem, new Date(perdiem.getDateFrom()),
                    getString(R.string.perdiem), country, true);
            untransferredItems.add(myActionEntry);
        }
        final List<RegistrationUnit> unitsInDevice = dataManager.getUntransferredUnits(user.getEmployeeId());
        for (final RegistrationUnit unit : unitsInDevice) {
            final UnitType unitType = dataManager.loadUnitWithKey(unit.getUnitTypeKey(), selectedSecretaryUser.getUserEmsPath());
            // A unit whose type is not found under the selected user's EMS path is left out of the
            // list entirely.
            if(unitType == null) {
                continue;
            }
            final MyActionEntry myActionEntry = new UntransferredActionEntry(unit.getId(),
                    FilterType.Unit, new Date(unit.getDate()),
                    getString(R.string.expenses_amount, getFormattedNumber(unit.getUnits(), 2), unitType.getUnit()),
                    unitType.getName(), true);
            Pictures pictures = unit.getPictures();
            if(pictures != null) {
                ((UntransferredActionEntry) myActionEntry).setPicturesId(pictures.getId());
                long count = dataManager.loadBase64PicturesCount(pictures.getId());
                ((UntransferredActionEntry) myActionEntry).setImageCount(count);
            }
            untransferredItems.add(myActionEntry);
        }
        final List<RegistrationExpenseReport> expenseReportsInDevice = dataManager.getUntransferredExpenseReports(user.getEmployeeId());
        for (RegistrationExpenseReport expenseReport : expenseReportsInDevice) {
            String country = "";
            if (!TextUtils.isEmpty(expenseReport.getCountry())) {
                Country expenseReportCountry = dataManager.loadCountryWithIso(expenseReport.getCountry(), selectedSecretaryUser.getUserEmsPath());
                if (expenseReportCountry != null) {
                    country = expenseReportCountry.getName();
                }
            }
            // Starts as the current time, so a start date that fails to parse leaves the report
            // dated at the moment the list is built.
            Date date = new Date();
            try {
                date = dateFormat.parse(expenseReport.getDateFrom());
            } catch (ParseException e) {
                Log.e(TAG, "getUntransferedItems: " + e, e);
            }
            final MyActionEntry myActionEntry = new UntransferredActionEntry(expenseReport.getId(),
                    FilterType.ExpenseReport, date,
                    getString(R.string.expense_report), country, true);
            untransferredItems.add(myActionEntry);
        }
        // Newest first across all record kinds, so trips, captures and the rest are interleaved by
        // date.
        Collections.sort(untransferredItems, new Comparator<MyActionEntry>() {
            @Override
            public int compare(MyActionEntry entry1, MyActionEntry entry2) {
                return entry2.getDate().compareTo(entry1.getDate());
            }
        });
        return untransferredItems;
    }

    private void sendLoadSettingsBroadcast(boolean reloadSettings) {
        // Local broadcast only; extra_refresh carries the caller's flag, which is false for every
        // load started from inside this class.
        Intent loadSettingsIntent = new Intent("action_load_settings");
        loadSettingsIntent.putExtra("extra_refresh", reloadSettings);
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(loadSettingsIntent);
    }

    private void applySelectedUser() {
        // Choosing the logged-in user clears the stored selection rather than storing their own
        // name, so isUserSelected becomes false and getSelectedUser returns null.
        if(dataManager.getLoggedInUser().equals(selectedSecretaryUser.getUserNotesName())) {
            dataManager.removeSelectedUser();
        } else {
            dataManager.setSelectedUser(selectedSecretaryUser.getUserNotesName());
        }
        // The stored selection is updated before the view update and the reload, because both read
        // it back through the data manager.
        if (isViewBinded()) {
            view().updateUsername(selectedSecretaryUser.getUsername());
            view().setBackground(dataManager.isUserSelected());
        }
        Intent loadSettingsIntent = new Intent("action_user_selected");
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(loadSettingsIntent);
        // Reloads for the new user; the reload's callbacks also send the action_load_settings
        // broadcast.
        initialLoadMyActions(false);
    }

    /**
     * Synchronized around the lazy creation; this presenter learns the outcome only through the
     * action_user_settings_loaded broadcast handled by settingsReceiver.
     */
    private synchronized void requestUserSettings(SecretaryUser secretaryUser) {
        if(networkManager == null) {
            networkManager = new NetworkManager(applicationContext);
        }
        networkManager.loadUserSettings(secretaryUser);
    }

    //endregion Private methods

    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("action_user_settings_loaded".equals(intent.getAction())) {
                // If no entry matches extra_username, the previous selection is applied again and
                // the list is still reloaded.
                if(intent.getBooleanExtra("extra_user_settings_loaded", false)) {
                    String username = intent.getStringExtra("extra_username");
                    for(SecretaryUser secretaryUser : secretaryUsers) {
                        if(TextUtils.equals(username, secretaryUser.getUserNotesName())) {
                            selectedSecretaryUser = secretaryUser;
                        }
                    }
                    applySelectedUser();
                } else {
                    // On failure the selection stays as it was and only an error bar is shown,
                    // when a view is bound.
                    if(isViewBinded()) {
                        view().showErrorBar(getString(R.string.request_error_text));
                    }
                }
                // Hides the progress view shown by selectSecretaryUser on both outcomes, including
                // for broadcasts of this action that this presenter did not start.
                hideProgressFragment();
            }
        }
    };
}
