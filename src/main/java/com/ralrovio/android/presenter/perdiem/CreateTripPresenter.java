/*
 * Drives a screen for creating, editing, viewing and sending a per diem trip registration. It
 * holds one RegistrationPerDiem as shared state. One of three constructors fills it: from a
 * locally stored draft, from a transaction detail saved to a file, or as a new draft built from
 * intent extras. After that, a string snapshot of it is taken so that exit() can tell whether the
 * user changed anything. Sending goes from submitTransaction or saveTransaction through
 * createTransaction and isValidTransaction to sendTransaction. sendTransaction either stores the
 * registration locally or posts it with restClient.createPerDiem. Finishing is signalled through
 * the viewState finish flag, which updateView turns into finishActivity.
 */
package com.ralrovio.android.presenter.perdiem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.DeleteTransactionResponse;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.PullBackTransactionResponse;
import com.ralrovio.android.model.network.responses.UpdateAuthorizerResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.network.responses.perdiem.CreatePerDiemResponse;
import com.ralrovio.android.model.objects.DeclineReason;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.transaction.PerDiem;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.NetworkUtils;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.perdiem.ICreateNewTripView;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.search.approver.ApproverFragment;
import com.ralrovio.android.view.unit.CreateUnitActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The presenter's screen state is a FinishProgressState, whose finish flag and progress flag are
 * set by the send, delete and load paths below.
 */
public class CreateTripPresenter extends BaseAllowancePresenter<ICreateNewTripView, FinishProgressState> {

    /**
     * Shared by every instance and used only to parse the "extra_date_from" and "extra_date_to"
     * extras, which must read day-month-year then hour:minute in the default locale.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

    private static final String TAG = "CreateTripPresenter";
    /**
     * Both names are filled only by the constructor that rebuilds a transferred per diem, and stay
     * null for local drafts.
     */
    private String transactionName;
    private String transactionUserName;

    /**
     * When true the registration belongs to another transaction, which changes delete, offline
     * handling and menu visibility.
     */
    protected boolean enclosure;
    /**
     * Server status of a loaded transaction. The value -1 matches none of the 0, 2, 3 or 99 checks
     * used for editability, approver change and pull back. Only the transaction constructor and a
     * resumed pull back (which sets 2) change it.
     */
    protected int status = -1;
    //whether or not to update countDays field
    private boolean needUpdateDeducts = true;

    /**
     * True only when the loaded per diem carries a non-empty parent id; it hides approver change
     * and pull back and routes delete() to deleteEnclosure.
     */
    protected boolean hasParentTransaction = false;

    /**
     * The single registration every method reads and writes; it is replaced only in the
     * constructors.
     */
    private RegistrationPerDiem registrationPerDiem;
    protected String authorizer;
    protected String declineReason;
    private ApprovalHistory approvalHistory;

    /**
     * Serialized form of the registration right after construction; exit() compares the current
     * serialization against it to decide whether to ask before leaving.
     */
    private String originalRegistrationPerDiem = "";
    /**
     * When false, exit() leaves without comparing snapshots; a resumed pull back turns it back on.
     */
    private boolean needCheckChanges = true;
    /**
     * Passed to the view's menu setup; a resumed pull back recomputes it from the user's edit
     * setting.
     */
    private boolean editable = true;
    /**
     * Set while a parent transaction request is in flight so repeated taps do not start a second
     * request; cleared in that request's hideProgressDialog.
     */
    private boolean openingParentTransaction = false;

    //initial value such that it will be overwritten when changed to NOT -1
    private int pagerPosition = -1;

    /**
     * Day count of the current date range, used by checkDaysCount to detect a changed range.
     */
    private int daysCount = 0;

    /**
     * Local draft constructor: an id other than -1 loads that stored registration, while -1 builds
     * a new draft from the passed dimensions, split JSON and user defaults.
     */
    public CreateTripPresenter(Context context, long registrationId, boolean isEnclosure, String[] mDimensions,
                               String splitDimJsonString, String selectedUserPath) {
        super(context, selectedUserPath);
        this.enclosure = isEnclosure;
        // A loaded draft starts with needUpdateDeducts false, so its saved deductions stand until
        // checkDaysCount sees a different day count.
        if (registrationId != -1) {
            this.needUpdateDeducts = false;
            registrationPerDiem = dataManager.loadRegistrationPerDiem(registrationId);
            daysCount = PerDiemDateUtil.getCountOfDaysBetweenDates(registrationPerDiem.getDateFrom(),
                    registrationPerDiem.getDateTo(), user.getCountryDefault());
        } else {
            registrationPerDiem = new RegistrationPerDiem();
            DimSplit splitDim = null;
            // The split JSON is optional. When it is present, each split line gets a display name
            // looked up in the dimension file, or keeps its raw key as the name when no value
            // matches.
            if (!TextUtils.isEmpty(splitDimJsonString)) {
                try {
                    splitDim = serializer.read(DimSplit.class, splitDimJsonString);
                    if (splitDim != null) {
                        for (DimSplitLine line : splitDim.getSplit()) {
                            DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(line.getSplitDimValue(),
                                    getDimFilePath());
                            String dimensionValueKey = dimensionValue != null ? dimensionValue.getName() :
                                    line.getSplitDimValue();
                            line.setSplitDimName(dimensionValueKey);
                        }
                    }
                } catch (Exception e) {
                    // A parse or lookup failure is only logged; construction continues, with
                    // splitDim still null if the read itself failed.
                    Log.e(TAG, "viewChanged: " + e.toString(), e);
                }
            }
            // Dimensions are applied before initDefaults, which sets status NEW and default
            // country, profile, extra hours and foreign flag.
            applyDimensions(mDimensions, splitDim);
            initDefaults();
        }
        // Taken last so the defaults above count as the unchanged state and do not trigger the
        // exit confirmation.
        originalRegistrationPerDiem = FileUtils.registrationPerdiemToString(registrationPerDiem);
    }

    /**
     * Transferred transaction constructor: rebuilds the registration from the DetailTransaction
     * that FileUtils stored on disk, such as the one openParentTransaction saves before opening
     * this screen.
     */
    public CreateTripPresenter(Context context, String registrationUuId, int status, boolean needCheckChanges,
                               boolean isEnclosure, int userType, boolean isFromApprover, String selectedUserPath) {
        super(context, selectedUserPath);
        if (isFromApprover) {
            this.userType = UserType.approver;
        }
        enclosure = isEnclosure;
        // Editing needs the user's edit switch on and either an enclosure or a server status of 0,
        // 2 or 99; for example enableEdit 1 with status 3 on a non-enclosure gives false.
        this.editable = user.getEnableEdit() == 1 && (isEnclosure || status == 0 || status == 2 || status == 99);
        this.needCheckChanges = needCheckChanges;
        DetailTransaction detailSavedTransaction = null;
        try {
            detailSavedTransaction = FileUtils.getDetailedTransaction(context);
        } catch (Exception e) {
            Log.e(TAG, "TransferPresenter: " + e.toString(), e);
        }
        registrationPerDiem = new RegistrationPerDiem();
        // Marking the registration TRANSFERRED makes delete() ask to delete the server transaction
        // instead of a local row.
        registrationPerDiem.setStatus(Status.TRANSFERRED);
        needUpdateDeducts = false;

        if (detailSavedTransaction != null) {
            // The server sends date and time as separate millisecond values. Each pair is rebuilt
            // by formatting the day of one and the hour:minute of the other, joining them with a
            // space and parsing the result in the default time zone.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.getDefault());
            SimpleDateFormat dateFormatResponse = new SimpleDateFormat("dd-MM-yyy HH:mm",
                    Locale.getDefault());
            TransactionEntry transactionEntry = detailSavedTransaction.entry();
            // Only per diem entries can be shown here; any other entry type finishes the screen
            // through the view state.
            if (!(transactionEntry instanceof PerDiem)) {
                viewState.setFinish(true);
                return;
            }
            PerDiem perDiem = (PerDiem) transactionEntry;

            transactionUserName = perDiem.getEmployeeName();
            authorizer = perDiem.getAuthorizer();
            this.status = perDiem.getStatus();
            approvalHistory = transactionEntry.getApprovalHistory();
            registrationPerDiem.setTransactionId(detailSavedTransaction.getTransactionId());
            declineReason = perDiem.getDeclineReason();
            String parentId = perDiem.getParentId();
            registrationPerDiem.setParentId(parentId);

            hasParentTransaction = !TextUtils.isEmpty(parentId);
            transactionName = perDiem.getRecieptName();
            registrationPerDiem.setCountry(perDiem.getCountryIso());

            // Sweden-specific arrival and departure times are copied only for a Sweden user and
            // only when both parts of a pair are present.
            if (isSweden()) {
                Long arrivedSEDate = perDiem.getArrivedSEDate();
                Long arrivedSEdtime = perDiem.getArrivedSEdtime();
                if (arrivedSEDate != null && arrivedSEdtime != null) {
                    registrationPerDiem.setArrivedSEDate(arrivedSEDate);
                    String dateToString = dateFormat.format(arrivedSEDate) + " " + timeFormat.format(arrivedSEdtime);
                    Date date;
                    try {
                        date = dateFormatResponse.parse(dateToString);
                    } catch (ParseException e) {
                        // If the joined text cannot be parsed, the two raw millisecond values are
                        // simply added together instead.
                        date = new Date(arrivedSEDate + arrivedSEdtime);
                        Log.e(TAG, "CreateTripPresenter: " + e, e);
                    }
                    registrationPerDiem.setArrivedSETime(date.getTime());
                }

                Long departedSEDate = perDiem.getDepartedSEDate();
                Long departedSETime = perDiem.getDepartedSETime();
                if (departedSEDate != null && departedSETime != null) {
                    registrationPerDiem.setDepartedSEDate(departedSEDate);
                    String dateToString = dateFormat.format(departedSEDate) + " " + timeFormat.format(departedSETime);
                    Date date;
                    try {
                        date = dateFormatResponse.parse(dateToString);
                    } catch (ParseException e) {
                        date = new Date(departedSEDate + departedSETime);
                        Log.e(TAG, "CreateTripPresenter: " + e, e);
                    }
                    registrationPerDiem.setDepartedSETime(date.getTime());
                }
            }

            registrationPerDiem.setComment(perDiem.getComment());
            registrationPerDiem.setDestination(perDiem.getDestination());
            registrationPerDiem.setDoForeign(perDiem.getDoForeign());

            registrationPerDiem.setExtraHours(perDiem.getExtrahours());
            registrationPerDiem.setLineDetails(perDiem.getLinedetails());
            registrationPerDiem.setProfile(perDiem.getProfile());

            // The string built here is the start date and time, and its parsed value goes into
            // both dateFrom and timeFrom.
            String dateTo = dateFormat.format(perDiem.getDateFrom()) + " " + timeFormat.format(perDiem.getTimeFrom());
            Date dateToParsed;
            try {
                dateToParsed = dateFormatResponse.parse(dateTo);
            } catch (ParseException e) {
                dateToParsed = new Date(perDiem.getDateFrom() + perDiem.getTimeFrom());
                Log.e(TAG, "CreateTripPresenter: " + e, e);
            }
            registrationPerDiem.setDateFrom(dateToParsed.getTime());
            registrationPerDiem.setTimeFrom(dateToParsed.getTime());

            // The string built here is the end date and time, and its parsed value goes into both
            // dateTo and timeTo.
            String dateFrom = dateFormat.format(perDiem.getDateTo()) + " " + timeFormat.format(perDiem.getTimeTo());
            Date dateFromParsed;
            try {
                dateFromParsed = dateFormatResponse.parse(dateFrom);
            } catch (ParseException e) {
                dateFromParsed = new Date(perDiem.getDateTo() + perDiem.getTimeTo());
                Log.e(TAG, "CreateTripPresenter: " + e, e);
            }
            registrationPerDiem.setDateTo(dateFromParsed.getTime());
            registrationPerDiem.setTimeTo(dateFromParsed.getTime());

            // The day count is taken from the rebuilt range, so a later checkDaysCount with the
            // same count leaves needUpdateDeducts false.
            this.daysCount = PerDiemDateUtil.getCountOfDaysBetweenDates(registrationPerDiem.getDateFrom(),
                    registrationPerDiem.getDateTo(), user.getCountryDefault());

            ArrayList<TravelDetails> travelDetailsList = perDiem.getTraveldetails();
            // Each travel detail is updated in place: its arrival time is replaced by the combined
            // date and time millis. The departure time is combined only when the PD lines lite
            // setting is not 1.
            if (travelDetailsList != null && !travelDetailsList.isEmpty()) {
                for (TravelDetails details : travelDetailsList) {
                    String arrivedPlaceInformationDate =
                            dateFormat.format(details.getArrivedDate()) + " " + timeFormat.format(
                                    details.getArrivedTime());
                    Date arrivedPlaceInformationParsed;
                    try {
                        arrivedPlaceInformationParsed = dateFormatResponse.parse(arrivedPlaceInformationDate);
                    } catch (ParseException e) {
                        arrivedPlaceInformationParsed =
                                new Date(details.getArrivedDate() + details.getArrivedTime());
                        Log.e(TAG, "CreateTripPresenter: " + e, e);
                    }
                    details.setArrivedTime(arrivedPlaceInformationParsed.getTime());
                    if (user.getEnablePDLinesLite() != 1) {
                        String departedPlaceInformationDate =
                                dateFormat.format(details.getDepartedDate()) + " " + timeFormat.format(
                                        details.getDepartedTime());
                        Date departedPlaceInformationParsed;
                        try {
                            departedPlaceInformationParsed = dateFormatResponse.parse(departedPlaceInformationDate);
                        } catch (ParseException e) {
                            departedPlaceInformationParsed =
                                    new Date(details.getDepartedDate() + details.getDepartedTime());
                            Log.e(TAG, "CreateTripPresenter: " + e, e);
                        }
                        details.setDepartedTime(departedPlaceInformationParsed.getTime());
                    }
                }
            }
            // The list is stored even when it is null or empty.
            registrationPerDiem.setTraveldetails(travelDetailsList);
            registrationPerDiem.setDim1(perDiem.getDim1());
            registrationPerDiem.setDim2(perDiem.getDim2());
            registrationPerDiem.setDim3(perDiem.getDim3());
            registrationPerDiem.setDim4(perDiem.getDim4());
            registrationPerDiem.setDim5(perDiem.getDim5());
            registrationPerDiem.setDim6(perDiem.getDim6());
            registrationPerDiem.setDim7(perDiem.getDim7());
            registrationPerDiem.setDim8(perDiem.getDim8());
            registrationPerDiem.setDim9(perDiem.getDim9());
            // Split lines from the server get the same display name lookup as in the draft
            // constructor, and the split is stored only when present.
            DimSplit splitDim = perDiem.getDimSplit();
            if (splitDim != null) {
                for (DimSplitLine line : splitDim.getSplit()) {
                    DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(line.getSplitDimValue(),
                            getDimFilePath());
                    String dimensionValueKey = dimensionValue != null ? dimensionValue.getName() :
                            line.getSplitDimValue();
                    line.setSplitDimName(dimensionValueKey);
                }
                registrationPerDiem.setDimSplit(splitDim);
            }
        } else {
            // No saved transaction detail could be read, so the screen is asked to finish.
            viewState.setFinish(true);
        }
        originalRegistrationPerDiem = FileUtils.registrationPerdiemToString(registrationPerDiem);
    }

    /**
     * New draft constructor driven by intent extras: the optional start and end date-time,
     * country, dimensions and split.
     */
    public CreateTripPresenter(Context context, boolean isEnclosure, String[] mDimensions, String splitDimJsonString,
                               Bundle extras, String selectedUserPath) {
        super(context, selectedUserPath);
        this.enclosure = isEnclosure;

        // The draft is built here only when no registration has been set yet.
        if (registrationPerDiem == null) {
            registrationPerDiem = new RegistrationPerDiem();

            DimSplit splitDim = null;
            if (!TextUtils.isEmpty(splitDimJsonString)) {
                try {
                    splitDim = serializer.read(DimSplit.class, splitDimJsonString);
                    if (splitDim != null) {
                        for (DimSplitLine line : splitDim.getSplit()) {
                            DimensionValue dimensionValue = dataManager.getDimensionValueWithKey(line.getSplitDimValue(),
                                    getDimFilePath());
                            String dimensionValueKey = dimensionValue != null ? dimensionValue.getName() :
                                    line.getSplitDimValue();
                            line.setSplitDimName(dimensionValueKey);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "viewChanged: " + e.toString(), e);
                }
            }
            applyDimensions(mDimensions, splitDim);

            // If the extra cannot be parsed, dateResult keeps the current time, so the field still
            // gets a value.
            if (extras.containsKey("extra_date_from")) {
                String date = extras.getString("extra_date_from");
                Date dateResult = new Date();
                try {
                    dateResult = dateTimeFormat.parse(date);
                } catch (ParseException e) {
                    Log.e(TAG, "fillViewStateFromTime: " + e.toString(), e);
                }
                registrationPerDiem.setDateFrom(dateResult.getTime());
                registrationPerDiem.setTimeFrom(dateResult.getTime());
            }

            if (extras.containsKey("extra_date_to")) {
                String date = extras.getString("extra_date_to");
                Date dateResult = new Date();
                try {
                    dateResult = dateTimeFormat.parse(date);
                } catch (ParseException e) {
                    Log.e(TAG, "fillViewStateFromTime: " + e.toString(), e);
                }
                registrationPerDiem.setDateTo(dateResult.getTime());
                registrationPerDiem.setTimeTo(dateResult.getTime());
            }

            // The country extra is ignored for Sweden users, as is the default country in
            // initDefaults.
            if (!isSweden() && extras.containsKey("extra_country")) {
                String country = extras.getString("extra_country");
                registrationPerDiem.setCountry(country);
            }
            // initDefaults fills the country only when it is empty, so a country taken from the
            // extras is kept.
            initDefaults();
        }
        originalRegistrationPerDiem = FileUtils.registrationPerdiemToString(registrationPerDiem);
    }

    /**
     * Passed dimensions and split are used only when the force-dim setting is 0 or 1, and
     * mDimensions must then hold at least nine values. Otherwise the user's default dimension keys
     * fill the empty slots and the split is not set.
     */
    private void applyDimensions(String[] mDimensions, DimSplit splitDim) {
        if (mDimensions != null && (user.getEnableForceDim() == 0 || user.getEnableForceDim() == 1)) {
            registrationPerDiem.updateDimensions(
                    mDimensions[0], mDimensions[1], mDimensions[2], mDimensions[3],
                    mDimensions[4], mDimensions[5], mDimensions[6], mDimensions[7],
                    mDimensions[8]);
            registrationPerDiem.setDimSplit(splitDim);
        } else {
            fillDefaultDimensions();
        }
    }

    /**
     * Goes over dimensions 1 to 9 and copies the user's default key into each slot that is still
     * empty, leaving set keys untouched.
     */
    private void fillDefaultDimensions() {
        for (int i = 1; i <= 9; i++) {
            String dim = user.getDimensionKeyById(i);
            if (TextUtils.isEmpty(registrationPerDiem.getDimensionKeyById(i))) {
                registrationPerDiem.setDimensionKeyById(i, dim);
            }
        }
    }

    /**
     * Each time the view is attached, the pager is rebuilt with the stored position (-1 until
     * setPagerPosition is called) and a decline reason is shown if one is pending.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        view().initViewPager(needCheckChanges, pagerPosition);
        showDeclineReasonIfNeeded(registrationPerDiem.getTransactionId());
    }

    /**
     * The decline dialog appears only when a reason exists, none has yet been stored for this
     * transaction id with type 4, and a view is bound. saveDeclineReason stores such a record.
     */
    private void showDeclineReasonIfNeeded(String transactionId) {
        if (!TextUtils.isEmpty(declineReason) && !dataManager.hasDeclineReason(transactionId, 4) &&
                isViewBinded()) {
            view().showDeclineReasonDialog(declineReason);
        }
    }

    @Override
    protected FinishProgressState createViewState() {
        return new FinishProgressState();
    }

    /**
     * A finish flag set while building or sending, including one set by a constructor before any
     * view is attached, closes the activity when the state is applied.
     */
    @Override
    protected void updateView(FinishProgressState viewState) {
        super.updateView(viewState);
        if (viewState.isFinish()) {
            view().finishActivity();
        }
    }

    /**
     * Approvers never touch local storage. For users, the stored row is deleted only if it has an
     * id, and the request id record only if one was assigned.
     */
    private void deleteRegistrationPerDiem() {
        if (userType == UserType.approver) {
            return;
        }
        if (registrationPerDiem.getId() != null) {
            dataManager.deletePerDiem(registrationPerDiem);
        }
        if (registrationPerDiem.getRequestId() != null) {
            dataManager.deleteRequestId(registrationPerDiem.getRequestId());
        }
    }

    public RegistrationPerDiem getRegPerDiem() {
        return registrationPerDiem;
    }

    /**
     * Checks dates, country (not for Sweden) and the comment when the per diem mandatory setting
     * is 1. It collects every missing field so one dialog can list them all.
     */
    public boolean isDataValid() {
        List<String> emptyFields = new ArrayList<>();

        if (registrationPerDiem.getDateFrom() == null
                || registrationPerDiem.getTimeFrom() == null) {
            emptyFields.add(getString(R.string.date_from));
        }
        if (registrationPerDiem.getDateTo() == null
                || registrationPerDiem.getTimeTo() == null) {
            emptyFields.add(getString(R.string.date_to));
        }
        if (!isSweden() && TextUtils.isEmpty(registrationPerDiem.getCountry())) {
            emptyFields.add(getString(R.string.country));
        }
        if (user.getPdMandatoryRequired() == 1 && TextUtils.isEmpty(registrationPerDiem.getComment())) {
            emptyFields.add(getString(R.string.comment));
        }
        if (!emptyFields.isEmpty()) {
            showRequiredFieldsEmptyDialog(emptyFields);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Approvers never save locally. For users, the employee id is stamped before each save so the
     * stored row belongs to the current user.
     */
    private void saveRegistrationWithStatus(Status status) {
        if (userType == UserType.approver) {
            return;
        }
        registrationPerDiem.setStatus(status);
        registrationPerDiem.setEmployee(user.getEmployeeId());
        dataManager.saveRegistrationPerDiem(registrationPerDiem);
    }

    /**
     * An enclosure with a parent is removed by broadcast. A transferred registration first asks
     * for confirmation, and deleteTransaction then does the server delete. A NEW draft is left
     * alone, and any other local status is deleted and the screen closed.
     */
    public void delete() {
        if (hasParentTransaction && enclosure) {
            deleteEnclosure(registrationPerDiem.getTransactionId());
        } else {
            if (registrationPerDiem.getStatus() == Status.TRANSFERRED) {
                if (isViewBinded()) {
                    view().showDeleteTransactionDialog();
                }
            } else if (registrationPerDiem.getStatus() != Status.NEW) {
                deleteRegistrationPerDiem();
                closeActivity();
            }
        }
    }

    /**
     * Keeps the registration as UNTRANSFERRED in local storage and closes the screen.
     */
    public void savePerDiemAndExit() {
        saveRegistrationWithStatus(Status.UNTRANSFERRED);
        closeActivity();
    }

    /**
     * Assigns a request id, prepares the travel details, then either keeps the registration for
     * later or posts it. msgType 3 is a submit and 2 a save, as passed in by createTransaction.
     */
    public void sendTransaction(int msgType) {
        String requestId = registrationPerDiem.getRequestId();
        // The id is session id plus current millis, created once and reused on later sends, so a
        // retry carries the same request id.
        if (TextUtils.isEmpty(requestId)) {
            requestId = dataManager.getSessionId() + System.currentTimeMillis();
            registrationPerDiem.setRequestId(requestId);
        }

        //set details ID
        List<TravelDetails> travelDetailsList = registrationPerDiem.getTraveldetails();
        // Without foreign travel (doForeign 0) the details are dropped. Otherwise they are
        // numbered from 1 in list order, for example three entries get ids 1, 2 and 3.
        if (registrationPerDiem.getDoForeign() == 0) {
            registrationPerDiem.setTraveldetails(null);
        } else if (travelDetailsList != null && !travelDetailsList.isEmpty()) {
            for (int i = 0; i < travelDetailsList.size(); i++) {
                travelDetailsList.get(i).setIdTravel((long) (i + 1));
            }
        }

        // A save (not a submit) of a non-enclosure with transfer on request enabled is only stored
        // locally, and the screen finishes with the success animation.
        if (needSaveToRTransaction(msgType)) {
            saveRegistrationWithStatus(Status.UNTRANSFERRED);
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
            return;
        }

        // With the only-WiFi setting, WiFi must be available; without it, any network will do.
        // Offline, an enclosure shows an error and stays open, while a normal draft is saved
        // locally and closed.
        if (dataManager.isOnlyWifi() && !NetworkUtils.isWiFiAvailable(applicationContext) ||
                !dataManager.isOnlyWifi() && !NetworkUtils.isNetworkAvailable(applicationContext)) {
            if (enclosure) {
                view().showErrorDialog(null, getString(R.string.error_can_not_save_enclosure));
            } else {
                savePerDiemAndExit();
            }
            hideProgressFragment();
            return;
        }

        // The request id is stored before the call so the pending request is on record while it is
        // in flight.
        persistRequestId(requestId);
        registrationPerDiem.setTransactionStatus(msgType);

        // Posting happens now only in kiosk mode or for an approver. In every other case the
        // registration is stored as IS_TRANSFERRED and the screen finishes without a network call
        // here.
        if (applicationContext.getSharedPreferences("hidden_settings_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("preferences_kiosk_mode", false) || userType == UserType.approver) {
            // Saved with status UNKNOWN so a copy exists in storage while the request is in
            // flight.
            saveRegistrationWithStatus(Status.UNKNOWN);

            restClient.createPerDiem(new BaseCallback<CreatePerDiemResponse>() {
                @Override
                protected void onRequestSuccess(CreatePerDiemResponse response) {
                    // On success a user's local draft and request id are removed, while an
                    // approver's screen returns RESULT_OK to its caller instead.
                    if (userType != UserType.approver) {
                        deleteRegistrationPerDiem();
                        dataManager.deleteRequestId(registrationPerDiem.getRequestId());
                    } else if (isViewBinded()) {
                        view().setResult(Activity.RESULT_OK);
                    }
                    viewState.setShowProgressFragment(false);
                    viewState.setFinish(true);
                    if (isViewBinded()) {
                        view().showSuccessProgressAnimation();
                    }
                }

                // Left empty because both outcomes hide progress themselves: success through the
                // view state, failure through hideProgressFragment.
                @Override
                protected void hideProgressDialog() {
                }

                @Override
                protected void onRequestFailed(Throwable th) {
                    // For server code 3211 the local draft is deleted, other screens are told to
                    // refresh by broadcast, and this screen closes.
                    if (handleNotUnprocessedError(th)) {
                        deleteRegistrationPerDiem();
                        LocalBroadcastManager.getInstance(applicationContext)
                                .sendBroadcast(new Intent("action_update_my_action"));
                        closeActivity();
                    } else {
                        // Any other failure shows the error, drops the request id and keeps the
                        // registration locally as UNTRANSFERRED so it can be sent again.
                        handleRequestFailed(th);
                        dataManager.deleteRequestId(registrationPerDiem.getRequestId());
                        saveRegistrationWithStatus(Status.UNTRANSFERRED);
                    }
                    hideProgressFragment();
                }
            }, registrationPerDiem, msgType, userType, getSelectedUserFilePath(), getSelectedUser());
        } else {
            saveRegistrationWithStatus(Status.IS_TRANSFERRED);
            viewState.setShowProgressFragment(false);
            viewState.setFinish(true);
            if (isViewBinded()) {
                view().showSuccessProgressAnimation();
            }
        }
    }

    /**
     * Approvers store no request ids. For users, the id is recorded with request type PERDIEM.
     */
    private void persistRequestId(String requestId) {
        if (userType == UserType.approver) {
            return;
        }
        RequestId requestIdObj = new RequestId();
        requestIdObj.setRequestId(requestId);
        requestIdObj.setRequestType(RequestId.RequestType.PERDIEM);
        dataManager.saveRequestId(requestIdObj);
    }

    /**
     * True only for a ServerException whose code is 3211.
     */
    private boolean handleNotUnprocessedError(Throwable th) {
        return th instanceof ServerException && ((ServerException) th).getCode() == 3211;
    }

    public ApprovalHistory getHistory() {
        return approvalHistory;
    }

    /**
     * For code 1000, an error list containing 1045 shows the no-access message for authorizer
     * changes, and any other list shows the server's own message. All other codes go to the base
     * handling.
     */
    @Override
    protected void handleDefServerError(ServerException e) {
        if (e.getCode() == 1000) {
            if (e.getErrorList().contains(String.valueOf(1045))) {
                showErrorMsg(getString(R.string.no_access_change_authorizer));
            } else {
                showErrorMsg(e.getErrorMsg());
            }
        } else {
            super.handleDefServerError(e);
        }
    }

    /**
     * isValidTransaction has already shown progress. A submit that needs the single per diem
     * confirmation hides it again and asks first; everything else is sent straight away.
     */
    private void createTransaction(int msgType) {
        if (isValidTransaction(msgType)) {
            if (msgType == 3 && needConfirmSubmitSingle()) {
                if (isViewBinded()) {
                    hideProgressFragment();
                    view().showConfirmSubmitSingleDialog();
                }
            } else {
                sendTransaction(msgType);
            }
        }
    }

    /**
     * With transfer on request, the general submit confirmation is shown. Otherwise the single per
     * diem confirmation may be shown, and only when neither applies is the submit validated and
     * sent right away.
     */
    public void submitTransaction() {
        if (dataManager.isTransferOnRequest()) {
            if (isViewBinded()) {
                view().showConfirmSubmitDialog();
            }
        } else if (needConfirmSubmitSingle()) {
            if (isViewBinded()) {
                view().showConfirmSubmitSingleDialog();
            }
        } else {
            createTransaction(3);
        }
    }

    /**
     * Asked only for non-approvers who have not chosen do-not-ask-again, and only when both the
     * travel pay module and the single per diem setting are 1.
     */
    private boolean needConfirmSubmitSingle() {
        return userType != UserType.approver && !dataManager.doNotAskAgain() && user.getEnableModuleTravelPay() == 1
                && user.getSinglePerDiem() == 1;
    }

    /**
     * For example msgType 2, not an enclosure, with transfer on request on, gives true and the
     * save stays local, while msgType 3 always gives false.
     */
    private boolean needSaveToRTransaction(int msgType) {
        return msgType != 3 && !enclosure && dataManager.isTransferOnRequest();
    }

    /**
     * Marks the draft NEW and fills its defaults. The default country is used only when no country
     * is set and the user is not in Sweden. A non-empty default profile always overwrites. A DK
     * default country picks the first stored extra hours key, and Sweden forces foreign travel on.
     */
    private void initDefaults() {
        registrationPerDiem.setStatus(Status.NEW);
        if (TextUtils.isEmpty(registrationPerDiem.getCountry())) {
            String countryDefault = user.getCountryDefault();
            if (!isSweden() && !TextUtils.isEmpty(countryDefault)) {
                registrationPerDiem.setCountry(countryDefault);
            }
        }
        if (!TextUtils.isEmpty(user.getPdProfileDefault())) {
            registrationPerDiem.setProfile(user.getPdProfileDefault());
        }
        if ("DK".equals(user.getCountryDefault())) {
            List<ExtraHours> extraHoursList = new ArrayList<>(dataManager.loadExtraHours(user.getEmployeeId()));
            if (extraHoursList.size() != 0) {
                ExtraHours firstExtraHours = extraHoursList.get(0);
                registrationPerDiem.setExtraHours(firstExtraHours.getKey());
            }
        }
        if (isSweden()) {
            registrationPerDiem.setDoForeign(1);
        }
    }

    /**
     * Setting the same authorizer again does nothing. A NEW draft changes it locally only. A sent
     * transaction asks the server and updates the authorizer field only after success.
     */
    public void changeApprover(final String authorizerKey, final String authorizer) {
        if (TextUtils.equals(authorizer, this.authorizer)) {
            return;
        }
        if (registrationPerDiem.getStatus() == Status.NEW) {
            this.authorizer = authorizer;
            registrationPerDiem.setAuthorizer(authorizer);
        } else {
            showProgressFragment();
            restClient.updateAuthorizer(new BaseCallback<UpdateAuthorizerResponse>() {
                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable th) {
                    handleRequestFailed(th);
                }

                @Override
                protected void onRequestSuccess(UpdateAuthorizerResponse response) {
                    CreateTripPresenter.this.authorizer = authorizer;
                }
            }, 4, registrationPerDiem.getTransactionId(), false, authorizer,
                    getSelectedUserFilePath());
        }
    }

    /**
     * The selected user path is cleared when the selected user shares the main user's home EMS, so
     * the approver list is loaded without it.
     */
    public void openChangeApproverView() {
        String selUserPath = getSelectedUserFilePath();
        User mainUser = dataManager.getMainUser();
        if (TextUtils.equals(user.getHomeEms(), mainUser.getHomeEms())) {
            selUserPath = null;
        }
        Bundle approverArguments = ApproverFragment.getBaseArguments(
                23, authorizer, selUserPath, user.getEmployeeId());

        if (isViewBinded()) {
            view().openChangeApproverView(approverArguments);
        }
    }

    /**
     * When change checking is on, a serialization that differs from the construction snapshot asks
     * for confirmation first; otherwise the screen is left at once.
     */
    public void exit() {
        if (needCheckChanges) {
            if (!originalRegistrationPerDiem.equals(FileUtils.registrationPerdiemToString(registrationPerDiem))) {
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
     * Stops the registration's listening before finishing. The finish flag is set too, so an
     * unbound view still finishes once state is applied.
     */
    public void closeActivity() {
        registrationPerDiem.stopListening();
        viewState.setFinish(true);
        if (isViewBinded()) {
            view().finishActivity();
        }
    }

    /**
     * A draft that was never saved past NEW is deleted on leaving so it does not remain in
     * storage.
     */
    public void exitFromScreen() {
        if (registrationPerDiem.getStatus() == Status.NEW) {
            deleteRegistrationPerDiem();
        }
        closeActivity();
    }

    /**
     * Shows progress before checking, and only a submit (msgType 3) checks anything. The comment,
     * mandatory dimensions and the account's explanation text are checked only when an account is
     * present.
     */
    public boolean isValidTransaction(int msgType) {
        showProgressFragment();

        List<String> emptyFields = new ArrayList<>();

        if (msgType == 3) {
            if (user.getPdMandatoryRequired() == 1 && TextUtils.isEmpty(registrationPerDiem.getComment())) {
                emptyFields.add(getString(R.string.comment));
            }
            if (account != null) {
                for (int i = 1; i <= 9; i++) {
                    // The dimension used for the split is skipped. For example a split on "Dim2"
                    // leaves dimension 2 out while 1 and 3 to 9 are still checked against the
                    // account's dimension style.
                    DimSplit dimSplit = registrationPerDiem.getDimSplit();
                    if (dimSplit == null || !("Dim" + i).equals(dimSplit.getDim())) {
                        if (DimensionUtils.isMandatoryDimensionEmpty(account.getDimentionStyle(i),
                                registrationPerDiem.getDimensionKeyById(i))) {
                            emptyFields.add(dataManager.loadDimensionWithId((long) i, getFilePath()).getName());
                        }
                    }
                }
                // When the account requires an explanation, an empty comment adds the account's
                // own prompt text as the missing field.
                if (account.getExplReq() == 1 && TextUtils.isEmpty(registrationPerDiem.getComment())) {
                    emptyFields.add(account.getExplReqText());
                }
            }
        }
        if (!emptyFields.isEmpty()) {
            showRequiredFieldsEmptyDialog(emptyFields);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds one message: the header line, then one "- " line per missing field, shown as an error
     * dialog only when a view is bound.
     */
    protected void showRequiredFieldsEmptyDialog(@NotNull List<String> emptyFields) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(getString(R.string.we_found_some_issues));

        for (String field : emptyFields) {
            messageBuilder.append("\n");
            messageBuilder.append("- ");
            messageBuilder.append(getString(R.string.missing_mandatory_field, field));
        }
        if (isViewBinded()) {
            view().showErrorDialog(null, messageBuilder.toString());
        }
    }

    /**
     * Other screens are told of the removal by a local broadcast carrying the id. The broadcast is
     * skipped when the id is empty, and the screen closes in both cases.
     */
    private void deleteEnclosure(String transactionId) {
        if (!TextUtils.isEmpty(transactionId)) {
            Intent intent = new Intent("action_delete_enclosure");
            intent.putExtra("deleted_enclosure_id", transactionId);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
        closeActivity();
    }

    /**
     * Visible only when approver change is enabled, the server status is 0 or 2 or the draft is
     * still NEW, and the registration is neither an enclosure nor a child of a parent.
     */
    protected boolean getChangeApproveVisibility() {
        if (user.getEnableApproverChange() == 1 && (status == 0 ||
                status == 2 || registrationPerDiem.getStatus() == Status.NEW)
                && !enclosure && !hasParentTransaction) {
            return true;
        }

        return false;
    }

    public boolean getEnclosure() {
        return enclosure;
    }

    /**
     * Only the user type gets a menu, built from status, editability and the approver change and
     * pull back flags; every other type has the menu hidden.
     */
    public void checkMenu() {
        if (userType == UserType.user) {
            if (isViewBinded()) {
                view().setupMenu(registrationPerDiem.getStatus(), editable, hasParentTransaction,
                        enclosure, getChangeApproveVisibility(), getPullBackVisibility());
            }
        } else if (isViewBinded()) {
            view().hideMenu();
        }
    }

    /**
     * Marks deductions for update only when the range length changed, for example from 3 days to 4
     * gives true, and 4 again later gives false.
     */
    public void checkDaysCount(int countOfDaysBetweenDates) {
        needUpdateDeducts = countOfDaysBetweenDates != daysCount;
        daysCount = countOfDaysBetweenDates;
    }

    public void setPagerPosition(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    public boolean hasParentTransaction() {
        return hasParentTransaction;
    }

    public void setNeedUpdateDeducts(boolean needUpdateDeducts) {
        this.needUpdateDeducts = needUpdateDeducts;
    }

    public boolean isNeedUpdateDeducts() {
        return needUpdateDeducts;
    }

    /**
     * Loads the parent transaction, saves its detail to the file the transaction constructor
     * reads, then opens the screen that matches its receipt type.
     */
    public void openParentTransaction() {
        if (openingParentTransaction) {
            return;
        }
        openingParentTransaction = true;
        showProgressFragment();

        restClient.getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
                openingParentTransaction = false;
            }

            @Override
            protected void onRequestFailed(Throwable th) {
                handleRequestFailed(th);
                Log.e(TAG, "onRequestFailed: " + th.toString(), th);
            }

            @Override
            protected void onRequestSuccess(DetailTransactionResponse response) {
                DetailTransaction data = response.getTransaction();
                TransactionEntry entry = data.entry();
                try {
                    FileUtils.saveDetailedTransaction(applicationContext, data);
                } catch (Exception e) {
                    Log.e(TAG, "openTransaction: " + e.toString(), e);
                    // If the detail cannot be saved, no screen is opened, because the target
                    // screen would read that file.
                    handleRequestFailed(e);
                    return;
                }
                // Types 0, 1 and 9 force this to 1. The other types take it from the user's edit
                // switch, and any type not listed opens nothing.
                int editable = user.getEnableEdit() == 1 ? 1 : 0;
                Intent intent = null;
                int type = entry.getRecieptType();
                switch (type) {
                    case 0:
                    case 1:
                    case 9:
                        intent = new Intent(applicationContext, TransferActivity.class);
                        editable = 1;
                        break;
                    case 2:
                        intent = new Intent(applicationContext, MileageManuallyActivity.class);
                        break;
                    case 5:
                        intent = new Intent(applicationContext, CreateUnitActivity.class);
                        break;
                    case 4:
                        intent = new Intent(applicationContext, CreateNewTripActivity.class);
                        break;
                    case 7:
                        intent = new Intent(applicationContext, CreateExpenseReportActivity.class);
                        break;
                }
                if (intent != null) {
                    // The editable extra combines this presenter's own server status (0, 2 or 99)
                    // with the flag above.
                    intent.putExtra("editable", ((status == 2 || status == 0 || status == 99) &&
                            editable == 1));
                    intent.putExtra("extra_transaction_type", type);
                    intent.putExtra("extra_transaction_status", entry.getStatus());
                    intent.putExtra("extra_transaction_id", data.getTransactionId());
                    if (isViewBinded()) {
                        view().openTransaction(intent);
                    }
                }
            }
        }, registrationPerDiem.getParentId(), 7, getSelectedUserFilePath());
    }

    /**
     * Runs validation and the single per diem check again before sending.
     */
    public void confirmSubmit() {
        createTransaction(3);
    }

    /**
     * Called after the single per diem confirmation: validation has already passed, so it sends
     * directly with progress shown.
     */
    public void confirmSingleSubmit() {
        showProgressFragment();
        sendTransaction(3);
    }

    /**
     * A save is sent with msgType 2, which needSaveToRTransaction may keep local.
     */
    public void saveTransaction() {
        createTransaction(2);
    }

    public String getOriginalRegistrationPerDiem() {
        return originalRegistrationPerDiem;
    }

    public void setDoNotAskAgain(boolean doNotAskAgain) {
        dataManager.setDoNotAskAgain(doNotAskAgain);
    }

    /**
     * Pull back is offered only for a server status of 3 on a transferred registration that is
     * neither an enclosure nor a child.
     */
    private boolean getPullBackVisibility() {
        return status == 3 && !enclosure && !hasParentTransaction
                && registrationPerDiem.getStatus() == Status.TRANSFERRED;
    }

    /**
     * After a successful pull back, a resumed edit sets the status to 2, restarts listening and
     * rebuilds pager and menu. Otherwise the screen closes.
     */
    public void pullBackTransaction(String reason, final boolean shouldResumeEdit) {
        showProgressFragment();
        restClient.pullBackTransaction(new BaseCallback<PullBackTransactionResponse>() {
            @Override
            protected void onRequestSuccess(PullBackTransactionResponse response) {
                if (shouldResumeEdit) {
                    registrationPerDiem.setTransactionStatus(2);
                    // Listening is restarted here because closing the screen, or a new screen for
                    // a transferred entry, stops it.
                    registrationPerDiem.startListening();
                    editable = user.getEnableEdit() == 1;
                    needCheckChanges = true;
                    status = 2;
                    if (isViewBinded()) {
                        view().initViewPager(needCheckChanges, pagerPosition);
                        view().setupMenu(registrationPerDiem.getStatus(), editable, hasParentTransaction,
                                enclosure, getChangeApproveVisibility(), getPullBackVisibility());
                    }
                } else {
                    closeActivity();
                }
            }

            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable th) {
                handleRequestFailed(th);
            }
        }, registrationPerDiem.getTransactionId(), 4, reason, getSelectedUserFilePath(),
                getSelectedUser());
    }

    /**
     * Records the shown decline reason for this transaction with type 4, so
     * showDeclineReasonIfNeeded does not show it again.
     */
    public void saveDeclineReason() {
        DeclineReason declineReason = new DeclineReason(
                registrationPerDiem.getTransactionId(), 4, this.declineReason);

        dataManager.saveDeclineReason(declineReason);
    }

    public String getTransactionName() {
        return transactionName;
    }

    public String getTransactionUserName() {
        return transactionUserName;
    }

    /**
     * Deletes the server transaction. Success tells other screens to refresh and finishes through
     * the view state, while failure shows the error and hides progress.
     */
    public void deleteTransaction() {
        showProgressFragment();
        restClient.deleteTransaction(new BaseCallback<DeleteTransactionResponse>() {
            @Override
            protected void onRequestFailed(Throwable th) {
                handleRequestFailed(th);
                hideProgressFragment();
            }

            @Override
            protected void onRequestSuccess(DeleteTransactionResponse response) {
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("action_update_my_action"));
                viewState.setShowProgressFragment(false);
                viewState.setFinish(true);
                if (isViewBinded()) {
                    view().showSuccessProgressAnimation();
                }
            }
        }, registrationPerDiem.getTransactionId(), 4, getSelectedUserFilePath());
    }
}
