/*
 * Runs the details screen of a single expense capture: amount, VAT, currency, exchange rate,
 * country, date, cost type, nine accounting dimensions and attached images. The constructor picks
 * one of four sources for the capture held in `capture`: a transferred transaction read from file,
 * newly picked images, a deep link, or a locally stored draft. Each `init*` method then builds
 * `visibleDimConfSparseArray` from the cost type, the system account or the visible dimension
 * list. User edits go through the public setters, which update `capture` and `viewState`. A view
 * may not be bound at that moment, so `updateView` replays `viewState` onto it later.
 * `isValidTransaction` and `sendTransaction` validate the capture, then either store it locally
 * with a status or send it through the REST client.
 */
package com.ralrovio.android.presenter.camera.details;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.capture.CreateCaptureResponse;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.transaction.expense.Expense;
import com.ralrovio.android.model.objects.transaction.expense.SplitCost;
import com.ralrovio.android.model.objects.transaction.expense.SplitCostDetail;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.presenter.attachment.AttachmentsPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.camera.details.AttachmentError;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.camera.details.FileType;
import com.ralrovio.android.view.camera.details.ICashoutDetails;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.search.BaseOptionsFragment;

import java.io.IOException;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.HttpException;

/**
 * The second type argument is the view state it creates in `createViewState`. `capture`,
 * `costType` and `visibleDimConfSparseArray` are the shared state that nearly every method reads
 * or rewrites.
 */
public class TransferPresenter extends AttachmentsPresenter<ICashoutDetails, ReceiptDetailsState> {

    public static final String TAG = "TransferPresenter";
    /**
     * Static and shared by all instances: day, full month name and four-digit year, in the default
     * locale. It formats every date shown on screen.
     */
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    /**
     * Parses only the "date" argument of a deep link. Unlike the display format, it is numeric
     * with dashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * The record every edit is written into and the object that is saved or sent. Each constructor
     * path assigns it before `startListening` is called.
     */
    private RegistrationCapture capture;
    /**
     * Built by `initDecimalFormat` and used by `formatAmount` for every amount and VAT string.
     */
    private DecimalFormat decimalFormat;
    private CostType costType;
    /**
     * A dimension name such as "Dim2", compared with `DimensionValue.getLevel()` and with "Dim" +
     * i. A value at this level limits which cost types may be chosen.
     */
    private String restrictedToAccLevel;
    /**
     * When true, dimension styles and explanation text come from `sysAccount` instead of
     * `costType`, and the cost-type checks on dimensions are skipped.
     */
    private boolean useSystemAccount = false;
    private SysAccount sysAccount;
    /**
     * Set when a transferred expense already carries a rate or the user opts to edit it. Combined
     * with `isChangeRateEnabled` to decide whether the rate fields are shown.
     */
    private boolean exchangeRateEdited;
    /**
     * Amount in the user's default currency, as computed by `updateLocalAmount` or typed in
     * through `setLocalAmount`.
     */
    private double localAmount = 0;
    /**
     * Text shown next to the policy-unit field. It is taken from the cost type when the per-unit
     * maximum is exceeded and cleared otherwise.
     */
    private String policyUnitViolationReason;
    /**
     * Non-null only for transferred expenses that arrived split across accounts. Such an expense
     * opens read-only, and the pull-back action is hidden.
     */
    private SplitCost splitCost;
    private ExpensesType expensesType;
    /**
     * Remembers whether save or submit opened the card/cash choice, so `createCardExpenses` and
     * `createCashExpenses` can finish the right action.
     */
    private PendingAction pendingAction = PendingAction.UNKNOWN;

    public TransferPresenter(Context context, Bundle args) {
        super(context, args);

        // Runs before any init branch because they call `formatAmount` on this format, for example
        // `initForDeepLink` and `updateViewStateFromCapture`.
        initDecimalFormat();

        // An empty bundle makes every lookup below return its default. The code then falls through
        // to the draft path with id -1, which creates a new capture.
        if (args == null) {
            args = new Bundle();
        }
        // `forcedDim` holds nine dimension keys taken from a parent transaction. It is only used
        // on the draft path, by `applyForcedDimensions`.
        boolean enclosure = args.getBoolean("enclosure", false);
        String[] forcedDim = args.getStringArray("parent_transaction_dims");

        // The parent's split comes as a serialized DimSplit string. Split lines get a display
        // name from the stored dimension value, or fall back to the raw value key. A parse failure
        // is logged and leaves no split.
        DimSplit dimSplit = null;
        String dimSplitJson = args.getString("parent_transaction_split_dim");
        if (!TextUtils.isEmpty(dimSplitJson)) {
            try {
                dimSplit = serializer.read(DimSplit.class, dimSplitJson);
                if (dimSplit != null) {
                    for (DimSplitLine splitLine : dimSplit.getSplit()) {
                        String dimName = splitLine.getSplitDimValue();
                        DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(dimName, getDimFilePath());
                        if (dimensionValue != null) {
                            splitLine.setSplitDimName(dimensionValue.getName());
                        } else {
                            splitLine.setSplitDimName(splitLine.getSplitDimValue());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "viewChanged: " + e.toString(), e);
            }
        }

        // The branches are tried in this order, so a bundle with both a transaction id and image
        // paths opens the transferred transaction. The split parsed above only reaches the draft
        // path.
        if (args.containsKey("extra_transaction_id")) {
            String transactionId = args.getString("extra_transaction_id");
            int transactionType = args.getInt("extra_transaction_type");
            int transactionStatus = args.getInt("extra_transaction_status", 0);
            boolean editable = args.getBoolean("editable", false);
            boolean bossEdit = args.getBoolean("extra_authorizer_edit", false);
            initForTransferred(transactionId, transactionType, transactionStatus, editable, enclosure, bossEdit);
        } else if (args.containsKey("image_paths")) {
            ArrayList<Uri> uriList = args.getParcelableArrayList("image_paths");
            initForImages(uriList);
        } else if (args.getBoolean("deepLink", false)) {
            initForDeepLink(args);
        } else {
            long untransferredId = args.getLong("extra_untransferred_id", -1);
            initForUntransferred(untransferredId, enclosure, forcedDim, dimSplit);
        }

        // Reached with `capture` non-null on every branch, since each init method creates or loads
        // one.
        capture.startListening();
    }

    /**
     * Treats the rate as the price of 100 units of the capture currency. Amount 20.00 with rate
     * 1150 gives 20 * 1150 / 100 = 230.00. A missing amount counts as 0.
     */
    private void updateLocalAmount(double exchangeRate) {
        double amount = capture.getAmount() != null ? capture.getAmount() : 0.0;
        localAmount = amount * exchangeRate / 100;
        if (isViewBinded()) {
            view().setLocalAmount(getFormattedNumber(localAmount, 2));
        }
    }

    /**
     * Both flags are 0 when the payment method is enabled, so the screen offers the choice only
     * when neither is disabled.
     */
    private boolean isCardCashChoiceAvailable() {
        // Both cash and card payment methods are enabled
        return user.getDisableCard() == 0 && user.getDisableCash() == 0;
    }

    /**
     * Clears the cost type when the value chosen on the restricting dimension does not list that
     * cost type among its allowed accounts. It does nothing for a system account, an empty
     * restriction level, a value from another level, a null account list, or a cost type whose
     * `getSelectableOnEmptyDim` is 1.
     */
    private void checkCostTypeRestriction(DimensionValue dependedValue) {
        if (!TextUtils.isEmpty(restrictedToAccLevel) && !useSystemAccount &&
                dependedValue != null && restrictedToAccLevel.equals(dependedValue.getLevel())) {
            ArrayList<String> accList = dependedValue.getRestrictedToAccounts();
            if (costType != null && costType.getSelectableOnEmptyDim() != 1 &&
                    accList != null && !accList.contains(costType.getKey())) {
                clearCostType();
            }
        }
    }

    /**
     * @return Name of dimension whose default value was not found, null otherwise
     */
    @Nullable
    private String applyDimensionDefault(long dimNumber) {
        // Called only from `validateDimensionDependencies`, which returns early when `costType` is
        // null. A null default means the cost type predefines nothing for this dimension.
        String defDimensionValue = costType.getDimDefault(dimNumber);

        if (defDimensionValue == null) {
            return null;
        }

        // If dimension value was predefined - remove dimension split from detail transaction.
        // Only one of them can be in the same time.
        capture.setDimSplit(null);

        // An ENTER dimension takes the default as free text. Other types need the key to exist
        // locally: an empty default clears the slot, and an unknown key clears it and reports the
        // dimension name.
        Dimension dimension = dataManager.loadDimensionWithId(dimNumber, getFilePath());

        if (dimension.getDimensionType() == DimensionType.ENTER) {
            capture.setDimensionKeyById(dimNumber, defDimensionValue);
        } else {
            if (defDimensionValue.isEmpty()) {
                capture.setDimensionKeyById(dimNumber, null);
            } else {
                DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(defDimensionValue, getDimFilePath());
                if (dimensionValue == null) {
                    capture.setDimensionKeyById(dimNumber, null);
                    return dimension.getName();
                }
                capture.setDimensionKeyById(dimNumber, defDimensionValue);
            }
        }

        return null;
    }

    /**
     * Makes the VAT sign follow the amount sign. Amount -100 with VAT 25 gives VAT -25, and amount
     * 100 with VAT -25 gives VAT 25. An amount of 0 counts as non-negative, so a negative VAT is
     * turned positive. The result is written to `viewState` as the formatted note.
     */
    private void normalizeVatSign() {
        double amount = capture.getAmount() != null ? capture.getAmount() : 0;
        boolean isNegativeAmount = Double.compare(amount, 0) < 0;

        double vat = capture.getVat() != null ? capture.getVat() : 0;
        if (isNegativeAmount && Double.compare(vat, 0) > 0) {
            capture.setVat(-vat);
        } else if (!isNegativeAmount && Double.compare(vat, 0) < 0) {
            capture.setVat(-vat);
        }

        String vatText = formatAmount(capture.getVat() != null ? capture.getVat() : 0);
        viewState.setNote(vatText);
    }

    /**
     * Converts the amount to the default currency with the stored rate per 100 units, then divides
     * by the policy units. For example, 300 at rate 1000 gives 3000, and 3000 over 3 units is 1000
     * per unit, compared with the cost type's maximum. A currency not found locally is compared
     * unconverted.
     */
    private boolean isPolicyMaxAmountExceeded() {
        double amount = capture.getAmount() != null ? capture.getAmount() : 0;
        // With 0 units the double division gives Infinity for a positive amount, which counts as
        // exceeded, and NaN for a zero amount, which does not.
        int policyUnits = capture.getPolicyUnits();

        String currencyIso = capture.getCurrencyIso();
        if (!TextUtils.equals(currencyIso, user.getCurrencyDefault())) {
            Currency lsCurrency = dataManager.getCurrency(currencyIso, getFilePath());
            if (lsCurrency != null) {
                amount = amount * lsCurrency.getRate() / 100;
            }
        }

        double result = amount / policyUnits;

        return result > costType.getPolicyMaxAmountPerUnit();
    }

    /**
     * Check if policy unit is violated.
     *
     * @param amount amount of transaction
     * @param policyUnits number of policy units
     * @return true if restriction is violated and user has empty explanation about reason why it happened
     */
    private boolean isPolicyUnitViolated(double amount, int policyUnits) {
        String currencyIso = capture.getCurrencyIso();
        if (!TextUtils.equals(currencyIso, user.getCurrencyDefault())) {
            Currency lsCurrency = dataManager.getCurrency(currencyIso, getFilePath());
            if (lsCurrency != null) {
                amount = amount * lsCurrency.getRate() / 100;
            }
        }

        String policyUnitExplanation = capture.getPolicyUnitViolationExplanation();
        if (!TextUtils.isEmpty(policyUnitExplanation)) {
            return false;
        }

        double result = amount / policyUnits;

        return result > costType.getPolicyMaxAmountPerUnit();
    }

    /**
     * Runs when the cost type changes and has two stages. First it applies the cost type's
     * defaults to dimensions 1–9 in `capture`. Then it clears every shown dimension whose stored
     * value no longer belongs to the value of the dimension it depends on.
     */
    private void validateDimensionDependencies() {
        if (costType == null) {
            return;
        }

        // Apply default values for dimensions
        List<String> incorrectPredefinedDimensions = new ArrayList<>();
        for (long i = 1; i <= 9; i++) {
            String dimName = applyDimensionDefault(i);
            if (dimName != null) {
                incorrectPredefinedDimensions.add(dimName);
            }
        }

        // Names are joined with commas, and the plural message is used for more than one. For
        // example, two bad defaults give "Project,Dept". With no bound view the text waits in
        // `viewState` for `updateView`.
        if (!incorrectPredefinedDimensions.isEmpty()) {
            StringBuilder dimensions = new StringBuilder();
            for (int i = 0; i < incorrectPredefinedDimensions.size(); i++) {
                if (i > 0) {
                    dimensions.append(",");
                }
                dimensions.append(incorrectPredefinedDimensions.get(i));
            }
            String errorText = getString(incorrectPredefinedDimensions.size() > 1
                    ? R.string.def_dims_not_valid
                    : R.string.def_dim_not_valid, dimensions.toString());
            if (isViewBinded()) {
                view().showErrorBar(errorText);
            } else {
                viewState.setErrorBarText(errorText);
            }
        }

        // Check dependency between dimensions
        for (int i = 1; i <= 9; i++) {
            DimensionConfig dependDimension = visibleDimConfSparseArray.get(i);
            if (dependDimension == null) {
                continue;
            }

            // 0 means the dimension depends on no other, and the loop leaves it alone.
            long dependantDimNumber = dependDimension.getDependantOf();

            // If dimension is dependant of another dimension
            if (dependantDimNumber != 0) {
                DimensionValue value = dependDimension.getDimensionValue();
                String dependantValueKey = capture.getDimensionKeyById(dependantDimNumber);

                DimensionValue dependantValue = null;

                if (!TextUtils.isEmpty(dependantValueKey)) {
                    dependantValue = loadDimValueWithKey(dependantValueKey);
                }

                // If dependat dimension Values are not equal - set null.
                if (value != null && dependantValue != null) {
                    // The child value records its parent's value id in `getDependantOf`. A
                    // mismatch clears the child in both the config and `capture`, then re-checks
                    // the cost-type restriction.
                    if (!value.getDependantOf().equals(dependantValue.getDimensionValueId())) {
                        dependDimension.setDimensionValue(null);
                        dependDimension.setDimSplit(null);
                        dependDimension.setStringValue("");
                        capture.setDimensionKeyById(dependDimension.getDimensionId(), "");
                        checkCostTypeRestriction(value);
                    }
                } else {
                    dependDimension.setDimensionValue(null);
                    dependDimension.setDimSplit(null);
                    dependDimension.setStringValue("");
                    capture.setDimensionKeyById(dependDimension.getDimensionId(), "");
                }
            }
        }
    }

    /**
     * Resets everything tied to the cost type, including entered policy units and their
     * explanation. It then refreshes the explanation hint and the policy-unit field.
     */
    private void clearCostType() {
        costType = null;
        capture.setCostType(null);
        viewState.setVendor(null);

        // Reset the placed values
        capture.setPolicyUnits(0);
        capture.setPolicyUnitViolationExplanation(null);
        viewState.setPaymentMethod(null);

        updateExplanationText();
        updatePolicyUnitState();
    }

    /**
     * A known cost type decides which dimensions are shown and their styles. Without one, the
     * default visible-dimension list is used.
     */
    private void applyCostType(CostType type) {
        if (type != null) {
            rebuildDimensionConfigsForCostType(type);
        } else {
            rebuildVisibleDimensions();
        }
    }

    /**
     * Like `rebuildDimensionConfigsForCostType`, but styles come from `sysAccount`, which must be
     * non-null here. Unlike the other two builders it does not push the result to the view, and
     * leaves that to a later `setupDimensions` call such as the one in `updateView`.
     */
    private void rebuildSystemAccountDimensions() {
        visibleDimConfSparseArray.clear();

        boolean singleDimensionAllowed = showEnclosureDim(editable);

        if (singleDimensionAllowed) {
            for (int i = 1; i <= 9; i++) {
                Dimension dimension = dataManager.loadDimensionWithId(i, getFilePath());
                if (dimension == null) {
                    continue;
                }
                int dimensionStyle = sysAccount.getDimentionStyle(dimension.getDimensionId());

                // Styles 0 and 1 leave the dimension off the screen. The same rule is applied by
                // `rebuildDimensionConfigsForCostType`.
                if (dimensionStyle == 0 || dimensionStyle == 1) {
                    continue;
                }

                DimensionConfig dimConfig;

                DimSplit dimSplit = capture.getDimSplit();
                // Only the dimension named by the split, for example "Dim3" for i = 3, gets a
                // config carrying the split lines.
                if (dimSplit != null && ("Dim" + i).equals(dimSplit.getDim())) {
                    dimConfig = DimensionUtils.createDimConfigV2(dimension, dimensionStyle,
                            user.getEmployeeId(), dimSplit);
                } else {
                    dimConfig = DimensionUtils.createDimConfigV2(dimension, dimensionStyle,
                            user.getEmployeeId());
                }

                String dimensionValueKey = getDimensionKey(i);
                dimConfig.setStringValue(dimensionValueKey);

                if (!TextUtils.isEmpty(dimensionValueKey)) {
                    DimensionValue dimensionValue = loadDimValueWithKey(dimensionValueKey);
                    if (dimensionValue != null) {
                        dimConfig.setDimensionValue(dimensionValue);
                        // Rewrites the stored key with the id of the value found, so `capture`
                        // holds the form the lookup returns.
                        capture.setDimensionKeyById(i, dimensionValue.getDimensionValueId());
                    }
                }

                visibleDimConfSparseArray.put(i, dimConfig);
            }
        }
    }

    /**
     * With UNKNOWN, which is what remains when no choice screen was shown, nothing is saved or
     * sent.
     */
    private void submitByPendingAction() {
        if (pendingAction == PendingAction.SAVE) {
            saveTransaction();
        } else if (pendingAction == PendingAction.SUBMIT) {
            submitTransaction();
        }
    }

    /**
     * Approvers are working on someone else's transaction and keep no local draft. Each delete
     * runs only for a part that was actually stored, which is known by its id.
     */
    private void deleteDraftCapture() {
        if (userType == UserType.approver) {
            return;
        }
        if (capture.getId() != null) {
            dataManager.deleteCapture(capture);
        }
        if (pictures.getId() != null) {
            dataManager.deletePictures(pictures);
        }
        if (capture.getRequestId() != null) {
            dataManager.deleteRequestId(capture.getRequestId());
        }
    }

    /**
     * Fills only the empty slots with the user's default keys, so keys already loaded or forced
     * stay.
     */
    private void fillUserDimensionKeys() {
        for (int i = 1; i <= 9; i++) {
            String dimensionValue = user.getDimensionKeyById(i);
            String capDimValue = capture.getDimensionKeyById(i);
            if (TextUtils.isEmpty(capDimValue)) {
                capture.setDimensionKeyById(i, dimensionValue);
            }
        }
    }

    /**
     * `forcedDim` must hold at least nine entries. Forced keys and the parent's split are used
     * only when `getEnableForceDim` is 0 or 1. Any other value, or no forced keys, falls back to
     * the user defaults.
     */
    private void applyForcedDimensions(String[] forcedDim, DimSplit dimSplit) {
        if (forcedDim != null && (user.getEnableForceDim() == 0 ||
                user.getEnableForceDim() == 1)) {
            capture.updateDimensions(forcedDim[0], forcedDim[1],
                    forcedDim[2], forcedDim[3], forcedDim[4], forcedDim[5],
                    forcedDim[6], forcedDim[7], forcedDim[8]);
            capture.setDimSplit(dimSplit);
        } else {
            fillUserDimensionKeys();
        }
    }

    /**
     * Copies the loaded capture into `viewState` and, as a side effect, sets `costType`. Init code
     * that calls `applyCostType(costType)` must therefore run this first.
     */
    private void updateViewStateFromCapture() {
        if (useSystemAccount && sysAccount != null) {
            viewState.setVendor(sysAccount.getName());
            updateExplanationText();
            updatePolicyUnitState();
        } else {
            String costTypeKey = capture.getCostType();
            if (!TextUtils.isEmpty(costTypeKey)) {
                costType = loadCostType(costTypeKey);
                // An unknown key leaves `costType` null, so dimensions fall back to the visible
                // list and no policy-unit or explanation rules apply.
                if (costType == null) {
                    // Cost type is not found locally - show its key
                    viewState.setVendor(capture.getCostType());
                } else {
                    viewState.setVendor(costType.getName());
                    viewState.setPaymentMethod(String.valueOf(capture.getPolicyUnits()));
                    updateExplanationText();
                    updatePolicyUnitState();
                }
            }
        }

        viewState.setComment(capture.getComment());

        double amount = capture.getAmount() != null ? capture.getAmount() : 0;
        viewState.setAmount(formatAmount(amount));

        Double vat = capture.getVat();
        viewState.setNote(formatAmount(vat != null ? vat : 0));

        // Receipt type 0 gives the cash label. Every other type, including -1 for "not chosen
        // yet", gives the card label.
        viewState.clearExtras(getString(capture.getReceiptType() == 0 ? R.string.cash : R.string.card));

        // Keeps the shared calendar in step so the date picker opens on the capture's date.
        date.setTimeInMillis(capture.getDate());
        viewState.setDate(displayDateFormat.format(new Date(capture.getDate())));
    }

    /**
     * Two fixed decimals with grouping in the default locale. For example, 1234.5 becomes
     * "1,234.50" in an English locale.
     */
    private String formatAmount(double amount) {
        return decimalFormat.format(amount);
    }

    /**
     * Shows every dimension the data manager lists as visible, keyed by dimension id. Style 3 is
     * used when the dimension is editable and 5 otherwise. Nothing is built when
     * `showEnclosureDim` returns false, leaving the array empty.
     */
    private void rebuildVisibleDimensions() {
        visibleDimConfSparseArray.clear();

        boolean singleDimensionAllowed = showEnclosureDim(editable);

        if (singleDimensionAllowed) {
            List<Dimension> dimList = dataManager.loadVisibleDimensions(getFilePath());

            for (int i = 0; i < dimList.size(); i++) {
                Dimension dimension = dimList.get(i);

                DimensionConfig dimConfig;

                DimSplit dimSplit = capture.getDimSplit();
                if (dimSplit != null && ("Dim" + dimension.getDimensionId()).equals(dimSplit.getDim())) {
                    dimConfig = DimensionUtils.createDimConfigV2(dimension,
                            dimension.getEditable() == 1 ? 3 : 5, user.getEmployeeId(), dimSplit);
                } else {
                    dimConfig = DimensionUtils.createDimConfigV2(dimension,
                            dimension.getEditable() == 1 ? 3 : 5, user.getEmployeeId());
                }

                String dimensionValueKey = getDimensionKey(dimension.getDimensionId());
                dimConfig.setStringValue(dimensionValueKey);
                if (!TextUtils.isEmpty(dimensionValueKey)) {
                    DimensionValue dimensionValue = loadDimValueWithKey(dimensionValueKey);
                    if (dimensionValue != null) {
                        dimConfig.setDimensionValue(dimensionValue);
                        capture.setDimensionKeyById(dimension.getDimensionId(),
                                dimensionValue.getDimensionValueId());
                    }
                }

                visibleDimConfSparseArray.put(dimension.getDimensionId(), dimConfig);
            }
        }
        // Dimensions are editable unless the expense is a read-only transferred one, with the
        // capture status also taken into account.
        if (isViewBinded())
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(expensesType != ExpensesType.TRANSFERRED, capture.getStatus()), getFilePath());
    }

    /**
     * Null-safe, so builders can run before a capture exists.
     */
    private String getDimensionKey(long dimNumber) {
        return capture != null ? capture.getDimensionKeyById(dimNumber) : null;
    }

    /**
     * The rate can be changed only when the user's setting allows it, and only in the open
     * statuses 0, 2 or 99 or for a new capture. Receipt types 1 and 9 are excluded, and so is the
     * default currency, since that needs no conversion.
     */
    private boolean isChangeRateEnabled() {
        return user.getEnableCashRateChange() == 1 &&
                (status == 0 || status == 2 || status == 99
                        || getTransactionStatus() == com.ralrovio.android.model.objects.Status.NEW) &&
                capture.getReceiptType() != 1 &&
                capture.getReceiptType() != 9 &&
                !TextUtils.equals(capture.getCurrencyIso(), user.getCurrencyDefault());
    }

    /**
     * Returns the selected cost type key only for the dimension at the restriction level, so the
     * value picker can filter against it.
     */
    private String getSelectedCostTypeKey(String dimNumber) {
        if (!TextUtils.isEmpty(restrictedToAccLevel) && dimNumber != null) {
            if (restrictedToAccLevel.equals(dimNumber) && costType != null) {
                return costType.getKey();
            }
        }
        return null;
    }

    /**
     * Search type 13 opens the restricted cost-type list. The "hasRestrictedToAccounts" entry
     * receives true when no filled dimension is at the restriction level, and `accList` is then
     * null.
     */
    private Bundle buildRestrictedCostTypeArgs(boolean hasEmptyRestriction, ArrayList<String> accList) {
        Bundle args = BaseOptionsFragment.getBaseArguments(13,
                capture.getCostType(), user.getEmployeeId());
        args.putStringArrayList("restrictedToAccounts", accList);
        args.putBoolean("hasRestrictedToAccounts", hasEmptyRestriction);
        return args;
    }

    /**
     * Shows dimensions 1–9 with the cost type's style per dimension, skipping styles 0 and 1 and
     * any dimension not stored locally. Stored keys are resolved to values as in the other
     * builders.
     */
    private void rebuildDimensionConfigsForCostType(CostType costType) {
        visibleDimConfSparseArray.clear();

        boolean singleDimensionAllowed = showEnclosureDim(editable);

        if (singleDimensionAllowed) {
            for (int i = 1; i <= 9; i++) {
                Dimension dimension = dataManager.loadDimensionWithId(i, getFilePath());
                if (dimension == null) {
                    continue;
                }

                int dimensionStyle = costType.getDimentionStyle(dimension.getDimensionId());
                if (dimensionStyle == 0 || dimensionStyle == 1) {
                    continue;
                }

                DimensionConfig dimConfig;

                DimSplit dimSplit = capture.getDimSplit();
                if (dimSplit != null && ("Dim" + i).equals(dimSplit.getDim())) {
                    dimConfig = DimensionUtils.createDimConfigV2(dimension,
                            costType.getDimentionStyle(dimension.getDimensionId()),
                            user.getEmployeeId(), dimSplit);
                } else {
                    dimConfig = DimensionUtils.createDimConfigV2(dimension,
                            costType.getDimentionStyle(dimension.getDimensionId()),
                            user.getEmployeeId());
                }

                String dimensionValueKey = getDimensionKey(i);
                dimConfig.setStringValue(dimensionValueKey);

                if (!TextUtils.isEmpty(dimensionValueKey)) {
                    DimensionValue dimensionValue = loadDimValueWithKey(dimensionValueKey);
                    if (dimensionValue != null) {
                        dimConfig.setDimensionValue(dimensionValue);
                        capture.setDimensionKeyById(i, dimensionValue.getDimensionValueId());
                    }
                }

                visibleDimConfSparseArray.put(i, dimConfig);
            }
        }

        if (isViewBinded())
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(expensesType != ExpensesType.TRANSFERRED, capture.getStatus()), getFilePath());
    }

    /**
     * Builds a new capture from the link arguments "date", "image", "currency" and "total".
     * Missing arguments leave those fields to the currency and country fallbacks.
     */
    private void initForDeepLink(Bundle args) {
        enclosure = false;
        restrictedToAccLevel = dataManager.getRestrictedToAccLevel(user.getEmployeeId());

        expensesType = ExpensesType.NOT_TRANSFERRED;

        capture = new RegistrationCapture();

        fillUserDimensionKeys();

        capture.setStatus(com.ralrovio.android.model.objects.Status.NEW);

        pictures = new Pictures();

        //Date
        String dateText = args.getString("date");

        // A date that fails to parse is logged, and the calendar keeps its current time.
        if (!TextUtils.isEmpty(dateText)) {
            try {
                Date d = dateFormat.parse(dateText);
                date.setTime(d);
            } catch (ParseException e) {
                Log.e(TAG, "initForDeepLink: " + e.toString(), e);
            }
        }

        long timeInMillis = date.getTimeInMillis();

        capture.setDate(timeInMillis);
        viewState.setDate(displayDateFormat.format(new Date(timeInMillis)));

        this.redirectUrl = user.getReceiptPath();

        // Image

        String imagePath = args.getString("image");
        if (!TextUtils.isEmpty(imagePath)) {
            // Runs the download off the main thread, and its result reaches the attachment list in
            // `onPostExecute`.
            ImageDownloadTask task = new ImageDownloadTask(imagePath);
            task.execute();
        }

        //Currency
        String currencyIso = args.getString("currency");
        capture.setCurrencyIso(currencyIso);

        //Amount
        String amountValue = args.getString("total");
        if (!TextUtils.isEmpty(amountValue)) {
            try {
                // Only a comma decimal separator is handled. "12,50" becomes 12.5, but "1.234,50"
                // becomes "1.234.50", which throws, is logged, and leaves the amount unset.
                Double total = Double.valueOf(amountValue.replace(",", "."));
                capture.setAmount(total);
                String amount = formatAmount(total);
                viewState.setAmount(amount);
            } catch (NumberFormatException e) {
                Log.e(TAG, "initForDeepLink: " + e.toString(), e);
            }
        }

        rebuildVisibleDimensions();
        updateCurrencyView();
        updateCountryView();
    }

    /**
     * Loads a server-side transaction from the detail file. If that file cannot be read, the
     * capture stays empty with TRANSFERRED status and `expensesType` is never assigned.
     */
    private void initForTransferred(String transactionId, int transactionType, int transactionStatus, boolean editable,
                    boolean enclosure, boolean bossEdit) {
        if (bossEdit) {
            userType = UserType.approver;
        }

        this.editable = editable;
        this.enclosure = enclosure;

        restrictedToAccLevel = dataManager.getRestrictedToAccLevel(user.getEmployeeId());

        DetailTransaction detailTransaction = null;
        try {
            detailTransaction = FileUtils.getDetailedTransaction(applicationContext);
        } catch (Exception e) {
            Log.e(TAG, "TransferPresenter: " + e.toString(), e);
        }

        capture = new RegistrationCapture();
        capture.setStatus(com.ralrovio.android.model.objects.Status.TRANSFERRED);

        pictures = new Pictures();

        if (detailTransaction != null) {

            Expense expense = (Expense) detailTransaction.entry();

            List<DimensionValue> dimensionValues = expense.getDimensionValues();

            // Stores the transaction's dimension values as TEMP so the key lookups below and in
            // the dimension builders can resolve values the user may not have locally.
            dataManager.saveLSDimValues(dimensionValues, DimensionValueType.TEMP, getDimFilePath());

            splitCost = expense.getSplitCost();
            if (splitCost != null) {
                List<SplitCostDetail> splitCostDetailList = splitCost.getSplitCostDetail();
                if (splitCostDetailList != null) {
                    for (SplitCostDetail splitDetail : splitCostDetailList) {
                        // Each split line gets the account name, unit type and explanation text of
                        // its cost type, when that cost type is stored locally.
                        CostType type = loadCostType(splitDetail.getAccount());
                        if (type != null) {
                            splitDetail.setAccountName(type.getName());
                            splitDetail.setPolicyUnitType(type.getPolicyUnitType());
                            splitDetail.setExplText(type.getExplReqText());
                        }
                    }
                }
                // Assigns the parameter, not the field, which was already set above. It only makes
                // the branch below pick TRANSFERRED for split expenses.
                editable = false;
            }

            // Transaction types 0, 1 and 9 map to cash, card and receipt. Any other type leaves
            // `expensesType` unassigned on this path.
            if (editable && splitCost == null) {
                switch (transactionType) {
                    case 0:
                        expensesType = ExpensesType.TRANSFERRED_CASH;
                        break;
                    case 1:
                        expensesType = ExpensesType.TRANSFERRED_CARD;
                        break;
                    case 9:
                        expensesType = ExpensesType.RECEIPT;
                        break;
                }
            } else {
                expensesType = ExpensesType.TRANSFERRED;
            }

            if (user.getEnableEdit() == 1) {
                // Enclosures, receipts, private card and cash transactions can be deleted
                // while they are in one of the open statuses
                showTrashIcon = (enclosure || expensesType == ExpensesType.RECEIPT
                        || (expense.getPrivateCard() == 1 && expensesType == ExpensesType.TRANSFERRED_CARD)
                        || expensesType == ExpensesType.TRANSFERRED_CASH)
                        && (transactionStatus == 0 || transactionStatus == 2 ||
                        transactionStatus == 99);
            } else {
                showTrashIcon = false;
            }

            this.transactionUserName = expense.getEmployeeName();
            this.authorizer = expense.getAuthorizer();
            status = expense.getStatus();

            setApprovalHistory(expense);

            capture.setTransactionId(detailTransaction.getTransactionId());
            transactionTitle = expense.getRecieptName();
            declineReason = expense.getDeclineReason();

            String parentId = expense.getParentId();
            capture.setParentId(parentId);
            // A non-empty parent id marks this as part of another transaction. Together with
            // `enclosure`, this changes which buttons are shown and how delete works.
            hasParentTransaction = !TextUtils.isEmpty(parentId);

            capture.setReceiptType(expense.getRecieptType());
            capture.setRecieptName(expense.getRecieptName());
            capture.setCostType(expense.getCostType());
            capture.setPolicyUnits(expense.getPolicyUnits());
            policyUnitViolationReason = expense.getPolicyUnitViolationReason();
            capture.setPolicyUnitViolationExplanation(expense.getPolicyUnitViolationExplanation());
            capture.setCountryIso(expense.getCountryIso());
            capture.setCurrencyIso(expense.getCurrencyIso());
            capture.setAmount(expense.getAmount());
            // OCR fields are zeroed because the values come from the server, not from text
            // recognition.
            capture.setAmountOcr(0.0);
            capture.setVat(expense.getVat());
            capture.setVatOcr(0.0);
            capture.setEnabledOcr(dataManager.isFindAmount() ? 1 : 0);
            capture.setComment(expense.getComment());
            Date captureDate = expense.getDate();
            // A transaction without a date takes the current time instead.
            capture.setDate(captureDate != null ? captureDate.getTime() : System.currentTimeMillis());
            capture.setDim1(expense.getDim1());
            capture.setDim2(expense.getDim2());
            capture.setDim3(expense.getDim3());
            capture.setDim4(expense.getDim4());
            capture.setDim5(expense.getDim5());
            capture.setDim6(expense.getDim6());
            capture.setDim7(expense.getDim7());
            capture.setDim8(expense.getDim8());
            capture.setDim9(expense.getDim9());

            Double exchangeRate = expense.getExchangeRate();
            if (exchangeRate != null) {
                // A stored rate means it was set on purpose, so the rate fields open already
                // shown.
                exchangeRateEdited = true;
                capture.setExchangeRate(exchangeRate);
                updateLocalAmount(exchangeRate);
            }

            DimSplit dimSplit = expense.getDimSplit();
            if (dimSplit != null) {
                for (DimSplitLine splitLine : dimSplit.getSplit()) {
                    String dimName = splitLine.getSplitDimValue();
                    DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(dimName,
                            getDimFilePath());
                    if (dimensionValue != null) {
                        splitLine.setSplitDimName(dimensionValue.getName());
                    } else {
                        splitLine.setSplitDimName(splitLine.getSplitDimValue());
                    }
                }
                capture.setDimSplit(dimSplit);
            }

            this.redirectUrl = expense.getRedirectUrl();
            setTransAttachments(expense.getImageLinks());

            // The system account flag is an int here, with 1 meaning true.
            useSystemAccount = expense.getUseSystemAccount() == 1;
            if (useSystemAccount) {
                sysAccount = loadSysAccounts("4");
            }

        }

        // Must run before the branch below, because it sets the `costType` that `applyCostType`
        // receives.
        updateViewStateFromCapture();

        if (useSystemAccount) {
            if (sysAccount != null) {
                rebuildSystemAccountDimensions();
            } else {
                // System account is not found - fall back to the visible dimensions
                expensesType = ExpensesType.TRANSFERRED;
                rebuildVisibleDimensions();
            }
        } else {
            applyCostType(costType);
        }

        updateCurrencyView();
        updateCountryView();
    }

    /**
     * Loads the draft with `untransferredId`, or creates a new capture when the id is -1 or
     * nothing was found. A new capture takes forced or default dimensions, status NEW and the
     * current calendar date.
     */
    private void initForUntransferred(long untransferredId, boolean enclosure, String[] forcedDim, DimSplit dimSplit) {
        this.enclosure = enclosure;
        restrictedToAccLevel = dataManager.getRestrictedToAccLevel(user.getEmployeeId());
        expensesType = ExpensesType.NOT_TRANSFERRED;

        if (untransferredId != -1) {
            capture = dataManager.loadRegistrationCapture(untransferredId);
        }

        if (this.capture == null) {

            capture = new RegistrationCapture();

            // Enclosures are always cash. Otherwise -1 asks the user to choose when both methods
            // are enabled. If card is disabled the type is cash (0), even if cash is disabled too.
            // Only disabled cash alone gives card (1).
            if (enclosure) {
                capture.setReceiptType(0);
            } else if (user.getDisableCash() == 0 && user.getDisableCard() == 0) {
                capture.setReceiptType(-1);
            } else if (user.getDisableCard() == 1) {
                capture.setReceiptType(0);
            } else if (user.getDisableCash() == 1) {
                capture.setReceiptType(1);
            }

            updateTransactionTitle(capture.getReceiptType());

            applyForcedDimensions(forcedDim, dimSplit);

            capture.setStatus(com.ralrovio.android.model.objects.Status.NEW);

            pictures = new Pictures();

            long timeInMillis = date.getTimeInMillis();
            capture.setDate(timeInMillis);
            viewState.setDate(displayDateFormat.format(new Date(timeInMillis)));

            rebuildVisibleDimensions();

        } else {

            // The stored flag is a nullable Integer, so null counts as false.
            useSystemAccount = capture.getUseSystemAccount() != null &&
                    capture.getUseSystemAccount() == 1;
            if (useSystemAccount) {
                sysAccount = loadSysAccounts("4");
            }

            updateViewStateFromCapture();

            // A draft marked for a system account whose account is not found falls back to
            // cost-type or visible dimensions.
            if (useSystemAccount && sysAccount != null) {
                rebuildSystemAccountDimensions();
            } else {
                applyCostType(costType);
            }

            // The draft's pictures replace the field so later saves update the same stored record.
            pictures = capture.getPictures();
            setUntransAttachments();

        }

        updateCurrencyView();
        updateCountryView();
    }

    /**
     * Minimum and maximum of two fraction digits make every amount show exactly two decimals.
     * Symbols come from the default locale.
     */
    private void initDecimalFormat() {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale
                .getDefault());
        decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setGroupingUsed(true);
    }

    private boolean isNegativeAmount() {
        Double captureAmount = capture.getAmount();
        return captureAmount != null && captureAmount < 0;
    }

    private CostType loadCostType(String costTypeKey) {
        return dataManager.loadCostTypeWithKey(costTypeKey, getFilePath());
    }

    /**
     * Stores the capture as UNTRANSFERRED so it stays among local drafts, then closes the screen.
     */
    private void saveAsUntransferredAndClose() {
        saveCaptureWithStatus(com.ralrovio.android.model.objects.Status.UNTRANSFERRED);
        closeActivity();
    }

    /**
     * Keeps the request id, then the capture, so a failed request stays stored locally as
     * UNTRANSFERRED.
     */
    private void saveRequestIdAsUntransferred() {

        String requestId = capture.getRequestId();
        saveRequestId(requestId, RequestId.RequestType.CAPTURE);

        saveCaptureWithStatus(com.ralrovio.android.model.objects.Status.UNTRANSFERRED);
    }

    /**
     * Approvers never write locally. Order matters: pictures are saved first so their id exists
     * for the capture link and the base64 rows. Old base64 rows for that id are deleted before the
     * current list is relinked and saved, so each save leaves one set.
     */
    private void saveCaptureWithStatus(com.ralrovio.android.model.objects.Status status) {
        if (userType == UserType.approver) {
            return;
        }

        capture.setStatus(status);

        dataManager.savePictures(pictures);

        capture.setPictures(pictures);

        capture.setEmployee(user.getEmployeeId());

        dataManager.saveRegistrationCapture(capture);

        dataManager.deleteBase64Pictures(pictures.getId());

        for (Base64Picture base64Picture : base64PictureList) {
            base64Picture.setPicturesId(pictures.getId());
        }

        dataManager.saveBase64Pictures(base64PictureList);
    }

    /**
     * Receipt type 0 is cash and 1 is card. Any other type, such as -1 before a choice, gives an
     * empty title.
     */
    private void updateTransactionTitle(int receiptType) {
        switch (receiptType) {
            case 0:
                transactionTitle = getString(R.string.cash);
                break;
            case 1:
                transactionTitle = getString(R.string.card);
                break;
            default:
                transactionTitle = "";
                break;
        }

        if (isViewBinded()) {
            view().setTransactionTitle(transactionTitle);
        }
    }

    /**
     * When the cost type requires units, the violation text is taken from it. Otherwise the
     * entered explanation is dropped and the unit field hidden. The indicator is refreshed either
     * way.
     */
    private void updatePolicyUnitState() {
        if (costType != null && costType.getPolicyUnitRequired() == 1) {
            policyUnitViolationReason = costType.getPolicyUnitViolationText();
            if (isViewBinded()) {
                view().showPolicyUnit(costType.getPolicyUnitType(), viewState.getPaymentMethod());
            }
        } else {
            policyUnitViolationReason = null;
            capture.setPolicyUnitViolationExplanation(null);
            if (isViewBinded()) {
                view().hidePolicyUnit();
            }
        }

        updateUnitPolicyView();
    }

    /**
     * An empty country is filled from the remembered last country, then from the user's default. A
     * lookup miss shows the ISO code itself. The two branches pass different paths to
     * `loadCountryWithIso`.
     */
    private void updateCountryView() {
        String countryIso = capture.getCountryIso();

        if (TextUtils.isEmpty(countryIso)) {

            if (dataManager.isRememberCountry()) {
                countryIso = dataManager.getLastSavedCountry();
            }

            if (TextUtils.isEmpty(countryIso)) {
                countryIso = user.getCountryDefault();
            }

            if (!TextUtils.isEmpty(countryIso)) {
                capture.setCountryIso(countryIso);

                Country country = dataManager.loadCountryWithIso(countryIso,
                        user.getHomeEms());
                if (country != null) {
                    viewState.setCountry(country.getName());
                } else {
                    viewState.setCountry(countryIso);
                }
            }
        } else {
            Country country = dataManager.loadCountryWithIso(countryIso, getFilePath());
            if (country != null) {
                viewState.setCountry(country.getName());
            } else {
                viewState.setCountry(countryIso);
            }
        }
    }

    /**
     * An empty currency is filled from the remembered last one, then from the user's default. For
     * cash captures (receipt type 0), a stored currency no longer found locally is replaced by the
     * default.
     */
    private void updateCurrencyView() {
        String currencyIso = capture.getCurrencyIso();

        if (TextUtils.isEmpty(currencyIso)) {

            if (dataManager.isRememberCurrency()) {
                currencyIso = dataManager.getLastSavedCurrency();
            }

            if (TextUtils.isEmpty(currencyIso)) {
                currencyIso = user.getCurrencyDefault();
            }

            if (!TextUtils.isEmpty(currencyIso)) {
                capture.setCurrencyIso(currencyIso);
                viewState.setCurrency(currencyIso);
            }
        } else {
            if (capture.getReceiptType() == 0) {
                // If it is cash transaction check if this currency still exists
                Currency currency = dataManager.getCurrency(currencyIso, getFilePath());
                if (currency == null) {
                    capture.setCurrencyIso(currencyIso = user.getCurrencyDefault());
                }
            }
            viewState.setCurrency(currencyIso);
        }
    }

    /**
     * The menu entry follows the rules of `isChangeRateEnabled`. The rate fields open only when
     * editing has also been started.
     */
    private void updateChangeRateViews() {
        boolean isChangeRateEnabled = isChangeRateEnabled();

        if (isViewBinded()) {
            view().setChangeRateMenuVisibility(isChangeRateEnabled);
            view().setupChangeRateViews(exchangeRateEdited && isChangeRateEnabled);
        }
    }

    /**
     * Precedence: the system account's required text, then the cost type's text if it requires an
     * explanation, then the plain comment hint.
     */
    private void updateExplanationText() {
        if (useSystemAccount && sysAccount != null) {
            viewState.setExplText(sysAccount.getExplReqText());
            if (isViewBinded()) {
                view().setExplText(sysAccount.getExplReqText());
            }
            return;
        }

        if (costType != null && costType.getExplReq() == 1) {
            viewState.setExplText(costType.getExplReqText());
            if (isViewBinded()) {
                view().setExplText(costType.getExplReqText());
            }
        } else {
            String hint = getString(R.string.comment);
            viewState.setExplText(hint);
            if (isViewBinded()) {
                view().setExplText(hint);
            }
        }
    }

    /**
     * With a card/cash choice the view shows both buttons, and SAVE is recorded so the chosen
     * button saves. `pendingAction` is set only when a view is bound.
     */
    private void showSaveButtonsForEditable() {
        if (isCardCashChoiceAvailable()) {
            if (isViewBinded()) {
                view().showCardCashButtons();
                pendingAction = PendingAction.SAVE;
            }
        } else {
            super.showSaveButton();
        }

        if (isViewBinded()) {
            view().hideTypeSelector();
        }
    }

    /**
     * Same as `showSaveButtonsForEditable`, but records SUBMIT so the chosen button submits.
     */
    private void showSubmitButtonsForEditable() {
        if (isCardCashChoiceAvailable()) {
            if (isViewBinded()) {
                view().showCardCashButtons();
                pendingAction = PendingAction.SUBMIT;
            }
        } else {
            super.showSubmitButton();
        }

        if (isViewBinded()) {
            view().hideTypeSelector();
        }
    }

    /**
     * Marks a violation only when the cost type requires units, an explanation is present and the
     * per-unit maximum is still exceeded.
     */
    private void updateUnitPolicyView() {
        String policyUnitExplanation = capture.getPolicyUnitViolationExplanation();

        if (isViewBinded()) {
            view().setupUnitPolicy(costType != null && costType.getPolicyUnitRequired() == 1 &&
                            !TextUtils.isEmpty(policyUnitExplanation) && isPolicyMaxAmountExceeded(),
                    policyUnitViolationReason, policyUnitExplanation);
        }
    }

    private enum PendingAction {
        SAVE, SUBMIT, UNKNOWN
    }

    @Override
    public void addImageClicked() {
        // Blocks adding images on a used-up monthly allowance only for card receipts (type 1) that
        // are no longer NEW, under a professional solution without subscription.
        if (user.getSubscription() == 0 && user.getSolution() == Solution.professional
                && user.getTransCount() <= 0 && capture.getReceiptType() == 1
                && capture.getStatus() != com.ralrovio.android.model.objects.Status.NEW) {
            showErrorMsg(getString(R.string.month_tran_has_been_used));
            return;
        }

        if (isViewBinded()) {
            view().addImage();
        }
    }

    @Override
    protected boolean checkAccountRequiredAttach() {
        // Attachments are required only when the selected cost type says so. Without a cost type,
        // none are required.
        return costType != null && costType.getAttachReq() == 1;
    }

    /**
     * `setFinish` also goes into `viewState`, so a view bound later finishes itself in
     * `updateView`.
     */
    @Override
    public void closeActivity() {
        capture.stopListening();

        viewState.setFinish(true);
        if (isViewBinded()) {
            view().finish();
        }
    }

    @Override
    public void commentChanged(String comment) {
        // Read-only screens ignore comment changes.
        if (editable) {
            capture.setComment(comment);
            viewState.setComment(comment);
        }
    }

    /**
     * Sets the card receipt type (1), then saves or submits according to which button opened the
     * choice.
     */
    public void createCardExpenses() {
        capture.setReceiptType(1);
        submitByPendingAction();
    }

    /**
     * Same as `createCardExpenses` with the cash type (0).
     */
    public void createCashExpenses() {
        capture.setReceiptType(0);
        submitByPendingAction();
    }

    /**
     * An enclosure with a parent is deleted through `deleteEnclosure`. A transferred capture asks
     * for confirmation first. Local drafts are deleted at once. A NEW capture is not acted on
     * here.
     */
    public void deleteCapture() {
        boolean isTransaction = hasParentTransaction && enclosure;

        if (isTransaction) {
            deleteEnclosure(capture.getTransactionId());
            closeActivity();
        } else {
            if (capture.getStatus() == com.ralrovio.android.model.objects.Status.TRANSFERRED) {
                showDeleteTransactionDialog();
            } else if (capture.getStatus() != com.ralrovio.android.model.objects.Status.NEW) {
                deleteDraftCapture();
                notifyMyActionView();
                closeActivity();
            }
        }
    }

    /**
     * Removes the transaction on the server. On success the finish flag goes into `viewState`
     * before the success animation. On failure only the progress is hidden.
     */
    @Override
    public void deleteTransaction() {
        showProgressFragment();
        restClient.deleteTransaction(new BaseCallback<DeleteTransactionResponse>() {
            @Override
            protected void onRequestFailed(Throwable throwable) {
                handleRequestFailed(throwable);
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
        }, capture.getTransactionId(), capture.getReceiptType(), getSelectedUserFilePath());
    }

    /**
     * Runs only the first time: it loads the stored rate for the currency and shows the rate
     * fields.
     */
    public void editExchangeRate() {
        if (!exchangeRateEdited) {
            exchangeRateEdited = true;

            setDefaultRate();

            updateChangeRateViews();
        }
    }

    /**
     * On an editable screen with changes, the view is asked to confirm before leaving.
     */
    public void exit() {
        if (editable) {
            if (capture.isChanged()) {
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

    /**
     * A NEW capture is an unsaved draft, so its stored parts are removed before closing. Other
     * statuses keep their stored record.
     */
    public void exitFromScreen() {
        if (capture.getStatus() == com.ralrovio.android.model.objects.Status.NEW) {
            deleteDraftCapture();
        }
        closeActivity();
    }

    @Override
    protected boolean getChangeApproveVisibility() {
        // Receipts never offer changing the approver.
        return expensesType != ExpensesType.RECEIPT && super.getChangeApproveVisibility();
    }

    @Override
    public String getDependValue(long number) {
        return capture.getDimensionKeyById(number);
    }

    @Override
    protected boolean getPullBackVisibility() {
        // Split transactions cannot be pulled back.
        return super.getPullBackVisibility() && splitCost == null;
    }

    @Override
    protected String getTransactionId() {
        return capture.getTransactionId();
    }

    @Override
    protected com.ralrovio.android.model.objects.Status getTransactionStatus() {
        return capture.getStatus();
    }

    @Override
    protected int getTransactionType() {
        return capture.getReceiptType();
    }

    @Override
    public void imagesChanged() {
        capture.imagesChanged();
    }

    /**
     * Prepares a new capture with the same receipt-type rules as a new draft, except the enclosure
     * case. It clears both image lists and sets up dimensions, currency and country. The base
     * class call comes last, once the capture exists.
     */
    @Override
    protected void initForImages(ArrayList<Uri> uriList) {
        restrictedToAccLevel = dataManager.getRestrictedToAccLevel(user.getEmployeeId());

        expensesType = ExpensesType.NOT_TRANSFERRED;

        capture = new RegistrationCapture();

        if (user.getDisableCash() == 0 && user.getDisableCard() == 0) {
            capture.setReceiptType(-1);
        } else if (user.getDisableCard() == 1) {
            capture.setReceiptType(0);
        } else if (user.getDisableCash() == 1) {
            capture.setReceiptType(1);
        }

        fillUserDimensionKeys();

        capture.setStatus(com.ralrovio.android.model.objects.Status.NEW);

        pictures = new Pictures();

        redirectUrl = dataManager.loadTransactionRedirectUrl();

        originalImageInfos.clear();
        captureImages.clear();

        long timeInMillis = date.getTimeInMillis();
        capture.setDate(timeInMillis);
        viewState.setDate(displayDateFormat.format(new Date(timeInMillis)));

        rebuildVisibleDimensions();

        updateCurrencyView();
        updateCountryView();

        super.initForImages(uriList);
    }

    /**
     * Collects every missing field and shows them in one dialog. Only status 3 checks the full
     * field set. Other statuses check only that a payment method was chosen. A policy-unit
     * violation without an explanation opens the explanation dialog and returns false right away.
     */
    @Override
    public boolean isValidTransaction(int status) {
        if (!isViewBinded()) {
            return false;
        }

        if (!checkAndNotifyFreeTrans())
            return false;

        showProgressFragment();

        double amount = capture.getAmount() != null ? capture.getAmount() : 0;

        List<String> incorrectAttachments = new ArrayList<>();
        List<String> emptyValues = new ArrayList<>();

        if (capture.getReceiptType() == -1) {
            emptyValues.add(getString(R.string.payment_method));
        }

        if (status == 3) {
            if (needCheckImages(status) && captureImages.isEmpty()) {
                incorrectAttachments.add(getString(R.string.attachments));
            }
            if ((capture.getDate() == null) || (capture.getDate() <= 0)) {
                emptyValues.add(getString(R.string.date));
            }
            if (TextUtils.isEmpty(capture.getCountryIso())) {
                emptyValues.add(getString(R.string.country));
            }
            // Currency must be selected
            String currencyStr = capture.getCurrencyIso();
            // The "none" label stored as a currency counts as empty.
            if (TextUtils.isEmpty(currencyStr) || currencyStr.equals(getString(R.string.none))) {
                emptyValues.add(getString(R.string.currency));
            }
            // Cost type must be selected
            if (TextUtils.isEmpty(capture.getCostType())) {
                emptyValues.add(getString(R.string.type_of_cost));
            }
            // additional costType check
            if (costType != null && costType.getExplReq() == 1 && TextUtils.isEmpty(view().getComment())) {
                String costTypeName = costType.getExplReqText();
                String costTypeCommentError = getString(R.string.missing_comment, costTypeName);
                emptyValues.add(costTypeCommentError);
            }

            // A zero amount is missing. Negative amounts pass this check.
            if (amount == 0) {
                hideProgressFragment();
                emptyValues.add(getString(R.string.amount));
            }

            if (costType != null && costType.getPolicyUnitRequired() == 1) {
                int policyUnits = capture.getPolicyUnits();
                if (policyUnits <= 0) {
                    emptyValues.add(costType.getPolicyUnitType());
                } else if (isPolicyUnitViolated(amount, policyUnits)) {
                    hideProgressFragment();
                    if (isViewBinded())
                        view().showPolicyExplanationDialog(costType.getPolicyUnitViolationText(),
                                capture.getPolicyUnitViolationExplanation());
                    return false;
                }
                capture.setPolicyUnits(policyUnits);
            }

            // Checks dimensions 1–9, skipping the split dimension, since its value is the split
            // marker.
            for (int i = 1; i <= 9; i++) {
                // Ignore split dimension
                DimSplit dimSplit = capture.getDimSplit();
                if (dimSplit != null && ("Dim" + i).equals(dimSplit.getDim())) {
                    continue;
                }

                String currentDimensionName = null;
                int dimensionStyle = -1;
                if (useSystemAccount) {
                    if (sysAccount != null) {
                        dimensionStyle = sysAccount.getDimentionStyle(i);
                    }
                } else if (costType != null) {
                    dimensionStyle = costType.getDimentionStyle(i);
                }
                String dimValue = capture.getDimensionKeyById(i);
                Dimension dimension = dataManager.loadDimensionWithId(i, getFilePath());

                // At the restriction level, a chosen value that does not allow the cost type is
                // reported as missing. So is an empty value when the cost type is not selectable
                // on an empty dimension.
                if (restrictedToAccLevel.equals("Dim" + i)) {
                    if (!TextUtils.isEmpty(dimValue) && costType != null && costType.getSelectableOnAnyDim() != 1) {
                        DimensionValue dimValueObj = dataManager.getDimensionValueWithKey(dimValue, user.getDimValuePath());
                        if (dimValueObj != null) {
                            List<String> restrictedToAcc = dimValueObj.getRestrictedToAccounts();
                            if (restrictedToAcc != null && !restrictedToAcc.contains(costType.getKey())) {
                                emptyValues.add(dimension.getName());
                            }
                        }
                    } else if (TextUtils.isEmpty(dimValue) && costType != null && costType.getSelectableOnEmptyDim() != 1) {
                        // If the next dimension is split - this dimension is treated as filled
                        DimSplit dimSplit2 = capture.getDimSplit();
                        // When the next dimension carries the split, the empty one is accepted.
                        // For example, an empty Dim2 at the restriction level with a split on Dim3
                        // is skipped, including its mandatory check.
                        if (dimSplit2 != null && ("Dim" + (i + 1)).equals(dimSplit2.getDim())) {
                            continue;
                        } else {
                            emptyValues.add(dimension.getName());
                        }
                    }
                }

                // A name already reported by the restriction check is not listed twice.
                if (DimensionUtils.isMandatoryDimensionEmpty(dimensionStyle, dimValue)) {
                    currentDimensionName = dimension.getName();
                    if (!emptyValues.contains(currentDimensionName))
                        emptyValues.add(currentDimensionName);
                }

            }
        }

        if (incorrectAttachments.isEmpty() && emptyValues.isEmpty()) {
            // The system account flag is written to the capture only once validation passes.
            if (useSystemAccount) {
                capture.setUseSystemAccount(1);
            }
            return true;
        } else {
            showRequiredFieldsEmptyDialog(incorrectAttachments, emptyValues);
            return false;
        }
    }

    @Override
    protected boolean needCheckImages(int status) {
        // System-account expenses never require images.
        if (useSystemAccount) {
            return false;
        }
        return super.needCheckImages(status);
    }

    @Override
    protected boolean needConfirmSubmitSingle() {
        // A single expense needs confirmation only when the base class asks for it and both the
        // travel-pay module and single expenses are enabled for the user.
        return super.needConfirmSubmitSingle() && user.getEnableModuleTravelPay() == 1 &&
                user.getSingleExpense() == 1;
    }

    /**
     * Reopens the explanation dialog only while the per-unit maximum is still exceeded.
     */
    public void onUnitPolicyViolationClick() {
        if (costType != null && costType.getPolicyUnitRequired() == 1 && isPolicyMaxAmountExceeded()
                && isViewBinded()) {
            view().showPolicyExplanationDialog(costType.getPolicyUnitViolationText(),
                    capture.getPolicyUnitViolationExplanation());
        }
    }

    public void openCalendarDialog() {
        if (isViewBinded())
            view().openCalendarDialog(date);
    }

    public void openCountiesScreen() {
        if (isViewBinded())
            view().openSearchActivity(2,
                    capture.getCountryIso(), user.getEmployeeId());
    }

    public void openCurrenciesScreen() {
        if (isViewBinded())
            view().openSearchActivity(3,
                    capture.getCurrencyIso(), user.getEmployeeId());
    }

    /**
     * Picker type 14 lists values of a plain dimension, and 15 lists values filtered by the
     * parent's current key. The picker receives the current value id, the currency and the
     * absolute amount, so a negative amount such as -80 is passed as 80. An existing split is
     * passed as XML written by Simple's `Persister`, and a write failure only logs.
     */
    public void openDimensionFragment(DimensionConfig dimensionConfig) {
        DimensionValue dimensionValue = dimensionConfig.getDimensionValue();

        long dimPosition = dimensionConfig.getDimensionId();

        String key;
        int typeDim = 14;
        String dependValue = null;

        long numberDimDependantVal = dimensionConfig.getDependantOf();

        if (numberDimDependantVal > 0) {
            dependValue = getDependValue(dimensionConfig.getDependantOf());
            typeDim = 15;
        }

        key = dimensionValue != null ? dimensionValue.getDimensionValueId() : null;

        Bundle args = BaseOptionsFragment.getBaseArguments(typeDim, key, dimensionConfig.getEmployeeId());
        args.putString("dependValue", dependValue);
        args.putLong("dimPosition", dimPosition);
        args.putString("currency_iso", capture.getCurrencyIso());
        args.putDouble("currency_amount", Math.abs(capture.getAmount() != null ? capture.getAmount() : 0));

        String costTypeKey = getSelectedCostTypeKey("Dim" + dimensionConfig.getDimensionId());
        args.putString("selectedCostTypeKey", costTypeKey);

        DimSplit dimSplit = dimensionConfig.getDimSplit();
        if (dimSplit != null) {
            AnnotationStrategy strategy = new AnnotationStrategy();
            Serializer serializer = new Persister(strategy);
            StringWriter result = new StringWriter();
            try {
                serializer.write(dimSplit, result);
                args.putString("split_items_value", result.toString());
            } catch (Exception ex) {
                Log.e(TAG, "parse split: " + ex.toString(), ex);
            }
        }

        if (isViewBinded())
            view().openDimensionsScreen(args, dimensionConfig.getDependantOf() > 0, typeDim);
    }

    @Override
    public void openParentTransaction() {
        openParentTransaction(capture.getParentId());
    }

    /**
     * With a restriction level, the first filled dimension at that level supplies the allowed
     * accounts, and the restricted list opens. Otherwise the plain cost-type search (type 4)
     * opens.
     */
    public void openTypesOfCostScreen() {
        if (!TextUtils.isEmpty(restrictedToAccLevel)) {
            boolean hasEmptyRestriction = true;
            ArrayList<String> accList = null;

            for (int i = 1; i <= 9; i++) {
                String dimValue = getDimensionKey(i);
                if (!TextUtils.isEmpty(dimValue)) {
                    DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(dimValue, getDimFilePath());
                    if (dimensionValue != null && dimensionValue.getLevel().equals(restrictedToAccLevel)) {
                        hasEmptyRestriction = false;
                        accList = dimensionValue.getRestrictedToAccounts();
                        break;
                    }
                }
            }

            if (isViewBinded()) {
                view().openRestrictedCostTypes(buildRestrictedCostTypeArgs(hasEmptyRestriction, accList));
            }
        } else {
            if (isViewBinded()) {
                view().openSearchActivity(4,
                        capture.getCostType(), user.getEmployeeId());
            }
        }
    }

    /**
     * Text that is not an integer is logged and counts as 0 units, while `viewState` keeps the raw
     * text. The explanation is dropped as soon as the per-unit maximum is no longer exceeded.
     */
    public void policyUnitChanged(String policyUnitText) {
        int policyUnit = 0;
        if (!TextUtils.isEmpty(policyUnitText)) {
            try {
                policyUnit = Integer.valueOf(policyUnitText);
            } catch (NumberFormatException e) {
                Log.e(TAG, "createCapture: " + e.toString(), e);
            }
        }

        capture.setPolicyUnits(policyUnit);

        viewState.setPaymentMethod(policyUnitText);

        if (!isPolicyMaxAmountExceeded()) {
            policyUnitViolationReason = null;
            capture.setPolicyUnitViolationExplanation(null);
        } else {
            policyUnitViolationReason = costType.getPolicyUnitViolationText();
        }

        updateUnitPolicyView();
    }

    public void policyUnitExplanationEntered(String explanation) {
        // Stores the explanation and refreshes the indicator, which clears once an explanation is
        // present.
        capture.setPolicyUnitViolationExplanation(explanation);
        updateUnitPolicyView();
    }

    @Override
    public void saveDeclineReason() {
        saveDeclineReason(capture.getTransactionId(), capture.getReceiptType(), declineReason);
    }

    /**
     * A receipt with enforced details is saved with status 3, which makes `isValidTransaction`
     * check every field. Everything else uses status 2.
     */
    @Override
    public void saveTransaction() {
        int status = user.getEnforceDetails() == 1 && expensesType == ExpensesType.RECEIPT ?
                3 : 2;
        createTransaction(status);
    }

    /**
     * Stores the capture as a local draft, queues it as transferred, or sends it now. The request
     * id is created once from the session id and the current time, then reused on later attempts.
     * A broken attachment stops the send and shows which image failed.
     */
    @Override
    public void sendTransaction(final int status) {
        String requestId = capture.getRequestId();

        if (TextUtils.isEmpty(requestId)) {
            requestId = dataManager.getSessionId() + System.currentTimeMillis();
            capture.setRequestId(requestId);
        }

        if (isViewBinded()) {
            String comment = view().getComment();
            capture.setComment(comment);
        }

        capture.setEnabledOcr(dataManager.isFindAmount() ? 1 : 0);

        AttachmentError attachmentError = preparePicturesList();
        if (attachmentError != null) {
            if (isViewBinded()) {
                view().showErrorDialog(getString(R.string.attachment_broken_title),
                        String.format(getString(R.string.attachment_broken_message),
                                attachmentError.getImagePosition()));
            }
            hideProgressFragment();
            return;
        }

        pictures.setBase64PictureList(base64PictureList);

        capture.addPictures(pictures);

        capture.setTransactionStatus(status);

        // When the status needs no server call, the capture is kept locally as UNTRANSFERRED and
        // the screen finishes with the success animation.
        if (needSaveToRTransaction(status)) {
            saveCaptureWithStatus(com.ralrovio.android.model.objects.Status.UNTRANSFERRED);
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);

            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
        } else if ((dataManager.isOnlyWifi() && !NetworkUtils.isWiFiAvailable(applicationContext)) ||
                (!dataManager.isOnlyWifi() && !NetworkUtils.isNetworkAvailable(applicationContext))) {
            if (enclosure) {
                String message = getString(R.string.error_can_not_save_enclosure);
                view().showErrorDialog(null, message);
            } else {
                saveAsUntransferredAndClose();
            }
            hideProgressFragment();
        } else {
            saveRequestId(requestId, RequestId.RequestType.CAPTURE);

            if (TextUtils.equals(user.getCurrencyDefault(), capture.getCurrencyIso())) {
                capture.setExchangeRate(null); //exchange rate should be used only for non default currencies
            }

            // With background sending, the capture is stored as IS_TRANSFERRED and the screen
            // finishes at once. Otherwise it is stored with status UNKNOWN before the request is
            // made.
            if (sendBackground()) {
                saveCaptureWithStatus(com.ralrovio.android.model.objects.Status.IS_TRANSFERRED);
                viewState.setShowProgressFragment(false);
                viewState.setFinish(true);
                if (isViewBinded()) {
                    view().showSuccessProgressAnimation();
                }
            } else {
                saveCaptureWithStatus(com.ralrovio.android.model.objects.Status.UNKNOWN);
                restClient.createCapture(new BaseCallback<CreateCaptureResponse>() {
                    @Override
                    protected void onRequestSuccess(CreateCaptureResponse response) {
                        Log.d(TAG, "onRequestSuccess: " + response.toString());

                        // After success the local copy of the user's own expense is removed. An
                        // approver only returns RESULT_OK to the caller.
                        if (userType != UserType.approver) {
                            capture.setStatus(com.ralrovio.android.model.objects.Status.TRANSFERRED);

                            deleteDraftCapture();

                            notifyMyActionView();
                        } else {
                            if (isViewBinded()) {
                                view().setResult(Activity.RESULT_OK);
                            }
                        }

                        viewState.setShowProgressFragment(false);
                        viewState.setFinish(true);

                        if (isViewBinded()) {
                            view().showSuccessProgressAnimation();
                        }
                    }

                    @Override
                    protected void onRequestFailed(Throwable throwable) {
                        // Some errors remove the draft and close the screen. Otherwise the error
                        // is handled, and an HTTP error keeps the capture as an UNTRANSFERRED
                        // draft and closes. The prepared base64 pictures are cleared so the next
                        // attempt rebuilds them.
                        if (handleNotUnprocessedError(throwable)) {
                            deleteDraftCapture();
                            notifyMyActionView();
                            closeActivity();
                        } else {
                            handleRequestFailed(throwable);
                            if (throwable instanceof HttpException) {
                                saveRequestIdAsUntransferred();
                                closeActivity();
                            }
                            base64PictureList.clear();
                        }

                        hideProgressFragment();
                    }

                    // Left empty: this flow hides progress itself through `hideProgressFragment`.
                    @Override
                    protected void hideProgressDialog() {

                    }
                }, capture, status, userType, getSelectedUserFilePath(), getSelectedUser());
            }
        }
    }

    /**
     * The rate is read first. A missing rate gives a local amount of 0. The local amount, the
     * policy-unit state and the VAT sign are then recomputed from the new amount.
     */
    public void setAmount(double amount) {
        double exchangeRate = capture.getExchangeRate() != null ? capture.getExchangeRate() : 0;

        capture.setAmount(amount);

        final String amountStr = formatAmount(amount);
        viewState.setAmount(amountStr);

        updateLocalAmount(exchangeRate);

        updatePolicyUnitState();

        normalizeVatSign();

        // The note was just filled by `normalizeVatSign`. The fallback of "0.00" covers an empty
        // note.
        String vat = !TextUtils.isEmpty(viewState.getNote()) ? viewState.getNote() : formatAmount(0);

        if (isViewBinded())
            view().updateVat(vat, viewState.getCurrency(), isNegativeAmount());
    }

    /**
     * Does nothing when the same cost type is chosen again. Defaults and dependencies are applied
     * before the dimensions are rebuilt, so the new configs read the corrected keys. An empty key
     * drops the cost type and returns to the visible dimensions.
     */
    public void setCostType(String costKey, String costName) {
        if (costType == null || !costType.getKey().equals(costKey)) {
            if (!TextUtils.isEmpty(costKey)) {
                // A key not found locally leaves `costType` null. `validateDimensionDependencies`
                // then returns early, and `applyCostType` shows the visible dimensions.
                costType = loadCostType(costKey);

                capture.setCostType(costKey);
                viewState.setVendor(costName);

                // Reset the placed values
                capture.setPolicyUnits(0);
                capture.setPolicyUnitViolationExplanation(null);
                viewState.setPaymentMethod(null);

                validateDimensionDependencies();

                applyCostType(costType);

                updateExplanationText();
            } else {
                rebuildVisibleDimensions();
                clearCostType();
            }
        }
    }

    public void setCountry(String countryIso, String countryName) {
        viewState.setCountry(countryName);
        capture.setCountryIso(countryIso);

        // The country is remembered only when that setting is on, and it becomes the fallback for
        // the next new capture.
        if (dataManager.isRememberCountry()) {
            dataManager.setLastSavedCountry(countryIso);
        }
    }

    public void setCurrency(String currencyCode, String currencyIso) {
        viewState.setCurrency(currencyIso);
        capture.setCurrencyIso(currencyIso);

        if (dataManager.isRememberCurrency()) {
            dataManager.setLastSavedCurrency(currencyIso);
        }

        // While the rate is being edited, a new currency replaces it with that currency's stored
        // rate.
        if (exchangeRateEdited) {
            setDefaultRate();
        }

        updateChangeRateViews();
    }

    public void setDate(long timeInMillis) {
        date.setTimeInMillis(timeInMillis);
        capture.setDate(date.getTimeInMillis());
        viewState.setDate(displayDateFormat.format(date.getTime()));
        if (isViewBinded())
            view().setDate(displayDateFormat.format(date.getTime()));
    }

    /**
     * Loads the stored rate for the capture currency into the capture, the rate field and the
     * local amount.
     */
    public void setDefaultRate() {
        String currencyIso = capture.getCurrencyIso();

        Currency currency = dataManager.getCurrency(currencyIso, getFilePath());
        // A currency not stored locally leaves the rate unchanged. A stored currency without a
        // rate has rate 0, which is set.
        if (currency == null) {
            return;
        }

        double currencyRate = currency.getRate();
        capture.setExchangeRate(currencyRate);

        if (isViewBinded())
            view().setExchangeRate(getFormattedNumber(currencyRate, 2, 5));

        updateLocalAmount(currencyRate);
    }

    /**
     * Sets the typed rate, then compares it with the stored rate. More than 12% off either way
     * opens a warning. For example, 1150 against 1000 gives 1.15. With no stored currency the
     * ratio is 1, so there is no warning.
     */
    public void setExchangeRate(double exchangeRate) {
        String currencyIso = capture.getCurrencyIso();
        Currency currency = dataManager.getCurrency(currencyIso, getFilePath());

        double currencyRate = currency != null ? currency.getRate() : exchangeRate;

        capture.setExchangeRate(exchangeRate);

        updateLocalAmount(exchangeRate);

        double initialRate = exchangeRate / currencyRate;
        if ((Math.abs(initialRate) < 0.88) || (Math.abs(initialRate) > 1.12)) {
            if (isViewBinded()) {
                view().showExchangeRateDiffDialog();
            }
        }
    }

    /**
     * Changing the payment method can change whether the rate may be edited, since types 1 and 9
     * exclude it.
     */
    public void setExpenseType(int cashType) {
        capture.setReceiptType(cashType);
        updateTransactionTitle(cashType);

        if (isViewBinded()) {
            view().setChangeRateMenuVisibility(isChangeRateEnabled());
        }
    }

    /**
     * OCR results are applied only to expenses that are not transferred or card transactions, only
     * with amount detection on and at most one image. The same rule guards the currency and date
     * setters.
     */
    public void setExtractedAmount(double amount) {
        if (expensesType != ExpensesType.TRANSFERRED && expensesType != ExpensesType.TRANSFERRED_CARD &&
                dataManager.isFindAmount() && captureImages.size() <= 1) {
            capture.setAmountOcr(amount);

            capture.setAmount(amount);
            capture.setEnabledOcr(dataManager.isFindAmount() ? 1 : 0);

            String amountStr = formatAmount(amount);
            viewState.setAmount(amountStr);

            if (isViewBinded())
                view().updateAmount(amountStr);
        }
    }

    public void setExtractedCurrency(String currency) {
        if (expensesType != ExpensesType.TRANSFERRED && expensesType != ExpensesType.TRANSFERRED_CARD &&
                dataManager.isFindAmount() && captureImages.size() <= 1) {
            viewState.setCurrency(currency);

            capture.setCurrencyIsoOcr(currency);
            // Both the OCR field and the current currency are set, so the OCR value is kept
            // separately from later edits.
            capture.setCurrencyIso(currency);

            if (dataManager.isRememberCurrency()) {
                dataManager.setLastSavedCurrency(currency);
            }

            if (isViewBinded())
                view().setCurrency(currency);
        }
    }

    public void setExtractedDate(long date) {
        if (expensesType != ExpensesType.TRANSFERRED && expensesType != ExpensesType.TRANSFERRED_CARD
                && dataManager.isFindAmount() && captureImages.size() <= 1) {

            this.date.setTimeInMillis(date);

            capture.setDateOcr(this.date.getTimeInMillis());
            capture.setDate(this.date.getTimeInMillis());
            viewState.setDate(displayDateFormat.format(this.date.getTime()));

            if (isViewBinded())
                view().setDate(displayDateFormat.format(this.date.getTime()));
        }
    }

    public void setExtractedVat(double vat) {
        // Unlike the amount, currency and date setters, this excludes only TRANSFERRED, so card
        // transactions accept the extracted VAT.
        if (expensesType != ExpensesType.TRANSFERRED &&
                dataManager.isFindAmount() && captureImages.size() <= 1) {

            capture.setVat(vat);
            capture.setVatOcr(vat);

            normalizeVatSign();

            String vatText = !TextUtils.isEmpty(viewState.getNote()) ? viewState.getNote() : formatAmount(0);

            if (isViewBinded())
                view().updateVat(vatText, viewState.getCurrency(), isNegativeAmount());
        }
    }

    /**
     * Derives the rate from the typed local amount: local 230 for amount 20 gives 230 * 100 / 20 =
     * 1150. A zero amount keeps the local amount but leaves the rate unchanged.
     */
    public void setLocalAmount(double localAmount) {
        this.localAmount = localAmount;

        double amount = capture.getAmount() != null ? capture.getAmount() : 0;

        if (amount != 0) {
            double exchangeRate = localAmount * 100 / amount;

            capture.setExchangeRate(exchangeRate);

            if (isViewBinded())
                view().setExchangeRate(getFormattedNumber(exchangeRate, 2, 5));
        }
    }

    @Override
    protected void setMenuVisibility() {
        if (isViewBinded()) {
            view().setMenuVisibility(capture.getStatus(), expensesType, showTrashIcon,
                    hasParentTransaction, enclosure, getChangeApproveVisibility(), isChangeRateEnabled(), getPullBackVisibility());
        }
    }

    @Override
    protected void setTransactionAuthorizer(String authorizer) {
        capture.setAuthorizer(authorizer);
    }

    /**
     * Approvers get only the approve button. Receipts, enclosures and child transactions can only
     * be saved. For the rest, the choice depends on whether the capture is NEW, whether details
     * are enforced, whether single expenses are allowed and whether transfer is on request. A NEW
     * capture may also offer the card/cash choice.
     */
    @Override
    protected void showButtons() {
        if (userType == UserType.approver) {
            if (isViewBinded()) {
                view().showApproverButton();
            }
        } else {
            if (expensesType == ExpensesType.RECEIPT || enclosure || hasParentTransaction) {
                showSaveButton();
                if (isViewBinded()) {
                    view().hideTypeSelector();
                }
            } else {
                if (capture.getStatus() == com.ralrovio.android.model.objects.Status.NEW) {
                    if (user.getEnforceDetails() == 1) {
                        if (singleAllowed()) {
                            if (isTransferOnRequest()) {
                                configureSaveSubmitButtons();
                            } else {
                                showSubmitButtonsForEditable();
                            }
                        } else {
                            showSaveButtonsForEditable();
                        }
                    } else {
                        if (singleAllowed()) {
                            configureSaveSubmitButtons();
                        } else {
                            showSaveButtonsForEditable();
                        }
                    }

                    if (!isCardCashChoiceAvailable() && isViewBinded()) {
                        view().hideTypeSelector();
                    }
                } else {
                    if (user.getEnforceDetails() == 1) {
                        if (singleAllowed()) {
                            if (isTransferOnRequest()) {
                                configureSaveSubmitButtons();
                            } else {
                                showSubmitButton();
                            }
                        } else {
                            showSaveButton();
                        }
                    } else {
                        if (singleAllowed()) {
                            configureSaveSubmitButtons();
                        } else {
                            showSaveButton();
                        }
                    }

                    if (isViewBinded()) {
                        view().hideTypeSelector();
                    }
                }
            }
        }
    }

    @Override
    protected boolean singleAllowed() {
        return user.getSingleExpense() == 1;
    }

    @Override
    protected void updateAttachments() {
        if (isViewBinded()) {
            view().fillImageAdapter(captureImages, expensesType, dataManager.getUserPassword());
        }
    }

    /**
     * The value picker returns a key, a name and an optional serialized split. Parse failures are
     * logged and treated as no split.
     */
    @Override
    public void updateDimension(long number, String valueKey, String valueName, String dimSplitValue) {
        DimSplit dimSplit = null;

        // Check for dimension split
        if (!TextUtils.isEmpty(dimSplitValue)) {
            try {
                dimSplit = serializer.read(DimSplit.class, dimSplitValue);
                if (dimSplit != null) {
                    for (DimSplitLine splitLine : dimSplit.getSplit()) {
                        String dimName = splitLine.getSplitDimValue();
                        DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(dimName,
                                getDimFilePath());
                        if (dimensionValue != null) {
                            splitLine.setSplitDimName(dimensionValue.getName());
                        } else {
                            splitLine.setSplitDimName(splitLine.getSplitDimValue());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "viewChanged: " + e.toString(), e);
            }
        }

        // Check if there is a dimension split on other dimension
        DimSplit oldDimSplit = capture.getDimSplit();
        // Only one dimension can be split. When a split moves, for example from Dim3 to Dim5, the
        // key and config of Dim3 are cleared. "Dim3" becomes 3 after the prefix is removed.
        if (dimSplit != null && oldDimSplit != null &&
                !TextUtils.equals("Dim" + number, oldDimSplit.getDim())) {
            int dimSplitNumber = Integer.parseInt(oldDimSplit.getDim().replace("Dim", ""));
            // Undo old dimension split
            capture.setDimensionKeyById(dimSplitNumber, null);
            DimensionConfig dimConfig = visibleDimConfSparseArray.get(dimSplitNumber);
            if (dimConfig != null) {
                dimConfig.setDimensionValue(null);
                dimConfig.setDimSplit(null);
                dimConfig.setStringValue("");
            }
        }

        capture.setDimSplit(dimSplit);

        DimensionValue dependedValue = null;

        // If dimension is split - just mark it as split
        if (dimSplit != null) {
            // A split dimension stores this marker instead of a value key.
            capture.setDimensionKeyById(number, "@splitThisDimension");
        } else if (!TextUtils.isEmpty(valueKey)) {
            dependedValue = loadDimValueWithKey(valueKey);
            capture.setDimensionKeyById(number, valueKey);
        } else {
            capture.setDimensionKeyById(number, null);
        }

        DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(number);
        if (dimensionConfig != null) {
            dimensionConfig.setDimensionValue(dependedValue);
            // Re-checks the cost type against the new value. A value that does not allow it clears
            // the cost type.
            checkCostTypeRestriction(dimensionConfig.getDimensionValue());

            dimensionConfig.setDimSplit(dimSplit);
        }

        // Only dimensions after the changed one are checked, with the same dependency rule as
        // `validateDimensionDependencies`.
        for (int i = (int) (number + 1); i <= 9; i++) {
            DimensionConfig dependantDimension = visibleDimConfSparseArray.get(i);

            if (dependantDimension == null) {
                continue;
            }

            long dependantDimNumber = dependantDimension.getDependantOf();

            if (dependantDimNumber != 0) {
                DimensionValue dimensionValue = dependantDimension.getDimensionValue();
                String dependantValueKey = capture.getDimensionKeyById(dependantDimNumber);

                DimensionValue dependantValue = null;
                if (!TextUtils.isEmpty(dependantValueKey)) {
                    dependantValue = loadDimValueWithKey(dependantValueKey);
                }

                if (dimensionValue != null && dependantValue != null) {
                    if (!dimensionValue.getDependantOf().equals(dependantValue.getDimensionValueId())) {
                        dependantDimension.setDimensionValue(null);
                        dependantDimension.setDimSplit(null);
                        dependantDimension.setStringValue("");
                        capture.setDimensionKeyById(dependantDimension.getDimensionId(), "");
                        checkCostTypeRestriction(dimensionValue);
                    }
                } else {
                    dependantDimension.setDimensionValue(null);
                    dependantDimension.setDimSplit(null);
                    dependantDimension.setStringValue("");
                    capture.setDimensionKeyById(dependantDimension.getDimensionId(), "");
                }
            }
        }

        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(expensesType != ExpensesType.TRANSFERRED, capture.getStatus()), getFilePath());
        }
    }

    @Override
    public void updateEditableDimension(long number, String valueKey) {
        // For free-text dimensions the typed text is stored directly as the key, without a value
        // lookup.
        capture.setDimensionKeyById(number, valueKey);

        for (int i = 1; i <= 9; i++) {
            DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(i);
            if (dimensionConfig != null && dimensionConfig.getDimensionId() == number) {
                dimensionConfig.setStringValue(valueKey);
            }
        }
    }

    /**
     * Switches an opened transferred transaction into edit mode with status 2. Receipt type 1 maps
     * to card, 0 to cash and 9 to receipt. The trash icon then follows only the user's edit
     * setting. With a bound view, buttons, dimensions, menu and attachments are redrawn as
     * editable.
     */
    @Override
    public void updateTransaction() {
        capture.setTransactionStatus(2);

        capture.startListening();

        switch (capture.getReceiptType()) {
            case 1:
                expensesType = ExpensesType.TRANSFERRED_CARD;
                break;
            case 0:
                expensesType = ExpensesType.TRANSFERRED_CASH;
                break;
            case 9:
                expensesType = ExpensesType.RECEIPT;
                break;
        }

        showTrashIcon = (user.getEnableEdit() == 1);
        editable = true;
        status = 2;

        if (isViewBinded()) {
            view().setupViews(capture.getStatus() == com.ralrovio.android.model.objects.Status.NEW,
                    expensesType, user.getDisableCash(), user.getDisableCard());
            showButtons();

            if (capture.getStatus() != com.ralrovio.android.model.objects.Status.NEW) {
                view().hideTypeSelector();
            }

            if (splitCost != null) {
                view().configureSplitAdapter(capture.getCurrencyIso(), costType.getName());
                view().setSplits(splitCost.getSplitCostDetail());
            }

            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(editable, capture.getStatus()), getFilePath());

            view().setMenuVisibility(capture.getStatus(), expensesType, showTrashIcon,
                    hasParentTransaction, enclosure, getChangeApproveVisibility(), isChangeRateEnabled(), getPullBackVisibility());

            view().fillImageAdapter(captureImages, expensesType, dataManager.getUserPassword());

            if (useSystemAccount) {
                view().disableCostTypeEditing();
            }
        }
    }

    /**
     * Stores the VAT as typed and does not adjust its sign. The sign is corrected in `setAmount`,
     * `setExtractedVat` and `updateView`.
     */
    public void updateVat(double amount) {
        capture.setVat(amount);

        String amountStr = formatAmount(amount);
        viewState.setNote(amountStr);
    }

    /**
     * Runs when a view is bound. Without a logged-in user it only shows that dialog. Split
     * transactions show their split list, while others get the cost-type field.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();

        if (user == null) {
            view().showUserNotLoggedInDialog();
            return;
        }

        checkAndNotifyFreeTrans();

        if (editable) {
            showButtons();
        }

        if (capture.getStatus() != com.ralrovio.android.model.objects.Status.NEW) {
            view().hideTypeSelector();
        }

        if (splitCost != null) {
            view().configureSplitAdapter(capture.getCurrencyIso(), costType != null? costType.getName() : "");
            view().setSplits(splitCost.getSplitCostDetail());
        } else {
            view().addCostTypeView(user.getAccountFirst() == 1);
        }

        view().setupVatViews(user.getEnableVatOcr() == 1);

        updateUnitPolicyView();

        showDeclineReasonIfNecessary(capture.getTransactionId(), capture.getReceiptType());
    }

    @Override
    protected ReceiptDetailsState createViewState() {
        return new ReceiptDetailsState();
    }

    /**
     * Replays `viewState` onto a newly bound view. A finish flag ends it at once. The error bar
     * text is cleared after showing so it appears once. A rate being edited is redisplayed, or
     * loaded from storage when the capture has none.
     */
    @Override
    protected void updateView(ReceiptDetailsState state) {
        super.updateView(state);

        if (user == null) { // User is not logged in yet
            return;
        }

        if (state.getFinish()) {
            view().finish();
            return;
        }

        String errorBarText = state.getErrorBarText();
        if (!TextUtils.isEmpty(errorBarText)) {
            view().showErrorBar(errorBarText);
            state.setErrorBarText(null);
        }

        if (attachmentError != null) {
            view().showErrorDialog(getString(R.string.attachment_broken_title),
                    String.format(getString(R.string.attachment_broken_message),
                            attachmentError.getImagePosition()));
            attachmentError = null;
        }

        view().setupViews(capture.getStatus() == com.ralrovio.android.model.objects.Status.NEW,
                expensesType, user.getDisableCash(), user.getDisableCard());

        view().setTransactionTitle(transactionTitle);

        // Only stored drafts (UNTRANSFERRED) show the delete button here.
        if (capture.getStatus() == com.ralrovio.android.model.objects.Status.UNTRANSFERRED) { // Enable trash icon in toolbar
            view().showDeleteButton();
        }

        state.setViewSetup(true);

        view().fillImageAdapter(captureImages, expensesType, dataManager.getUserPassword());

        if (!TextUtils.isEmpty(state.getCountry())) {
            view().setCountry(state.getCountry());
        }

        if (!TextUtils.isEmpty(state.getCurrency())) {
            view().setCurrency(state.getCurrency());
        }

        view().setCostType(state.getVendor());

        if (!TextUtils.isEmpty(state.getDate())) {
            view().setDate(state.getDate());
        }

        String amount = state.getAmount();
        if (TextUtils.isEmpty(amount)) {
            amount = formatAmount(0);
        }
        view().updateAmount(amount);

        // Recomputes the VAT note from the capture before showing it, so its sign matches the
        // amount.
        normalizeVatSign();

        String vat = !TextUtils.isEmpty(state.getNote()) ? state.getNote() : formatAmount(0);
        view().updateVat(vat, state.getCurrency(), isNegativeAmount());

        if (!TextUtils.isEmpty(state.getExplText())) {
            view().setExplText(state.getExplText());
        }

        if (!TextUtils.isEmpty(state.getComment())) {
            view().setComment(state.getComment());
        }

        updatePolicyUnitState();

        view().setupDimensions(visibleDimConfSparseArray,
                isDimensionEditable(expensesType != ExpensesType.TRANSFERRED, capture.getStatus()), getFilePath());

        if (useSystemAccount) {
            view().disableCostTypeEditing();
        }

        updateChangeRateViews();

        if (exchangeRateEdited) {
            Double exchangeRate = capture.getExchangeRate();
            if (exchangeRate != null) {
                view().setExchangeRate(getFormattedNumber(exchangeRate, 2, 5));

                updateLocalAmount(exchangeRate);
            } else {
                setDefaultRate();
            }
        }

        view().updateApprovalHistory(approvalHistory);
    }

    /**
     * Field initializers of this class run after `super` returns, so only fields without an
     * initializer, such as `capture`, keep values assigned during that call. `capture` must be
     * assigned by then. The only assignments in this class are in the init methods, among them the
     * `initForImages` override.
     */
    public TransferPresenter(Context context, ArrayList<Uri> uriList) {
        super(context, uriList);
        if (user == null) {
            return;
        }
        transactionTitle = "";
        initDecimalFormat();
        capture.startListening();
    }

    /**
     * Downloads the deep-link image to a file in the background and adds it as an attachment. The
     * progress indicator covers the whole download.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Void> {

        private String url;
        private String downloadedPath;

        ImageDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!TextUtils.isEmpty(url)) {
                String filePath = null;

                OkHttpClient client = OkHttpClientHelper.createOkHttpClient(true);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                try {
                    // An unsuccessful response is closed and nothing is attached. IO failures are
                    // logged, and the attachment list is still refreshed.
                    Response response = client.newCall(request).execute();
                    if (response == null || !response.isSuccessful()) {
                        if (response != null) {
                            response.close();
                        }
                        return null;
                    }

                    ResponseBody body = response.body();
                    if (body != null) {
                        // The file is named from the current time and always gets a ".png" suffix,
                        // whatever the body holds.
                        String fileName = "RECEIPT_" + System.currentTimeMillis() + ".png";
                        filePath = FileUtils.writeResponseBodyToFiles(applicationContext, body, fileName);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "generateImagesSource: " + e.toString(), e);
                }

                if (!TextUtils.isEmpty(filePath)) {
                    downloadedPath = filePath;
                }
            }
            return null;
        }

        /**
         * Runs on the main thread, so it can change `captureImages` and the view.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (!TextUtils.isEmpty(downloadedPath)) {
                captureImages.add(new CaptureImage(downloadedPath, null, PathType.FILE, FileType.IMAGE));
            }
            updateAttachments();
            hideProgressFragment();
        }

        @Override
        protected void onPreExecute() {
            showProgressFragment();
        }
    }

    public enum ExpensesType {
        NOT_TRANSFERRED,
        TRANSACTION_CASH,
        TRANSACTION_CARD,
        TRANSFERRED,
        TRANSFERRED_CASH,
        TRANSFERRED_CARD,
        RECEIPT,
    }
}
