/*
 * Drives the read-only summary screen of a per-diem registration and picks which save, submit or
 * approve buttons it shows. The constructor stores the registration and flags and builds one
 * DimensionConfig per dimension, using the account's styles when an account exists and the
 * visible-dimension list otherwise. updateView() rebuilds those configs and pushes every field,
 * the per-day rows and the approval history to the bound ISummaryView. The button choice depends
 * on the user's settings flags, on enclosure or parent-transaction status and on whether the
 * presenter works as an approver. The presenter only reads the registration, except that dimension
 * keys that resolve to a value are written back to it.
 */
package com.ralrovio.android.presenter.perdiem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.perdiem.DaySummaryDetails;
import com.ralrovio.android.model.objects.perdiem.Deduct;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.perdiem.fragments.ISummaryView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SummaryPresenter extends BaseAllowancePresenter<ISummaryView, SummaryViewState> {

    /**
     * Shared by all instances and built once with the default locale at class load: abbreviated
     * weekday, day.month.year, then 24-hour time. It formats travel start and end, arrival and
     * departure.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE dd." +
            "MM.yyyy " +
            "HH:mm",
            Locale.getDefault());
    /**
     * Formats the date shown beside each weekday in the per-day rows for users whose default
     * country is not "FI".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Keyed by dimension id and cleared and refilled on each initDimensions() call, so it only
     * holds configs built from the current registration keys.
     */
    private LongSparseArray<DimensionConfig> dimensionConfigs = new LongSparseArray<>();
    /**
     * Passed to setupViews(), and when false updateView() shows no action buttons at all;
     * setEditable() changes it for the next render.
     */
    private boolean editable;
    /**
     * When either this or hasParentTransaction is true, a non-approver only ever gets the plain
     * save button.
     */
    protected boolean enclosure;
    protected boolean hasParentTransaction;
    private ApprovalHistory approvalHistory;
    private RegistrationPerDiem registration;
    private String userName;

    public SummaryPresenter(Context context,
                            RegistrationPerDiem registration,
                            ApprovalHistory approvalHistory,
                            String regString,
                            boolean editable,
                            boolean enclosure,
                            boolean hasParentTransaction,
                            boolean assistant,
                            String imageFilePath,
                            String userName) {
        super(context, imageFilePath);
        // An assistant is handled as an approver, which makes updateUserName() always show a name
        // and makes showButtons() offer only the approver button.
        if (assistant) {
            userType = UserType.approver;
        }
        this.enclosure = enclosure;
        this.hasParentTransaction = hasParentTransaction;
        // Must be assigned before initDimensions(), because both dimension builders read the
        // registration's split and dimension keys.
        this.registration = registration;
        this.editable = editable;
        this.userName = userName;
        initDimensions();
        this.approvalHistory = approvalHistory;

        if (registration.getStatus() == Status.TRANSFERRED) {
            regString.equals(FileUtils.registrationPerdiemToString(registration));
        }
    }

    private boolean isSubmitEnabled() {
        return user.getEnableSubmit() == 1;
    }

    /**
     * Without an account, each visible dimension is matched to the split name "Dim" + its
     * dimension id. Editable 1 gives style 3; anything else gives 5.
     */
    private void configureDimensions() {
        dimensionConfigs.clear();
        List<Dimension> dimensions = dataManager.loadVisibleDimensions(getFilePath());
        for (int i = 0; i < dimensions.size(); i++) {
            Dimension dimension = dimensions.get(i);
            DimensionConfig config;
            DimSplit dimSplit = registration.getDimSplit();
            // A dimension gets the split-aware config only when the split's name equals "Dim" plus
            // this dimension's id; for id 4 the split must be named "Dim4".
            if (dimSplit != null && ("Dim" + dimension.getDimensionId()).equals(dimSplit.getDim())) {
                config = DimensionUtils.createDimConfigV2(dimension,
                        dimension.getEditable() == 1 ? 3 : 5,
                        user.getEmployeeId(), dimSplit);
            } else {
                config = DimensionUtils.createDimConfigV2(dimension,
                        dimension.getEditable() == 1 ? 3 : 5,
                        user.getEmployeeId());
            }
            String key = getDimensionKey(dimension.getDimensionId());
            config.setStringValue(key);
            if (!TextUtils.isEmpty(key)) {
                // A stored key that resolves to a DimensionValue is replaced in the registration
                // by that value's id, so the registration and the config agree. A key with no
                // match stays only as the config's string value.
                DimensionValue value = loadDimensionValueWithKey(key);
                if (value != null) {
                    config.setDimensionValue(value);
                    registration.setDimensionKeyById(dimension.getDimensionId(), value.getDimensionValueId());
                }
            }
            dimensionConfigs.put(dimension.getDimensionId(), config);
        }
        if (isViewBinded()) {
            // The second argument is true when the user's force-dimension flag is anything other
            // than 1.
            view().setupDimensions(dimensionConfigs, user.getEnableForceDim() != 1);
        }
    }

    private String getDimensionKey(long id) {
        // Returns null when no registration is set, so callers can treat a missing registration
        // like an empty key.
        return registration != null ? registration.getDimensionKeyById(id) : null;
    }

    private void configureSaveSubmitButtons() {
        // With submit enabled both buttons appear, otherwise only save does.
        if (isSubmitEnabled()) {
            if (isViewBinded()) {
                view().showSaveSubmitButtons();
            }
        } else {
            if (isViewBinded()) {
                view().showSaveButton();
            }
        }
    }

    private void initDimensions() {
        // The account, when present, decides each dimension's style; without one every visible
        // dimension is shown with a style taken from its own editable flag.
        if (account != null) {
            configureDimensionsFromAccount();
        } else {
            configureDimensions();
        }
    }

    /**
     * Turns a ";"-separated list of deduct keys into a comma-separated list of their names. Null
     * or empty input is returned unchanged. Keys that find no deduct, or a deduct with no name,
     * are dropped: for "a;b;c" where b is unknown the result is "A, C".
     */
    private String getDeductNames(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return ids;
        }
        StringBuilder names = new StringBuilder();

        final boolean moreThanOneDay = PerDiemDateUtil.moreThanOneDay(registration.getTimeFrom(), registration.getTimeTo());
        final boolean isDomestic = isDomesticTravel();
        final String[] deductIds = ids.split(";");

        Deduct deduct;

        for (int i = 0; i < deductIds.length; i++) {
            String id = deductIds[i];

            // The day-trip deduct table is used only when day deductions are enabled, the trip
            // stays within one day and the trip is domestic; every other case uses the regular
            // per-diem table.
            if (user.getEnableDaydeDuctions() == 1 && !moreThanOneDay && isDomestic) {
                deduct = dataManager.loadPerDiemDTWithKey(id, user.getEmployeeId());
            } else {
                deduct = dataManager.loadPerDiemWithKey(id, user.getEmployeeId());
            }

            if (deduct == null || TextUtils.isEmpty(deduct.getName())) {
                continue;
            }

            // A separator is only added once a name is already in the builder, so skipped keys
            // never leave a leading or doubled ", ".
            if (names.length() > 0) {
                if (i > 0) {
                    names.append(", ");
                }
            }

            names.append(deduct.getName());
        }

        return names.toString();
    }

    private void configureDimensionsFromAccount() {
        dimensionConfigs.clear();
        // Always probes the fixed dimension ids 1 through 9 instead of the visible-dimension list
        // used by configureDimensions().
        for (int id = 1; id <= 9; id++) {
            Dimension dimension = dataManager.loadDimensionWithId((long) id, getFilePath());
            // The account styles are looked up by the loaded dimension's own id, while the split
            // match, the key lookup and the map entry use the loop id.
            int style = account.getDimentionStyle(dimension.getDimensionId());
            // Styles 0 and 1 are not shown
            if (style == 0 || style == 1) continue;
            DimensionConfig config;
            DimSplit dimSplit = registration.getDimSplit();
            if (dimSplit != null && ("Dim" + id).equals(dimSplit.getDim())) {
                config = DimensionUtils.createDimConfigV2(dimension, style, user.getEmployeeId(),
                        dimSplit);
            } else {
                config = DimensionUtils.createDimConfigV2(dimension, style, user.getEmployeeId());
            }
            String key = getDimensionKey((long) id);
            config.setStringValue(key);
            if (!TextUtils.isEmpty(key)) {
                DimensionValue value = loadDimensionValueWithKey(key);
                if (value != null) {
                    config.setDimensionValue(value);
                    registration.setDimensionKeyById((long) id, value.getDimensionValueId());
                }
            }
            dimensionConfigs.put((long) id, config);
        }
        if (isViewBinded()) {
            view().setupDimensions(dimensionConfigs, user.getEnableForceDim() != 1);
        }
    }

    private void updateUserName() {
        // The name is shown only to approvers or when the data manager reports a selected user. It
        // falls back to the employee id when no explicit user name was passed.
        if (userType != UserType.approver && !dataManager.isUserSelected()) return;
        if (!TextUtils.isEmpty(userName)) {
            showUserName2(userName);
        } else {
            showUserName2(user.getEmployeeId());
        }
    }

    private void showUserName2(String name) {
        if (isViewBinded()) {
            view().showUserName(name);
        }
    }

    /**
     * Domestic means the user's default country and the registration's country are both non-empty
     * and equal; a missing value on either side counts as not domestic.
     */
    private boolean isDomesticTravel() {
        String countryUser = dataManager.getUser().getCountryDefault();
        String perDiemCountry = registration.getCountry();

        return !TextUtils.isEmpty(countryUser) && !TextUtils.isEmpty(perDiemCountry) && countryUser.equals(perDiemCountry);
    }

    private boolean isTransferOnRequest() {
        return dataManager.isTransferOnRequest();
    }

    /**
     * Approvers get only the approver button. Otherwise, without enclosure or parent transaction,
     * single per diem decides the case: enforced details with transfer on request give save and
     * submit; enforced details without it give submit only, or nothing when submit is disabled;
     * non-enforced details give save and submit. When single per diem is off, only save is shown.
     * Enclosures and child transactions get save only.
     */
    private void showButtons() {
        if (userType == UserType.approver) {
            if (isViewBinded()) {
                view().showApproverButton();
            }
        } else if (!enclosure && !hasParentTransaction) {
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
            } else if (singleAllowed()) {
                configureSaveSubmitButtons();
            } else {
                showSaveButton();
            }
        } else {
            if (isViewBinded()) {
                view().showSaveButton();
            }
        }
    }

    private void showSaveButton() {
        if (isViewBinded()) {
            view().showSaveButton();
        }
    }

    /**
     * Shows nothing at all when submit is disabled, so this path can leave the screen without
     * buttons.
     */
    private void showSubmitButton() {
        if (isSubmitEnabled()) {
            if (isViewBinded()) {
                view().showSubmitButton();
            }
        }
    }

    private boolean singleAllowed() {
        return user.getSinglePerDiem() == 1;
    }

    /**
     * Returns an empty string instead of null when the ISO code matches no country.
     */
    public String getCountryNameByIso(String iso) {
        Country country = loadCountryWithIso(iso);
        return country == null ? "" : country.getName();
    }

    /**
     * Counts one step per calendar day from dateFrom while the step stays before dateTo, so 10:00
     * Monday to 09:00 Wednesday gives 2, and a dateTo not after dateFrom gives 0. It expects both
     * dates to be set.
     */
    public int getDays() {
        List<Date> days = new ArrayList<>();
        Calendar from = new GregorianCalendar();
        from.setTime(new Date(registration.getDateFrom()));
        while (from.getTime().before(new Date(registration.getDateTo()))) {
            days.add(from.getTime());
            from.add(Calendar.DATE, 1);
        }
        return days.size();
    }

    public String getDependValue(long id) {
        return registration.getDimensionKeyById(id);
    }

    public int getIsDomesticTravel() {
        // Inverts the foreign flag: 0 for a foreign trip (doForeign 1), 1 for anything else.
        return registration.getDoForeign() == 1 ? 0 : 1;
    }

    @Nullable
    public ArrayList<TravelDetails> getTravelSwedenDetails() {
        return registration.getTraveldetails();
    }

    public boolean isDeductsAvailable() {

        // Reports deducts as available while either travel time is missing. Once both are set it
        // requires a non-empty per-diem list for this profile, trip length, domestic status,
        // country and employee.
        return registration.getTimeFrom() == null || registration.getTimeTo() == null ||
                dataManager.loadPerDiemList(registration.getProfile(), PerDiemDateUtil.moreThanOneDay(registration.getTimeFrom(),
                        registration.getTimeTo()), isDomesticTravel(), registration.getCountry(), user.getEmployeeId()).size() != 0;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Refreshes the name each time a view is attached, since showUserName2() is a no-op while
        // no view is bound.
        updateUserName();
    }

    @Override
    protected SummaryViewState createViewState() {
        return new SummaryViewState();
    }

    public void updateView() {
        // Rebuilds the dimension configs first, so a render always reflects dimension keys that
        // changed since construction.
        initDimensions();
        if (isViewBinded()) {
            updateView(viewState);
        }
    }

    @Override
    protected void updateView(SummaryViewState state) {
        // Calls view() without checking the binding, so callers must have a bound view; the public
        // updateView() checks this first.
        super.updateView(state);
        view().setupViews(registration.getStatus(), editable);
        // Country
        if (!TextUtils.isEmpty(registration.getCountry())) {
            Country country = loadCountryWithIso(registration.getCountry());
            if (country != null) {
                view().setCountry(country.getName());
            }
        }

        // Goal
        if (registration.getDateFrom() != null &&
                registration.getDateTo() != null) {
            view().setGoal(PerDiemDateUtil.getTermString(registration.getDateFrom(),
                    registration.getDateTo()));
        }

        // Travel start
        if (registration.getDateFrom() != null && registration.getTimeFrom() != null) {
            view().setTravelStart(dateTimeFormat.format(new Date(registration.getTimeFrom())));
        }

        // Travel end
        if (registration.getDateTo() != null && registration.getTimeTo() != null) {
            view().setTravelEnd(dateTimeFormat.format(new Date(registration.getTimeTo())));
        }
        // Extra Hours
        String extraHours = registration.getExtraHours();
        if (!TextUtils.isEmpty(extraHours)) {
            view().setExtraHoursVisibility(View.VISIBLE);
            // The row stays visible only when the stored key resolves to extra hours; an unknown
            // key hides it, the same as an empty key.
            ExtraHours hours = dataManager.loadExtraHoursWithKey(extraHours, user.getEmployeeId());
            if (hours != null) {
                view().setExtraHours(hours.getName());
            } else {
                view().setExtraHoursVisibility(View.GONE);
            }
        } else {
            view().setExtraHoursVisibility(View.GONE);
        }

        //Destination
        if (!TextUtils.isEmpty(registration.getDestination())) {
            view().setDestinationVisibility(View.VISIBLE);
            view().setDestination(registration.getDestination());
        } else {
            view().setDestinationVisibility(View.GONE);
        }

        if (user.getEnablePdEditProfile() == 1) {
            view().setProfileName(registration.getProfile());
            view().setProfileNameVisibility(View.VISIBLE);
        } else {
            view().setProfileNameVisibility(View.GONE);
        }

        //Dimensions
        view().setupDimensions(dimensionConfigs, false);
        //Sweden options
        boolean visible = registration.getDoForeign() != 1;
        // The first argument is true only for foreign trips (doForeign 1).
        view().initSwedenTripDetail(!visible, user.getEnablePDLinesLite() == 1, getTravelSwedenDetails());
        if (registration.getArrivedSEDate() != null) {
            view().setArrivalSeVisibility(View.VISIBLE);
            // Visibility depends on the arrival date, but the displayed text is built from the
            // arrival time.
            view().setArrivalSe(dateTimeFormat.format(new Date(registration.getArrivedSETime())));
        } else {
            view().setArrivalSeVisibility(View.GONE);
        }
        if (registration.getDepartedSEDate() != null) {
            view().setDepartureSeVisibility(View.VISIBLE);
            view().setDepartureSe(dateTimeFormat.format(new Date(registration.getDepartedSETime())));
        } else {
            view().setDepartureSeVisibility(View.GONE);
        }

        // Comment
        if (!TextUtils.isEmpty(registration.getComment())) {
            view().setCommentVisibility(View.VISIBLE);
            view().setComment(registration.getComment());
        } else {
            view().setCommentVisibility(View.GONE);
        }
        // Days
        // Get date range.
        final ArrayList<LineDetail> details = registration.getLineDetails();
        if (details != null) {
            // The shown day count is the number of line details, not the number of dates generated
            // below. When a date is missing the date list stays empty, so no day rows appear while
            // the count is still set.
            final int days = details.size();
            view().setDayCount(days);
            List<Date> dayDateList = new ArrayList<>();
            if (registration.getDateFrom() != null && registration.getDateTo() != null) {
                dayDateList = PerDiemDateUtil.getListDaysBetweenDates(PerDiemDateUtil.getCountOfDaysBetweenDates(registration
                        .getDateFrom(), registration.getDateTo(), user.getCountryDefault()), registration.getDateFrom());
            }
            ArrayList<DaySummaryDetails> daySummaryDetails = new ArrayList<>();

            int i = 0;

            for (Date dayDate : dayDateList) {
                String day;
                String date = null;
                // Dates and line details are paired by index. Dates beyond the last detail get a
                // row with only the currency, no deduct names and a null amount.
                if (i < details.size()) {
                    LineDetail lineDetails = details.get(i);
                    // The info text starts with the user's default currency, and the hours are
                    // appended only when positive. For example 1.5 uses the singular hour string
                    // and 3 the plural one, since the cut-off is 2.
                    StringBuilder info = new StringBuilder(user.getCurrencyDefault());
                    Double hours = lineDetails.getHours();
                    if (hours != null && hours > 0) {
                        info.append(", ");
                        info.append(hours >= 2 ? getString(R.string.per_diem_hours, hours) : getString(R.string
                                .per_diem_hour, hours));
                    }
                    // Users whose default country is "FI" see a numbered travel day ("day 1", "day
                    // 2", ...) with no date; everyone else sees the weekday name plus the
                    // formatted date.
                    if (TextUtils.equals(user.getCountryDefault(), "FI")) {
                        day = applicationContext.getString(R.string.travel_day, i + 1);
                    } else {
                        day = PerDiemDateUtil.getFullDayOfWeek(dayDate.getTime());
                        date = dateFormat.format(dayDate.getTime());
                    }
                    daySummaryDetails.add(new DaySummaryDetails(day, info.toString(), date, getDeductNames(lineDetails
                            .getAddDeduct()), lineDetails.getDayAmount()));

                } else {
                    if (TextUtils.equals(user.getCountryDefault(), "FI")) {
                        day = applicationContext.getString(R.string.travel_day, i + 1);
                    } else {
                        day = PerDiemDateUtil.getFullDayOfWeek(dayDate.getTime());
                        date = dateFormat.format(dayDate.getTime());
                    }
                    daySummaryDetails.add(new DaySummaryDetails(day, user.getCurrencyDefault(), date, "", null));
                }
                i++;
            }
            view().setupDaysData(daySummaryDetails);

            view().hideLastDivider();
        }
        view().updateApprovalHistory(approvalHistory);

        // We show button if needed.
        if (editable) {
            showButtons();
        }
    }

}
