/*
 * Runs the advance screen: builds a RegistrationAdvance from a stored detailed transaction,
 * mirrors it into an AdvanceState, and applies user edits to both. The constructor copies the
 * transaction first because fillViewState, setupDimensions2, initCurrency and initCountry all read
 * the registration. Dimension configs live in visibleDimConfSparseArray, keyed by dimension id,
 * and updateDimension keeps split and dependent dimensions consistent there. sendTransaction and
 * deleteTransaction reach the server through restClient with transaction type 6, and a success
 * marks the view state finished so updateView closes a view that binds later.
 */
package com.ralrovio.android.presenter.advance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.advance.UpdateTransactionStatusResponse;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.advance.RegistrationAdvance;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.transaction.Advance;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.presenter.BaseTransferPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.advance.ICreateAdvanceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateAdvancePresenter extends BaseTransferPresenter<ICreateAdvanceView, AdvanceState> {

    public static final String TAG = "CreateAdvancePresenter";

    /**
     * The transaction being edited; change methods write here, and its values feed validation, the
     * view state and every request.
     */
    private RegistrationAdvance registration;
    /**
     * False until updateTransaction runs; it gates comment edits, the exit confirmation and which
     * layout updateViewMode picks.
     */
    private boolean inEditMode;
    /**
     * Taken from the constructor and forced true by updateTransaction; checked by showButtons and
     * by the initial trash-icon rule.
     */
    private boolean editAllowed = false;
    /**
     * Kept in step with the registration date by fillViewState and setDate, so the calendar dialog
     * opens on that day.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Shared by all instances, with the default locale fixed at class load; it produces a
     * two-digit day and the full month name.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.getDefault());

    public CreateAdvancePresenter(Context applicationContext, String uuid, int transactionType,
                                  boolean editAllowed, boolean isEnclosure) {
        super(applicationContext, null);
        this.enclosure = isEnclosure;

        this.editAllowed = editAllowed;
        // The trash icon needs editing enabled for the user, editAllowed, and either an enclosure
        // or a transactionType of 0, 2 or 99; updateTransaction later recomputes it from the user
        // flag alone.
        showTrashIcon = user.getEnableEdit() == 1 && editAllowed && (isEnclosure
                || transactionType == 0 || transactionType == 2
                || transactionType == 99);

        DetailTransaction detailTransaction = null;
        // A read failure is only logged, leaving detailTransaction null, so the presenter starts
        // from an empty registration.
        try {
            detailTransaction = FileUtils.getDetailedTransaction(applicationContext);
        } catch (Exception e) {
            Log.e(TAG, "TransferPresenter: " + e.toString() , e);
        }
        registration = new RegistrationAdvance();
        // The registration starts as TRANSFERRED; the loaded advance's status goes to the
        // inherited status field, not into the registration.
        registration.setStatus(Status.TRANSFERRED);

        if (detailTransaction != null) {
            // The entry is cast to Advance; any other entry type throws ClassCastException here,
            // outside the try above.
            Advance advance = (Advance) detailTransaction.entry();
            List<DimensionValue> dimensionValues = advance.getDimensionValues();
            // Values are saved as TEMP under the dimension file path, the same path the split-name
            // lookups below read from.
            dataManager.saveLSDimValues(dimensionValues, DimensionValueType.TEMP, getDimFilePath());
            transactionTitle = advance.getRecieptName();
            transactionUserName = advance.getEmployeeName();

            authorizer = advance.getAuthorizer();
            status = advance.getStatus();
            setApprovalHistory(advance);

            registration.setTransactionId(detailTransaction.getTransactionId());
            declineReason = advance.getDeclineReason();

            String parentId = advance.getParentId();
            registration.setParentId(parentId);
            // A non-empty parent id marks this as a child transaction, which changes the behaviour
            // of deleteAdvance, showButtons and the menu.
            hasParentTransaction = !TextUtils.isEmpty(parentId);

            registration.setCountryIso(advance.getCountryIso());
            registration.setCurrencyIso(advance.getCurrencyIso());
            registration.setAmount(advance.getAmount());
            registration.setComment(advance.getComment());
            Date date = advance.getDate();
            // A missing date falls back to the current time, so fillViewState has a timestamp to
            // format.
            registration.setDate(date != null ? date.getTime() : System.currentTimeMillis());
            registration.setDim1(advance.getDim1());
            registration.setDim2(advance.getDim2());
            registration.setDim3(advance.getDim3());
            registration.setDim4(advance.getDim4());
            registration.setDim5(advance.getDim5());
            registration.setDim6(advance.getDim6());
            registration.setDim7(advance.getDim7());
            registration.setDim8(advance.getDim8());
            registration.setDim9(advance.getDim9());
            DimSplit dimSplit = advance.getDimSplit();
            // Each split line gets a display name from its dimension value, or keeps the raw key
            // when no value is found.
            if (dimSplit != null) {
                for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
                    DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(dimSplitLine.getSplitDimValue(), getDimFilePath());
                    String name = dimensionValue != null ? dimensionValue.getName() : dimSplitLine.getSplitDimValue();
                    dimSplitLine.setSplitDimName(name);
                }
                registration.setDimSplit(dimSplit);
            }
        }

        // These run after the copy above because each one reads the registration; currency and
        // country only fill in defaults where it has none.
        fillViewState();
        setupDimensions2();
        initCurrency();
        initCountry();

        // Listening starts only after every initial setter above has run; updateTransaction starts
        // it again on entering edit mode.
        registration.startListening();
    }

    private void saveDraft() {
    }

    /**
     * Fallback chain for an empty currency: the last saved currency if remembering is on, then the
     * user default; if both are empty, neither the registration nor the view state changes.
     */
    private void initCurrency() {
        String currencyIso = registration.getCurrencyIso();
        if (TextUtils.isEmpty(currencyIso)) {
            // Reset so that an empty string is not taken as a chosen currency when remembering is
            // off.
            currencyIso = null;
            if (dataManager.isRememberCurrency()) {
                currencyIso = dataManager.getLastSavedCurrency();
            }
            if (TextUtils.isEmpty(currencyIso)) {
                currencyIso = user.getCurrencyDefault();
            }

            if (!TextUtils.isEmpty(currencyIso)) {
                registration.setCurrencyIso(currencyIso);
                viewState.setCurrency(currencyIso);
            }
        } else {
            viewState.setCurrency(registration.getCurrencyIso());
        }
    }

    /**
     * Calls view() without checking binding, so callers must check first, as updateTransaction
     * does.
     */
    private void updateViewMode() {
        if (!inEditMode) {
                view().setupNotEditableView();
        } else {
            // In edit mode a TRANSFERRED registration, which is the constructor's default, gets
            // the transferred layout; any other status gets the new-transaction layout.
            if (registration.getStatus() == Status.TRANSFERRED) {
                view().setupTransferredTransactionView();
            } else {
                view().setupNewTransactionView();
            }
        }
    }

    /**
     * Removes the stored copy of the request id; the id itself stays on the registration.
     */
    private void clearRequestId() {
        if (registration.getRequestId() != null) {
            dataManager.deleteRequestId(registration.getRequestId());
        }
    }

    private void fillViewState() {
        viewState.setComment(registration.getComment());
        // The amount is shown with two decimals through getFormattedNumber, while the calendar and
        // the date text both follow the registration timestamp.
        viewState.setAmount(getFormattedNumber(registration.getAmount(), 2));
        calendar.setTimeInMillis(registration.getDate());
        viewState.setDate(dateFormat.format(new Date(registration.getDate())));
    }

    private void setupDimensions2() {
        // Cleared first so a rebuild never keeps stale configs; when dimensions on advances are
        // disabled, the array stays empty.
        visibleDimConfSparseArray.clear();
        if (user.getEnableDimOnAdvance() != 1) {
            return;
        }
        List<Dimension> visibleDimensions2 = dataManager.loadVisibleDimensions(getFilePath());
        for (int i = 0; i < visibleDimensions2.size(); i++) {
            Dimension dimension = visibleDimensions2.get(i);
            DimensionConfig dimensionConfig;
            DimSplit dimSplit = registration.getDimSplit();
            // View mode 3 is used for editable dimensions and 5 for those whose editable flag is
            // not 1, in both branches below.
            int viewMode = 3;
            // A visible dimension matches the split when the split names "Dim" + its dimension
            // id, e.g. id 2 matches "Dim2"; only that dimension gets the
            // split.
            if (dimSplit != null && ("Dim" + dimension.getDimensionId()).equals(dimSplit.getDim())){
                if (dimension.getEditable() != 1) {
                    viewMode = 5;
                }
                dimensionConfig = DimensionUtils.createDimConfigV2(dimension, viewMode, user.getEmployeeId(), dimSplit);
            } else {
                if (dimension.getEditable() != 1) {
                    viewMode = 5;
                }
                dimensionConfig = DimensionUtils.createDimConfigV2(dimension, viewMode, user.getEmployeeId());
            }
            // The stored key becomes the config's string value even when it is null or empty.
            String key = dimensionKeyOf(dimension.getDimensionId());
            dimensionConfig.setStringValue(key);
            if (!TextUtils.isEmpty(key)) {
                // A value object is attached only when the key resolves to one.
                DimensionValue dimensionValue = loadDimValueWithKey(key);
                if (dimensionValue != null) {
                    dimensionConfig.setDimensionValue(dimensionValue);
                }
            }
            // Keyed by dimension id, which updateDimension and updateEditableDimension rely on
            // when they look up ids 1 through 9.
            visibleDimConfSparseArray.put(dimension.getDimensionId(), dimensionConfig);
        }
        // With no bound view, updateView pushes the same array once a view binds.
        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray, inEditMode, null);
        }
    }

    private String dimensionKeyOf(long dimensionId) {
        // Null while the registration is not yet built.
        return registration != null ? registration.getDimensionKeyById(dimensionId) : null;
    }

    /**
     * Same fallback chain as initCurrency, but the view state gets the country name loaded by ISO;
     * an unknown ISO leaves the view-state country unset, while the registration still keeps the
     * ISO.
     */
    private void initCountry() {
        String countryIso = registration.getCountryIso();
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = null;
            if (dataManager.isRememberCountry()) {
                countryIso = dataManager.getLastSavedCountry();
            }
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = user.getCountryDefault();
            }

            if (!TextUtils.isEmpty(countryIso)) {
                registration.setCountryIso(countryIso);
                Country country = dataManager.loadCountryWithIso(countryIso, getFilePath());
                if (country != null) {
                    viewState.setCountry(country.getName());
                }
            }
        } else {
            Country country = dataManager.loadCountryWithIso(registration.getCountryIso(), getFilePath());
            if (country != null) {
                viewState.setCountry(country.getName());
            }
        }
    }

    public void amountChanged(String amountString) {
        // Empty or unparsable text stores 0 in the registration while the view state keeps the
        // typed text; for example "12,5" fails Double.valueOf, so the amount becomes 0 but "12,5"
        // stays on screen.
        double amount = 0;
        if(!TextUtils.isEmpty(amountString))try {
            amount = Double.valueOf(amountString);
        } catch (Exception e){
            Log.e(TAG, "amountChanged: " + e.toString(), e );
        }
        registration.setAmount(amount);
        viewState.setAmount(amountString);
    }

    @Override
    public void checkMenuVisibility() {
        if (isViewBinded()) {
            view().setupMenu(registration.getStatus(), showTrashIcon, hasParentTransaction, enclosure, getChangeApproveVisibility(), getPullBackVisibility());
        }
    }

    @Override
    public void closeActivity() {
        // Stops listening before finishing; finish is set in the view state even when no view is
        // bound, so a later updateView finishes the rebound view.
        registration.stopListening();
        viewState.setFinish(true);
        if (isViewBinded()) {
            view().finishActivity(registration.getTransactionId());
        }
    }

    @Override
    public void commentChanged(String comment) {
        // Comment edits outside edit mode are dropped, so neither the registration nor the view
        // state changes.
        if (inEditMode) {
            registration.setComment(comment);
            viewState.setComment(comment);
        }
    }

    public void deleteAdvance() {
        // A child enclosure is passed to deleteEnclosure and the screen closes; a TRANSFERRED one
        // asks for confirmation; other statuses except NEW clear the request id, notify and close,
        // while NEW does nothing.
        if (hasParentTransaction && enclosure) {
            deleteEnclosure(registration.getTransactionId());
            closeActivity();
        } else if (registration.getStatus() == Status.TRANSFERRED) {
            showDeleteTransactionDialog();
        } else if (registration.getStatus() != Status.NEW) {
            clearRequestId();
            notifyMyActionView();
            closeActivity();
        }
    }

    @Override
    public void deleteTransaction() {
        // Progress shows before the request. On failure the inherited error handling runs and
        // progress hides. On success the view state is marked finished even if no view is bound,
        // so a rebind ends the screen.
        showProgressFragment();
        restClient.deleteTransaction(new BaseCallback<DeleteTransactionResponse>() {

            @Override
            protected void onRequestFailed(Throwable error) {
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
        }, registration.getTransactionId(), 6, getSelectedUserFilePath());
    }

    public void exit() {
        // Only edit mode with a changed registration asks for confirmation, and then nothing
        // happens if no view is bound; every other case closes directly.
        if (inEditMode) {
            if (registration.isChanged()) {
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
        closeActivity();
    }

    @Override
    public String getDependValue(long dimensionID) {
        return registration.getDimensionKeyById(dimensionID);
    }

    @Override
    protected String getTransactionId() {
        return registration.getTransactionId();
    }

    @Override
    protected Status getTransactionStatus() {
        return registration.getStatus();
    }

    @Override
    public boolean isValidTransaction(int transactionStatus) {
        // Progress is shown before checking, even when validation then fails.
        showProgressFragment();
        List<String> emptyFields = new ArrayList<>();
        // Required fields are checked only for transactionStatus 3, and any other status passes.
        // For example, a status-3 submit with an empty country and currency lists both in the
        // dialog and returns false.
        if (transactionStatus == 3) {
            // A null or non-positive timestamp counts as a missing date.
            if (registration.getDate() == null || registration.getDate() <= 0) {
                emptyFields.add(getString(R.string.date));
            }
            if (TextUtils.isEmpty(registration.getCountryIso())) {
                emptyFields.add(getString(R.string.country));
            }
            if (TextUtils.isEmpty(registration.getCurrencyIso())) {
                emptyFields.add(getString(R.string.currency));
            }
            // The amount is read from the view's text, not from the registration, so this needs a
            // bound view.
            if (TextUtils.isEmpty(view().getAmount())) {
                emptyFields.add(getString(R.string.amount));
            }
        }

        if (!emptyFields.isEmpty()) {
            showRequiredFieldsEmptyDialog(emptyFields);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean needConfirmSubmitSingle() {
        // Confirmation needs the inherited condition plus both the travel-pay module flag and the
        // single-advance flag set to 1.
        return super.needConfirmSubmitSingle() && user.getEnableModuleTravelPay() == 1 && user.getSingleAdvance() == 1;
    }

    public void openCalendarDialog() {

        if (isViewBinded()) {
            view().openCalendarDialog(calendar);
        }
    }

    /**
     * Search screen type 2 is used for countries and type 3 for currencies, each opened with the
     * current ISO preselected.
     */
    public void openCountiesScreen() {
        if (isViewBinded()) {
            view().openSearchActivity(2, registration.getCountryIso());
        }
    }

    public void openCurrenciesScreen() {
        if (isViewBinded()) {
            view().openSearchActivity(3, registration.getCurrencyIso());
        }
    }

    @Override
    public void openParentTransaction() {
        openParentTransaction(registration.getParentId());
    }

    public void saveAdvanceAndExit() {
        // Marks the registration UNTRANSFERRED before the draft step and closing.
        registration.setStatus(Status.UNTRANSFERRED);
        saveDraft();
        closeActivity();
    }

    @Override
    public void saveDeclineReason() {
        saveDeclineReason(registration.getTransactionId(), 6, declineReason);
    }

    @Override
    public void sendTransaction(final int transactionStatus) {
        // The request id is created once, from the session id followed by the current
        // milliseconds; for example "abc" and 123456 give "abc123456". Later sends reuse it.
        String requestId = registration.getRequestId();
        if (TextUtils.isEmpty(requestId)) {
            requestId = dataManager.getSessionId() + System.currentTimeMillis();
            registration.setRequestId(requestId);
        }
        // When needSaveToRTransaction is false, the advance is sent only if a connection fits the
        // settings: with WiFi-only on, WiFi is required, otherwise any network; without one, the
        // advance is saved as UNTRANSFERRED and the screen closes.
        if (!needSaveToRTransaction(transactionStatus)) {
            if (dataManager.isOnlyWifi() && !NetworkUtils.isWiFiAvailable(applicationContext) ||
                    (!dataManager.isOnlyWifi() && !NetworkUtils.isNetworkAvailable(applicationContext))) {
                saveAdvanceAndExit();
                hideProgressFragment();
            } else {
                // The request id is stored and the status set to UNKNOWN before the call; a failed
                // call leaves the status UNKNOWN.
                saveRequestId(requestId, RequestId.RequestType.ADVANCE);
                registration.setTransactionStatus(transactionStatus);
                registration.setStatus(Status.UNKNOWN);
                saveDraft();
                restClient.updateTransactionStatus(new BaseCallback<UpdateTransactionStatusResponse>() {

                    @Override
                    protected void onRequestSuccess(UpdateTransactionStatusResponse response) {
                        Log.d(TAG, "onRequestSuccess: " + response.toString());
                        // Success clears the stored request id and marks the view state finished,
                        // so an unbound view finishes on rebind.
                        notifyMyActionView();
                        clearRequestId();
                        dataManager.deleteRequestId(registration.getRequestId());
                        viewState.setShowProgressFragment(false);
                        viewState.setFinish(true);
                        if (isViewBinded()) {
                            view().showSuccessProgressAnimation();
                        }
                    }

                    @Override
                    protected void onRequestFailed(Throwable error) {
                        handleRequestFailed(error);
                        saveDraft();
                        hideProgressFragment();
                    }

                    @Override
                    protected void hideProgressDialog() {
                    }

                }, registration.getTransactionId(), 6, transactionStatus, getSelectedUserFilePath(), getSelectedUser());
            }
        } else {
            // When needSaveToRTransaction is true, no request is made: the registration becomes
            // UNTRANSFERRED and the screen ends with the success animation.
            registration.setStatus(Status.UNTRANSFERRED);
            saveDraft();
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
        }
    }

    public void setCountry(String iso, String country) {
        // The view state shows the country name, while the registration and the remembered value
        // keep the ISO code.
        viewState.setCountry(country);
        registration.setCountryIso(iso);
        if (dataManager.isRememberCountry()) {
            dataManager.setLastSavedCountry(iso);
        }
    }

    public void setCurrency(String iso, String currency) {
        viewState.setCurrency(currency);
        registration.setCurrencyIso(currency);
        if (dataManager.isRememberCurrency()) {
            dataManager.setLastSavedCurrency(currency);
        }
    }

    public void setDate(long date) {
        // The timestamp goes through the calendar, so the registration, the view state and the
        // view all get the same value and the same formatted text.
        calendar.setTimeInMillis(date);
        registration.setDate(calendar.getTimeInMillis());
        viewState.setDate(dateFormat.format(calendar.getTime()));
        if (isViewBinded()) {
            view().setDate(dateFormat.format(calendar.getTime()));
        }
    }

    @Override
    protected void setTransactionAuthorizer(String authorizer) {
        registration.setAuthorizer(authorizer);
    }

    @Override
    protected int getTransactionType() {
        return 6;
    }

    @Override
    protected void showButtons() {
        // The submit button appears only when editing is allowed, single advances are enabled, the
        // advance is neither an enclosure nor a child, and a view is bound.
        if (editAllowed && singleAllowed() && !enclosure && !hasParentTransaction && isViewBinded()) {
            view().showSubmitButton();
        }
    }

    @Override
    protected boolean singleAllowed() {
        return user.getSingleAdvance() == 1;
    }

    @Override
    public void updateDimension(long dimensionId, String dimensionKey, String name, String dimSplitJson) {
        DimSplit dimSplit = null;
        if (!TextUtils.isEmpty(dimSplitJson)) {
            try {

                dimSplit = serializer.read(DimSplit.class, dimSplitJson);
                if (dimSplit != null) {
                    List<DimSplitLine> dimSplitLines = dimSplit.getSplit();
                    for (DimSplitLine dimSplitLine : dimSplitLines) {
                        DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(dimSplitLine.getSplitDimValue(), getDimFilePath());
                        String dimValueName = dimensionValue != null ? dimensionValue.getName() : dimSplitLine.getSplitDimValue();
                        dimSplitLine.setSplitDimName(dimValueName);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "viewChanged: " + e.toString(), e );
            }
        }
        DimSplit dimSplitOld = registration.getDimSplit();
        DimensionValue dimensionValue = null;
        // When a new split targets a different dimension than the old split, the old dimension is
        // emptied; for example, an old "Dim3" and a new split on dimension 5 set Dim3's key to
        // null and blank its config.
        if (dimSplit != null && dimSplitOld != null && !TextUtils.equals("Dim" + dimensionId, dimSplitOld.getDim())) {
            String dim = dimSplitOld.getDim();
            // Assumes the old split name is "Dim" followed by a number; anything else throws
            // NumberFormatException.
            int i = Integer.parseInt(dim.replace("Dim", ""));
            registration.setDimensionKeyById(i, null);
            DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(i);
            if (dimensionConfig != null) {
                dimensionConfig.setDimensionValue(null);
                dimensionConfig.setDimSplit(null);
                dimensionConfig.setStringValue("");
            }
        }
        registration.setDimSplit(dimSplit);
        // A split dimension stores the placeholder key "@splitThisDimension" instead of a value
        // key, and its config gets no value object.
        if (dimSplit != null) {
            registration.setDimensionKeyById( dimensionId, "@splitThisDimension");
        } else {
            // Without a split, a non-empty key is stored and resolved for the config, while an
            // empty one clears the dimension.
            if (!TextUtils.isEmpty(dimensionKey)) {
                dimensionValue = loadDimValueWithKey(dimensionKey);
                registration.setDimensionKeyById(dimensionId, dimensionKey);
            } else {
                registration.setDimensionKeyById(dimensionId, null);
            }
        }
        // Value and split are both set, so a null split here also removes any split the config
        // had.
        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);
        if (dimensionConfig != null) {
            dimensionConfig.setDimensionValue(dimensionValue);
            dimensionConfig.setDimSplit(dimSplit);
        }
        // Reset dependent dimensions whose value no longer matches the parent
        for (int i = (int) dimensionId + 1; i <= 9; i++) {
            DimensionConfig dimensionConfig2 = visibleDimConfSparseArray.get(i);
            if (dimensionConfig2 != null) {
                long dependantOf = dimensionConfig2.getDependantOf();
                if (dependantOf != 0) {
                    DimensionValue dimensionValue2 = dimensionConfig2.getDimensionValue();
                    DimensionValue dimensionValue3 = null;
                    String dimensionKeyById = registration.getDimensionKeyById(dependantOf);
                    if (!TextUtils.isEmpty(dimensionKeyById)) {
                        dimensionValue3 = loadDimValueWithKey(dimensionKeyById);
                    }
                    // A child is also cleared when it has no value, or when its parent has no key
                    // or no resolvable value; cleared children store an empty key rather than
                    // null.
                    if ((dimensionValue2 == null || dimensionValue3 == null
                            || !dimensionValue2.getDependantOf().equals(dimensionValue3.getDimensionValueId()))) {
                        dimensionConfig2.setDimensionValue(null);
                        dimensionConfig2.setDimSplit(null);
                        dimensionConfig2.setStringValue("");
                        registration.setDimensionKeyById(dimensionConfig2.getDimensionId(), "");
                    }
                }
            }
        }
        // The whole array is pushed to the view, so the cleared and updated configs show at once.
        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray, inEditMode, null);
        }
    }

    @Override
    public void updateEditableDimension(long dimensionId, String value) {
        // Stores the typed value directly as the dimension's key, with no lookup, and copies it to
        // the matching config among ids 1 to 9; the view is not refreshed here.
        registration.setDimensionKeyById(dimensionId, value);
        for (int i = 1; i <= 9; i++) {
            DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(i);
            if (dimensionConfig != null && dimensionConfig.getDimensionId() == dimensionId) {
                dimensionConfig.setStringValue(value);
            }
        }
    }

    @Override
    public void updateTransaction() {
        // Switches to edit mode: transaction status 2 and status field 2, listening restarted, and
        // the trash icon now depends only on the user's edit flag.
        registration.setTransactionStatus(2);
        registration.startListening();
        this.showTrashIcon = user.getEnableEdit() == 1;
        inEditMode = true;
        this.editAllowed = true;
        this.status = 2;
        // View updates are applied only when a view is bound; otherwise only the fields above
        // change.
        if (isViewBinded()) {
            updateViewMode();
            showButtons();
            view().setupDimensions(visibleDimConfSparseArray, isDimensionEditable(inEditMode, registration.getStatus()), null);
            view().setupMenu(registration.getStatus(), showTrashIcon, hasParentTransaction, enclosure, getChangeApproveVisibility(), getPullBackVisibility());
        }

    }

    @Override
    protected void viewChanged() {
        // After the base update, this refreshes the layout for the current mode, the submit button
        // and any decline reason for this advance.
        super.viewChanged();
        updateViewMode();
        showButtons();
        showDeclineReasonIfNecessary(registration.getTransactionId(), 6);
    }

    @Override
    protected AdvanceState createViewState() {
        return new AdvanceState();
    }

    @Override
    protected void updateView(AdvanceState pastViewState) {
        // A finished state ends the rebound view and skips the rest. Empty strings are not
        // replayed, so the view keeps its own text for those fields, while dimensions and approval
        // history are always pushed.
        super.updateView(pastViewState);
        if (pastViewState.isFinish()) {
            view().finish();
            return;
        }

        if (!TextUtils.isEmpty(pastViewState.getCountry())) {
            view().setCountry(pastViewState.getCountry());
        }
        if (!TextUtils.isEmpty(pastViewState.getCurrency())) {
            view().setCurrency(pastViewState.getCurrency());
        }
        if (!TextUtils.isEmpty(pastViewState.getDate())) {
            view().setDate(pastViewState.getDate());
        }
        if (!TextUtils.isEmpty(pastViewState.getAmount())) {
            view().updateAmount(pastViewState.getAmount());
        }
        if (!TextUtils.isEmpty(pastViewState.getExplText())) {
            view().setExplText(pastViewState.getExplText());
        }
        if (!TextUtils.isEmpty(pastViewState.getComment())) {
            view().setComment(pastViewState.getComment());
        }

        view().setupDimensions(visibleDimConfSparseArray, isDimensionEditable(inEditMode, registration.getStatus()), null);
        view().updateApprovalHistory(approvalHistory);
    }
}
