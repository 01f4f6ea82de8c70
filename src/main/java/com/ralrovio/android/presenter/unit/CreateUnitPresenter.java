/*
 * Drives a screen where a unit-based transaction (a unit type, a number of units, a rate, a date,
 * a country, a comment, up to nine dimensions and attachments) is created, viewed, edited, sent or
 * deleted. The Bundle constructor picks one of four ways to set up the working RegistrationUnit:
 * from a category key, from a transferred transaction read from a file, from captured images, or
 * from a locally stored untransferred unit. User edits go into registrationUnit and viewState, and
 * updateView and viewChanged copy them back to the view. Units reach registrationUnit only through
 * isValidTransaction. sendTransaction then saves the unit locally under a status and either stops
 * offline, sends in the background, or calls the REST client, whose callback cleans up local data.
 */
package com.ralrovio.android.presenter.unit;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.unit.CreateUnitResponse;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.transaction.Unit;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.presenter.attachment.AttachmentsPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.camera.details.AttachmentError;
import com.ralrovio.android.view.unit.ICreateUnitView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.HttpException;

public class CreateUnitPresenter
        extends AttachmentsPresenter<ICreateUnitView, CreateUnitState> {

    /**
     * Static, so every instance shares one formatter. It prints day and full month name in the
     * default locale without a year, and is used for every date label on this screen.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd MMMM", Locale.getDefault());
    /**
     * Built by initDecimalFormat and read only by parseAmount.
     */
    private DecimalFormat decimalFormat;
    /**
     * The record every edit writes into and every save, send and delete reads from. Each branch of
     * the Bundle constructor assigns it before listening starts.
     */
    private RegistrationUnit registrationUnit;
    /**
     * The selected unit type, or null when none is chosen. It decides which dimensions show, the
     * default rate, whether a comment, units, rate or attachments are required, and the favourite
     * flag.
     */
    private UnitType unitType;
    /**
     * Set only for loaded transactions with a currency and a non-zero amount. An empty value means
     * no amount line is shown.
     */
    private String formattedAmount = "";
    /**
     * Read from a loaded unit. The value 9 makes the screen read-only, hides the transfer and
     * change-approve actions and retitles the screen as a file.
     */
    private int receiptType;

    /**
     * Fixes exactly two fraction digits and uses the default locale's separators. For example, in
     * a locale with a comma decimal separator the text "1,50" parses to 1.5.
     */
    private void initDecimalFormat() {
        decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
    }

    /**
     * Null arguments are replaced by an empty Bundle so every lookup falls back to its default.
     * Keys are tested in a fixed order: category key, then transaction id, then image paths, then
     * the untransferred id. Only the last path receives the parent dimensions and split, while
     * enclosure reaches the existing and untransferred paths.
     */
    public CreateUnitPresenter(Context context, Bundle arguments) {
        super(context, arguments);
        transactionTitle = getString(R.string.unit);

        initDecimalFormat();

        Bundle arg;

        if (arguments == null) {
            arg = new Bundle();
        } else {
            arg = arguments;
        }

        boolean enclosure = arg.getBoolean("enclosure", false);
        String[] parentDims = arg.getStringArray("parent_transaction_dims");
        String parentSplit = arg.getString("parent_transaction_split_dim");

        if (arg.containsKey("extra_category_key")) {
            initFromCategoryKey(arg.getString("extra_category_key"));
        } else if (arg.containsKey("extra_transaction_id")) {
            String existedTransactionId = arg.getString("extra_transaction_id");
            boolean editable = arg.getBoolean("editable", false);
            int transactionStatus = arg.getInt("extra_transaction_status", 0);
            boolean authorizerEdit = arg.getBoolean("extra_authorizer_edit", false);
            loadExistingTransaction(
                    existedTransactionId, transactionStatus, editable, enclosure, authorizerEdit);
        } else if (arg.containsKey("image_paths")) {
            ArrayList<Uri> paths = arg.getParcelableArrayList("image_paths");
            initForImages(paths);
        } else {
            // The default -1 means no stored unit, so loadUntransferredUnit builds a new one.
            long receiptId = arg.getLong("extra_untransferred_id", -1);
            loadUntransferredUnit(receiptId, enclosure, parentDims, parentSplit);
        }
        // Runs only after the chosen branch has filled registrationUnit. closeActivity stops it
        // again and updateTransaction restarts it.
        registrationUnit.startListening();
    }

    /**
     * When no user is loaded this returns before the decimal format is built or listening starts.
     * viewChanged and updateView both check for a missing user.
     */
    public CreateUnitPresenter(Context context, ArrayList<Uri> imagesPaths) {
        super(context, imagesPaths);
        transactionTitle = getString(R.string.unit);

        if (user == null) return;

        initDecimalFormat();
        registrationUnit.startListening();
    }

    /**
     * With a type, only the dimensions its styles allow are built. Without one, every visible
     * dimension from storage is used.
     */
    private void refreshDimensions(UnitType unitType) {
        if (unitType != null) {
            setupTypeDimensions(unitType);
        } else {
            setupVisibleDimensions();
        }
    }

    /**
     * The type code 5 is also passed to showDeclineReasonIfNecessary, deleteTransaction and
     * saveDeclineReason.
     */
    @Override
    protected int getTransactionType() {
        return 5;
    }

    @Override
    protected void setMenuVisibility() {
        // The favourite icon is on only when a type is loaded and its flag is exactly 1.
        boolean favorite = false;
        if (unitType != null) {
            favorite = unitType.getFavorite() == 1;
        }
        if (isViewBinded()) {
            view().setMenuVisibility(favorite, getTransactionStatus(),
                    showTrashIcon, hasParentTransaction, enclosure,
                    getChangeApproveVisibility(), getPullBackVisibility());
        }
    }

    @Override
    protected boolean needConfirmSubmitSingle() {
        // Confirmation is needed only when the base rule holds and both user flags equal 1.
        return super.needConfirmSubmitSingle() && user.getEnableModuleTravelPay() == 1
                && user.getSingleUnit() == 1;
    }

    /**
     * Approvers never touch local storage. The unit, its pictures and its request id are each
     * removed only when they exist, so a unit that was never saved is skipped.
     */
    private void deleteLocalData() {
        if (userType == UserType.approver) {
            return;
        }
        if (registrationUnit.getId() != null) dataManager.deleteUnit(registrationUnit);
        if (pictures.getId() != null) dataManager.deletePictures(pictures);
        if (registrationUnit.getRequestId() != null) {
            dataManager.deleteRequestId(registrationUnit.getRequestId());
        }
    }

    /**
     * Fills dimensions 1 to 9 with the user's defaults only where the unit has no key yet, so keys
     * already set are kept.
     */
    private void applyUserDefaultDimensions() {
        for (int i = 1; i <= 9; i++) {
            String userDimension = user.getDimensionKeyById(i);
            if (TextUtils.isEmpty(registrationUnit.getDimensionKeyById(i))) {
                registrationUnit.setDimensionKeyById(i, userDimension);
            }
        }
    }

    /**
     * Parent dimensions are copied only when the array is present and the force-dim flag is 0 or
     * 1. Otherwise user defaults are applied and the parent split is dropped. The array must hold
     * at least nine entries, index 0 being dimension 1.
     */
    private void applyDimensionValues(String[] parentDims, DimSplit dimSplit) {
        if (parentDims == null || (user.getEnableForceDim() != 0 && user.getEnableForceDim() != 1)) {
            applyUserDefaultDimensions();
            return;
        }
        registrationUnit.updateDimensions(parentDims[0], parentDims[1], parentDims[2],
                parentDims[3], parentDims[4], parentDims[5],
                parentDims[6], parentDims[7], parentDims[8]);
        registrationUnit.setDimSplit(dimSplit);
    }

    /**
     * A stored type key that no longer resolves is shown raw as the type name, and comment rules
     * are not updated. The unit's date is unboxed into the shared calendar, so it must be non-null
     * here.
     */
    private void updateViewFields() {
        if (!TextUtils.isEmpty(registrationUnit.getUnitTypeKey())) {
            unitType = loadUnitTypeWithKey(registrationUnit.getUnitTypeKey());
            if (unitType == null) {
                viewState.setUnitType(registrationUnit.getUnitTypeKey());
            } else {
                viewState.setFavorite(unitType.getFavorite() == 1);
                viewState.setUnitType(unitType.getName());
                updateCommentRequirement();
            }
        }
        viewState.setComment(registrationUnit.getComment());
        date.setTimeInMillis(registrationUnit.getDate());
        viewState.setDate(dateFormat.format(new Date(registrationUnit.getDate())));
    }

    /**
     * Rebuilds the dimension configs from scratch. When showEnclosureDim is false the map stays
     * empty, yet the view is still told to redraw. Editable dimensions get style 3 and the rest
     * style 5.
     */
    private void setupVisibleDimensions() {
        String dimensionKey;
        DimensionValue value;
        visibleDimConfSparseArray.clear();
        if (showEnclosureDim(editable)) {
            List<Dimension> dimensions = dataManager.loadVisibleDimensions(getFilePath());
            for (int i = 0; i < dimensions.size(); i++) {
                DimensionConfig conf;
                Dimension dim = dimensions.get(i);
                DimSplit dimSplit = registrationUnit.getDimSplit();
                // The split is matched by name, so dimension id 4 matches a split whose dim is
                // "Dim4".
                if (dimSplit != null && ("Dim" + dim.getDimensionId()).equals(dimSplit.getDim())) {
                    conf = DimensionUtils.createDimConfigV2(dim,
                            dim.getEditable() == 1 ? 3 : 5,
                            user.getEmployeeId(), dimSplit);
                } else {
                    conf = DimensionUtils.createDimConfigV2(dim,
                            dim.getEditable() == 1 ? 3 : 5,
                            user.getEmployeeId());
                }
                dimensionKey = getDimensionKey(dim.getDimensionId());
                conf.setStringValue(dimensionKey);
                if (!TextUtils.isEmpty(dimensionKey)) {
                    // A resolved value rewrites the unit's key with the value's own id, keeping
                    // the stored key and the config in step.
                    value = loadDimValueWithKey(dimensionKey);
                    if (value != null) {
                        conf.setDimensionValue(value);
                        registrationUnit.setDimensionKeyById(dim.getDimensionId(),
                                value.getDimensionValueId());
                    }
                }
                visibleDimConfSparseArray.put(dim.getDimensionId(), conf);
            }
        }
        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(editable, registrationUnit.getStatus()), getFilePath());
        }
    }

    /**
     * Returns null while no unit has been built yet.
     */
    private String getDimensionKey(long dimensionId) {
        return registrationUnit != null ? registrationUnit.getDimensionKeyById(dimensionId) : null;
    }

    /**
     * Needs a non-null unitType. Falls back to the generic comment label when the type gives no
     * text.
     */
    private String getCommentRequirementText() {
        String text = unitType.getExplReqText();
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.comment);
        }
        return text;
    }

    /**
     * Walks ids 1 to 9 and skips ids with no stored dimension. The type's style for each dimension
     * goes straight into the config, and the map key is the loop index.
     */
    private void setupTypeDimensions(UnitType unitType) {
        String dimensionKey;
        DimensionValue value;
        visibleDimConfSparseArray.clear();
        if (showEnclosureDim(editable)) {
            for (int i = 1; i <= 9; i++) {
                Dimension dim = dataManager.loadDimensionWithId(i, getFilePath());
                if (dim == null) {
                    continue;
                }
                // styles 0 and 1 are not shown on this screen
                if (unitType.getDimentionStyle(dim.getDimensionId()) == 0 ||
                        unitType.getDimentionStyle(dim.getDimensionId()) == 1) {
                    continue;
                }
                DimensionConfig conf;
                DimSplit dimSplit = registrationUnit.getDimSplit();
                if (dimSplit != null && ("Dim" + i).equals(dimSplit.getDim())) {
                    conf = DimensionUtils.createDimConfigV2(dim,
                            unitType.getDimentionStyle(dim.getDimensionId()),
                            user.getEmployeeId(), dimSplit);
                } else {
                    conf = DimensionUtils.createDimConfigV2(dim,
                            unitType.getDimentionStyle(dim.getDimensionId()), user.getEmployeeId());
                }
                dimensionKey = getDimensionKey(i);
                conf.setStringValue(dimensionKey);
                if (!TextUtils.isEmpty(dimensionKey)) {
                    value = loadDimValueWithKey(dimensionKey);
                    if (value != null) {
                        conf.setDimensionValue(value);
                        registrationUnit.setDimensionKeyById(i, value.getDimensionValueId());
                    }
                }
                visibleDimConfSparseArray.put(i, conf);
            }
        }
        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(editable, registrationUnit.getStatus()), getFilePath());
        }
    }

    /**
     * Builds a read-only copy of a transferred transaction from the detailed transaction file. An
     * authorizer edit turns the user into an approver, which makes saveUnit and deleteLocalData do
     * nothing. If reading the file fails, the error is logged and the screen shows an empty unit
     * marked TRANSFERRED.
     */
    private void loadExistingTransaction(String existedTransactionId, int transactionStatus,
                                         boolean editable, boolean enclosure, boolean authorizerEdit) {
        if (authorizerEdit) {
            userType = UserType.approver;
        }
        this.editable = editable;
        this.enclosure = enclosure;
        DetailTransaction transaction = null;
        try {
            transaction = FileUtils.getDetailedTransaction(applicationContext);
        } catch (Exception e) {
            Log.e("CreateUnitPresenter", "TransferPresenter: " + e.toString(), e);
        }
        registrationUnit = new RegistrationUnit();
        // Set before the file is checked, so even an unreadable transaction counts as transferred
        // for menus, deletion and validation.
        registrationUnit.setStatus(com.ralrovio.android.model.objects.Status.TRANSFERRED);
        pictures = new Pictures();
        if (transaction != null) {
            Unit unit = (Unit) transaction.entry();
            List<DimensionValue> dimensions = unit.getDimensionValues();
            // The transaction's own dimension values are stored as temporary values under the dim
            // file path before the dimensions are set up below.
            dataManager.saveLSDimValues(dimensions, DimensionValueType.TEMP, getDimFilePath());
            receiptType = unit.getRecieptType();
            if (receiptType == 9) {
                this.editable = false;
            }
            // Trash appears only when editing is enabled, the user is not editing as authorizer,
            // and the status is 0, 2 or 99.
            showTrashIcon = user.getEnableEdit() == 1 &&
                    !authorizerEdit &&
                    (transactionStatus == 0 ||
                            transactionStatus == 2 ||
                            transactionStatus == 99);

            transactionTitle = unit.getRecieptName();
            transactionUserName = unit.getEmployeeName();

            authorizer = unit.getAuthorizer();

            status = unit.getStatus();

            setApprovalHistory(unit);

            registrationUnit.setTransactionId(transaction.getTransactionId());

            double amount = 0;
            if (unit.getAmount() != null) {
                amount = unit.getAmount();
            }

            // For example, an amount of 12.5 with currency "EUR" gives the formatted number with
            // two decimals followed by " EUR". A zero amount or a missing currency leaves
            // formattedAmount empty.
            if (!TextUtils.isEmpty(unit.getCurrencyIso()) && amount != 0) {
                formattedAmount = getFormattedNumber(unit.getAmount(), 2)
                        + " " + unit.getCurrencyIso();
            }

            registrationUnit.setUnitTypeKey(unit.getUnitTypeKey());
            registrationUnit.setRate(unit.getRate());
            registrationUnit.setUnits(unit.getUnits());
            registrationUnit.setReqComment(unit.getCommentReq());
            declineReason = unit.getDeclineReason();
            String parentId = unit.getParentId();
            registrationUnit.setParentId(parentId);
            hasParentTransaction = !TextUtils.isEmpty(parentId);
            registrationUnit.setCountryIso(unit.getCountryIso());
            registrationUnit.setComment(unit.getComment());
            Date d = unit.getDate();
            long date;
            if (d != null) {
                date = d.getTime();
            } else {
                // A missing date falls back to now, so updateViewFields never unboxes a null.
                date = System.currentTimeMillis();
            }
            registrationUnit.setDate(date);
            registrationUnit.setDim1(unit.getDim1());
            registrationUnit.setDim2(unit.getDim2());
            registrationUnit.setDim3(unit.getDim3());
            registrationUnit.setDim4(unit.getDim4());
            registrationUnit.setDim5(unit.getDim5());
            registrationUnit.setDim6(unit.getDim6());
            registrationUnit.setDim7(unit.getDim7());
            registrationUnit.setDim8(unit.getDim8());
            registrationUnit.setDim9(unit.getDim9());
            DimSplit dimSplit = unit.getDimSplit();
            if (dimSplit != null) {
                // Each split line gets a display name from the stored dimension value, or keeps
                // the raw key as its name when no value is found.
                for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
                    DimensionValue splitValue = dataManager.getDimensionValueWithKey(
                            dimSplitLine.getSplitDimValue(), getDimFilePath());
                    dimSplitLine.setSplitDimName(splitValue != null ?
                            splitValue.getName() : dimSplitLine.getSplitDimValue());
                }
                registrationUnit.setDimSplit(dimSplit);
            }

            redirectUrl = unit.getRedirectUrl();
            setTransAttachments(unit.getImageLinks());
        }
        // updateViewFields loads unitType first, so refreshDimensions can choose the type-specific
        // layout.
        updateViewFields();
        refreshDimensions(unitType);
        updateCountry();
    }

    /**
     * An unknown or empty key leaves unitType null and builds no dimension configs. The date comes
     * from the shared calendar's current value.
     */
    private void initFromCategoryKey(String categoryKey) {
        registrationUnit = new RegistrationUnit();
        applyUserDefaultDimensions();
        registrationUnit.setStatus(com.ralrovio.android.model.objects.Status.NEW);
        if (!TextUtils.isEmpty(categoryKey)) {
            unitType = dataManager.loadUnitWithKey(categoryKey, getFilePath());
            if (unitType != null) {
                registrationUnit.setUnitTypeKey(categoryKey);
                viewState.setUnitType(unitType.getName());
                registrationUnit.setRate(unitType.getRate());
                viewState.setFavorite(unitType.getFavorite() == 1);
                setupTypeDimensions(unitType);
                updateCommentRequirement();
            }
        }
        pictures = new Pictures();
        long currentDate = date.getTimeInMillis();
        registrationUnit.setDate(currentDate);
        viewState.setDate(dateFormat.format(new Date(currentDate)));
    }

    /**
     * A receiptId of -1, or one not found in storage, creates a new unit. A stored unit gets its
     * view fields, dimensions, pictures and attachments back.
     */
    private void loadUntransferredUnit(long receiptId, boolean enclosure, String[] parentDims, String parentSplit) {
        this.enclosure = enclosure;
        if (receiptId != -1) {
            registrationUnit = dataManager.loadRegistrationUnit(receiptId);
        }
        if (registrationUnit == null) {
            registrationUnit = new RegistrationUnit();
            DimSplit dimSplit = null;
            if (!TextUtils.isEmpty(parentSplit)) {
                // A split that cannot be parsed is logged and the unit continues without one.
                try {
                    dimSplit = serializer.read(DimSplit.class, parentSplit);
                    if (dimSplit != null) {
                        for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
                            DimensionValue splitValue = dataManager.getDimensionValueWithKey(
                                    dimSplitLine.getSplitDimValue(), getDimFilePath());
                            dimSplitLine.setSplitDimName(splitValue != null ?
                                    splitValue.getName() : dimSplitLine.getSplitDimValue());
                        }
                    }
                } catch(Exception ignored) {
                    Log.e("CreateUnitPresenter", "viewChanged: " + ignored.toString(), ignored);
                }
            }
            applyDimensionValues(parentDims, dimSplit);
            registrationUnit.setStatus(com.ralrovio.android.model.objects.Status.NEW);
            pictures = new Pictures();
            long currentDate = date.getTimeInMillis();
            registrationUnit.setDate(currentDate);
            viewState.setDate(dateFormat.format(new Date(currentDate)));
            setupVisibleDimensions();
        } else {
            updateViewFields();
            // The saved rate is replaced by the type's current default rate.
            if (unitType != null) {
                registrationUnit.setRate(unitType.getRate());
            }
            refreshDimensions(unitType);
            pictures = registrationUnit.getPictures();
            setUntransAttachments();
        }
        updateCountry();
    }

    private UnitType loadUnitTypeWithKey(String key) {
        return dataManager.loadUnitWithKey(key, getFilePath());
    }

    /**
     * DecimalFormat parses the leading number and ignores trailing text, and throws only when
     * nothing at the start parses. The fallback then removes spaces, turns commas into dots and
     * uses Double.valueOf. For example, an empty string fails both ways and gives 0.
     */
    private double parseAmount(String units) {
        double parsedUnits = 0;
        try {
            parsedUnits = decimalFormat.parse(units).doubleValue();
        } catch (ParseException e) {
            Log.e("CreateUnitPresenter", "createTransaction: " + e.toString(), e);
            try {
                String amountWithFixedDecimal = units.replace(" ", "");
                amountWithFixedDecimal = amountWithFixedDecimal.replace(",", ".");
                parsedUnits = Double.valueOf(amountWithFixedDecimal);
            } catch (NumberFormatException exc) {
                Log.e("CreateUnitPresenter", "createTransaction: " + exc.toString(), exc);
            }
        }
        return parsedUnits;
    }

    //-----------------Sending Unit---------------------

    private void markRequestIdUntransferred() {
        // Used after an HTTP failure: keeps the request id and stores the unit as UNTRANSFERRED so
        // it stays in local storage.
        saveRequestId(registrationUnit.getRequestId(), RequestId.RequestType.UNIT);
        saveUnit(com.ralrovio.android.model.objects.Status.UNTRANSFERRED);
    }

    /**
     * Does nothing for approvers. Pictures are saved before their id is read, then linked to the
     * unit. Base64 rows for that id are deleted and the current list is re-tagged and saved, so
     * the rows are replaced rather than appended.
     */
    private void saveUnit(com.ralrovio.android.model.objects.Status status) {
        if (userType == UserType.approver) {
            return;
        }
        registrationUnit.setStatus(status);
        dataManager.savePictures(pictures);
        registrationUnit.setPictures(pictures);
        registrationUnit.setEmployee(user.getEmployeeId());
        dataManager.saveRegistrationUnit(registrationUnit);
        dataManager.deleteBase64Pictures(pictures.getId());
        for (Base64Picture picture : base64PictureList) {
            picture.setPicturesId(pictures.getId());
        }
        dataManager.saveBase64Pictures(base64PictureList);
    }

    /**
     * The requirement is shown only when the type's ExplReq flag is 1. The view is touched only
     * while bound.
     */
    private void updateCommentRequirement() {
        if (unitType != null && unitType.getExplReq() == 1) {
            if (isViewBinded()) {
                view().showCommentReq(getCommentRequirementText());
                view().setReqComment(registrationUnit.getReqComment());
            }
        } else {
            if (isViewBinded()) {
                view().hideCommentReq();
            }
        }
    }

    /**
     * An empty country takes the user's default, looked up in the user's home file. A country
     * already set is looked up under getFilePath. With no default, the country stays empty, and
     * validation for status 3 reports it.
     */
    private void updateCountry() {
        if (TextUtils.isEmpty(registrationUnit.getCountryIso())) {
            String iso = user.getCountryDefault();
            if (!TextUtils.isEmpty(iso)) {
                registrationUnit.setCountryIso(iso);
                Country country = dataManager.loadCountryWithIso(iso, user.getHomeEms());
                if (country != null) {
                    viewState.setCountry(country.getName());
                }
            }
        } else {
            Country country = dataManager.loadCountryWithIso(registrationUnit.getCountryIso(), getFilePath());
            if (country != null) {
                viewState.setCountry(country.getName());
            }
        }
    }

    /**
     * The units field shows the type's unit label and is hidden when no type is selected.
     */
    private void updateUnitAmount() {
        if (unitType != null) {
            if (isViewBinded()) {
                view().showUnitAmount(editable, unitType.getUnit());
            }
        } else {
            if (isViewBinded()) {
                view().hideUnitAmount();
            }
        }
    }

    /**
     * The rate field is shown, with two decimals, only when the type allows the rate to be
     * changed.
     */
    private void updateRate() {
        if (unitType != null && unitType.getChangeRate() == 1) {
            if (isViewBinded()) {
                view().showUnitRate(editable, getFormattedNumber(registrationUnit.getRate(), 2));
            }
        } else {
            if (isViewBinded()) {
                view().hideUnitRate();
            }
        }
    }

    /**
     * Gives the key currently stored for the dimension another one depends on.
     */
    @Override
    public String getDependValue(long dependId) {
        return registrationUnit.getDimensionKeyById(dependId);
    }

    /**
     * Priority goes to non-editable, then transferred, then new. It calls view() directly, so
     * callers must make sure the view is bound.
     */
    private void setupViewForStatus() {
        com.ralrovio.android.model.objects.Status status = registrationUnit.getStatus();

        if (!editable) {
            view().setupNotEditableView();
        } else if (status == com.ralrovio.android.model.objects.Status.TRANSFERRED) {
            view().setupTransferredTransactionView();
        } else {
            view().setupNewTransactionView();
        }
    }

    /**
     * A missing user closes the screen at once. Missing units show as a formatted 0. The amount
     * line appears only for transferred units that have a formatted amount. The transfer button
     * appears only when the unit is editable and its receipt type is not 9.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        if (user == null) {
            view().finish();
            return;
        }
        if (receiptType == 9) {
            transactionTitle = getString(R.string.file);
        }
        view().setTransactionTitle(transactionTitle);
        checkAndNotifyFreeTrans();

        double units = 0;
        if (registrationUnit.getUnits() != null) {
            units = registrationUnit.getUnits();
        }

        view().setUnits(getFormattedNumber(units, 2));

        if (getTransactionStatus() == com.ralrovio.android.model.objects.Status.TRANSFERRED &&
                !TextUtils.isEmpty(formattedAmount)) {
            view().showAmount(formattedAmount);
        }

        setupViewForStatus();

        if (editable && receiptType != 9) {
            showButtons();
        } else {
            if (isViewBinded()) {
                view().hideTransferButton();
            }
        }

        showDeclineReasonIfNecessary(registrationUnit.getTransactionId(), 5);
    }

    /**
     * Flow: make sure a request id exists, prepare attachments, then either save locally, stop
     * when offline, send in the background, or call the REST client. Each path ends by finishing
     * the screen or hiding the progress fragment.
     */
    @Override
    public void sendTransaction(int status) {
        String txId = registrationUnit.getRequestId();
        // The id is the session id followed by the current millis. It is kept on the unit, so a
        // resend of the same unit reuses it.
        if (TextUtils.isEmpty(txId)) {
            txId = dataManager.getSessionId() + System.currentTimeMillis();
            registrationUnit.setRequestId(txId);
        }

        if (TextUtils.isEmpty(registrationUnit.getTransactionId())) {
            // A null transaction id becomes an empty string for the request.
            registrationUnit.setTransactionId("");
        }

        AttachmentError attachmentError = preparePicturesList();
        // A broken attachment aborts the send before anything is saved.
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
        // Attachments are added only when some were prepared; otherwise the unit's pictures are
        // set to null.
        if (!base64PictureList.isEmpty()) {
            registrationUnit.addPictures(pictures);
        } else {
            registrationUnit.addPictures(null);
        }

        registrationUnit.setTransactionStatus(status);
        // This path stores the unit as UNTRANSFERRED and finishes without using the network.
        if (needSaveToRTransaction(status)) {
            saveUnit(com.ralrovio.android.model.objects.Status.UNTRANSFERRED);
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
            return;
        }
        boolean isOnlyWifi = dataManager.isOnlyWifi();
        // In Wi-Fi-only mode any non-Wi-Fi connection counts as offline. Otherwise any network
        // will do.
        if ((isOnlyWifi && !NetworkUtils.isWiFiAvailable(applicationContext)) ||
                (!isOnlyWifi && !NetworkUtils.isNetworkAvailable(applicationContext))) {
            // Enclosures cannot be kept locally while offline, so an error is shown instead of
            // saving and exiting.
            if (enclosure) {
                view().showErrorDialog(null, getString(R.string.error_can_not_save_enclosure));
            } else {
                saveAndExit();
            }
            hideProgressFragment();
            return;
        }
        saveRequestId(txId, RequestId.RequestType.UNIT);

        if (sendBackground()) {
            saveUnit(com.ralrovio.android.model.objects.Status.IS_TRANSFERRED);
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
            return;
        }

        // Saved as UNKNOWN before the request, so a local record exists while the request is
        // pending.
        saveUnit(com.ralrovio.android.model.objects.Status.UNKNOWN);
        BaseCallback<CreateUnitResponse> callback = new BaseCallback<CreateUnitResponse>() {

            @Override
            protected void onRequestSuccess(CreateUnitResponse response) {
                Log.d("CreateUnitPresenter", "onRequestSuccess: " + response.toString());
                BitmapUtils.deleteReceiptsImage(applicationContext);

                // Approvers keep nothing locally and only report RESULT_OK to the caller.
                if (userType != UserType.approver) {
                    registrationUnit.setStatus(com.ralrovio.android.model.objects.Status.TRANSFERRED);
                    deleteLocalData();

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
            protected void onRequestFailed(Throwable t) {
                // When handleNotUnprocessedError returns true, the failure is treated as done:
                // local data is removed and the screen closes.
                if (handleNotUnprocessedError(t)) {
                    deleteLocalData();
                    notifyMyActionView();
                    closeActivity();
                } else {
                    handleRequestFailed(t);
                    // HTTP errors keep the unit locally as untransferred and close the screen.
                    // Other failures leave the screen open. In both cases the base64 list is
                    // cleared.
                    if (t instanceof HttpException) {
                        markRequestIdUntransferred();
                        closeActivity();
                    }
                    base64PictureList.clear();
                }
                hideProgressFragment();
            }
        };

        restClient.createUnit(callback, registrationUnit, status,
                userType, getSelectedUserFilePath(), getSelectedUser());
    }

    /**
     * Attachments are required only when the type's AttachReq flag is 1.
     */
    @Override
    protected boolean checkAccountRequiredAttach() {
        boolean showAttachments =
                unitType != null && unitType.getAttachReq() == 1;
        return showAttachments;
    }

    @Override
    protected void updateAttachments() {
        if (isViewBinded()) {
            view().fillImageAdapter(captureImages, editable, dataManager.getUserPassword());
        }
    }

    /**
     * Ignored when the screen is read-only, like commentChanged.
     */
    public void reqCommentChanged(String text) {
        if (editable) {
            registrationUnit.setReqComment(text);
            viewState.setReqComment(text);
        }
    }

    public void setCountry(String iso3Code, String countryName) {
        viewState.setCountry(countryName);
        registrationUnit.setCountryIso(iso3Code);
        if (isViewBinded()) {
            view().setCountry(countryName);
        }
    }

    /**
     * Goes through the shared calendar, so the unit and the label get the same millis.
     */
    public void setDate(long currentDate) {
        date.setTimeInMillis(currentDate);
        registrationUnit.setDate(date.getTimeInMillis());
        String dateString = dateFormat.format(date.getTime());
        viewState.setDate(dateString);
        if (isViewBinded()) {
            view().setDate(dateString);
        }
    }

    public void onFavoriteClick() {
        if (unitType == null) {
            return;
        }
        // at most three unit types can be marked as favorite
        if (unitType.getFavorite() == 0 && dataManager.getFavUnitTypesCount(getFilePath()) > 2L) {
            view().showErrorBar(getString(R.string.unable_add_favorite));
            return;
        }
        // Switches the flag between 1 and 0 and saves the type at once.
        int favorite = unitType.getFavorite() == 1 ? 0 : 1;
        unitType.setFavorite(favorite);
        dataManager.saveUnitType(unitType);
        viewState.setFavorite(favorite != 0);
        if (isViewBinded()) {
            view().setFavorite(favorite != 0);
        }
    }

    public void openCalendarDialog() {
        if (isViewBinded()) {
            view().openCalendarDialog(date);
        }
    }

    public void openCountiesScreen() {
        if (isViewBinded()) {
            view().openSearchActivity(2, registrationUnit.getCountryIso(),
                    user.getEmployeeId());
        }
    }

    public void openUnitTypeScreen() {
        if (isViewBinded()) {
            view().openSearchActivity(24, registrationUnit.getUnitTypeKey(),
                    user.getEmployeeId());
        }
    }

    @Override
    public void imagesChanged() {
        registrationUnit.imagesChanged();
    }

    @Override
    public void commentChanged(String text) {
        if (editable) {
            registrationUnit.setComment(text);
            viewState.setComment(text);
        }
    }

    /**
     * Stored as given, with no formatting or range check.
     */
    public void setRate(double rate) {
        registrationUnit.setRate(rate);
    }

    public void setUnitType(String key, String unitType) {
        // Choosing the same type again returns early, so the rate and dimensions are not reset.
        if (this.unitType != null && this.unitType.getKey().equals(key)) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            // A new type resets the rate to the type's default and rebuilds the dimensions for its
            // styles.
            this.unitType = loadUnitTypeWithKey(key);
            viewState.setFavorite(this.unitType.getFavorite() == 1);
            registrationUnit.setUnitTypeKey(key);
            registrationUnit.setRate(this.unitType.getRate());
            viewState.setUnitType(unitType);

            refreshDimensions(this.unitType);
        } else {
            // Clearing the type leaves the dimension configs as they were.
            this.unitType = null;
            registrationUnit.setUnitTypeKey(null);
            viewState.setUnitType(null);
            viewState.setFavorite(false);
        }
        updateRate();
        updateUnitAmount();
        updateCommentRequirement();
    }

    /**
     * Deletes on the server by transaction id with type 5. Only success finishes the screen; a
     * failure hides the progress and leaves the screen open.
     */
    @Override
    public void deleteTransaction() {
        showProgressFragment();

        restClient.deleteTransaction(
                new BaseCallback<DeleteTransactionResponse>() {
                    @Override
                    protected void onRequestFailed(Throwable t) {
                        handleRequestFailed(t);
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
                }, registrationUnit.getTransactionId(), 5, getSelectedUserFilePath());
    }

    /**
     * Checked in order. An enclosure of a parent is removed through deleteEnclosure. A transferred
     * unit asks for confirmation. Any other status except NEW is deleted locally. A NEW unit is
     * left untouched.
     */
    public void deleteUnit() {
        if (hasParentTransaction && enclosure) {
            deleteEnclosure(registrationUnit.getTransactionId());
            closeActivity();
        } else if (registrationUnit.getStatus() == com.ralrovio.android.model.objects.Status.TRANSFERRED) {
            showDeleteTransactionDialog();
        } else if (registrationUnit.getStatus() != com.ralrovio.android.model.objects.Status.NEW) {
            deleteLocalData();
            notifyMyActionView();
            closeActivity();
        }
    }

    /**
     * The offline path: the unit is kept as UNTRANSFERRED before closing.
     */
    private void saveAndExit() {
        saveUnit(com.ralrovio.android.model.objects.Status.UNTRANSFERRED);
        closeActivity();
    }

    /**
     * Local data is removed only for NEW units, and only the parts that have ids.
     */
    public void exitFromScreen() {
        if (registrationUnit.getStatus() == com.ralrovio.android.model.objects.Status.NEW) {
            deleteLocalData();
        }
        closeActivity();
    }

    /**
     * The confirmation dialog appears only for an editable unit that has changed.
     */
    public void exit() {
        if (editable) {
            if (registrationUnit.isChanged()) {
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
     * The finish flag is also written to viewState, so a later updateView still closes the screen
     * if the view is unbound now.
     */
    @Override
    public void closeActivity() {
        registrationUnit.stopListening();
        viewState.setFinish(true);
        if (isViewBinded()) {
            view().finish();
        }
    }

    /**
     * Returns false before the progress fragment appears when unbound or when
     * checkAndNotifyFreeTrans fails. A unit type is always required. The other checks apply only
     * for status 3. Attachments go to the first list and every other missing field to the second.
     * Units are stored only when both lists are empty.
     */
    @Override
    public boolean isValidTransaction(int status) {
        if (!isViewBinded()) {
            return false;
        }
        if (!checkAndNotifyFreeTrans()) {
            return false;
        }
        showProgressFragment();

        String units = isViewBinded() ? view().getUnits() : "";

        double parsedUnits = parseAmount(units);

        List<String> listEmptyMandatoryFields = new ArrayList<>();

        List<String> listEmptyAdditionalMandatoryFields = new ArrayList<>();

        if (TextUtils.isEmpty(registrationUnit.getUnitTypeKey())) {
            listEmptyAdditionalMandatoryFields.add(getString(R.string.unit_type));
        }

        if (status == 3) {
            if (needCheckImages(status) && captureImages.isEmpty()) {
                listEmptyMandatoryFields.add(getString(R.string.attachments));
            }
            if (registrationUnit.getDate() == null || registrationUnit.getDate() <= 0) {
                listEmptyAdditionalMandatoryFields.add(getString(R.string.date));
            }

            if (TextUtils.isEmpty(registrationUnit.getCountryIso())) {
                listEmptyAdditionalMandatoryFields.add(getString(R.string.country));
            }

            // For example, a type with ExplReq 1 and a blank required comment adds missing_comment
            // filled with the type's requirement text.
            if (unitType != null && unitType.getExplReq() == 1 && TextUtils.isEmpty(view().getReqComment())) {
                listEmptyAdditionalMandatoryFields
                        .add(getString(R.string.missing_comment, getCommentRequirementText()));
            }

            if (unitType != null && parsedUnits == 0) {
                // Zero units are reported under the type's own unit label.
                listEmptyAdditionalMandatoryFields.add(unitType.getUnit());
            }

            double rate = 0.0;
            if (registrationUnit.getRate() != null) {
                rate = registrationUnit.getRate();
            }

            // A zero rate is an error only when the type lets the user change the rate.
            if (unitType != null && unitType.getChangeRate() == 1 && rate == 0) {
                listEmptyAdditionalMandatoryFields.add(getString(R.string.exchange_rate));
            }

            if (unitType != null) {
                for (int i = 1; i <= 9; i++) {
                    DimSplit dimSplit = registrationUnit.getDimSplit();
                    // A split dimension has no single value, so it is skipped here.
                    if (dimSplit != null &&
                            ("Dim" + i).equals(dimSplit.getDim())) {
                        continue;
                    }
                    if (DimensionUtils.isMandatoryDimensionEmpty(
                            unitType.getDimentionStyle(i),
                            registrationUnit.getDimensionKeyById(i))) {
                        Dimension dimension = dataManager.loadDimensionWithId(i, getFilePath());
                        listEmptyAdditionalMandatoryFields.add(dimension.getName());
                    }
                }
            }
        }

        if (listEmptyMandatoryFields.isEmpty() && listEmptyAdditionalMandatoryFields.isEmpty()) {
            registrationUnit.setUnits(parsedUnits);
            return true;
        }

        showRequiredFieldsEmptyDialog(
                listEmptyMandatoryFields, listEmptyAdditionalMandatoryFields);
        return false;
    }

    /**
     * Parses an optional split from JSON and stores either the split marker, the chosen key or
     * null for the dimension. It then updates configs, resets later dimensions that depend on
     * changed ones and redraws. A split that cannot be parsed is logged and treated as no split.
     */
    @Override
    public void updateDimension(long dimensionId, String dimensionValueKey,
                                String splitDimensionValue, String splitLinesJson) {
        DimSplit dimSplit = null;

        if (!TextUtils.isEmpty(splitLinesJson)) {
            try {
                dimSplit = serializer.read(DimSplit.class, splitLinesJson);
                if (dimSplit != null) {
                    for (DimSplitLine dimSplitLine : dimSplit.getSplit()) {
                        DimensionValue splitValue = dataManager.getDimensionValueWithKey(
                                dimSplitLine.getSplitDimValue(), getDimFilePath());
                        dimSplitLine.setSplitDimName(splitValue != null ?
                                splitValue.getName() : dimSplitLine.getSplitDimValue());
                    }
                }
            } catch (Exception ignore) {
                Log.e("CreateUnitPresenter", "viewChanged: " + ignore.toString(), ignore);
            }
        }

        // only one dimension can be split at a time: clear the previously split one
        DimSplit existingSplit = registrationUnit.getDimSplit();
        if (dimSplit != null && existingSplit != null &&
                !TextUtils.equals("Dim" + dimensionId, existingSplit.getDim())) {
            // The split's dim name has the form "DimN", so "Dim3" gives id 3, whose key and config
            // are cleared.
            int existingDimensionId = Integer.parseInt(existingSplit.getDim()
                    .replace("Dim", ""));
            registrationUnit.setDimensionKeyById(existingDimensionId, null);

            DimensionConfig config = visibleDimConfSparseArray.get(existingDimensionId);
            if (config != null) {
                config.setDimensionValue(null);
                config.setDimSplit(null);
                config.setStringValue("");
            }
        }

        registrationUnit.setDimSplit(dimSplit);

        DimensionValue dimensionValue = null;

        if (dimSplit != null) {
            // A split dimension stores the placeholder key instead of a real value key.
            registrationUnit.setDimensionKeyById(dimensionId, "@splitThisDimension");
        } else if (!TextUtils.isEmpty(dimensionValueKey)) {
            dimensionValue = loadDimValueWithKey(dimensionValueKey);
            registrationUnit.setDimensionKeyById(dimensionId, dimensionValueKey);
        } else {
            registrationUnit.setDimensionKeyById(dimensionId, null);
        }

        DimensionConfig currentDimensionConfig = visibleDimConfSparseArray.get(dimensionId);
        if (currentDimensionConfig != null) {
            currentDimensionConfig.setDimensionValue(dimensionValue);
            currentDimensionConfig.setDimSplit(dimSplit);
        }

        // reset the following dimensions whose value no longer matches the one they depend on
        for (int i = (int) (dimensionId + 1); i <= 9; i++) {
            DimensionConfig dimensionConfig = visibleDimConfSparseArray.get(i);
            if (dimensionConfig == null) continue;
            long dependenceId = dimensionConfig.getDependantOf();
            if (dependenceId == 0) continue;
            DimensionValue currentDependenceValue = dimensionConfig.getDimensionValue();
            DimensionValue newDependenceValue = null;
            String dependenceKey =
                    registrationUnit.getDimensionKeyById(dependenceId);
            if (!TextUtils.isEmpty(dependenceKey)) {
                newDependenceValue = loadDimValueWithKey(dependenceKey);
            }
            // A later dimension is reset when its value or the value now held by its parent is
            // missing, or when its value's parent id differs. For example, after dimension 2
            // changes, a dimension 3 value tied to the old dimension 2 value is cleared. Only ids
            // above the changed one are checked.
            if (currentDependenceValue == null || newDependenceValue == null ||
                    !currentDependenceValue.getDependantOf().equals(newDependenceValue.getDimensionValueId())) {
                dimensionConfig.setDimensionValue(null);
                dimensionConfig.setDimSplit(null);
                dimensionConfig.setStringValue("");
                // Reset keys become an empty string rather than null.
                registrationUnit.setDimensionKeyById(dimensionConfig.getDimensionId(), "");
            }
        }
        if (isViewBinded()) {
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(editable, registrationUnit.getStatus()), getFilePath());
        }
    }

    @Override
    public void saveDeclineReason() {
        saveDeclineReason(registrationUnit.getTransactionId(), 5, declineReason);
    }

    /**
     * Free-text dimensions store the typed text as their key. The matching config is found by its
     * own dimension id, not by its position in the map.
     */
    @Override
    public void updateEditableDimension(long dimensionId, String value) {
        registrationUnit.setDimensionKeyById(dimensionId, value);

        for (int i = 1; i <= 9; i++) {
            DimensionConfig config = visibleDimConfSparseArray.get(i);
            if (config == null) continue;
            if (config.getDimensionId() == dimensionId) {
                config.setStringValue(value);
            }
        }
    }

    /**
     * Switches a loaded transaction into editing: transaction status 2, change tracking restarted,
     * trash shown only from the edit flag, and status 2. When the view is bound, it redraws the
     * same parts as viewChanged plus the dimensions and menu.
     */
    @Override
    public void updateTransaction() {
        registrationUnit.setTransactionStatus(2);
        registrationUnit.startListening();
        showTrashIcon = user.getEnableEdit() == 1;
        editable = true;
        status = 2;

        if (isViewBinded()) {
            double units = 0;
            if (registrationUnit.getUnits() != null) {
                units = registrationUnit.getUnits();
            }

            view().setUnits(getFormattedNumber(units, 2));

            if (getTransactionStatus() == com.ralrovio.android.model.objects.Status.TRANSFERRED &&
                    !TextUtils.isEmpty(formattedAmount)) {
                view().showAmount(formattedAmount);
            }

            setupViewForStatus();
            if (editable && receiptType != 9) {
                showButtons();
            } else {
                view().hideTransferButton();
            }

            updateUnitAmount();
            view().setupDimensions(visibleDimConfSparseArray,
                    isDimensionEditable(editable, registrationUnit.getStatus()), getFilePath());

            boolean favorite = false;
            if (unitType != null) {
                favorite = unitType.getFavorite() == 1;
            }

            view().setMenuVisibility(favorite, getTransactionStatus(),
                    showTrashIcon, hasParentTransaction, enclosure,
                    getChangeApproveVisibility(), getPullBackVisibility());
        }
    }

    @Override
    public void openParentTransaction() {
        openParentTransaction(registrationUnit.getParentId());
    }

    @Override
    protected CreateUnitState createViewState() {
        return new CreateUnitState();
    }

    /**
     * The finish flag wins over everything else. The error bar and any pending attachment error
     * are shown once and then cleared. The comment is written only when one is stored. Dimensions
     * are redrawn from the shared config map.
     */
    @Override
    protected void updateView(CreateUnitState state) {
        super.updateView(state);
        if (user == null) return;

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

        view().fillImageAdapter(captureImages,
                editable, dataManager.getUserPassword());

        String country = state.getCountry();
        view().setCountry(!TextUtils.isEmpty(country) ? country : "");
        view().setUnitType(state.getUnitType());
        view().setFavorite(state.getFavorite());
        String date = state.getDate();
        view().setDate(!TextUtils.isEmpty(date) ? date : "");
        updateCommentRequirement();
        updateRate();
        updateUnitAmount();
        if (!TextUtils.isEmpty(state.getComment())) {
            view().setComment(state.getComment());
        }
        view().setupDimensions(visibleDimConfSparseArray,
                isDimensionEditable(editable, registrationUnit.getStatus()), getFilePath());
        view().updateApprovalHistory(approvalHistory);
    }

    @Override
    protected boolean getChangeApproveVisibility() {
        // Receipt type 9 hides the change-approve action whatever the base class decides.
        return receiptType != 9 && super.getChangeApproveVisibility();
    }

    @Override
    protected String getTransactionId() {
        return registrationUnit.getTransactionId();
    }

    @Override
    protected void setTransactionAuthorizer(String email) {
        registrationUnit.setAuthorizer(email);
    }

    @Override
    protected boolean singleAllowed() {
        // Single submission depends only on the user's single-unit flag.
        return user.getSingleUnit() == 1;
    }

    /**
     * Builds a new unit with the user's default dimensions, today's date and the default country.
     * Earlier image lists are cleared before the base class receives the new images, and the
     * redirect URL is read from storage.
     */
    @Override
    protected void initForImages(ArrayList<Uri> imagesList) {
        registrationUnit = new RegistrationUnit();
        applyUserDefaultDimensions();
        registrationUnit.setStatus(com.ralrovio.android.model.objects.Status.NEW);
        pictures = new Pictures();
        redirectUrl = dataManager.loadTransactionRedirectUrl();
        originalImageInfos.clear();
        captureImages.clear();

        long currentDate = date.getTimeInMillis();
        registrationUnit.setDate(currentDate);
        viewState.setDate(dateFormat.format(new Date(currentDate)));
        setupVisibleDimensions();
        updateCountry();

        super.initForImages(imagesList);
    }

    @Override
    protected com.ralrovio.android.model.objects.Status getTransactionStatus() {
        // Every status check in this presenter reads the unit's current status.
        return registrationUnit.getStatus();
    }

}
