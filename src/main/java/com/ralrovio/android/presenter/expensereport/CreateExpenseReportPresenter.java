/*
 * Edits one RegistrationExpenseReport that holds every field of the screen. One of three
 * constructors builds it: a new report with preset enclosures, a locally saved report, or a
 * transferred report read from the stored detailed transaction. Each constructor ends in init,
 * which fills the two date calendars, the default country, the enclosure list and the visible
 * dimension configs, then starts change tracking and registers a local broadcast receiver that
 * onDestroy unregisters. Field setters write into the registration and echo to a bound view.
 * sendTransaction either saves locally as UNTRANSFERRED or posts to the server, marking the report
 * UNKNOWN in flight and TRANSFERRED on success.
 */
package com.ralrovio.android.presenter.expensereport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.expensereport.CreateExpenseReportResponse;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.expensereport.Enclosures;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.transaction.TravelPay;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.presenter.BaseTransferPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.expensereport.ICreateExpenseReportView;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for creating, viewing and editing an expense report (travel pay), sent to the server
 * as transaction type 7. The report keeps the ids of its enclosed transactions.
 */
public class CreateExpenseReportPresenter extends BaseTransferPresenter<ICreateExpenseReportView, BaseState> {

    public static final String TAG = "CreateExpReportPresent";

    /** Transaction kinds offered by the create dialog, in the order of the dialog entries. */
    private static final int[] CREATE_TYPES = {0, 2, 4, 5};

    /** Date and time formats of the registration; the date format is also the one the insert view parses. */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Date and time are kept as separate strings; parseCalendar joins them back into one Calendar.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Used only for display; nothing parses it back.
     */
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault());

    /**
     * Every field change, save and send goes through this object; only the constructors replace
     * it.
     */
    private RegistrationExpenseReport registration;
    private List<Transaction> transactions = new ArrayList<>();
    /**
     * False when the caller opens the report read-only; isEditable also rejects approvers.
     */
    private boolean editable = true;
    /** Base URL the enclosures' images are viewed under. */
    private String redirectUrl;
    /**
     * The calendars carry the picked date and time between the pickers and the display; they start
     * at the current time when the report has no date.
     */
    private final Calendar dateFromCalendar = Calendar.getInstance();
    private final Calendar dateToCalendar = Calendar.getInstance();
    /**
     * A transaction made from the create dialog is sent in the background and handed back by its
     * new id, which becomes an enclosure. An enclosure deleted in its own screen is handed back
     * by its id and leaves the report.
     */
    private final BroadcastReceiver createdEnclosureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reach this one receiver and each extra is checked separately, so one
            // intent could both add and remove an enclosure.
            String createdId = intent.getStringExtra("created_enclosure_id");
            if (!TextUtils.isEmpty(createdId)) {
                updateEnclosures(new ArrayList<>(Collections.singletonList(createdId)));
            }
            String deletedId = intent.getStringExtra("deleted_enclosure_id");
            // Iterates a copy because removeTransaction removes from transactions during the loop.
            for (Transaction transaction : new ArrayList<>(transactions)) {
                if (transaction.getTransactionId().equals(deletedId)) {
                    removeTransaction(transaction);
                }
            }
        }
    };

    /**
     * A new report; "transaction_ids" in the extras become its first enclosures.
     */
    public CreateExpenseReportPresenter(Context applicationContext, Bundle extras) {
        super(applicationContext, extras);
        registration = new RegistrationExpenseReport();
        registration.setStatus(Status.NEW);
        registration.setEmployee(user.getEmployeeId());
        // Missing extras or a missing list both start the report with no enclosures.
        ArrayList<String> ids = extras != null ? extras.getStringArrayList("transaction_ids") : null;
        setEnclosureIds(ids != null ? ids : new ArrayList<String>());
        init();
    }

    /**
     * A report saved locally and not transferred yet.
     */
    public CreateExpenseReportPresenter(Context applicationContext, long untransferredId) {
        super(applicationContext, null);
        // When nothing is stored under the id, a fresh NEW report takes its place.
        registration = dataManager.loadExpenseReport(untransferredId);
        if (registration == null) {
            registration = new RegistrationExpenseReport();
            registration.setStatus(Status.NEW);
            registration.setEmployee(user.getEmployeeId());
        }
        authorizer = registration.getAuthorizer();
        // Only a missing Enclosures object is replaced; stored ids are kept.
        if (registration.getEnclosures() == null) {
            setEnclosureIds(new ArrayList<String>());
        }
        init();
    }

    /**
     * An existing report, read from the detailed transaction stored by the caller.
     */
    public CreateExpenseReportPresenter(Context applicationContext, String transactionId,
                                        int transactionStatus, boolean editable) {
        super(applicationContext, null);
        this.editable = editable;
        this.status = transactionStatus;
        // The trash icon needs both the user's edit flag at 1 and an editable screen.
        showTrashIcon = user.getEnableEdit() == 1 && editable;
        DetailTransaction detailTransaction = null;
        // A read failure is logged, and the report then falls back to an empty TRANSFERRED one
        // carrying the given id.
        try {
            detailTransaction = FileUtils.getDetailedTransaction(applicationContext);
        } catch (Exception e) {
            Log.e(TAG, "CreateExpenseReportPresenter: " + e.toString(), e);
        }
        // Only a TravelPay entry is read; any other entry type also gets the empty report.
        if (detailTransaction != null && detailTransaction.entry() instanceof TravelPay) {
            TravelPay pay = (TravelPay) detailTransaction.entry();
            registration = new RegistrationExpenseReport(transactionId, pay);
            authorizer = pay.getAuthorizer();
            registration.setAuthorizer(authorizer);
            declineReason = pay.getDeclineReason();
            transactionTitle = pay.getRecieptName();
            transactionUserName = pay.getEmployeeName();
            hasParentTransaction = !TextUtils.isEmpty(pay.getParentId());
            redirectUrl = pay.getRedirectUrl();
            setApprovalHistory(pay);
        } else {
            registration = new RegistrationExpenseReport();
            registration.setTransactionId(transactionId);
            registration.setStatus(Status.TRANSFERRED);
            setEnclosureIds(new ArrayList<String>());
        }
        init();
    }

    private void init() {
        // A redirect URL taken from the pay wins; otherwise the stored one is used.
        if (TextUtils.isEmpty(redirectUrl)) {
            redirectUrl = dataManager.loadTransactionRedirectUrl();
        }
        parseCalendar(dateFromCalendar, registration.getDateFrom(), registration.getTimeFrom());
        parseCalendar(dateToCalendar, registration.getDateTo(), registration.getTimeTo());
        // Only a NEW report without a country gets a default: the last saved country when
        // remembering is on and one exists, else the user's default.
        if (TextUtils.isEmpty(registration.getCountry()) && registration.getStatus() == Status.NEW) {
            String countryIso = dataManager.isRememberCountry() ? dataManager.getLastSavedCountry() : null;
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = user.getCountryDefault();
            }
            registration.setCountry(countryIso);
        }
        loadEnclosures();
        setupDimensions();
        registration.startListening();
        // One receiver is registered under two filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(createdEnclosureReceiver, new IntentFilter("action_update_my_action"));
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(createdEnclosureReceiver, new IntentFilter("action_delete_enclosure"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(createdEnclosureReceiver);
    }

    /**
     * A missing date leaves the calendar as it was; a parse failure is logged and may leave the
     * date set without the time.
     */
    private static void parseCalendar(Calendar calendar, String date, String time) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        try {
            // The parsed date starts at midnight, and a time such as "14:30" then overwrites only
            // the hour (14) and minute (30).
            calendar.setTime(dateFormat.parse(date));
            if (!TextUtils.isEmpty(time)) {
                Calendar timeCalendar = Calendar.getInstance();
                timeCalendar.setTime(timeFormat.parse(time));
                calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            }
        } catch (Exception e) {
            Log.e(TAG, "parseCalendar: " + e.toString(), e);
        }
    }

    /**
     * Never returns null, but the list returned belongs to the registration, so callers copy it
     * before changing it.
     */
    private ArrayList<String> getEnclosureIds() {
        Enclosures enclosures = registration.getEnclosures();
        if (enclosures == null || enclosures.getNoteId() == null) {
            return new ArrayList<>();
        }
        return enclosures.getNoteId();
    }

    /**
     * The count is written together with the ids, so the two always agree.
     */
    private void setEnclosureIds(ArrayList<String> ids) {
        Enclosures enclosures = new Enclosures();
        enclosures.setNoteId(ids);
        enclosures.setEnclosureNum(ids.size());
        registration.setEnclosures(enclosures);
    }

    /**
     * No ids means no query, and a null result becomes an empty list, so transactions is non-null
     * after this method.
     */
    private void loadEnclosures() {
        ArrayList<String> ids = getEnclosureIds();
        transactions = ids.isEmpty() ? new ArrayList<Transaction>()
                : dataManager.loadTransactionsWithId(ids, user.getEmployeeId());
        if (transactions == null) {
            transactions = new ArrayList<>();
        }
        if (isViewBinded()) {
            view().configureEnclosures(transactions, redirectUrl);
        }
    }

    private void setupDimensions() {
        visibleDimConfSparseArray.clear();
        List<Dimension> visibleDimensions = dataManager.loadVisibleDimensions(getFilePath());
        for (Dimension dimension : visibleDimensions) {
            // Editable dimensions get view mode 3, the others 5.
            int viewMode = dimension.getEditable() == 1 ? 3 : 5;
            DimensionConfig dimensionConfig = DimensionUtils.createDimConfigV2(dimension, viewMode, user.getEmployeeId());
            // The config shows the report's stored key; the value object is attached only when the
            // key is non-empty and a value is found for it.
            String key = registration.getDimensionKeyById(dimension.getDimensionId());
            dimensionConfig.setStringValue(key);
            if (!TextUtils.isEmpty(key)) {
                DimensionValue dimensionValue = loadDimValueWithKey(key);
                if (dimensionValue != null) {
                    dimensionConfig.setDimensionValue(dimensionValue);
                }
            }
            visibleDimConfSparseArray.put(dimension.getDimensionId(), dimensionConfig);
        }
    }

    private boolean isEditable() {
        // Approvers never edit, even when the screen was opened editable.
        return editable && userType != com.ralrovio.android.model.objects.UserType.approver;
    }

    private String countryName() {
        if (TextUtils.isEmpty(registration.getCountry())) {
            return null;
        }
        Country country = dataManager.loadCountryWithIso(registration.getCountry(), getFilePath());
        // A country the data manager doesn't know is shown by its ISO code instead of a name.
        return country != null ? country.getName() : registration.getCountry();
    }

    //region enclosures

    public List<Transaction> getTransactions() {
        return transactions;
    }

    /**
     * With force-dim on, an enclosure whose dimensions differ from the report's is flagged.
     */
    public boolean needToShowEnclosureDimsError(Transaction transaction) {
        // Compares the whole dimension arrays element by element; a null transaction, or force-dim
        // not set to 1, never flags.
        return transaction != null && user.getEnableForceDim() == 1
                && !Arrays.equals(transaction.getDimensionsArray(), registration.getDimensionsArray());
    }

    public boolean needToShowEnclosureDimsError(String transactionId) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(transactionId);
        // Loads the single transaction by its id; when none is found, nothing is flagged.
        List<Transaction> found = dataManager.loadTransactionsWithId(ids, user.getEmployeeId());
        return found != null && !found.isEmpty() && needToShowEnclosureDimsError(found.get(0));
    }

    /**
     * Adds the inserted ids not enclosed yet; a report already holding all of them is unchanged.
     */
    public void updateEnclosures(ArrayList<String> insertedIds) {
        // Works on a copy, replaces the Enclosures object and reloads the list from storage.
        // Example: enclosed [a, b] with inserted [b, c] gives [a, b, c].
        ArrayList<String> ids = new ArrayList<>(getEnclosureIds());
        for (String id : insertedIds) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        setEnclosureIds(ids);
        loadEnclosures();
        if (isViewBinded()) {
            view().updateEnclosureIds(ids);
        }
    }

    public void removeTransaction(Transaction transaction) {
        ArrayList<String> ids = new ArrayList<>(getEnclosureIds());
        // Removes the first matching id; the in-memory list drops the object itself, with no
        // reload from storage.
        ids.remove(transaction.getTransactionId());
        setEnclosureIds(ids);
        transactions.remove(transaction);
        if (isViewBinded()) {
            view().configureEnclosures(transactions, redirectUrl);
            view().updateEnclosureIds(ids);
        }
    }

    public void openInsertView(boolean isFab) {
        Bundle bundle = new Bundle();
        // The current ids are always passed, and the date range only for the ends that are set.
        bundle.putStringArrayList("transaction_ids", getEnclosureIds());
        if (!TextUtils.isEmpty(registration.getDateFrom())) {
            bundle.putString("extra_date_from", registration.getDateFrom());
        }
        if (!TextUtils.isEmpty(registration.getDateTo())) {
            bundle.putString("extra_date_to", registration.getDateTo());
        }
        if (isViewBinded()) {
            view().openInsertView(bundle, isFab);
        }
    }

    public void openEnclosureList() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("transaction_ids", getEnclosureIds());
        // The list opens with the report's editability.
        if (isViewBinded()) {
            view().openEnclosureListView(bundle, isEditable());
        }
    }

    /**
     * An editable report with unsaved changes asks to save before the enclosure opens.
     */
    public void loadTransactionInfo(Transaction transaction) {
        // Read-only screens and approvers open the enclosure at once, with no prompt.
        if (isEditable() && registration.isChanged()) {
            if (isViewBinded()) {
                view().showSaveExpenseReportDialog(transaction);
            }
        } else {
            openEnclosure(transaction);
        }
    }

    /**
     * Saves the report locally, then closes the screen or opens the given enclosure.
     */
    public void saveExpenseReportChanges(Transaction transaction, boolean exitAfterSave) {
        // A NEW report becomes UNTRANSFERRED on saving; any other status is kept.
        if (registration.getStatus() == Status.NEW) {
            registration.setStatus(Status.UNTRANSFERRED);
        }
        dataManager.saveExpenseReport(registration);
        if (exitAfterSave) {
            closeActivity();
        } else {
            openEnclosure(transaction);
        }
    }

    /**
     * The enclosure's screen reads its detail from the stored detailed transaction, so it is
     * fetched and stored first.
     */
    private void openEnclosure(final Transaction transaction) {
        showProgressFragment();
        // The detail is fetched by the enclosure's own id and type for the selected user's file.
        restClient.getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                handleRequestFailed(throwable);
            }

            @Override
            protected void onRequestSuccess(DetailTransactionResponse response) {
                try {
                    // A failed write is handled like a failed request, and nothing opens.
                    FileUtils.saveDetailedTransaction(applicationContext, response.getTransaction());
                } catch (Exception e) {
                    Log.e(TAG, "openEnclosure: " + e.toString(), e);
                    handleRequestFailed(e);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_transaction_id", transaction.getTransactionId());
                // The enclosure screen inherits the report's editability.
                bundle.putBoolean("editable", isEditable());
                bundle.putBoolean("enclosure", true);
                if (isViewBinded()) {
                    view().openTransaction(transaction.getTransactionType(), bundle);
                }
            }
        }, transaction.getTransactionId(), transaction.getTransactionType(), getSelectedUserFilePath());
    }

    public void showCreateTransactionDialog() {
        // The entry order must match CREATE_TYPES, because createNewTransaction maps the chosen
        // index through it.
        String[] types = {getString(R.string.expenses), getString(R.string.mileage),
                getString(R.string.per_diem), getString(R.string.unit)};
        if (isViewBinded()) {
            view().showCreateTransactionDialog(types);
        }
    }

    /**
     * which is the dialog entry; the new transaction is an enclosure carrying the report's
     * dimensions and their split.
     */
    public void createNewTransaction(int which) {
        // Example: which = 2 maps to CREATE_TYPES[2] = 4, the per-diem creator; an index out of
        // range, or no bound view, does nothing.
        if (which < 0 || which >= CREATE_TYPES.length || !isViewBinded()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("enclosure", true);
        bundle.putStringArray("parent_transaction_dims", registration.getDimensionsArray());
        // The split travels as serialized text; a serialization failure is logged and the bundle
        // goes on without it.
        if (registration.getDimSplit() != null) {
            StringWriter writer = new StringWriter();
            try {
                serializer.write(registration.getDimSplit(), writer);
                bundle.putString("parent_transaction_split_dim", writer.toString());
            } catch (Exception e) {
                Log.e(TAG, "createNewTransaction: " + e.toString(), e);
            }
        }
        switch (CREATE_TYPES[which]) {
            case 0:
                view().createExpenses(bundle);
                break;
            case 2:
                view().createMileage(bundle);
                break;
            case 4:
                view().createPerDiem(bundle);
                break;
            case 5:
                view().createUnit(bundle);
                break;
        }
    }

    //endregion

    //region fields

    public void setCountry(String iso, String name) {
        registration.setCountry(iso);
        // The ISO code is kept for the next new report only while remembering is on.
        if (dataManager.isRememberCountry()) {
            dataManager.setLastSavedCountry(iso);
        }
        if (isViewBinded()) {
            view().setCountryName(name);
        }
    }

    public void openCountriesScreen() {
        if (isViewBinded()) {
            // The search opens with the report's current ISO code.
            view().openSearchActivity(2, registration.getCountry());
        }
    }

    public void openDateFromDialog() {
        if (isViewBinded()) {
            view().showFromDatePickerDialog(dateFromCalendar);
        }
    }

    public void openDateToDialog() {
        if (isViewBinded()) {
            view().showToDatePickerDialog(dateToCalendar);
        }
    }

    public void setDateFrom(int year, int month, int day, int hour, int minute, int second) {
        // Calendar months are zero-based, so month 0 is January; the seconds are set but neither
        // stored format keeps them.
        dateFromCalendar.set(year, month, day, hour, minute, second);
        registration.setDateFrom(dateFormat.format(dateFromCalendar.getTime()));
        registration.setTimeFrom(timeFormat.format(dateFromCalendar.getTime()));
        if (isViewBinded()) {
            view().setDateFrom(displayFormat.format(dateFromCalendar.getTime()));
        }
    }

    public void setDateTo(int year, int month, int day, int hour, int minute, int second) {
        dateToCalendar.set(year, month, day, hour, minute, second);
        registration.setDateTo(dateFormat.format(dateToCalendar.getTime()));
        registration.setTimeTo(timeFormat.format(dateToCalendar.getTime()));
        if (isViewBinded()) {
            view().setDateTo(displayFormat.format(dateToCalendar.getTime()));
        }
    }

    @Override
    public void commentChanged(String text) {
        // Ignored on a report that can't be edited.
        if (isEditable()) {
            registration.setDescription(text);
        }
    }

    @Override
    public void updateDimension(long dimensionId, String dimensionKey, String name, String dimSplitJson) {
        DimensionValue dimensionValue = null;
        // An empty key clears the dimension; a non-empty one also looks up its value, which may
        // come back null.
        if (!TextUtils.isEmpty(dimensionKey)) {
            dimensionValue = loadDimValueWithKey(dimensionKey);
            registration.setDimensionKeyById(dimensionId, dimensionKey);
        } else {
            registration.setDimensionKeyById(dimensionId, null);
        }
        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);
        if (dimensionConfig != null) {
            dimensionConfig.setDimensionValue(dimensionValue);
            dimensionConfig.setStringValue(dimensionKey);
        }
        if (isViewBinded()) {
            // The enclosure list is redrawn with the new dimensions in place, and those dimensions
            // change what needToShowEnclosureDimsError returns.
            view().setupDimensions(visibleDimConfSparseArray, isEditable(), null);
            view().configureEnclosures(transactions, redirectUrl);
        }
    }

    @Override
    public void updateEditableDimension(long dimensionId, String value) {
        // A free-text dimension stores the typed value as its key, with no value lookup and no
        // redraw.
        registration.setDimensionKeyById(dimensionId, value);
        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);
        if (dimensionConfig != null) {
            dimensionConfig.setStringValue(value);
        }
    }

    @Override
    public String getDependValue(long dimensionId) {
        return registration.getDimensionKeyById(dimensionId);
    }

    //endregion

    //region leaving

    public void exit() {
        // An editable report with unsaved changes prompts first; otherwise the screen closes at
        // once.
        if (isEditable() && registration.isChanged()) {
            if (isViewBinded()) {
                view().showExitConfirmationDialog();
            }
        } else {
            exitFromScreen();
        }
    }

    public void exitFromScreen() {
        closeActivity();
    }

    @Override
    public void closeActivity() {
        // Change tracking stops before the activity finishes, and it stops even when no view is
        // bound.
        registration.stopListening();
        if (isViewBinded()) {
            view().finishActivity();
        }
    }

    /**
     * Deletes the report: a transferred one after confirmation on the server, a local one here.
     */
    public void deleteTime() {
        // A NEW report has never been saved, so the call does nothing for it.
        if (registration.getStatus() == Status.TRANSFERRED) {
            showDeleteTransactionDialog();
        } else if (registration.getStatus() != Status.NEW) {
            // Local deletion removes the pending request id and the stored row, each only when it
            // exists.
            if (!TextUtils.isEmpty(registration.getRequestId())) {
                dataManager.deleteRequestId(registration.getRequestId());
            }
            if (registration.getId() != null) {
                dataManager.deleteExpenseReport(registration);
            }
            notifyMyActionView();
            closeActivity();
        }
    }

    @Override
    public void deleteTransaction() {
        showProgressFragment();
        restClient.deleteTransaction(new BaseCallback<DeleteTransactionResponse>() {

            @Override
            protected void onRequestFailed(Throwable error) {
                handleRequestFailed(error);
                // On failure the progress is hidden here; on success the state's progress flag is
                // cleared and the success animation plays instead.
                hideProgressFragment();
            }

            @Override
            protected void onRequestSuccess(DeleteTransactionResponse response) {
                notifyMyActionView();
                viewState.setShowProgressFragment(false);
                if (isViewBinded()) {
                    view().showSuccessProgressAnimation();
                }
            }
        }, registration.getTransactionId(), 7, getSelectedUserFilePath());
    }

    //endregion

    //region sending

    /**
     * Submitting (3) needs country, both dates and the purpose.
     */
    @Override
    public boolean isValidTransaction(int transactionStatus) {
        List<String> emptyFields = new ArrayList<>();
        // Only status 3 has required fields, and any other status passes. Example: country and
        // purpose set but no end date yields one entry, the date.
        if (transactionStatus == 3) {
            if (TextUtils.isEmpty(registration.getCountry())) {
                emptyFields.add(getString(R.string.country));
            }
            if (TextUtils.isEmpty(registration.getDateFrom()) || TextUtils.isEmpty(registration.getDateTo())) {
                emptyFields.add(getString(R.string.date));
            }
            if (TextUtils.isEmpty(registration.getDescription())) {
                emptyFields.add(getString(R.string.purpose));
            }
        }
        if (!emptyFields.isEmpty()) {
            showRequiredFieldsEmptyDialog(emptyFields);
            return false;
        }
        return true;
    }

    @Override
    public void sendTransaction(final int transactionStatus) {
        String requestId = registration.getRequestId();
        if (TextUtils.isEmpty(requestId)) {
            // The request id is built once from the session id and the current millis and stays on
            // the report, so a later send reuses it.
            requestId = dataManager.getSessionId() + System.currentTimeMillis();
            registration.setRequestId(requestId);
        }
        registration.setTransactionStatus(transactionStatus);
        // When needSaveToRTransaction returns true, the report is stored locally as UNTRANSFERRED
        // and no request is made.
        if (needSaveToRTransaction(transactionStatus)) {
            registration.setStatus(Status.UNTRANSFERRED);
            dataManager.saveExpenseReport(registration);
            viewState.setShowProgressFragment(false);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
            return;
        }
        showProgressFragment();
        // UNKNOWN marks the report while the request is in flight.
        registration.setStatus(Status.UNKNOWN);
        restClient.createExpenseReport(new BaseCallback<CreateExpenseReportResponse>() {

            @Override
            protected void onRequestSuccess(CreateExpenseReportResponse response) {
                registration.setStatus(Status.TRANSFERRED);
                // After success, the local copy and its request id are removed.
                if (!TextUtils.isEmpty(registration.getRequestId())) {
                    dataManager.deleteRequestId(registration.getRequestId());
                }
                if (registration.getId() != null) {
                    dataManager.deleteExpenseReport(registration);
                }
                notifyMyActionView();
                viewState.setShowProgressFragment(false);
                if (isViewBinded()) {
                    view().showSuccessProgressAnimation();
                }
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                // When handleNotUnprocessedError returns true, the local copy is dropped and the
                // screen closes; otherwise the report is saved locally as UNTRANSFERRED.
                if (handleNotUnprocessedError(error)) {
                    if (registration.getId() != null) {
                        dataManager.deleteExpenseReport(registration);
                    }
                    notifyMyActionView();
                    closeActivity();
                } else {
                    handleRequestFailed(error);
                    registration.setStatus(Status.UNTRANSFERRED);
                    dataManager.saveExpenseReport(registration);
                }
                hideProgressFragment();
            }
        }, registration, transactionStatus, getSelectedUserFilePath(), getSelectedUser());
    }

    @Override
    public void saveDeclineReason() {
        saveDeclineReason(registration.getTransactionId(), 7, declineReason);
    }

    @Override
    protected Status getTransactionStatus() {
        return registration.getStatus();
    }

    @Override
    protected String getTransactionId() {
        return registration.getTransactionId();
    }

    @Override
    protected int getTransactionType() {
        return 7;
    }

    @Override
    protected void setTransactionAuthorizer(String authorizer) {
        registration.setAuthorizer(authorizer);
    }

    @Override
    protected void setMenuVisibility() {
        if (isViewBinded()) {
            // The menu depends on the current status, the trash flag and the inherited approve and
            // pull-back checks.
            view().setMenuVisibility(registration.getStatus(), showTrashIcon,
                    getChangeApproveVisibility(), getPullBackVisibility());
        }
    }

    //endregion

    @Override
    protected BaseState createViewState() {
        return new BaseState();
    }

    @Override
    protected void viewChanged() {
        // Runs on each bind and pushes the whole registration into the new view, so a recreated
        // view shows the same values.
        super.viewChanged();
        ICreateExpenseReportView view = view();
        view.setupViews(isEditable(), registration.getStatus());
        view.setExplText(getString(R.string.purpose));
        view.updateComment(registration.getDescription());
        String country = countryName();
        // Country and dates are set only when present; otherwise the view keeps what it shows by
        // default.
        if (!TextUtils.isEmpty(country)) {
            view.setCountryName(country);
        }
        if (!TextUtils.isEmpty(registration.getDateFrom())) {
            view.setDateFrom(displayFormat.format(dateFromCalendar.getTime()));
        }
        if (!TextUtils.isEmpty(registration.getDateTo())) {
            view.setDateTo(displayFormat.format(dateToCalendar.getTime()));
        }
        view.setupDimensions(visibleDimConfSparseArray, isEditable(), null);
        view.configureEnclosures(transactions, redirectUrl);
        view.updateApprovalHistory(approvalHistory);
        // Editable reports get the buttons; the others only hide the transfer button.
        if (isEditable()) {
            showButtons();
        } else {
            view.hideTransferButton();
        }
        showDeclineReasonIfNecessary(registration.getTransactionId(), 7);
    }
}
