/*
 * Drives a screen for creating, editing, sending and deleting a single time registration, keeping
 * a RegistrationTime record, the selected Category and a view-state object in step. The
 * constructor picks one of three start paths (favorite template, existing transaction read from
 * file, or new/untransferred local record), each of which fills registrationTime before change
 * listening starts. User actions (category, dates, hours, days, time-of-day, dimensions, comment)
 * update the record first, then the view state, then the bound view if any, so a rebinding view
 * can be rebuilt from the state in updateView. The category's unit (0 hours, 1 days, 9 time range)
 * decides which amount fields are shown, validated and recomputed. Sending either stores the
 * record locally for later transfer or posts it to the server, with the stored status tracking the
 * outcome.
 */
package com.ralrovio.android.presenter.time;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.time.CreateTimeResponse;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.transaction.Time;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.presenter.BaseTransferPresenter;
import com.ralrovio.android.view.time.ICreateTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CreateTimePresenter extends BaseTransferPresenter<ICreateTimeView, CreateTimeViewState> {
    public static final String TAG = "CreateTimePresenter";

    /**
     * Shared static formatters: dates are shown as day.month.year and times of day as 24-hour
     * hours:minutes; the same patterns are used to write and to read back timeFrom and timeTo
     * strings.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Currently selected category, null until one is chosen or loaded; most amount and validation
     * branches depend on its unit and dateReq values.
     */
    private Category category;
    /**
     * False only when the opening intent asked for a read-only transaction; updateTransaction
     * switches it back to true.
     */
    private boolean editable = true;
    private RegistrationTime registrationTime;

    /**
     * Favorite name and type come from a favorite template or a loaded transaction; updateView
     * shows the favorite banner only when the type is set.
     */
    private String favoriteName;
    private FavoriteCategoryType favoriteCategoryType;

    /**
     * Extras are checked in a fixed priority: a favorite category id wins over a transaction id,
     * and with neither the untransferred id path runs, using -1 to mean a brand-new record.
     */
    public CreateTimePresenter(final Context context, final Bundle extras) {
        super(context, extras);
        transactionTitle = getString(R.string.time);

        Bundle intentExtras = extras;
        // A null bundle is replaced by an empty one so every lookup below falls back to its
        // default and the new-record path runs.
        if (intentExtras == null) {
            intentExtras = new Bundle();
        }

        final boolean enclosure = intentExtras.getBoolean("enclosure", false);

        if (intentExtras.containsKey("extra_favorite_category_id")) {
            initFromFavoriteCategory(intentExtras.getLong("extra_favorite_category_id", -1));
        } else if (intentExtras.containsKey("extra_transaction_id")) {
            final String transactionId = intentExtras.getString("extra_transaction_id");
            final boolean isEditable = intentExtras.getBoolean("editable", false);
            final boolean authorizerEdit = intentExtras.getBoolean("extra_authorizer_edit", false);

            initFromTransaction(transactionId, intentExtras.getInt("extra_transaction_status", 0), isEditable, enclosure, authorizerEdit);
        } else {
            initRegistrationTime(intentExtras.getLong("extra_untransferred_id", -1), enclosure);
        }

        // Each init path assigns registrationTime before this point, so listening starts on a
        // filled record; closeActivity stops it again.
        registrationTime.startListening();
    }

    /**
     * Approvers never touch local storage. For others, the stored record is removed only if it was
     * saved (has an id), and its pending request id is removed only if one was generated.
     */
    private void deleteTimeEntry() {
        if (userType == UserType.approver) {
            return;
        }

        if (registrationTime.getId() != null) {
            dataManager.deleteTime(registrationTime);
        }
        if (registrationTime.getRequestId() != null) {
            dataManager.deleteRequestId(registrationTime.getRequestId());
        }
    }

    /**
     * Copies the user's default key into each of the nine dimensions that are still empty, leaving
     * keys already set on the record untouched.
     */
    private void fillDimensionsFromUser() {
        final User user = dataManager.getUser();
        for (long i = 1; i <= 9; i++) {
            final String userDim = user.getDimensionKeyById(i);
            if (TextUtils.isEmpty(registrationTime.getDimensionKeyById(i))) {
                registrationTime.setDimensionKeyById(i, userDim);
            }

        }
    }

    /**
     * Rebuilds the view state from an already filled record: category name, dimensions,
     * explanation text, favorite flag and amount, then both dates.
     */
    private void populateViews() {
        if (!TextUtils.isEmpty(registrationTime.getCategoryKey())) {
            category = loadCategory(registrationTime.getCategoryKey());
            if (category != null) {
                viewState.setCategoryName(category.getName());
                buildDimensionConfigs(category);
                updateExplanationText();

                viewState.setFavorite(category.getFavorite() == 1);

                // Unit 1 shows days with two decimals; any other unit shows hours as whole hours
                // and truncated minutes, e.g. 1.75 hours gives "1 : 45". Without stored hours it
                // falls back to "00 : 00".
                if (category.getUnit() == 1) {
                    viewState.setAmount(getFormattedNumber(registrationTime.getDays().doubleValue(), 2, true));
                } else {
                    String amount = "00 : 00";
                    if (registrationTime.getHours() != null) {
                        double hours = registrationTime.getHours();
                        int h = (int) hours;
                        hours -= h;
                        int m = (int) (hours * 60);
                        amount = h + " : " + m;
                    }
                    viewState.setAmount(amount);
                }
            }
        }

        viewState.setComment(registrationTime.getComment());
        // Dates are expected to be set here; each is formatted for display and written back
        // unchanged.
        final Long dateFrom = registrationTime.getDateFrom();
        final String dateFromStr = dateFormat.format(dateFrom);
        registrationTime.setDateFrom(dateFrom);
        viewState.setDateFrom(dateFromStr);

        final Long dateTo = registrationTime.getDateTo();
        final String dateToStr = dateFormat.format(dateTo);
        registrationTime.setDateTo(dateTo);
        viewState.setDateTo(dateToStr);

        viewState.setTimeFrom(registrationTime.getTimeFrom());
        viewState.setTimeTo(registrationTime.getTimeTo());

        // Only the dates are pushed directly; the rest reaches the view through the view state in
        // updateView.
        if (isViewBinded()) {
            view().setDateFrom(dateFromStr);
            view().setDateTo(dateToStr);
        }
    }

    /**
     * Returns null when no record exists yet, instead of dereferencing it.
     */
    private String getDimensionKey(long dimensionId) {
        return registrationTime != null ? registrationTime.getDimensionKeyById(dimensionId) : null;
    }

    /**
     * Recreates the visible dimension configs for dimensions 1 to 9 from the category's style per
     * dimension, keyed by dimension id, and hands them to the view if bound.
     */
    private void buildDimensionConfigs(final Category category) {
        visibleDimConfSparseArray.clear();
        final User user = dataManager.getUser();
        for (int i = 1; i <= 9; i++) {
            final long dimensionId = i;
            // styles 0 and 1 get no visible config
            if (category.getDimentionStyle(dimensionId) == 0 ||
                    category.getDimentionStyle(dimensionId) == 1) {
                continue;
            }
            // The config is built from the stored dimension definition, the category style and the
            // user's employee id, then seeded with the record's current key.
            final DimensionConfig config = DimensionUtils.createDimConfigV2(
                    dataManager.loadDimensionWithId(dimensionId, getFilePath()),
                    category.getDimentionStyle(dimensionId), user.getEmployeeId());
            final String key = getDimensionKey(dimensionId);
            config.setStringValue(key);
            // When the key resolves to a stored value, the record key is replaced with that
            // value's dimensionValueId so later lookups use the canonical id.
            if (!TextUtils.isEmpty(key)) {
                final DimensionValue value = loadDimValueWithKey(key);
                if (value != null) {
                    config.setDimensionValue(value);
                    registrationTime.setDimensionKeyById(dimensionId, value.getDimensionValueId());
                }
            }
            visibleDimConfSparseArray.put(dimensionId, config);
        }

        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray, editable, getFilePath());
        }
    }

    /**
     * Starts a new record from a favorite template: the template supplies the category and all
     * nine dimension keys, and dates default to today. With id -1 only the empty record and dates
     * are set.
     */
    private void initFromFavoriteCategory(final Long favoriteCategoryId) {
        registrationTime = new RegistrationTime();
        registrationTime.setStatus(Status.NEW);

        if (favoriteCategoryId != -1) {
            final FavoriteCategory favoriteCategory = dataManager.loadFavoriteCategory(favoriteCategoryId);

            // Marked as favorite as soon as a template id is given, even before the category
            // lookup succeeds.
            viewState.setFavorite(true);

            favoriteName = favoriteCategory.getFavoriteName();
            registrationTime.setFavoriteName(favoriteName);
            favoriteCategoryType = favoriteCategory.getFavoriteCategoryType();
            registrationTime.setFavoriteCategoryType(favoriteCategoryType);

            // If the template's category no longer exists, the record keeps no category and the
            // screen opens without amount or dimension setup.
            category = dataManager.loadCategoryWithKey(favoriteCategory.getCategoryKey(), this.getFilePath());
            if (category != null) {
                registrationTime.setCategoryKey(category.getKey());
                for (int i = 1; i <= 9; i++) {
                    registrationTime.setDimensionKeyById(i, favoriteCategory.getDimensionKeyById(i));
                }

                resetAmountView();

                viewState.setCategoryName(category.getName());

                buildDimensionConfigs(category);
                updateExplanationText();
            }
        }

        // The record is new, so both dates are normally unset and both default to the current
        // moment; the checks keep any value already present.
        final long timeMillis = System.currentTimeMillis();

        Long time = registrationTime.getDateFrom();
        if (time == null || time <= 0) {
            final String dateStr = dateFormat.format(timeMillis);

            registrationTime.setDateFrom(timeMillis);
            viewState.setDateFrom(dateStr);
        }

        time = registrationTime.getDateTo();
        if (time == null || time <= 0) {
            final String dateStr = dateFormat.format(timeMillis);

            registrationTime.setDateTo(timeMillis);
            viewState.setDateTo(dateStr);
        }
    }

    /**
     * Reopens a locally stored record when a valid id is given and it loads; otherwise a fresh NEW
     * record gets the user's default dimensions. Missing dates default to now in both cases.
     */
    private void initRegistrationTime(final long untransferredId, final boolean enclosure) {
        this.enclosure = enclosure;

        if (untransferredId != -1) {
            registrationTime = dataManager.loadRegistrationTime(untransferredId);
        }

        if (registrationTime == null) {
            registrationTime = new RegistrationTime();
            fillDimensionsFromUser();

            registrationTime.setStatus(Status.NEW);
        } else {
            // Only a loaded record has content to show; a fresh one has no category yet.
            populateViews();
        }

        final long timeMillis = System.currentTimeMillis();

        Long time = registrationTime.getDateFrom();
        if (time == null || time <= 0) {
            final String dateStr = dateFormat.format(timeMillis);

            registrationTime.setDateFrom(timeMillis);
            viewState.setDateFrom(dateStr);
        }

        time = registrationTime.getDateTo();
        if (time == null || time <= 0) {
            final String dateStr = dateFormat.format(timeMillis);

            registrationTime.setDateTo(timeMillis);
            viewState.setDateTo(dateStr);
        }
    }

    /**
     * Builds a TRANSFERRED record from the detailed transaction kept in a file, taking user,
     * status, title, approval history, favorite info, decline reason, parent link, amounts, dates,
     * times and dimensions from it. If the file can't be read or holds a non-time entry the screen
     * is finished.
     */
    private void initFromTransaction(final String transactionId, int transferStatus, final boolean isEditable, final boolean enclosure, final boolean authorizerEdit) {
        // An authorizer edit makes this presenter act as approver, which turns every local save
        // and delete into a no-op.
        if (authorizerEdit) {
            userType = UserType.approver;
        }

        editable = isEditable;
        // The delete icon needs the user's edit permission plus either an enclosure or a transfer
        // status of 0, 2 or 99.
        showTrashIcon = dataManager.getUser().getEnableEdit() == 1 && (enclosure || transferStatus == 0 || transferStatus == 2 || transferStatus == 99);

        DetailTransaction transaction = null;
        // Read failures are logged and treated like a missing transaction, which finishes the
        // screen below.
        try {
            transaction = FileUtils.getDetailedTransaction(applicationContext);
        } catch (Exception e) {
            Log.e(TAG, "TransferPresenter: " + e.toString(), e);
        }

        //init time object
        registrationTime = new RegistrationTime();
        registrationTime.setStatus(Status.TRANSFERRED);

        if (transaction != null) {
            final TransactionEntry entry = transaction.entry();
            if (!(entry instanceof Time)) {
                viewState.setFinish(true);
                return;
            }
            final Time reg = (Time) entry;

            final List<DimensionValue> values = reg.getDimensionValues();
            // The transaction's own dimension values are stored as temporary values so the
            // dimension lookups in populateViews can resolve its keys.
            dataManager.saveLSDimValues(values, DimensionValueType.TEMP, getDimFilePath());

            //save transaction user name
            transactionUserName = reg.getEmployeeName();

            //save status and transaction title
            status = reg.getStatus();
            transactionTitle = reg.getRecieptName();
            setApprovalHistory(entry);

            //init fields
            registrationTime.setTransactionId(transaction.getTransactionId());

            favoriteName = reg.getFavoriteName();
            registrationTime.setFavoriteName(favoriteName);
            favoriteCategoryType = reg.getFavoriteCategoryType();
            registrationTime.setFavoriteCategoryType(favoriteCategoryType);

            declineReason = reg.getDeclineReason();

            final String parentId = reg.getParentId();
            registrationTime.setParentId(parentId);
            hasParentTransaction = !TextUtils.isEmpty(parentId);

            registrationTime.setCategoryKey(reg.getCategoryKey());
            // The single amount goes into both days and hours; the category unit decides which one
            // populateViews displays.
            registrationTime.setDays(reg.getAmount());
            registrationTime.setHours(reg.getAmount());
            registrationTime.setComment(reg.getComment());

            final Date dateFrom = reg.getDate();
            registrationTime.setDateFrom(dateFrom.getTime());
            registrationTime.setDateTo(reg.getDateTo());

            registrationTime.setTimeFrom(reg.getTimeFrom());
            registrationTime.setTimeTo(reg.getTimeTo());

            registrationTime.setDim1(reg.getDim1());
            registrationTime.setDim2(reg.getDim2());
            registrationTime.setDim3(reg.getDim3());
            registrationTime.setDim4(reg.getDim4());
            registrationTime.setDim5(reg.getDim5());
            registrationTime.setDim6(reg.getDim6());
            registrationTime.setDim7(reg.getDim7());
            registrationTime.setDim8(reg.getDim8());
            registrationTime.setDim9(reg.getDim9());

            populateViews();
        } else {
            viewState.setFinish(true);
        }
    }

    /**
     * Looks the category up in the data file returned by getFilePath.
     */
    private Category loadCategory(final String categoryKey) {
        return dataManager.loadCategoryWithKey(categoryKey, getFilePath());
    }

    /**
     * Falls back to the current date and time when the string is empty or not in hours:minutes
     * form; callers only read the hour and minute fields of the result.
     */
    private Date parseTime(final String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                return timeFormat.parse(time);
            } catch (ParseException e) {
                Log.e(TAG, "openTimeFromPicker: " + e.toString(), e);
                return new Date();
            }
        }
        return new Date();
    }

    /**
     * No-op for approvers; otherwise stamps the given status and the current user's employee id
     * before saving.
     */
    private void saveRegistrationTime(final Status status) {
        if (userType == UserType.approver) {
            return;
        }

        registrationTime.setStatus(status);
        registrationTime.setEmployee(user.getEmployeeId());
        dataManager.saveRegistrationTime(registrationTime);
    }

    /**
     * Used when the network is unavailable: the record is kept as UNTRANSFERRED and the screen
     * closes.
     */
    private void saveAsUntransferred() {
        saveRegistrationTime(Status.UNTRANSFERRED);
        closeActivity();
    }

    /**
     * Clears the displayed amount in the format matching the unit: a zero day count for unit 1,
     * "00 : 00" otherwise, including when no category is set.
     */
    private void resetAmountView() {
        if (category != null && category.getUnit() == 1) {
            viewState.setAmount(getFormattedNumber(0.0, 2, true));
        } else {
            viewState.setAmount("00 : 00");
        }
    }

    /**
     * Shows the category's required-explanation text when it demands one, otherwise the generic
     * comment label, both in the state and the bound view.
     */
    private void updateExplanationText() {
        if (category != null && category.getExplReq() == 1) {
            viewState.setExplText(category.getExplReqText());
            if (isViewBinded()) {
                view().setExplText(category.getExplReqText());
            }
        } else {
            final String comment = getString(R.string.comment);
            viewState.setExplText(comment);
            if (isViewBinded()) {
                view().setExplText(comment);
            }
        }
    }

    /**
     * Must be called with a bound view. Read-only wins; otherwise a TRANSFERRED record gets the
     * transferred layout and anything else the new-entry layout.
     */
    private void updateEditableState() {
        if (!editable) {
            view().setupNotEditableView();
        } else if (registrationTime.getStatus() == Status.TRANSFERRED) {
            view().setupTransferredTransactionView();
        } else {
            view().setupNewTransactionView();
        }
    }

    /**
     * Chooses the amount widgets from the unit: 0 hours and 1 days (both with the dateReq value
     * and the current amount), 9 a from/to time pair, and anything else or no category the default
     * layout.
     */
    private void configureViews(final CreateTimeViewState state) {
        if (!isViewBinded()) {
            return;
        }

        if (category != null) {
            switch (category.getUnit()) {
                case 0:
                    view().configureHourViews(category.getDateReq(), state.getAmount());
                    break;
                case 1:
                    view().configureDayViews(category.getDateReq(), state.getAmount());
                    break;
                case 9:
                    view().configureTimeViews(state.getTimeFrom(), state.getTimeTo());
                    break;
                default:
                    view().configureDefViews();
                    break;
            }
        } else {
            view().configureDefViews();
        }

        view().setCategoryName(state.getCategoryName());
        view().setFavorite(state.isFavorite());

        view().setupDimensions(visibleDimConfSparseArray, editable, getFilePath());
    }

    /**
     * Requires a category and stored days. With dateReq 2 the end date is left alone and only the
     * amount is shown; otherwise the end date is moved to cover the day count counting the start
     * day.
     */
    private void updateEndDateFromDays(final String time) {
        if (category.getDateReq() == 2) {
            if (isViewBinded()) {
                view().setTime(time);
            }
            return;
        }

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(registrationTime.getDateFrom());
        Double days = registrationTime.getDays();
        // The count is rounded up and reduced by one, since the start day counts: 2.5 days gives
        // ceil 3, so dateTo is dateFrom plus 2 days. For -1.5 it is ceil 2, negated to -2, plus
        // one, so one day back. Zero days leaves dateTo equal to dateFrom.
        int intDay = Double.valueOf(Math.ceil(Math.abs(days))).intValue();
        if (days > 0) {
            intDay--;
            c.add(Calendar.DAY_OF_MONTH, intDay);
        } else if (days < 0) {
            intDay = 0 - intDay;
            intDay++;

            c.add(Calendar.DAY_OF_MONTH, intDay);
        }

        final String endDate = dateFormat.format(c.getTime());
        registrationTime.setDateTo(c.getTimeInMillis());
        viewState.setDateTo(endDate);

        if (isViewBinded()) {
            view().setTime(time);
            view().setDateTo(endDate);
        }
    }

    /**
     * Clamps hours to the span between the two dates plus one extra day, in either direction, then
     * stores them and clears days. Example: dates 48 hours apart allow at most 72, so 80 becomes
     * 72; equal dates allow plus or minus 24.
     */
    public void checkAndUpdateHours(double hours) {
        double maxHours;
        final Long dateToLong = registrationTime.getDateTo();
        final Long dateFromLong = registrationTime.getDateFrom();
        if (dateToLong != null && dateFromLong != null) {
            final long diff = dateToLong - dateFromLong;
            maxHours = TimeUnit.MILLISECONDS.toHours(diff);
        } else {
            maxHours = 0;
        }

        if (hours >= 0 && hours > maxHours + 24) {
            hours = maxHours + 24;
        } else if (hours < 0 && hours < -maxHours - 24) {
            hours = -maxHours - 24;
        }

        registrationTime.setHours(hours);
        registrationTime.setDays(0d);

        // Minutes are truncated, not rounded, from the fractional hour; 2.5 hours shows "2 : 30".
        final int h = (int) hours;
        final int m = (int) ((hours - h) * 60);

        final String amount = h + " : " + m;
        viewState.setAmount(amount);

        if (isViewBinded()) {
            view().setHours(amount);
        }
    }

    @Override
    public void closeActivity() {
        // Stops the change listening that the constructor and updateTransaction start, and marks
        // the state finished so a view bound later also closes.
        registrationTime.stopListening();
        viewState.setFinish(true);
        if (isViewBinded()) {
            view().finishActivity(createdTransactionId);
        }
    }

    @Override
    public void commentChanged(final String comment) {
        // Comment edits on a read-only screen are ignored.
        if (editable) {
            registrationTime.setComment(comment);
            viewState.setComment(comment);
        }
    }

    /**
     * A transferred record can only be removed through the delete dialog; a locally stored one is
     * deleted right away and the screen closes. A NEW record is left alone here.
     */
    public void deleteTime() {
        if (registrationTime.getStatus() == Status.TRANSFERRED) {
            showDeleteTransactionDialog();
        } else if (registrationTime.getStatus() != Status.NEW) {
            deleteTimeEntry();
            notifyMyActionView();
            closeActivity();
        }
    }

    @Override
    public void deleteTransaction() {
        showProgressFragment();

        // On failure the progress is hidden and the error handled; on success the list screen is
        // notified and the state marked finished so the screen closes after the success animation.
        restClient.deleteTransaction(new BaseCallback<DeleteTransactionResponse>() {

            @Override
            protected void onRequestFailed(final Throwable error) {
                handleRequestFailed(error);
                hideProgressFragment();
            }

            @Override
            protected void onRequestSuccess(DeleteTransactionResponse response) {
                notifyMyActionView();

                viewState.setShowProgressFragment(false);
                viewState.setFinish(true);
                if (isViewBinded()) {
                    view().showSuccessProgressAnimation();
                }
            }
        }, registrationTime.getTransactionId(), getTransactionType(), getSelectedUserFilePath());
    }

    /**
     * Asks for confirmation only when the screen is editable and the record reports changes; in
     * every other case it leaves directly.
     */
    public void exit() {
        if (editable) {
            if (registrationTime.isChanged()) {
                if (isViewBinded()) {
                    view().showExitConfirmationDialog();
                }
            } else {
                exitFromScreen();
            }
        } else {
            exitFromScreen();
        }
    }

    public void exitFromScreen() {
        // A NEW record is discarded on leave, which removes anything saved or any request id
        // generated for it.
        if (registrationTime.getStatus() == Status.NEW) {
            deleteTimeEntry();
        }

        closeActivity();
    }

    public long getDateFromTimeInMillis() {
        return registrationTime.getDateFrom();
    }

    public long getDateToTimeInMillis() {
        return registrationTime.getDateTo();
    }

    /**
     * Unset days or hours read as zero for callers that need a primitive.
     */
    public double getDays() {
        return registrationTime.getDays() != null ? registrationTime.getDays() : 0;
    }

    @Override
    public String getDependValue(long dimId) {
        return registrationTime.getDimensionKeyById(dimId);
    }

    public double getHours() {
        return registrationTime.getHours() != null ? registrationTime.getHours() : 0;
    }

    @Override
    protected String getTransactionId() {
        return registrationTime.getTransactionId();
    }

    @Override
    protected Status getTransactionStatus() {
        return registrationTime.getStatus();
    }

    /**
     * Only invalid dimensions produce an error; the company value is ignored and the call assumes
     * a bound view.
     */
    @Override
    protected void handleInvalidAccessError(Set<String> invalidDimensions, String invalidCompany) {
        if (invalidDimensions.isEmpty() == false) {
            view().showError(getString(R.string.request_error_text));
        }
    }

    /**
     * A missing category is the only check when none is chosen. With a category and type 3, the
     * same value getTransactionType returns, dates, the amount for units 0 and 1, a required
     * comment and mandatory dimensions are checked, and all gaps are listed in one dialog.
     */
    @Override
    public boolean isValidTransaction(final int transactionType) {
        showProgressFragment();

        final List<String> requiredList = new ArrayList<>();
        if (TextUtils.isEmpty(registrationTime.getCategoryKey())) {
            requiredList.add(getString(R.string.category));
        } else if (transactionType == 3) {
            if (registrationTime.getDateFrom() == null || registrationTime.getDateFrom() <= 0) {
                requiredList.add(getString(R.string.date_from));
            }
            if (registrationTime.getDateTo() == null || registrationTime.getDateTo() <= 0) {
                requiredList.add(getString(R.string.date_to));
            }
            if (category != null && category.getUnit() == 1 && (registrationTime.getDays() == null || registrationTime.getDays() == 0)) {
                requiredList.add(getString(R.string.days));
            }
            if (category != null && category.getUnit() == 0 && (registrationTime.getHours() == null || registrationTime.getHours() == 0)) {
                requiredList.add(getString(R.string.hours));
            }
            // The comment is read from the bound view, not from the record, so the check sees text
            // the user has typed.
            if (category != null && category.getExplReq() == 1 && TextUtils.isEmpty(view().getComment())) {
                requiredList.add(getString(R.string.missing_comment, category.getExplReqText()));
            }
            if ((category != null)) {
                for (int i = 1; i <= 9; i++) {
                    if (DimensionUtils.isMandatoryDimensionEmpty(category.getDimentionStyle(i), registrationTime.getDimensionKeyById(i))) {
                        // The dimension's stored name is used in the list of missing fields.
                        requiredList.add(dataManager.loadDimensionWithId(i, getFilePath()).getName());
                    }
                }
            }
        }

        if (!requiredList.isEmpty()) {
            showRequiredFieldsEmptyDialog(requiredList);
            return false;
        }

        return true;
    }

    /**
     * Flips the category's favorite flag between 1 and 0 and persists the category; with no
     * category nothing happens.
     */
    public void onFavoriteClick() {
        if (category != null) {
            final boolean isFavorite = !(category.getFavorite() == 1);
            category.setFavorite(isFavorite ? 1 : 0);
            dataManager.saveCategory(category);
            viewState.setFavorite(isFavorite);
            if (isViewBinded()) {
                view().setFavorite(isFavorite);
            }
        }
    }

    @Override
    public void openParentTransaction() {
        openParentTransaction(registrationTime.getParentId());
    }

    /**
     * Passes the current category key, or null, plus the employee id to the search screen.
     */
    public void openTimeCategoriesScreen() {
        if (isViewBinded()) {
            view().openSearchActivity(5,
                    category != null ? category.getKey() : null,
                    user.getEmployeeId());
        }
    }

    public void openTimeFromPicker() {
        if (isViewBinded()) {
            view().showTimeFromPicker(parseTime(registrationTime.getTimeFrom()));
        }
    }

    /**
     * Picker range is one plus the whole days between the dates, e.g. dates three days apart give
     * 4. Hour units pass that to the hours picker; day units get it only when dateReq is 2,
     * otherwise a fixed 365.
     */
    public void openTimePeriodPicker() {
        if (category == null) {
            return;
        }

        int days = 1;
        final Long dateFromLong = registrationTime.getDateFrom();
        final Long dateToLong = registrationTime.getDateTo();
        if (dateFromLong != null && dateToLong != null) {
            final long diff = dateToLong - dateFromLong;
            days += (int) TimeUnit.MILLISECONDS.toDays(diff);
        }

        if (category.getUnit() == 0) {
            view().showHoursPicker(days);
        } else {
            if (category.getDateReq() != 2) {
                days = 365;
            }
            view().showDaysPicker(days);
        }
    }

    public void openTimeToPicker() {
        if (isViewBinded()) {
            view().showTimeToPicker(parseTime(registrationTime.getTimeTo()));
        }
    }

    @Override
    public void saveDeclineReason() {
        saveDeclineReason(registrationTime.getTransactionId(), getTransactionType(), declineReason);
    }

    /**
     * A request id is made once from the session id and the current time and kept on the record,
     * so repeated sends reuse it.
     */
    @Override
    public void sendTransaction(final int transactionType) {
        String requestId = registrationTime.getRequestId();
        if (TextUtils.isEmpty(requestId)) {
            requestId = dataManager.getSessionId() + System.currentTimeMillis();
            registrationTime.setRequestId(requestId);
        }

        // Records that should only be stored locally are saved as UNTRANSFERRED and the screen
        // finishes as if sent.
        if (needSaveToRTransaction(transactionType)) {
            saveRegistrationTime(Status.UNTRANSFERRED);
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
        } else if (dataManager.isOnlyWifi() && !NetworkUtils.isWiFiAvailable(applicationContext) ||
                !dataManager.isOnlyWifi() && !NetworkUtils.isNetworkAvailable(applicationContext)) {
            saveAsUntransferred();
            hideProgressFragment();
        } else {
            // The request id is saved before the send so it exists while the request is
            // outstanding.
            saveRequestId(requestId, RequestId.RequestType.TIME);

            registrationTime.setTransactionStatus(transactionType);

            // A background send leaves delivery to other code and marks the record IS_TRANSFERRED
            // right away.
            if (sendBackground()) {
                saveRegistrationTime(Status.IS_TRANSFERRED);
                viewState.setShowProgressFragment(false);
                viewState.setFinish(true);
                if (isViewBinded()) {
                    view().showSuccessProgressAnimation();
                }
            } else {
                // Saved as UNKNOWN before the call, so the stored status shows a send was started
                // even if no answer arrives.
                saveRegistrationTime(Status.UNKNOWN);

                restClient.createTime(new BaseCallback<CreateTimeResponse>() {
                    @Override
                    protected void onRequestSuccess(final CreateTimeResponse response) {
                        // On success a normal user's local record and request id are removed; an
                        // approver instead returns RESULT_OK to the caller. Both then finish with
                        // the success animation.
                        if (userType != UserType.approver) {
                            notifyMyActionView();
                            deleteTimeEntry();
                            dataManager.deleteRequestId(registrationTime.getRequestId());
                        } else if (isViewBinded()) {
                            view().setResult(Activity.RESULT_OK);
                        }

                        viewState.setShowProgressFragment(false);
                        viewState.setFinish(true);
                        if (isViewBinded()) {
                            view().showSuccessProgressAnimation();
                        }
                    }

                    @Override
                    protected void onRequestFailed(final Throwable error) {
                        // When this returns true the local record is dropped and the screen
                        // closes; otherwise the error is shown, the request id removed and the
                        // record kept as UNTRANSFERRED for another try.
                        if (handleNotUnprocessedError(error)) {
                            deleteTimeEntry();
                            notifyMyActionView();
                            closeActivity();
                        } else {
                            handleRequestFailed(error);
                            dataManager.deleteRequestId(registrationTime.getRequestId());
                            saveRegistrationTime(Status.UNTRANSFERRED);
                        }
                        hideProgressFragment();
                    }

                    @Override
                    protected void hideProgressDialog() {
                        // progress is hidden by the presenter
                    }
                }, registrationTime, transactionType, userType, getSelectedUserFilePath(), getSelectedUser());
            }
        }
    }

    @Override
    protected void setTransactionAuthorizer(final String employeeKey) {
        //not needed implementation for Time
    }

    /**
     * Reselecting the same category does nothing. A new key loads the category and resets amounts
     * if its unit differs; an empty key clears category, amounts and times. In both cases dateTo
     * is reset to dateFrom and the views reconfigured.
     */
    public void setCategory(final String key, final String name) {
        if (category != null && category.getKey().equals(key)) {
            return;
        }

        if (!TextUtils.isEmpty(key)) {
            // -1 stands for no previous category, so the first choice always counts as a unit
            // change.
            final int oldUnit = category != null ? category.getUnit() : -1;

            category = loadCategory(key);
            registrationTime.setCategoryKey(key);
            viewState.setCategoryName(name);
            // Assumes the key loads a category; it is dereferenced without a null check.
            viewState.setFavorite(category.getFavorite() == 1);

            if (category.getUnit() != oldUnit) {
                registrationTime.setDays(0d);
                registrationTime.setHours(0d);
                resetAmountView();

                // For time-range units both times start at the current hour on the hour, e.g.
                // 14:37 becomes "14:00" for from and to.
                if (category.getUnit() == 9) {
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    final String timeStr = timeFormat.format(calendar.getTime());

                    registrationTime.setTimeFrom(timeStr);
                    registrationTime.setTimeTo(timeStr);

                    viewState.setTimeFrom(timeStr);
                    viewState.setTimeTo(timeStr);
                }
            }

            // Changing category collapses the period to a single day starting at dateFrom.
            final Long date = registrationTime.getDateFrom();
            final String dateTo = dateFormat.format(date);
            registrationTime.setDateTo(date);
            viewState.setDateTo(dateTo);

            buildDimensionConfigs(category);
        } else {
            visibleDimConfSparseArray.clear();

            category = null;

            registrationTime.setDays(0d);
            registrationTime.setHours(0d);
            registrationTime.setCategoryKey(null);

            viewState.setCategoryName(null);
            viewState.setFavorite(false);

            resetAmountView();

            final Long date = registrationTime.getDateFrom();
            final String dateTo = dateFormat.format(date);
            registrationTime.setDateTo(date);
            viewState.setDateTo(dateTo);

            registrationTime.setTimeFrom(null);
            registrationTime.setTimeTo(null);
            viewState.setTimeFrom(null);
            viewState.setTimeTo(null);
        }

        updateExplanationText();
        configureViews(viewState);
    }

    /**
     * Stores the new start date and pushes the end date to it whenever the end is unset or not
     * after it. For hour units with dateReq 2, the hours are re-clamped to the new span.
     */
    public void setDateFrom(long time) {
        final String dateStr = dateFormat.format(time);
        registrationTime.setDateFrom(time);
        viewState.setDateFrom(dateStr);

        final Long to = registrationTime.getDateTo();
        if (to == null || time >= to) {
            registrationTime.setDateTo(time);
            viewState.setDateTo(dateStr);
            if (isViewBinded()) {
                view().setDateTo(dateStr);
            }
        }

        if (isViewBinded()) {
            view().setDateFrom(dateStr);
        }

        if (category != null && category.getUnit() == 0 && category.getDateReq() == 2) {
            checkAndUpdateHours(registrationTime.getHours() != null ? registrationTime.getHours() : 0);
        }
    }

    /**
     * No check against dateFrom here; an earlier end date is stored as given, then hours are
     * re-clamped for hour units with dateReq 2.
     */
    public void setDateTo(long time) {
        final String dateStr = dateFormat.format(time);
        registrationTime.setDateTo(time);
        viewState.setDateTo(dateStr);

        if (isViewBinded()) {
            view().setDateTo(dateStr);
        }

        if (category != null && category.getUnit() == 0 && category.getDateReq() == 2) {
            checkAndUpdateHours(registrationTime.getHours() != null ? registrationTime.getHours() : 0);
        }
    }

    /**
     * Days and hours exclude each other: setting days zeroes hours, and the end date follows the
     * day count.
     */
    public void setDays(double amount) {
        registrationTime.setDays(amount);
        registrationTime.setHours(0d);

        final String dayStr = getFormattedNumber(amount, 2, true);
        viewState.setAmount(dayStr);

        updateEndDateFromDays(dayStr);
    }

    /**
     * The minutes argument is a count of quarter hours: hours 2 and minutes 3 store 2.75 hours and
     * show "2 : 45".
     */
    public void setHours(int hours, int minutes) {
        registrationTime.setHours((double) hours + (double) minutes / 4);
        registrationTime.setDays(0d);

        final String time = hours + " : " + minutes * 15;
        viewState.setAmount(time);

        if (isViewBinded()) {
            view().setTime(time);
        }
    }

    /**
     * The favorite flag is taken from the category, defaulting to false when none is set.
     */
    @Override
    protected void setMenuVisibility() {
        final boolean isFavorite = category != null ? category.getFavorite() == 1 : false;
        viewState.setFavorite(isFavorite);
        if (isViewBinded()) {
            view().setupMenu(isFavorite, registrationTime.getStatus(),
                    showTrashIcon, hasParentTransaction, enclosure, getChangeApproveVisibility(), getPullBackVisibility());
        }
    }

    /**
     * Stores the start time as hours:minutes, clears days and, when an end time exists, sets hours
     * to end minus start, e.g. 08:30 to 17:15 gives 8.75. An end earlier than the start gives
     * negative hours.
     */
    public void setTimeFrom(int hours, int minutes) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        final String time = timeFormat.format(calendar.getTime());
        registrationTime.setTimeFrom(time);
        registrationTime.setDays(0d);

        viewState.setTimeFrom(time);

        final String timeTo = registrationTime.getTimeTo();
        if (!TextUtils.isEmpty(timeTo)) {
            final Calendar c = Calendar.getInstance();
            c.setTime(parseTime(timeTo));

            final double hTo = (double) c.get(Calendar.HOUR_OF_DAY);
            final double mTo = (double) c.get(Calendar.MINUTE);

            final double h = hours + minutes / 60d;

            registrationTime.setHours((hTo + mTo / 60d) - h);
        }

        if (isViewBinded()) {
            view().setTimeFromTo(time, registrationTime.getTimeTo());
        }
    }

    /**
     * Mirror of setTimeFrom: stores the end time, clears days and recomputes hours against an
     * existing start time, e.g. start 09:00 and end 12:30 give 3.5.
     */
    public void setTimeTo(int hours, int minutes) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        final String time = timeFormat.format(calendar.getTime());

        registrationTime.setTimeTo(time);
        registrationTime.setDays(0d);
        registrationTime.setDays(0d);
        viewState.setTimeTo(time);

        final String timeFrom = registrationTime.getTimeFrom();
        if (!TextUtils.isEmpty(timeFrom)) {
            final Calendar c = Calendar.getInstance();
            c.setTime(parseTime(timeFrom));

            final double hFrom = (double) c.get(Calendar.HOUR_OF_DAY);
            final double mFrom = (double) c.get(Calendar.MINUTE);

            final double h = hours;
            final double m = minutes;

            final double amount = (h + m / 60d) - (hFrom + mFrom / 60d);
            registrationTime.setHours(amount);
        }

        if (isViewBinded()) {
            view().setTimeFromTo(registrationTime.getTimeFrom(), time);
        }
    }

    /**
     * Sets or clears the key for one dimension, updates its config, then checks only dimensions
     * with higher ids for configs that depend on another dimension.
     */
    public void updateDimension(long dimId, String code, String codePrv) {
        DimensionValue value = null;
        if (!TextUtils.isEmpty(code)) {
            value = loadDimValueWithKey(code);
            registrationTime.setDimensionKeyById(dimId, code);
        } else {
            registrationTime.setDimensionKeyById(dimId, null);
        }

        DimensionConfig config = visibleDimConfSparseArray.get(dimId);
        if (config != null) {
            config.setDimensionValue(value);
        }

        // Remove selected value from dependants configs
        for (int i = (int) (dimId + 1); i <= 9; i++) {
            final DimensionConfig dependantConfig = visibleDimConfSparseArray.get(i);
            if (dependantConfig != null) {
                final long dependsOfId = dependantConfig.getDependantOf();
                if (dependsOfId != 0l) {

                    final DimensionValue dependantValue = dependantConfig.getDimensionValue();
                    final String dependsOfKey = registrationTime.getDimensionKeyById(dependsOfId);

                    DimensionValue dependsOfDimValue = null;
                    if (!TextUtils.isEmpty(dependsOfKey)) {
                        dependsOfDimValue = loadDimValueWithKey(dependsOfKey);
                    }

                    // A dependant is cleared when it has no value, its parent key is empty or
                    // unresolved, or its value's parent id no longer matches the parent's value
                    // id; clearing empties the value, split, text and record key.
                    if (dependantValue == null || dependsOfDimValue == null) {
                        dependantConfig.setDimensionValue(null);
                        dependantConfig.setDimSplit(null);
                        dependantConfig.setStringValue("");
                        registrationTime.setDimensionKeyById(dependantConfig.getDimensionId(), "");
                    } else if (!dependantValue.getDependantOf().equals(dependsOfDimValue.getDimensionValueId())) {
                        dependantConfig.setDimensionValue(null);
                        dependantConfig.setDimSplit(null);
                        dependantConfig.setStringValue("");
                        registrationTime.setDimensionKeyById(dependantConfig.getDimensionId(), "");
                    }
                }
            }
        }

        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray, editable, getFilePath());
        }
    }

    @Override
    public void updateDimension(long dimId, String code, String codePrv, String key) {
        //not needed implementation for time
    }

    /**
     * Stores the typed code as the raw key, without resolving a dimension value, and copies it
     * into the matching visible config's text.
     */
    @Override
    public void updateEditableDimension(long dimId, String code) {
        registrationTime.setDimensionKeyById(dimId, code);

        for (int i = 1; i <= 9; i++) {
            DimensionConfig config = visibleDimConfSparseArray.get(i);
            if (config != null && config.getDimensionId() == dimId) {
                config.setStringValue(code);
            }
        }
    }

    /**
     * Reopens a transferred record for editing: transaction status and presenter status become 2,
     * listening restarts, the trash icon follows the user's edit permission and the view, if
     * bound, is switched to editable mode.
     */
    @Override
    public void updateTransaction() {
        registrationTime.setTransactionStatus(2);
        registrationTime.startListening();

        showTrashIcon = user.getEnableEdit() == 1;

        editable = true;
        status = 2;

        if (isViewBinded()) {
            updateEditableState();

            if (editable) {
                showButtons();
            }

            final boolean isFavorite = category != null ? category.getFavorite() == 1 : false;
            view().setupMenu(isFavorite, registrationTime.getStatus(),
                    showTrashIcon, hasParentTransaction, enclosure, getChangeApproveVisibility(), getPullBackVisibility());
            view().setupDimensions(visibleDimConfSparseArray, editable, getFilePath());
        }
    }

    @Override
    protected void viewChanged() {
        // Runs the base handling first, then applies the edit mode, buttons and decline reason for
        // the newly bound view.
        super.viewChanged();

        updateEditableState();
        if (editable) {
            showButtons();
        }

        showDeclineReasonIfNecessary(registrationTime.getTransactionId(), getTransactionType());
    }

    @Override
    protected CreateTimeViewState createViewState() {
        return new CreateTimeViewState();
    }

    /**
     * Rebuilds a rebound view from the saved state; a finished state closes the activity
     * immediately instead.
     */
    @Override
    protected void updateView(final CreateTimeViewState state) {
        super.updateView(state);

        if (state.isFinish()) {
            view().finishActivity(createdTransactionId);
        } else {
            view().setupDimensions(visibleDimConfSparseArray, editable, getFilePath());

            // Empty values are skipped so a blank state does not overwrite what the view already
            // shows.
            if (!TextUtils.isEmpty(state.getDateFrom())) {
                view().setDateFrom(state.getDateFrom());
            }

            if (!TextUtils.isEmpty(state.getDateTo())) {
                view().setDateTo(state.getDateTo());
            }

            if (!TextUtils.isEmpty(state.getExplText())) {
                view().setExplText(state.getExplText());
            }

            if (!TextUtils.isEmpty(state.getComment())) {
                view().setComment(state.getComment());
            }

            updateExplanationText();
            configureViews(state);

            view().updateApprovalHistory(approvalHistory);

            if (favoriteCategoryType != null) {
                // The banner subtitle prefers the favorite name, then the category name, then an
                // empty string.
                final String subTitle = !TextUtils.isEmpty(favoriteName)
                        ? favoriteName
                        : category != null ? category.getName() : "";
                view().showFavoriteView(favoriteCategoryType, subTitle);
            } else {
                view().hideFavoriteView();
            }
        }
    }

    @Override
    protected int getTransactionType() {
        return 3;
    }

    @Override
    protected boolean needConfirmSubmitSingle() {
        return false;
    }
}
