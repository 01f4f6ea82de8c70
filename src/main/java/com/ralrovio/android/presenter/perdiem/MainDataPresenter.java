/*
 * Presenter for the first step of a per-diem registration, which holds the travel dates, the
 * country, the profile, extra hours, the destination and a comment. The constructor copies the
 * given RegistrationPerDiem into the inherited MainDataState and resolves the default country and
 * the explanation text. For Sweden it also makes sure there is at least one travel-detail row. The
 * setters called by the view write each change into both the registration and the view state, so
 * updateView can later redraw a bound view from the state alone. onNextClick checks the required
 * fields and either lists the empty ones in a dialog or asks the view to open the next step.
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
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.perdiem.fragments.IFirstStepView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainDataPresenter extends BaseFirstPresenter<IFirstStepView, MainDataState> {

    /**
     * The order of calls matters here. fillViewState first puts the raw country code into the
     * state, and setupCountry then replaces it with the resolved country name when a lookup
     * succeeds. setupExplText runs only if account is non-null once setupAccountView has run.
     */
    public MainDataPresenter(Context context, RegistrationPerDiem registrationPerDiem, boolean enclosure, String employeeId) {
        super(context, employeeId);
        this.enclosure = enclosure;

        this.registrationPerDiem = registrationPerDiem;
        if (isSweden()) {
            registrationPerDiem.setTraveldetails(ensureTravelDetails());
        }
        if (registrationPerDiem != null) {
            fillViewState();
        }

        setupCountry();
        setupAccountView();
        if (account !=null)
            setupExplText();
    }

    /**
     * Copies stored values into the view state. Extra hours are stored as a key and shown by name,
     * so the state gets a name only when loadExtraHoursWithKey finds a match for this employee.
     */
    private void fillViewState() {
        viewState.setDateTravelStart(registrationPerDiem.getTimeFrom());
        viewState.setDateTravelEnd(registrationPerDiem.getTimeTo());

        viewState.setCountry(registrationPerDiem.getCountry());
        if (!TextUtils.isEmpty(registrationPerDiem.getExtraHours())) {
            ExtraHours hours = dataManager.loadExtraHoursWithKey(registrationPerDiem.getExtraHours(), user.getEmployeeId());
            if (hours !=null){
                viewState.setExtraHours(hours.getName());
            }
        }
        viewState.setDestination(registrationPerDiem.getDestination());
        viewState.setProfileName(registrationPerDiem.getProfile());
        viewState.setDetails(registrationPerDiem.getLineDetails());
        viewState.setComment(registrationPerDiem.getComment());
        viewState.setDateDepartedSE(registrationPerDiem.getDepartedSEDate());
        viewState.setDateArrivalSE(registrationPerDiem.getArrivedSEDate());
        // The flag is inverted: getDoForeign() == 1 gives 0, and any other value, such as 0, gives
        // 1.
        viewState.setIsDomesticTravel(registrationPerDiem.getDoForeign() == 1 ? 0 : 1);
    }

    /**
     * Returns the existing list unchanged when it has entries. A null or empty list is replaced by
     * a new list holding one TravelDetails built from 1L and an empty string, with its remaining
     * arguments null.
     */
    private ArrayList<TravelDetails> ensureTravelDetails() {
        ArrayList<TravelDetails> travelDetails = registrationPerDiem.getTraveldetails();

        if (travelDetails == null || travelDetails.size() == 0) {
            travelDetails = new ArrayList<>();
            TravelDetails detailsFirst = new TravelDetails(1L, "",
                    null, null,null,null);
            travelDetails.add(detailsFirst);
        }
        return travelDetails;
    }

    private void setupAccountView() {
        if(account!=null){
            initWithAccount();
        } else initWithoutAccount();
    }

    /**
     * The user's default country is applied only when the registration has none. The code is then
     * looked up so that the state holds the display name. If the lookup returns null, the state
     * keeps the value fillViewState set.
     */
    private void setupCountry() {
        if (TextUtils.isEmpty(registrationPerDiem.getCountry())) {
            String defaultCountry = user.getCountryDefault();
            if (!TextUtils.isEmpty(defaultCountry)) {
                registrationPerDiem.setCountry(defaultCountry);
            }
        }
        if (!TextUtils.isEmpty(registrationPerDiem.getCountry())) {
            Country country = loadCountryWithIso(registrationPerDiem.getCountry());
            if (country != null) {
                viewState.setCountry(country.getName());
            }
        }
    }

    /**
     * An account with getExplReq() == 1 supplies its own text, and every other case falls back to
     * the generic comment label. The text goes into the state and, if a view is bound, straight to
     * the view, so both the current screen and later redraws show it.
     */
    private void setupExplText() {
        if (account!=null && (account.getExplReq()==1)){
            viewState.setExplText(account.getExplReqText());
            if (isViewBinded()) {
                view().setExplText(account.getExplReqText());
            }
        } else {
            String comment = getString(R.string.comment);
            viewState.setExplText(comment);
            if (isViewBinded()) {
                view().setExplText(comment);
            }
        }
    }

    /**
     * Returns flag that indicates is there any deduct for users course
     */
    public boolean isDeductsAvailable() {
        // With either time unset there is nothing to query yet, so deducts count as available.
        if (registrationPerDiem.getTimeFrom() == null || registrationPerDiem.getTimeTo() == null) {
            return true;
        }
        // Counts the deducts the data manager returns for this profile, multi-day flag, domestic
        // flag, country and employee. Any non-empty result means deducts are available.
        int result = dataManager.loadPerDiemList(registrationPerDiem.getProfile(),
                PerDiemDateUtil.moreThanOneDay(registrationPerDiem.getTimeFrom().longValue(), registrationPerDiem.getTimeTo().longValue()), isDomesticTravel(),
                registrationPerDiem.getCountry(), user.getEmployeeId()).size();

        return result != 0;
    }


    /**
     * Returns flag that indicates is selected country and employee's default country is equal or not
     */

    public boolean isDomesticTravel() {
        // This reads the user through dataManager.getUser() rather than the inherited user field.
        String defaultCountryISO = dataManager.getUser().getCountryDefault();
        String selectedCountryISO = registrationPerDiem.getCountry();
        // A blank code on either side counts as foreign. For example, default "SE" with selected
        // "SE" gives true, while default "SE" with an unset selection gives false.
        if (!TextUtils.isEmpty(defaultCountryISO) && !TextUtils.isEmpty(selectedCountryISO)) {
            return defaultCountryISO.equals(selectedCountryISO);
        }
        return false;
    }

    /**
     * Validates the fields and opens the next step on success
     */
    public void onNextClick() {
        // Every missing field is collected first so that one dialog lists them all. A start or end
        // counts as missing when either its date or its time is null.
        List<String> emptyFieldsNames = new ArrayList<>();
        if (registrationPerDiem.getDateFrom() == null || registrationPerDiem.getTimeFrom() == null) {
            emptyFieldsNames.add(getString(R.string.travel_start));
        }

        if (registrationPerDiem.getDateTo() == null || registrationPerDiem.getTimeTo() == null) {
            emptyFieldsNames.add(getString(R.string.travel_end));
        }

        if (TextUtils.isEmpty(registrationPerDiem.getCountry())) {
            emptyFieldsNames.add(getString(R.string.country));
        }

        // The comment becomes required only when the user's getPdMandatoryRequired() is 1.
        if (user.getPdMandatoryRequired() == 1) {
            if (TextUtils.isEmpty(registrationPerDiem.getComment())) {
                emptyFieldsNames.add(getString(R.string.comment));
            }
        }

        if (!emptyFieldsNames.isEmpty()) {
            showRequiredFieldsEmptyDialog(emptyFieldsNames);
        } else {
            view().openNextFragment();
        }
    }

    public void openCountryActivity() {
        view().openCountryActivity(2, registrationPerDiem.getCountry());
    }

    public void openExtraHoursActivity() {
        view().openExtraHoursActivity(10, registrationPerDiem.getExtraHours());
    }

    public void openProfileNameActivity() {
        view().openProfileNameActivity(11, registrationPerDiem.getProfile());
    }

    public void setComment(String comment) {
        registrationPerDiem.setComment(comment);
        viewState.setComment(comment);
    }

    /**
     * The state keeps the display name while the registration keeps the ISO code, and
     * isDomesticTravel and the deduct queries compare that code.
     */
    public void setCountry(String isoCode, String countryName) {
        viewState.setCountry(countryName);
        registrationPerDiem.setCountry(isoCode);
    }

    public void setDestination(String destination) {
        registrationPerDiem.setDestination(destination);
        viewState.setDestination(destination);
    }

    /**
     * The same millisecond value is stored as both date and time. The state is updated even with
     * no view bound, so a later updateView still shows the date.
     */
    public void setEndTravelDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        long date = PerDiemDateUtil.getDateInMillis(year, monthOfYear, dayOfMonth, hourOfDay, minute, second);
        if (isViewBinded() && registrationPerDiem.getDateTo() != null) Calendar.getInstance().setTimeInMillis(registrationPerDiem.getDateTo());
        viewState.setDateTravelEnd(date);
        registrationPerDiem.setDateTo(date);
        registrationPerDiem.setTimeTo(date);
        if (isViewBinded())
            view().setDateTo(PerDiemDateUtil.generateDateString(year, monthOfYear, dayOfMonth, hourOfDay, minute));
    }

    public void setExtraHours(String key, String name) {
        viewState.setExtraHours(name);
        registrationPerDiem.setExtraHours(key);
    }

    /**
     * Updates visibility of specified view
     */

    public void setFieldsVisibility() {
        view().setDestinationVisibility(View.VISIBLE);
        view().setCountryVisibility(View.VISIBLE);
        view().setProfileNameVisibility(user.getEnablePdEditProfile() != 0 ? View.VISIBLE : View.GONE);
        String country = user.getCountryDefault();
        switch (country != null ? country : "") {
            case "DK":
                view().setExtraHoursVisibility((user.getEnablePdExtraHours() == 1) ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Deducts are flagged for recomputation only when a view is bound, a profile was already set
     * and the new name differs. Changing "A" to "B" sets the flag, while going from null to "A" or
     * from "A" to "A" does not. SecondStepPresenter reads a getNeedUpdateDeducts flag from its
     * view to decide whether to rebuild line details.
     */
    public void setProfileNAme(String profileName) {
        if (isViewBinded()&&registrationPerDiem.getProfile()!=null) {
            if ((registrationPerDiem.getProfile().equals(profileName) == false)){
                view().setNeedUpdateDeducts(true);
            }
        }

        registrationPerDiem.setProfile(profileName);
        viewState.setProfileName(profileName);
    }

    public void setStartTravelDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        long date = PerDiemDateUtil.getDateInMillis(year, monthOfYear, dayOfMonth, hourOfDay, minute, second);
        if (isViewBinded()&&registrationPerDiem.getDateFrom() != null) Calendar.getInstance().setTimeInMillis(registrationPerDiem.getDateFrom());
        viewState.setDateTravelStart(date);
        registrationPerDiem.setDateFrom(date);
        registrationPerDiem.setTimeFrom(date);
        if (isViewBinded())
            view().setDateFrom(PerDiemDateUtil.generateDateString(year, monthOfYear, dayOfMonth, hourOfDay, minute));
    }

    @Override
    protected MainDataState createViewState() {
        return new MainDataState();
    }

    /**
     * The protected overload calls view() unconditionally, so this public entry point checks the
     * binding first.
     */
    public void updateView() {
        if (isViewBinded()) {
            updateView(viewState);
        }
    }

    @Override
    protected void updateView(MainDataState state) {
        setFieldsVisibility();
        // The second argument is true when there is no enclosure, when the registration is
        // TRANSFERRED, or when getEnableForceDim() is not 1.
        view().setupDimensions(mVisibleDimConfSparseArray, !enclosure || registrationPerDiem.getStatus() == Status.TRANSFERRED || user.getEnableForceDim() != 1);

        // Dates and text fields are pushed only when set or non-empty, so a value cleared in the
        // state does not clear what the view already shows.
        if (state.getDateTravelStart() != null) {
            view().setDateFrom(PerDiemDateUtil.generateDateString(state.getDateTravelStart()));
        }
        if (state.getDateTravelEnd() != null) {
            view().setDateTo(PerDiemDateUtil.generateDateString(state.getDateTravelEnd()));
        }

        // The country is always pushed, even when null. The second argument is false for
        // transferred registrations.
        view().setCountry(state.getCountry(), (registrationPerDiem.getStatus() != Status.TRANSFERRED));
        if (!TextUtils.isEmpty(state.getProfileName())) {
            view().setProfile(state.getProfileName());
        }
        if (!TextUtils.isEmpty(state.getExtraHours())) {
            view().setExtraHours(state.getExtraHours());
        }
        if (!TextUtils.isEmpty(state.getDestination())) {
            view().setDestination(state.getDestination());
        }
        if (!TextUtils.isEmpty(state.getExplText())) {
            view().setExplText(state.getExplText());
        }
        if (!TextUtils.isEmpty(state.getComment())) {
            view().setComment(state.getComment());
        }
    }
}
