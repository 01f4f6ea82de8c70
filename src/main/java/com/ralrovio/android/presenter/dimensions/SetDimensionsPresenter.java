/*
 * Lets the user pick dimension values once and apply them to a batch of transferred transactions
 * and untransferred local registrations, then sends them all. The constructor reads both id lists
 * from the arguments and seeds nine key holders from the user's defaults. It then derives
 * per-position slot styles from the first item, narrows them against every other item, and builds
 * a DimensionConfig for each slot still visible. updateDimension and updateEditableDimension
 * change keys as the view reports picks, clearing dependent dimensions and tracking a split.
 * transferAllNotTransferred runs a background job that fetches or loads each registration, writes
 * the set keys and split onto it, sends it, and then posts back to the main thread to finish the
 * view.
 */
package com.ralrovio.android.presenter.dimensions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.TransferTransactionHelper;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.Registration;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.transaction.Mileage;
import com.ralrovio.android.model.objects.transaction.PerDiem;
import com.ralrovio.android.model.objects.transaction.Time;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.objects.transaction.TravelPay;
import com.ralrovio.android.model.objects.transaction.expense.Expense;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.dimensions.ISetDimensionsView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Response;

/**
 * Sets dimensions of Registration with key
 *
 */
public class SetDimensionsPresenter extends BasePresenter<ISetDimensionsView, SetDimensionsState> {

    public static final String TAG = "SetDimensionsPresenter";

    /**
     * Holds all dimensions which are set in view
     */
    protected LongSparseArray<DimensionConfig> visibleDimConfSparseArray = new LongSparseArray<>();

    /**
     * Dimension Key holders
     */
    private DimensionKeyHolder dim1Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim2Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim3Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim4Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim5Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim6Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim7Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim8Holder = new DimensionKeyHolder();
    private DimensionKeyHolder dim9Holder = new DimensionKeyHolder();

    /**
     * One slot per dimension position. The first item's styles create the slots, and
     * updateSlotStates then hides or adjusts them for each later item. Slot index i pairs with the
     * dimension at list index i and with sparse-array key i + 1.
     */
    private ArrayList<DimensionSlot> dimSlots = new ArrayList<>();

    /**
     * Split currently chosen by the user, parsed in updateDimension and copied onto split-capable
     * registrations by applyDimensionKeys. It is dropped once its dimension no longer holds the
     * split marker key.
     */
    private DimSplit dimSplit = null;
    /**
     * A single worker thread, so repeated transferAllNotTransferred calls queue their runs one
     * after another instead of overlapping.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


   /**
    * Replaced in the constructor by the "transaction_ids" list from the arguments. If this list is
    * non-empty, its first entry seeds the slots.
    */
   private ArrayList<TransactionParams> transactionParams = new ArrayList<>();
   /**
    * Replaced in the constructor by the "untransferred_ids" list. Its first entry seeds the slots
    * only when transactionParams is empty.
    */
   private ArrayList<UntranferredParams> untransferredParams = new ArrayList<>();
    private String homeEms;
    private User user;
    private TransferTransactionHelper transferHelper;
    /**
     * Styles derived only from the dimension definitions by computeDimStyles. Every style lookup
     * falls back to these when no account, cost type or category supplies its own.
     */
    private int[] defaultDimStyles;
    /**
     * Compared with "Dim" plus a dimension id. When they are equal, that dimension's selectable
     * values are filtered by the cost types of the expense-like items.
     */
    private String restrictedAccLevel;
    /**
     * Filled in the constructor from the system accounts whose key matches. This one is read when
     * a transaction or capture uses the system account.
     */
    private SysAccount systemAccount;
    private SysAccount secondSysAccount;
    private SysAccount fallbackSysAccount;

    /**
     * Main thread Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: ");
            // Message 1 is posted by sendAllRunnable after every registration has been handed off.
            // The finish flag is stored in viewState so updateView can finish a view that was
            // unbound at that moment. While an error is showing, finishing waits for
            // setErrorShowed(false).
            switch (msg.what) {
                case 1:
                    viewState.setShowProgressFragment(false);
                    viewState.setFinish(true);
                    if (isViewBinded() && !viewState.isShowError()) {
                        view().hideProgressFragment();
                        view().finish();
                    }
                    // Sent whether or not a view is bound, so other screens refresh even if this
                    // one finishes later.
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("action_update_my_action"));
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };


    /**
     * Built in the constructor with an AnnotationStrategy. It parses the split XML handed to
     * updateDimension.
     */
    protected final Serializer serializer;

    /**
     * Runs on the executor thread, which is why the blocking REST call and database loads below
     * are allowed here. Transferred items are refetched from the server and rebuilt as
     * registrations; untransferred ones are loaded locally; both get the chosen keys before
     * sending.
     */
    private Runnable sendAllRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<DetailTransaction> details = new ArrayList<DetailTransaction>();
            ArrayList<Registration> registrationsToSend = new ArrayList<>();
            for (TransactionParams transactionParam :
                    transactionParams) {
                String submitAs = null;
                try {
                    // When dataManager reports a selected user, the request carries that user's
                    // home EMS value; otherwise submitAs stays null.
                    if (dataManager.isUserSelected()){
                        submitAs = dataManager.getUser().getHomeEms();
                    }
                    Response<DetailTransactionResponse> response = restClient.synchronizedGetDetailTransaction(transactionParam.getId(), transactionParam.getType(), submitAs);
                    // A failed response, an empty body or a missing transaction silently skips
                    // that item. The others are still processed.
                    if (response.isSuccessful()) {
                        DetailTransactionResponse detailTransactionResponse = response.body();
                        if (detailTransactionResponse != null) {
                            DetailTransaction transaction = detailTransactionResponse.getTransaction();
                            if(transaction != null) {
                                details.add(transaction);
                                Registration registrationToSend = buildRegistration(transaction);
                                if(registrationToSend != null){
                                    registrationsToSend.add(registrationToSend);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IOException drops only the current transaction, because the try sits
                    // inside the loop.
                    Log.e(TAG, "sendAllTransactionsRunnable: " + e.toString(), e);
                }
            }
            for (UntranferredParams untransferredParam :
                    untransferredParams) {
                // A null result, from an unknown type or a missing local record, is skipped rather
                // than sent.
                Registration registrationToSend = loadUntransferredRegistration(untransferredParam);
                if(registrationToSend != null) {
                    registrationsToSend.add(registrationToSend);
                }
            }


            // Sending starts only after both lists are fully built, so one failed fetch never
            // blocks the local registrations.
            sendRegistrations(registrationsToSend);

            // The fetched details are only logged. Only the rebuilt registrations are sent.
            Log.d(TAG, "sendAllMileage: " + details);

            // Hands completion to mainHandler so view calls happen on the main thread.
            mainHandler.obtainMessage(1).sendToTarget();
        }
    };

    @Override
    protected SetDimensionsState createViewState() {
        return new SetDimensionsState();
    }



    @Override
    protected void updateView(SetDimensionsState viewState) {
        // A finish recorded while unbound wins. Otherwise the current configs are pushed again and
        // the progress overlay is restored if a transfer was running.
        if(viewState.isFinish()) {
            view().finish();
        } else {
            view().setupDimensions(visibleDimConfSparseArray, true);
            if (viewState.isShowProgressFragment()) {
                view().showProgressFragment();
            }
        }
    }

    /**
     * Order matters here. The system accounts and both id lists must be ready before
     * setupVisibleDimensions reads them for style lookups. The holder keys must also be loaded
     * first, because resolveDimensionKey checks them against the allowed values.
     */
    public SetDimensionsPresenter(Context context, Bundle args) {
        super(context);
        transferHelper = new TransferTransactionHelper(context);
        this.user = dataManager.getUser();

        homeEms = user.getHomeEms();
        // Loaded once here and reused as the fallback in every style lookup below.
        defaultDimStyles = computeDimStyles();
        restrictedAccLevel = dataManager.getRestrictedToAccLevel(user.getEmployeeId());
        // Accounts are matched by their key, so at most one account is kept per field; if a key
        // repeats, the last match wins.
        for (SysAccount sysAccount :
                dataManager.getSysAccounts(homeEms)) {
            if(TextUtils.equals(sysAccount.getKey(), "4")){
                systemAccount = sysAccount;
            } else  if(TextUtils.equals(sysAccount.getKey(), "5")){
                secondSysAccount = sysAccount;
            } else  if(TextUtils.equals(sysAccount.getKey(), "4")){
                fallbackSysAccount = sysAccount;
            }
        }

        // Both lists come from the caller's bundle and replace the field initialisers.
        transactionParams = args.getParcelableArrayList("transaction_ids");
        untransferredParams  = args.getParcelableArrayList("untransferred_ids");

        loadDimensionKeysFromUser();
        setupVisibleDimensions();
        AnnotationStrategy strategy = new AnnotationStrategy();
        serializer = new Persister(strategy);
    }

    /**
     * Builds the placeholder "none" entry with an empty id. It is inserted first in candidate
     * lists so that an empty stored key can still match in resolveDimensionKey.
     */
    private DimensionValue createNoneDimensionValue() {
        DimensionValue dimensionValue = new DimensionValue();
        dimensionValue.setDimensionValueId("");
        dimensionValue.setName(getString(R.string.none));
        return dimensionValue;
    }

    /**
     * Styles for items whose type maps here. fallbackSysAccount's array is used when that field
     * was filled, otherwise the defaults.
     */
    private int[] getSystemAccountDimStyles() {
        if (fallbackSysAccount != null) {
            return fallbackSysAccount.getDimStylesArray();
        } else {
            return defaultDimStyles;
        }
    }

    /**
     * For this item type the dimension settings key is treated as a category key. A blank key or
     * an unknown category gives the default styles.
     */
    private int[] getCategoryDimStyles(TransactionParams transactionParams) {
        int[] dimStyles = defaultDimStyles;
        if (!TextUtils.isEmpty(transactionParams.getDimensionSettingsKey())) {
            Category category = dataManager.loadCategoryWithKey(transactionParams.getDimensionSettingsKey(), homeEms);
            if (category != null) {
                dimStyles = category.getDimStylesArray();
            } else {
                dimStyles = defaultDimStyles;
            }
        } else {
            dimStyles = defaultDimStyles;
        }
        return dimStyles;
    }

    /**
     * Untransferred counterpart of getCategoryDimStyles. The category key is read from the stored
     * RegistrationTime instead of from the parameters.
     */
    private int[] getUntransferredCategoryDimStyles(UntranferredParams transactionParams) {
        int[] dimStyles;RegistrationTime registration  = dataManager.loadRegistrationTime(transactionParams.getId());

            Category category = dataManager.loadCategoryWithKey(registration.getCategoryKey(), homeEms);
            if (category != null) {
                dimStyles = category.getDimStylesArray();
            } else {
                dimStyles = defaultDimStyles;
            }

        return dimStyles;
    }
    /**
     * Appends one visible slot per style entry. Callers do this only for the first item, so the
     * slot list is built once and then adjusted.
     */
    private void addVisibleSlots(int[] dimStyles) {
        for (int i = 0; i < dimStyles.length; i++) {
            dimSlots.add(new DimensionSlot(dimStyles[i], true));
        }
    }

    private CostType loadCostType(String costTypeKey) {
        return dataManager.loadCostTypeWithKey(costTypeKey, homeEms);
    }

    /**
     * Types 0 and 1 load a stored capture, 2 a trip, 3 a time registration and 4 a per diem. Any
     * other type leaves the registration null.
     */
    private Registration loadUntransferredRegistration(UntranferredParams params) {
        BaseRegistration registration = null;
        switch (params.getType()) {
            case 0:
            case 1:
                registration  = dataManager.loadRegistrationCapture(params.getId());
                break;
            case 2:
                registration  = dataManager.getTripById(params.getId());
                break;
            case 3:
                registration  = dataManager.loadRegistrationTime(params.getId());
                break;
            case 4:
                registration = dataManager.loadRegistrationPerDiem(params.getId());
                break;
        }
        if(registration != null) {
            applyDimensionKeys(registration);
        }
        return registration;
    }


    /**
     * Picks the registration class from the entry's runtime type and keeps the transaction id on
     * it. An entry of none of these types yields null, which the caller skips.
     */
    private Registration buildRegistration(DetailTransaction transaction) {
        TransactionEntry entry = transaction.entry();
        BaseRegistration baseRegistration = null;
        if (entry instanceof Expense) {
            baseRegistration = new RegistrationCapture(transaction.getTransactionId(), (Expense) entry);
        }
        if (entry instanceof Mileage) {
            baseRegistration = new Trip(transaction.getTransactionId(), (Mileage) entry);
        }
        if (entry instanceof Time) {
            baseRegistration = new RegistrationTime(transaction.getTransactionId(), (Time) entry);
        }
        if (entry instanceof PerDiem) {
            baseRegistration = new RegistrationPerDiem(transaction.getTransactionId(), (PerDiem) entry);
        }
        if (entry instanceof TravelPay) {
            baseRegistration = new RegistrationExpenseReport(transaction.getTransactionId(), (TravelPay) entry);
        }

        if(baseRegistration != null) {
            applyDimensionKeys(baseRegistration);
        }
        return baseRegistration;
    }


    /**
     * Exactly one item seeds the slots: the first transaction, or the first untransferred item
     * when there are no transactions. Every other item only narrows them.
     */
    private void applyAllDimStyles(){
        for (int i = 0; i < transactionParams.size(); i++) {
            TransactionParams transactionParam = transactionParams.get(i);
            applyTransactionDimStyles(transactionParam, i == 0);
        }
        for (int i = 0; i < untransferredParams.size(); i++) {
            UntranferredParams untransferredParam = untransferredParams.get(i);
            applyUntransferredDimStyles(untransferredParam, transactionParams.isEmpty()
                    && i == 0);
        }
    }

    /**
     * Pairs each slot with the dimension at the same list index, so the dimension list must have
     * at least as many entries as there are slots. Configs are stored under index + 1, and other
     * lookups here use dimension ids as keys, so this relies on the dimension at index i having id
     * i + 1.
     */
    private void setupVisibleDimensions() {
        applyAllDimStyles();

        // Cleared first so a rerun does not leave configs for slots that have since been hidden.
        visibleDimConfSparseArray.clear();
        List<Dimension> allDimensions = dataManager.loadDimensions(homeEms);

        for (int i = 0; i < dimSlots.size(); i++) {
            DimensionSlot dimSlot = dimSlots.get(i);
            if(dimSlot.isVisible()) {
                Dimension dim = allDimensions.get(i);
                DimensionConfig dimensionConfig = DimensionUtils.createDimConfigV2(dim, dimSlot.style, null);
                // Returns the user's stored key only if it is still allowed for this dimension, or
                // null. The config shows exactly what will be applied.
                String dimensionKey  = resolveDimensionKey(dim, dimensionConfig.getDependantOf());
                dimensionConfig.setStringValue(dimensionKey);
                if (!TextUtils.isEmpty(dimensionKey)) {
                    DimensionValue dimensionValue = loadDimValueWithKey(dimensionKey);
                    if (dimensionValue != null) {
                        dimensionConfig.setDimensionValue(dimensionValue);
                        // Marks the holder as set, so a default key that resolves to a real value
                        // is later written onto each registration.
                        setDimensionKeyById(dim.getDimensionId(), dimensionValue.getDimensionValueId());
                    }
                }
                visibleDimConfSparseArray.put(i + 1, dimensionConfig);
            }
        }

        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray, true);
        }
    }

    /**
     * Every registration in the batch goes out with the same submit-as values, resolved once
     * before the loop.
     */
    private void sendRegistrations(ArrayList<Registration> listToSend){
        String submitAs = null;
        String submitAsId = null;
        if(dataManager.isUserSelected()) {
            User user = dataManager.getUser();
            submitAs = user.getHomeEms();
            submitAsId = user.getEmployeeId();
        }
        for (Registration regToSend :
                listToSend) {
            transferHelper.sendRegistration(regToSend, submitAs, submitAsId);
        }

    }


    /**
     * Only holders marked as set are written, so dimensions the user never touched keep whatever
     * the registration already had. The loop checks positions 1 to 9 in order.
     */
    private void applyDimensionKeys(Registration registration) {
        for (int i = 1; i <= 9; i++) {
            if (i == 1 && dim1Holder.isSet) {
                registration.setDimensionKeyById(i, dim1Holder.key);
            }
            if (i == 2 && dim2Holder.isSet) {
                registration.setDimensionKeyById(i, dim2Holder.key);
            }
            if (i == 3 && dim3Holder.isSet) {
                registration.setDimensionKeyById(i, dim3Holder.key);
            }
            if (i == 4 && dim4Holder.isSet) {
                registration.setDimensionKeyById(i, dim4Holder.key);
            }
            if (i == 5 && dim5Holder.isSet) {
                registration.setDimensionKeyById(i, dim5Holder.key);
            }
            if (i == 6 && dim6Holder.isSet) {
                registration.setDimensionKeyById(i, dim6Holder.key);
            }
            if (i == 7 && dim7Holder.isSet) {
                registration.setDimensionKeyById(i, dim7Holder.key);
            }
            if (i == 8 && dim8Holder.isSet) {
                registration.setDimensionKeyById(i, dim8Holder.key);
            }
            if (i == 9 && dim9Holder.isSet) {
                registration.setDimensionKeyById(i, dim9Holder.key);
            }
        }
        // A split picked here goes with its "@splitThisDimension" key; registrations without a
        // split (time) take the key alone.
        if (dimSplit != null) {
            // RegistrationTime is absent from this chain, so time registrations receive only the
            // marker key.
            if (registration instanceof RegistrationCapture) {
                ((RegistrationCapture) registration).setDimSplit(dimSplit);
            } else if (registration instanceof Trip) {
                ((Trip) registration).setDimSplit(dimSplit);
            } else if (registration instanceof RegistrationPerDiem) {
                ((RegistrationPerDiem) registration).setDimSplit(dimSplit);
            } else if (registration instanceof RegistrationExpenseReport) {
                ((RegistrationExpenseReport) registration).setDimSplit(dimSplit);
            }
        }
    }

    /**
     * Resolves a value id within the user's dimension value path. The result may be null when the
     * id is not found there.
     */
    private DimensionValue loadDimValueWithKey(String dimensionKey) {
        return dataManager.getDimensionValueWithKey(dimensionKey, user.getDimValuePath());
    }

    /**
     * Types map as in loadUntransferredRegistration, with unknown types keeping the defaults.
     * updateSlotStates also runs after seeding; comparing the slots with the same array they came
     * from changes nothing, because old and new styles are equal.
     */
    private void applyUntransferredDimStyles(UntranferredParams transactionParams,
                                             boolean addToVisible) {
        int[] dimStyles = defaultDimStyles;
        switch (transactionParams.getType()) {
            case 0:
            case 1:
                dimStyles = getUntransferredDimStyles(transactionParams);
                    break;
            case 2:
                dimStyles = getSecondSysAccountDimStyles();
                    break;
                case 3:
                    dimStyles = getUntransferredCategoryDimStyles(transactionParams);
                    break;
                case 4:
                dimStyles = getSystemAccountDimStyles();
                    break;
            default:
                    break;
        }

        if (addToVisible) {
            addVisibleSlots(dimStyles);
        }
        updateSlotStates(dimStyles);
    }

    /**
     * Like the untransferred variant, but type 9 is resolved the same way as types 0 and 1, and
     * the seeding item skips the comparison.
     */
    private void applyTransactionDimStyles(TransactionParams transactionParams,
                                           boolean addToVisible) {
        int[] dimStyles = defaultDimStyles;
        switch (transactionParams.getType()) {
            case 0:
            case 1:
                dimStyles = getTransactionDimStyles(transactionParams);
                    break;
            case 2:
                dimStyles = getSecondSysAccountDimStyles();
                    break;
            case 3:
                dimStyles = getCategoryDimStyles(transactionParams);
                    break;
            case 4:
                dimStyles = getSystemAccountDimStyles();
                    break;
            case 9:
            dimStyles = getTransactionDimStyles(transactionParams);
                    break;
            default:
                break;
        }

        if (addToVisible) {
            addVisibleSlots(dimStyles);
        }  else  {
            updateSlotStates(dimStyles);
        }
    }

    /**
     * A slot stays visible only if the old and new styles give the same value when divided by two;
     * a hidden slot is never shown again. Example: old 3 and new 2 give 1 and 1 with a difference
     * of 1, so the slot stays visible with style 2. Old 3 and new 5 give 1 and 2, so the slot is
     * hidden. The loop assumes at least nine slots and nine styles.
     */
    private void updateSlotStates(int[] dimStyles) {
        for (int i = 0; i < 9; i++) {
            DimensionSlot dimSlot = dimSlots.get(i);
            if(dimSlot.isVisible()) {
                int oldDim = dimSlot.getStyle()/ 2;
                int newDim = dimStyles[i] / 2;
                boolean isVisibleNew = oldDim == newDim;
                dimSlot.setVisible(isVisibleNew);
                if (isVisibleNew && Math.abs(dimSlot.getStyle() - dimStyles[i]) == 1) {
                    dimSlot.setStyle(oldDim*2);
                    dimSlot.setVisible(true);
                }
            }
        }
    }

    /**
     * Copies the user's default keys without setting isSet, so these defaults are applied only if
     * setupVisibleDimensions confirms them or the user picks a value.
     */
    private void loadDimensionKeysFromUser() {
        for (int i = 1; i <= 9; i++) {
            String key = user.getDimensionKeyById(i);
            switch (i) {
                case 1:
                    dim1Holder.key = key;
                    break;
                case 2:
                    dim2Holder.key = key;
                    break;
                case 3:
                    dim3Holder.key = key;
                    break;
                case 4:
                    dim4Holder.key = key;
                    break;
                case 5:
                    dim5Holder.key = key;
                    break;
                case 6:
                    dim6Holder.key = key;
                    break;
                case 7:
                    dim7Holder.key = key;
                    break;
                case 8:
                    dim8Holder.key = key;
                    break;
                case 9:
                    dim9Holder.key = key;
                    break;
            }
        }
    }

    /**
     * Returns the cost type keys used by the expense and receipt entries (transferred ones
     * not using the system account) when the given dimension is the one restricted to accounts
     */
    private HashSet<String> getRestrictedCostTypeKeys(String dimensionType) {
        // Only the dimension named by restrictedAccLevel gets keys. Any other dimension, or an
        // empty result, returns a new empty set.
        if (!TextUtils.isEmpty(restrictedAccLevel) && restrictedAccLevel.equals(dimensionType)) {

            HashSet<String> values = new HashSet<>();

            for (TransactionParams params :
                    transactionParams) {
                if (params.getUseSystemAccount() == 0 &&
                        (params.getType() == 0
                                || params.getType() == 1)) {
                    // For transferred items, the dimension settings key is collected as the cost
                    // type key. Items using the system account are left out.
                    values.add(params.getDimensionSettingsKey());
                }
            }

            for (UntranferredParams params :
                    untransferredParams) {
                if ((params.getType() == 0
                        || params.getType() == 1)) {

                    // Untransferred captures carry the cost type themselves, so each one is loaded
                    // from local storage here.
                    RegistrationCapture registrationCapture = dataManager.loadRegistrationCapture(params.getId());
                    values.add(registrationCapture.getCostType());
                }
            }

            if (!values.isEmpty()) {
                return values;
            }
        }
        return new HashSet<>();
    }

    /**
     * Maps each dimension to a style: hidden dimensions get 1, visible editable ones 3, and other
     * visible ones 5. For example, flags of visible 1 and editable 0 give 5.
     */
    private int[] computeDimStyles() {
        List<Dimension> dimensions = dataManager.loadDimensions(homeEms);

        int [] dimStyles = new int[dimensions.size()];
        for (int i=0; i< dimensions.size(); i++) {
            Dimension dim = dimensions.get(i);
            if (dim.getVisible() == 0) {
                dimStyles[i] = 1;
            } else {
                dimStyles[i] = (dim.getEditable() == 1) ? 3 : 5;
            }
        }

        return dimStyles;
    }

    /**
     * Text dimensions return their stored key unchanged. Select dimensions build the list of
     * allowed values and return the stored key only if it appears in that list, otherwise null.
     */
    private String resolveDimensionKey(Dimension dim, long dependantOf) {
        if (dim.getDimensionType() != DimensionType.SELECT) {
            //text
            return getDimensionKeyById(dim.getDimensionId());
        }
        else {
            boolean needsFilter = false;
            List<DimensionValue> dimValues = new ArrayList<>();
            String currDimDefinition = "Dim" + dim.getDimensionId();
            ArrayList<String> listOfKeys = new ArrayList<>();
            // Collects cost type keys exactly as getRestrictedCostTypeKeys does, so the filter
            // here matches what the selection screen is told.
            if (!TextUtils.isEmpty(restrictedAccLevel) && restrictedAccLevel.equals(currDimDefinition)) {
                HashSet<String> values = new HashSet<>();

                for (TransactionParams params :
                        transactionParams) {
                    if (params.getUseSystemAccount() == 0 &&
                            (params.getType() == 0
                                    || params.getType() == 1)) {
                        values.add(params.getDimensionSettingsKey());
                    }
                }

                for (UntranferredParams params :
                        untransferredParams) {
                    if ((params.getType() == 0
                            || params.getType() == 1)) {

                        RegistrationCapture registrationCapture = dataManager.loadRegistrationCapture(params.getId());
                        values.add(registrationCapture.getCostType());
                    }
                }
                if(!values.isEmpty()){
                    listOfKeys.addAll(values);
                }

            }
            // Each cost type produces its own list of allowed values, and the lists are
            // intersected below.
            if (!listOfKeys.isEmpty()) {
                needsFilter = true;
                for (int j = 0; j < listOfKeys.size(); j++) {
                    String costTypeKey = listOfKeys.get(j);
                    CostType costType = null;
                    if(!TextUtils.isEmpty(costTypeKey)) {
                        costType= loadCostType(costTypeKey);
                    }
                    List<DimensionValue> dimensionValues;

                    if(costType != null) {
                        // A cost type not selectable on any dimension keeps only values whose
                        // restricted-to-accounts list contains that cost type key.
                        if (costType.getSelectableOnAnyDim() != 1) {
                            dimensionValues = dataManager.getDimWithRestrictedCostType(costType.getKey(), homeEms, user.getDimValuePath());
                            Iterator<DimensionValue> iter = dimensionValues.iterator();
                            while (iter.hasNext()) {
                                DimensionValue tempDimVal = iter.next();
                                if (!tempDimVal.getRestrictedToAccounts().contains(costType.getKey())) {
                                    iter.remove();
                                }
                            }
                        } else {
                            if (dependantOf > 0) {
                                String dependValue = getDependValue(dependantOf);
                                dimensionValues = dataManager.getDimValWithDepend(dependValue, homeEms, user.getDimValuePath());
                            } else {
                                dimensionValues = dataManager.getDimValWithLvl(homeEms, user.getDimValuePath());
                            }
                        }

                        // The "none" entry is offered only when the cost type allows an empty
                        // dimension.
                        if (costType.getSelectableOnEmptyDim() == 1) {
                            dimensionValues.add(0, createNoneDimensionValue());
                        }
                    } else {
                        // A blank or unknown cost type key adds no restriction: all level or
                        // dependent values plus "none".
                        if (dependantOf > 0) {
                            String dependValue = getDependValue(dependantOf);
                            dimensionValues = dataManager.getDimValWithDepend(dependValue, homeEms, user.getDimValuePath());
                        } else {
                            dimensionValues = dataManager.getDimValWithLvl(homeEms, user.getDimValuePath());
                        }
                        dimensionValues.add(0, createNoneDimensionValue());
                    }

                    // The first list seeds the candidates and each later one keeps only shared
                    // entries, judged by DimensionValue.equals. Example: cost types allowing {x,
                    // y} and {y, z} leave only y.
                    if (j > 0) {
                        dimValues.retainAll(dimensionValues);
                    } else {
                        dimValues.addAll(dimensionValues);
                    }

                }
            }
            //not needs Filtering
            if (!needsFilter) {
                // With no restricted cost types, every level or dependent value plus "none" is
                // allowed.
                if (dependantOf > 0) {
                    String dependValue = getDependValue(dependantOf);
                    dimValues = dataManager.getDimValWithDepend(dependValue, homeEms, user.getDimValuePath());
                } else {
                    dimValues = dataManager.getDimValWithLvl(homeEms, user.getDimValuePath());
                }
                dimValues.add(0, createNoneDimensionValue());
            }
            // filter original dimension value key with list of values from cost types
            String dimValueKey = getDimensionKeyById(dim.getDimensionId());
            // A null stored key matches nothing, so the method falls through to null.
            for (DimensionValue dimVal : dimValues) {
                if(dimVal.getDimensionValueId().equals(dimValueKey)) {
                    return dimValueKey;
                }
            }
        }
        return null;
    }

    /**
     * A transaction that uses the system account takes systemAccount's styles when that account
     * exists. Otherwise the cost type named by the settings key decides, falling back to the
     * defaults.
     */
    private int[] getTransactionDimStyles(TransactionParams transactionParams) {
        int[] dimStyles;
            if (transactionParams.getUseSystemAccount() == 1 && systemAccount != null) {
                dimStyles = systemAccount.getDimStylesArray();
            } else {
                if (!TextUtils.isEmpty(transactionParams.getDimensionSettingsKey())) {
                    CostType costType = loadCostType(transactionParams.getDimensionSettingsKey());
                    if (costType != null) {
                        dimStyles = costType.getDimStylesArray();
                    } else {
                        dimStyles = defaultDimStyles;
                    }
                } else {
                    dimStyles = defaultDimStyles;
                }
            }
        return dimStyles;
    }

    /**
     * The stored capture's useSystemAccount flag is boxed, so it is null-checked before being
     * compared with 1.
     */
    private int[] getUntransferredDimStyles(UntranferredParams transactionParams) {
        int[] dimStyles;
        RegistrationCapture registrationCapture = dataManager.loadRegistrationCapture(transactionParams.getId());

        if (registrationCapture.getUseSystemAccount() != null && registrationCapture.getUseSystemAccount() == 1 && systemAccount != null) {
            dimStyles = systemAccount.getDimStylesArray();
        } else {
            if (!TextUtils.isEmpty(registrationCapture.getCostType())) {
                CostType costType = loadCostType(registrationCapture.getCostType());
                if (costType != null) {
                    dimStyles = costType.getDimStylesArray();
                } else {
                    dimStyles = defaultDimStyles;
                }
            } else {
                dimStyles = defaultDimStyles;
            }
        }
        return dimStyles;
    }

    /**
     * Styles for items whose type maps here, taken from secondSysAccount when it was found,
     * otherwise the defaults.
     */
    private int[] getSecondSysAccountDimStyles() {
        int[] dimStyles;
        if (secondSysAccount != null) {
            dimStyles = secondSysAccount.getDimStylesArray();
        } else {
            dimStyles = defaultDimStyles;
        }
        return dimStyles;
    }

    /**
     * Looks up the parent's config by its dimension id. The returned value is what filters the
     * dependent dimension's value list.
     */
    public String getDependValue(long dimensionId) {
        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);
        return DimensionUtils.getDependValue(dimensionConfig);
    }

    /**
     * Ids outside 1 to 9 return null.
     */
    public String getDimensionKeyById(long id) {
        if (id == 1) {
            return dim1Holder.key;
        }
        if (id == 2) {
            return dim2Holder.key;
        }
        if (id == 3) {
            return dim3Holder.key;
        }
        if (id == 4) {
            return dim4Holder.key;
        }
        if (id == 5) {
            return dim5Holder.key;
        }
        if (id == 6) {
            return dim6Holder.key;
        }
        if (id == 7) {
            return dim7Holder.key;
        }
        if (id == 8) {
            return dim8Holder.key;
        }
        if (id == 9) {
            return dim9Holder.key;
        }
        return null;
    }

    /**
     * Result code 16 opens a plain selection; 17 is used when the dimension depends on another,
     * and the parent's current value is passed along.
     */
    public void openSelectDimensionsScreen(DimensionConfig dimensionConfig) {
        int resultCode = 16;
        String dependValue = null;
        if (dimensionConfig.getDependantOf() > 0) {
            resultCode = 17;
            dependValue = getDependValue(dimensionConfig.getDependantOf());
        }
        view().openDimensionsActivity(resultCode, dependValue, dimensionConfig.getDimensionId(),
                getDimensionKeyById(dimensionConfig.getDimensionId()), getRestrictedCostTypeKeys("Dim" + dimensionConfig.getDimensionId()));
    }

    /**
     * Sets isSet even for null or empty keys, so applyDimensionKeys then writes that cleared value
     * onto registrations. Ids outside 1 to 9 are ignored.
     */
    public void setDimensionKeyById(long id, String key) {
        if (id == 1) {
            dim1Holder.key = key;
            dim1Holder.isSet = true;
        } else if (id == 2) {
            dim2Holder.key = key;
            dim2Holder.isSet = true;
        } else if (id == 3) {
            dim3Holder.key = key;
            dim3Holder.isSet = true;
        } else if (id == 4) {
            dim4Holder.key = key;
            dim4Holder.isSet = true;
        } else if (id == 5) {
            dim5Holder.key = key;
            dim5Holder.isSet = true;
        } else if (id == 6) {
            dim6Holder.key = key;
            dim6Holder.isSet = true;
        } else if (id == 7) {
            dim7Holder.key = key;
            dim7Holder.isSet = true;
        } else if (id == 8) {
            dim8Holder.key = key;
            dim8Holder.isSet = true;
        } else if (id == 9) {
            dim9Holder.key = key;
            dim9Holder.isSet = true;
        }
    }

    /**
     * Finishing was deferred while an error was shown; once it is dismissed after a completed
     * transfer, the screen closes.
     */
    public void setErrorShowed(boolean show) {
        viewState.setShowError(show);
        if (!show && viewState.isFinish()) {
            view().hideProgressFragment();
            view().finish();
        }
    }

    /**
     * The progress flag goes into viewState first, so a view bound later still shows progress
     * through updateView.
     */
    public void transferAllNotTransferred() {
        viewState.setShowProgressFragment(true);
        if(isViewBinded()) {
            view().showProgressFragment();
        }
        executor.execute(sendAllRunnable);
    }

    /**
     * Applies a pick for one dimension. A non-empty splitXML turns the pick into a split, and
     * dependants with higher ids are cleared when they no longer match their parent.
     */
    public void updateDimension(long dimensionId, String valueId, String dimensionName, String splitXML) {
        // check xml
        DimSplit dimSplit = null;
        if(!TextUtils.isEmpty(splitXML)) {
            try {
                // If read throws, dimSplit stays null and the call goes on as a plain value
                // update.
                dimSplit = serializer.read(DimSplit.class, splitXML);
                if(dimSplit != null) {
                    for (DimSplitLine dimSplitLine :
                            dimSplit.getSplit()) {

                        DimensionValue dimValue = dataManager.getDimensionValueWithKey(dimSplitLine.getSplitDimValue(),
                                user.getDimValuePath());

                        // Each split line gets a display name: the value's name when found, or its
                        // raw id.
                        if (dimValue != null) {
                            dimSplitLine.setSplitDimName(dimValue.getName());
                        } else {
                            dimSplitLine.setSplitDimName(dimSplitLine.getSplitDimValue());
                        }

                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "viewChanged: " + e.toString(), e);
            }
        }
        // A new split on a different dimension replaces the old one. For example, with a split on
        // Dim3 and a new split on Dim5, Dim3's key becomes null and its config is emptied.
        if (dimSplit != null && this.dimSplit != null) {
            if(!TextUtils.equals("Dim" + dimensionId, this.dimSplit.getDim())) {
                String oldDimName = this.dimSplit.getDim();
                oldDimName = oldDimName.replace("Dim", "");
                // The stored dimension name has the form "Dim" plus an id, so removing "Dim"
                // leaves the number.
                long oldId = Integer.parseInt(oldDimName);
                setDimensionKeyById(oldId, null);
                DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(oldId);
                if(dimensionConfig != null) {
                    dimensionConfig.setDimensionValue(null);
                    dimensionConfig.setDimSplit(null);
                    dimensionConfig.setStringValue("");
                }
            }
        }
        if (dimSplit != null) {
            this.dimSplit = dimSplit;
        }
        DimensionValue selectedDimensionValue = null;
        // A split stores the marker key instead of a value id, and no single value is shown.
        if (dimSplit != null) {
            valueId = "@splitThisDimension";

        } else if (!TextUtils.isEmpty(valueId)) {
            selectedDimensionValue = loadDimValueWithKey(valueId);
        } else {
            // An empty pick is stored as null, clearing the key.
            valueId = null;
        }


        setDimensionKeyById(dimensionId, valueId);

        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);

        if (dimensionConfig != null) {
            dimensionConfig.setDimensionValue(selectedDimensionValue);
            dimensionConfig.setDimSplit(dimSplit);
        }


        // Walks the higher ids in ascending order, so clearing cascades. If 4 is cleared, its key
        // becomes empty, and a 6 that depends on 4 then finds no parent value and is cleared too.
        for (int i = (int) (dimensionId + 1); i <= 9; i++) {
            DimensionConfig depDimensionConfig = visibleDimConfSparseArray.get(i);
            if(depDimensionConfig != null){
                long checkedDependId = depDimensionConfig.getDependantOf();
                if (checkedDependId != 0) {
                    DimensionValue depDimValue = depDimensionConfig.getDimensionValue();
                    DimensionValue chosenDimValue = null;
                    String currDimKey  = getDimensionKeyById(checkedDependId);
                    if (!TextUtils.isEmpty(currDimKey)) {
                        chosenDimValue = loadDimValueWithKey(currDimKey);
                    }

                    // A dependant stays only when both values exist and its dependantOf equals the
                    // parent's chosen value id.
                    if (depDimValue != null && chosenDimValue != null) {
                        if (!depDimValue.getDependantOf().equals(chosenDimValue.getDimensionValueId())) {
                            depDimensionConfig.setDimensionValue(null);
                            depDimensionConfig.setDimSplit(null);
                            depDimensionConfig.setStringValue("");
                            setDimensionKeyById(depDimensionConfig.getDimensionId(), "");
                        }
                    } else {
                        // A missing dependant value or an empty or unknown parent key also clears
                        // the dependant.
                        depDimensionConfig.setDimensionValue(null);
                        depDimensionConfig.setDimSplit(null);
                        depDimensionConfig.setStringValue("");
                        setDimensionKeyById(depDimensionConfig.getDimensionId(), "");
                    }
                }
            }
        }
        // The split goes only while its dimension keeps the split marker; a plain value on it or
        // clearing it drops the split, a value on another dimension keeps it.
        if (this.dimSplit != null && !"@splitThisDimension".equals(
                getDimensionKeyById(Integer.parseInt(this.dimSplit.getDim().replace("Dim", ""))))) {
            this.dimSplit = null;
        }
        // Pushes all configs, because dependants or the old split dimension may have changed as
        // well.
        if(isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray, true);
        }
    }

    /**
     * For editable text dimensions: the raw text becomes the key, and no dependants are rechecked.
     */
    public void updateEditableDimension(long dimensionId, String value) {
        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(dimensionId);

        if (dimensionConfig != null) {
            dimensionConfig.setStringValue(value);
        }
        setDimensionKeyById(dimensionId, value);

    }

    /**
     * isSet separates keys chosen or confirmed on this screen from the user defaults loaded at
     * start. Only set keys are applied when sending.
     */
    private class DimensionKeyHolder {

        private String key;
        private boolean isSet = false;
    }

    /**
     * Style and visibility of one dimension position, adjusted by updateSlotStates as items are
     * compared.
     */
    private class DimensionSlot {

        private int style = 1;
        private boolean visible = true;

        DimensionSlot(int style, boolean visible) {
            this.style = style;
            this.visible = visible;
        }

        int getStyle() {
            return style;
        }

        boolean isVisible() {
            return visible;
        }

        void setStyle(int style) {
            this.style = style;
        }

        void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
