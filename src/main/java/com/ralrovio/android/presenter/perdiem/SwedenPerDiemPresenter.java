/*
 * Drives a per-diem registration form by keeping a RegistrationPerDiem model and a
 * SwedenPerDiemState view state in step: each edit from the view is written to both, and
 * updateView repaints the bound view from them. The constructor fills the state, turns the country
 * code into a name and sets the explanation text; onNextClick validates the model before letting
 * the view advance. The model's doForeign flag and the state's inverted domestic flag decide which
 * departure, arrival and travel-detail fields are shown and required. Most setters skip view calls
 * when no view is bound.
 */
package com.ralrovio.android.presenter.perdiem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.view.perdiem.fragments.ISwedenPerDiemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.ralrovio.android.view.perdiem.PerDiemDateUtil.generateDateString;
import static com.ralrovio.android.view.perdiem.PerDiemDateUtil.getDateInMillis;
import static com.ralrovio.android.view.perdiem.PerDiemDateUtil.moreThanOneDay;

public class SwedenPerDiemPresenter extends BaseFirstPresenter<ISwedenPerDiemView, SwedenPerDiemState> {

    /**
     * The model and the enclosure flag are stored first because every helper called below reads
     * them.
     */
    public SwedenPerDiemPresenter(Context context, RegistrationPerDiem perDiem, boolean isFromReceipt, String copyId) {
        super(context, copyId);
        enclosure = isFromReceipt;
        registrationPerDiem = perDiem;

        // Writes back the list from ensureTravelDetails, so a missing or empty list becomes a
        // one-element list holding a blank placeholder detail.
        if(isSweden())
            registrationPerDiem.setTraveldetails(ensureTravelDetails());

        if (perDiem != null)
            fillViewState();

        // Runs after fillViewState, so the ISO code that method put into the state's country is
        // replaced by the display name when the lookup succeeds.
        loadCountryName();
        initAccount();

        // With no account, updateExplText is not called here and the state's explanation text is
        // left as it is.
        if (account != null)
            updateExplText();
    }

    /**
     * At this point the state's country holds the raw ISO code from the model; it only becomes a
     * display name in loadCountryName.
     */
    private void fillViewState() {
        viewState.setDateTravelStart(registrationPerDiem.getTimeFrom());
        viewState.setDateTravelEnd(registrationPerDiem.getTimeTo());
        viewState.setCountry(registrationPerDiem.getCountry());
        if (!TextUtils.isEmpty(registrationPerDiem.getExtraHours())) {
            // The stored value is resolved for the current employee; when no matching entry
            // exists, the state's extra hours stay unset.
            ExtraHours extra = dataManager.loadExtraHoursWithKey(registrationPerDiem.getExtraHours(), user.getEmployeeId());
            if (extra != null)
                viewState.setExtraHours(extra.getKey());
        }
        viewState.setDestination(registrationPerDiem.getDestination());
        viewState.setProfileName(registrationPerDiem.getProfile());
        viewState.setDetails(registrationPerDiem.getLineDetails());
        viewState.setComment(registrationPerDiem.getComment());
        viewState.setDateDepartedSE(registrationPerDiem.getDepartedSETime());
        viewState.setDateArrivalSE(registrationPerDiem.getArrivedSETime());
        // The state keeps the inverse of doForeign: doForeign 1 gives 0 (not domestic), while 0 or
        // any other value gives 1.
        viewState.setIsDomesticTravel(registrationPerDiem.getDoForeign() == 1 ? 0 : 1);
    }

    /**
     * Returns the model's list, or, when it is null or empty, a new list with one placeholder (id
     * 1, empty country, null dates). That new list is not attached to the model here, so the
     * validation methods check a missing list as this single blank detail, which fails on its
     * country.
     */
    private ArrayList<TravelDetails> ensureTravelDetails() {
        ArrayList<TravelDetails> details = registrationPerDiem.getTraveldetails();
        if (details == null || details.size() == 0) {
            details = new ArrayList<>();
            details.add(new TravelDetails(1L, "", null, null, null, null));
        }
        return details;
    }

    private void initAccount() {
        if (account != null)
            initWithAccount();
        else
            initWithoutAccount();
    }

    /**
     * Builds display names for the view's adapter, one per travel detail. A null or empty list
     * gives an empty result, and a single detail with no country gives [""] without a lookup.
     * Otherwise each ISO code is looked up and an unknown code yields "", so two details where
     * only the first resolves give [name, ""].
     */
    private ArrayList<String> getCountryNames() {
        ArrayList<TravelDetails> details = registrationPerDiem.getTraveldetails();
        ArrayList<String> countriesBinded = new ArrayList<>();

        if (details == null || details.size() == 0) return countriesBinded;
        if (details.size() == 1 && TextUtils.isEmpty(details.get(0).getCountry())) {
            countriesBinded.add("");
            return countriesBinded;
        }

        for (TravelDetails detail : details) {
            Country country = loadCountryWithIso(detail.getCountry());
            countriesBinded.add(country != null ? country.getName() : "");
        }
        return countriesBinded;
    }

    private boolean isForeignLinesEnabled() {
        // True only when lite lines mode is off (flag not 1) and the state is not marked domestic;
        // this decides whether departure and arrival fields are shown.
        return user.getEnablePDLinesLite() != 1 && viewState.getIsDomesticTravel() != 1;
    }

    private void loadCountryName() {
        // An empty ISO skips the lookup, and an unknown code leaves the state's country untouched.
        if (!TextUtils.isEmpty(registrationPerDiem.getCountry())) {
            Country country = loadCountryWithIso(registrationPerDiem.getCountry());
            if (country != null)
                viewState.setCountry(country.getName());
        }
    }

    private void updateExplText() {
        // An account with explReq 1 supplies its own text; otherwise, including when there is no
        // account, the generic comment label is used. The state is updated in both branches, the
        // view only when bound.
        if (account != null && account.getExplReq() == 1) {
            viewState.setExplText(account.getExplReqText());
            if (isViewBinded()) view().setExplText(account.getExplReqText());
        } else {
            String explText = getString(R.string.comment);
            viewState.setExplText(explText);
            if (isViewBinded()) view().setExplText(explText);
        }
    }

    /**
     * Supplies the concrete state type that viewState holds.
     */
    @Override protected SwedenPerDiemState createViewState() {
        return new SwedenPerDiemState();
    }

    public boolean isDeductsAvailable() {
        // True whenever either travel time is missing, so this check cannot fail before both ends
        // are set. Otherwise it is true only if per-diem entries exist for the profile, the
        // more-than-one-day flag, the domestic flag, the country and the employee.
        return registrationPerDiem.getTimeFrom() == null || registrationPerDiem.getTimeTo() == null ||
                dataManager.loadPerDiemList(registrationPerDiem.getProfile(), moreThanOneDay(registrationPerDiem.getTimeFrom(), registrationPerDiem.getTimeTo()), isDomesticTravel(),
                        registrationPerDiem.getCountry(), user.getEmployeeId()).size() != 0;
    }

    public boolean isDomesticTravel() {
        // Compares the user's default country with the model's country code and returns false when
        // either is empty; this is separate from doForeign and the state's domestic flag, and the
        // two can disagree.
        String defCountry = dataManager.getUser().getCountryDefault();
        String country = registrationPerDiem.getCountry();
        if (TextUtils.isEmpty(defCountry) || TextUtils.isEmpty(country)) return false;
        return defCountry.equals(country);
    }

    /**
     * Each detail needs a country and an arrival date; a departure date is required only outside
     * lite mode.
     */
    public boolean isTravelDetailsValid() {
        ArrayList<TravelDetails> details = ensureTravelDetails();
        boolean isLiteMode = user.getEnablePDLinesLite() == 1;

        for (TravelDetails detail : details) {
            if (TextUtils.isEmpty(detail.getCountry()))
                return false;
            if (detail.getArrivedDate() == null)
                return false;
            if (!isLiteMode && detail.getDepartedDate() == null)
                return false;
        }
        return true;
    }

    /**
     * Collects missing top-level fields and per-detail errors in two separate lists and opens the
     * next page only when both are empty; otherwise a single dialog reports all of them.
     */
    public void onNextClick() {
        List<String> emptyFieldsErrorList = new ArrayList<>();
        List<String> detailsErrorList = new ArrayList<>();

        // Start and end each need both a date and a time; the date setters below always write the
        // two together.
        if (registrationPerDiem.getDateFrom() == null ||
                registrationPerDiem.getTimeFrom() == null) {
            emptyFieldsErrorList.add(getString(R.string.travel_start));
        }
        if (registrationPerDiem.getDateTo() == null ||
                registrationPerDiem.getTimeTo() == null) {
            emptyFieldsErrorList.add(getString(R.string.travel_end));
        }
        // The comment is mandatory only when the user's pdMandatoryRequired flag is 1.
        if (user.getPdMandatoryRequired() == 1 && TextUtils.isEmpty(registrationPerDiem.getComment())) {
            emptyFieldsErrorList.add(getString(R.string.comment));
        }

        boolean isForeignTrip = registrationPerDiem.getDoForeign() == 1;
        // Departure, arrival and travel-detail checks run only when doForeign is 1; a domestic
        // trip skips all of them.
        if (isForeignTrip) {

            boolean isLiteMode = user.getEnablePDLinesLite() == 1;
            // In lite mode the departed and arrived SE values are not required.
            if (!isLiteMode && (registrationPerDiem.getDepartedSEDate() == null ||
                    registrationPerDiem.getDepartedSETime() == null)) {
                emptyFieldsErrorList.add(getString(R.string.departed_se));

            }
            if (!isLiteMode && (registrationPerDiem.getArrivedSEDate() == null ||
                    registrationPerDiem.getArrivedSETime() == null)) {
                emptyFieldsErrorList.add(getString(R.string.arrived_se));

            }

            ArrayList<TravelDetails> details = ensureTravelDetails();
            // Details are numbered from 1 for the user, so the detail at index 0 is reported with
            // 1 in the travel_detail_missing prefix, followed by the formatted missing-field text.
            for (int i = 0; i < details.size(); i++) {
                TravelDetails detail = details.get(i);
                if (TextUtils.isEmpty(detail.getCountry())) {
                    String error = getString(R.string.travel_detail_missing, i + 1) + " " +
                            getString(R.string.missing_mandatory_field, getString(R.string.country));
                    detailsErrorList.add(error);
                }
                if (detail.getArrivedDate() == null) {
                    String error = getString(R.string.travel_detail_missing, i + 1) + " " +
                            getString(R.string.missing_mandatory_field, getString(R.string.arrived_se));
                    detailsErrorList.add(error);
                }
                if (!isLiteMode && detail.getDepartedDate() == null) {
                    String error = getString(R.string.travel_detail_missing, i + 1) + " " +
                            getString(R.string.missing_mandatory_field, getString(R.string.departed_se));
                    detailsErrorList.add(error);
                }
            }
        }

        if (emptyFieldsErrorList.isEmpty() && detailsErrorList.isEmpty())
            view().openNextFragment();
        else showRequiredFieldsEmptyDialog(emptyFieldsErrorList, detailsErrorList);
    }

    public void openCountryActivity() {
        // Passes the fixed code 2 and the current ISO code to the view's country picker.
        view().openCountryActivity(2, registrationPerDiem.getCountry());
    }

    public void openTravelDetailCountryActivity(Integer index) {
        view().openTravelDetailPageActivity(12, "", index);
    }

    public void setArrivalSEDate(int year, int month, int day, int hour, int minute, int second) {
        // The picked components become one epoch-millisecond value that is stored as both the
        // arrival date and the arrival time, because onNextClick checks both; the label omits the
        // seconds.
        long dateInMillis = getDateInMillis(year, month, day, hour, minute, second);

        viewState.setDateArrivalSE(dateInMillis);

        registrationPerDiem.setArrivedSEDate(dateInMillis);
        registrationPerDiem.setArrivedSETime(dateInMillis);

        if (isViewBinded()) view().setArrivalSE(generateDateString(year, month, day, hour, minute));
    }

    public void setComment(String comment) {
        registrationPerDiem.setComment(comment);
        viewState.setComment(comment);
    }

    public void setCountry(String iso, String name) {
        // The state keeps the display name while the model keeps the ISO code, which matches what
        // loadCountryName produces.
        viewState.setCountry(name);
        registrationPerDiem.setCountry(iso);
    }

    public void setDepartedSEDate(int year, int month, int day, int hour, int minute, int second) {
        // Mirrors setArrivalSEDate on the departure side: one millisecond value fills both the
        // date and the time.
        long dateInMillis = getDateInMillis(year, month, day, hour, minute, second);

        viewState.setDateDepartedSE(dateInMillis);

        registrationPerDiem.setDepartedSEDate(dateInMillis);
        registrationPerDiem.setDepartedSETime(dateInMillis);

        if (isViewBinded()) view().setDepartureSE(generateDateString(year, month, day, hour, minute));
    }

    public void setDestination(String destination) {
        registrationPerDiem.setDestination(destination);
        viewState.setDestination(destination);
    }

    public void setEndTravelDate(int year, int month, int day, int hour, int minute, int second){
        long dateInMillis = getDateInMillis(year, month, day, hour, minute, second);

        if(isViewBinded()){
            if(registrationPerDiem.getDateTo() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(registrationPerDiem.getDateTo());
            }
        }
        // The same value fills dateTo and timeTo; updateView later rebuilds the label from timeTo
        // alone.
        viewState.setDateTravelEnd(dateInMillis);
        registrationPerDiem.setDateTo(dateInMillis);
        registrationPerDiem.setTimeTo(dateInMillis);

        if(isViewBinded()) view().setDateTo(generateDateString(year, month, day, hour, minute));
    }

    public void setExtraHours(String hours) {
        // Only the model changes; the state's extra-hours key from fillViewState stays as it was.
        registrationPerDiem.setExtraHours(hours);
    }

    public void setFieldsVisibility() {
        // Sets a default layout. updateView calls this first and then overrides the departure,
        // arrival and travel-detail visibility from the domestic flag, so that order must be kept.
        view().setDomesticTravelVisibility(View.VISIBLE);
        view().setDepartureSeVisibility(View.VISIBLE);
        view().setTravelDetailVisibility(View.VISIBLE);
        view().setArrivalSeVisibility(View.VISIBLE);
        view().setCountryVisibility(View.GONE);

        view().setLightMode(user.getEnablePDLinesLite() == 1);
    }

    public void setIsDomesticTravel(boolean domesticTravel) {
        // Without a bound view this returns before the model or state are touched, so the choice
        // is dropped rather than applied later.
        if (!isViewBinded()) return;

        // The two flags are written as opposites: domestic true gives doForeign 0 and a state flag
        // of 1.
        registrationPerDiem.setDoForeign(!domesticTravel ? 1 : 0);
        viewState.setIsDomesticTravel(domesticTravel ? 1 : 0);
        view().setDomesticTravel(domesticTravel);

        ArrayList<TravelDetails> details = registrationPerDiem.getTraveldetails();

        // Going domestic clears both SE dates in the model and the state, blanks their labels and
        // empties the travel details, since none of these are validated for domestic trips.
        if (domesticTravel) {
            registrationPerDiem.setArrivedSEDate(null);
            registrationPerDiem.setArrivedSETime(null);
            viewState.setDateArrivalSE(null);
            view().setArrivalSE("");

            registrationPerDiem.setDepartedSEDate(null);
            registrationPerDiem.setDepartedSETime(null);
            viewState.setDateDepartedSE(null);

            if (details != null) details.clear();
            view().setDepartureSE("");
        } else {
            // Going foreign discards any earlier details and leaves one blank placeholder; a null
            // list stays null.
            if (details != null) {
                details.clear();
                details.add(new TravelDetails(1L, "", null, null, null, null));
            }
        }

        // Recomputed from the state flag just written: domestic hides the travel details and shows
        // the divider, and departure and arrival appear only when isForeignLinesEnabled holds.
        view().setTravelDetailVisibility(viewState.getIsDomesticTravel() == 1 ? View.GONE : View.VISIBLE);
        view().setSeDepartedDividerVisibility(viewState.getIsDomesticTravel() == 1 ? View.VISIBLE : View.GONE);
        view().setDepartureSeVisibility(isForeignLinesEnabled() ? View.VISIBLE : View.GONE);
        view().setArrivalSeVisibility(isForeignLinesEnabled() ? View.VISIBLE : View.GONE);
    }

    public void setProfileNAme(String profile) {
        registrationPerDiem.setProfile(profile);
        viewState.setProfileName(profile);
    }

    public void setStartTravelDate(int year, int month, int day, int hour, int minute, int second) {
        long dateInMillis = getDateInMillis(year, month, day, hour, minute, second);

        if(isViewBinded()){
            if(registrationPerDiem.getDateFrom() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(registrationPerDiem.getDateFrom());
            }
        }
        // Same as setEndTravelDate for the start: one millisecond value fills dateFrom and
        // timeFrom.
        viewState.setDateTravelStart(dateInMillis);
        registrationPerDiem.setDateFrom(dateInMillis);
        registrationPerDiem.setTimeFrom(dateInMillis);

        if(isViewBinded()) view().setDateFrom(generateDateString(year, month, day, hour, minute));
    }

    protected void showRequiredFieldsEmptyDialog(List<String> emptyFields, List<String> errorList) {
        // Builds one message. It has the issues header, then one line of "- " plus the formatted
        // missing-field text for each empty field, then each detail error as given, since those
        // already carry their own prefix. For example, one empty field and one detail error give
        // three lines.
        StringBuilder builder = new StringBuilder();

        builder.append(getString(R.string.we_found_some_issues));
        for (String field : emptyFields) {
            builder.append("\n");
            builder.append("- ");
            builder.append(getString(R.string.missing_mandatory_field, field));
        }

        for (String error : errorList) {
            builder.append("\n");
            builder.append(error);
        }

        // The message is built even with no bound view, but then nothing is shown.
        if (isViewBinded())
            view().showErrorDialog(null, builder.toString());
    }

    public void updateView() {
        // Guards the repaint with a binding check, because the override below calls view() without
        // one.
        if (isViewBinded()) updateView(viewState);
    }

    /**
     * Calls super first, then paints this class's fields. Date labels come from the model's time
     * values, while country, explanation and comment come from the state and are set only when
     * non-empty, so an empty value leaves the earlier view text in place.
     */
    @Override protected void updateView(SwedenPerDiemState viewState) {
        super.updateView(viewState);
        setFieldsVisibility();

        // The flag is true when the registration is not from a receipt, is transferred, or the
        // user's force-dim flag is not 1.
        view().setupDimensions(mVisibleDimConfSparseArray, !enclosure ||
                registrationPerDiem.getStatus() == Status.TRANSFERRED || user.getEnableForceDim() != 1);

        Long timeFrom = registrationPerDiem.getTimeFrom();
        if (timeFrom != null) view().setDateFrom(generateDateString(timeFrom));

        Long departedSETime = registrationPerDiem.getDepartedSETime();
        if (departedSETime != null)
            view().setDepartureSE(generateDateString(departedSETime));

        Long timeTo = registrationPerDiem.getTimeTo();
        if (timeTo != null) view().setDateTo(generateDateString(timeTo));

        Long arrivedSETime = registrationPerDiem.getArrivedSETime();
        if (arrivedSETime != null) view().setArrivalSE(generateDateString(arrivedSETime));

        if (!TextUtils.isEmpty(viewState.getCountry()))
            view().setCountry(viewState.getCountry());

        // The name list from getCountryNames has one entry per travel detail, matching the details
        // held in the model passed alongside it.
        view().updateAdapter(registrationPerDiem, getCountryNames());

        view().setDomesticTravel(viewState.getIsDomesticTravel() == 1);

        view().setTravelDetailVisibility(viewState.getIsDomesticTravel() == 1 ? View.GONE : View.VISIBLE);
        view().setSeDepartedDividerVisibility(viewState.getIsDomesticTravel() == 1 ? View.VISIBLE : View.GONE);
        view().setDepartureSeVisibility(isForeignLinesEnabled() ? View.VISIBLE : View.GONE);
        view().setArrivalSeVisibility(isForeignLinesEnabled() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(viewState.getExplText()))
            view().setExplText(viewState.getExplText());

        if (!TextUtils.isEmpty(viewState.getComment()))
            view().setComment(viewState.getComment());
    }
}
