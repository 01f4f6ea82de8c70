/*
 * Presenter for the second step, which shows one allowance page per travel day and records a
 * deduct choice for each day. updateView sets the destination header and a day-count label, then
 * calls updateDeducts. When the view's flag asks for it, updateDeducts rebuilds the line details
 * so that every day starts with the deducts marked selected. It then pairs each day's date with
 * its LineDetail as a PerDiemEntryPage and hands the pages to the view. Tablets also get the full
 * deduct list, and phones get the country code. addDeduct writes the user's choice for one day
 * into the shared registration.
 */
package com.ralrovio.android.presenter.perdiem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.model.objects.perdiem.Deduct;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.perdiem.PerDiemEntryPage;
import com.ralrovio.android.view.perdiem.fragments.ISecondStepView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SecondStepPresenter extends BaseAllowancePresenter<ISecondStepView, EmptyBaseStateTwo> {

    private static final SimpleDateFormat MONTH_AND_YEAR_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private RegistrationPerDiem registrationPerDiem;
    private final String destination;

    public SecondStepPresenter(Context context, RegistrationPerDiem registrationPerDiem, String destination, String employeeId) {
        super(context, employeeId);
        this.registrationPerDiem = registrationPerDiem;
        this.destination = destination;
    }

    /**
     * Does nothing while either date is unset. The page count is limited by both the day list and
     * the line details. For example, three dates with two LineDetails produce two pages.
     */
    private void updateDeducts(boolean needToUpdate) {
        ArrayList<PerDiemEntryPage> fields = new ArrayList<>();

        if (registrationPerDiem.getDateFrom() != null && registrationPerDiem.getDateTo() != null) {
            if (needToUpdate) {
                registrationPerDiem.setLineDetails(buildLineDetails());
            }
            int days = PerDiemDateUtil.getCountOfDaysBetweenDates(registrationPerDiem.getDateFrom(), registrationPerDiem.getDateTo(), user.getCountryDefault());
            List<Date> dateList = PerDiemDateUtil.getListDaysBetweenDates(days, registrationPerDiem.getDateFrom());
            for (int i = 0; i < dateList.size(); i++) {
                ArrayList<LineDetail> lineDetailArrayList = registrationPerDiem.getLineDetails();
                if (lineDetailArrayList == null ||
                        i >= lineDetailArrayList.size())
                    break;
                long date = dateList.get(i).getTime();
                String hint;
                String fieldTitle;
                // Finland gets numbered "travel day" titles with no hint, and every other country
                // gets the weekday name with the date as a hint.
                if (TextUtils.equals(user.getCountryDefault(), "FI")) {
                    fieldTitle = getString(R.string.travel_day, i + 1);
                    hint = null;
                } else {
                    fieldTitle = PerDiemDateUtil.getFullDayOfWeek(date);
                    hint = PerDiemDateUtil.getDeductDate(date);
                }
                fields.add(new PerDiemEntryPage(fieldTitle, hint, lineDetailArrayList.get(i)));
            }
            // On tablets every available deduct is wrapped with selected set to false.
            if (applicationContext.getResources().getBoolean(R.bool.isTablet)) {
                List<Deduct> selectedDeductsList = dataManager.loadPerDiemList(getProfile(), moreThanOneDay(), isDomesticTravel(),
                        registrationPerDiem.getCountry(), user.getEmployeeId());
                List<AvailableDeductEntity> availableDeductEntityList = new ArrayList<>();
                for (Deduct deduct : selectedDeductsList) {
                    availableDeductEntityList.add(new AvailableDeductEntity(deduct.getKey(), deduct.getName(), false));
                }
                if (isViewBinded()) {
                    view().setDeducts(fields, availableDeductEntityList);
                }
            } else {
                if (isViewBinded()) {
                    view().setDeducts(fields, registrationPerDiem.getCountry());
                }
            }
        }
    }

    /**
     * Returns an empty list when either date is missing. Otherwise it builds one LineDetail per
     * day with a 1-based idDay, and each line carries the same string of selected deduct keys. For
     * example, with keys "B" and "L" marked selected and three days, each of the three lines gets
     * "B;L;", trailing separator included.
     */
    private ArrayList<LineDetail> buildLineDetails() {
        if (registrationPerDiem.getDateFrom() == null) {
            return new ArrayList<>();
        }
        if (registrationPerDiem.getDateTo() == null) {
            return new ArrayList<>();
        }
        ArrayList<LineDetail> lineDetailArrayList = new ArrayList<>();
        int countOfDays = PerDiemDateUtil.getCountOfDaysBetweenDates(registrationPerDiem.getDateFrom(), registrationPerDiem.getDateTo(), user.getCountryDefault());
        List<Deduct> selectedDeductsList = dataManager.loadPerDiemList(registrationPerDiem.getProfile(), PerDiemDateUtil.moreThanOneDay(registrationPerDiem.getTimeFrom().longValue(), registrationPerDiem.getTimeTo().longValue()), isDomesticTravel(),
                registrationPerDiem.getCountry(), user.getEmployeeId());
        StringBuilder addDeducts = new StringBuilder();

        for (Deduct deduct : selectedDeductsList) {
            if (deduct.getSelected() == 1) {
                addDeducts.append(deduct.getKey());
                addDeducts.append(";");
            }
        }
        for (int index = 0; index < countOfDays; index++) {
            LineDetail lineDetail = new LineDetail();
            lineDetail.setIdDay(new Long(index + 1));
            lineDetail.setAddDeduct(addDeducts.toString());
            lineDetailArrayList.add(lineDetail);
        }
        return lineDetailArrayList;
    }

    /**
     * Stores selected deduct to selected day
     */
    public void addDeduct(Long day, String deduct) {
        ArrayList<LineDetail> lineDetailArrayList = registrationPerDiem.getLineDetails();
        if (lineDetailArrayList == null) {
            lineDetailArrayList = new ArrayList<>();
            int countOfDays = PerDiemDateUtil.getCountOfDaysBetweenDates(registrationPerDiem.getDateFrom(), registrationPerDiem.getDateTo(), user.getCountryDefault());
            List<Date> dateList = PerDiemDateUtil.getListDaysBetweenDates(countOfDays, registrationPerDiem.getDateFrom());
            for (int index = 0; index < dateList.size(); index++) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateList.get(index));
                LineDetail lineDetail = new LineDetail();
                lineDetail.setIdDay(new Long(index + 1));
                lineDetailArrayList.add(lineDetail);
            }
            registrationPerDiem.setLineDetails(lineDetailArrayList);
        }
        for (LineDetail lineDetail : lineDetailArrayList) {
            if (lineDetail.getIdDay().equals(day)) {
                lineDetail.setAddDeduct(deduct);
                break;
            }
        }
        Log.v("BasePresenter", "day = " + day + " deduct = " + deduct);
    }

    public String getEmployeeId() {
        return user.getEmployeeId();
    }

    public String getProfile() {
        return registrationPerDiem.getProfile();
    }

    /**
     * Returns flag that indicates is selected country and employee's default country is equal or not
     */
    public boolean isDomesticTravel() {
        String defaultCountryISO = dataManager.getUser().getCountryDefault();
        String selectedCountryISO = registrationPerDiem.getCountry();
        if (!TextUtils.isEmpty(defaultCountryISO) && !TextUtils.isEmpty(selectedCountryISO)) {
            return defaultCountryISO.equals(selectedCountryISO);
        }
        return false;
    }

    public boolean moreThanOneDay() {
        return PerDiemDateUtil.moreThanOneDay(registrationPerDiem.getTimeFrom(), registrationPerDiem.getTimeTo());
    }

    @Override
    protected EmptyBaseStateTwo createViewState() {
        return new EmptyBaseStateTwo();
    }

    public void updateView() {
        if (isViewBinded()) {
            updateView(viewState);
        }
    }

    @Override
    protected void updateView(EmptyBaseStateTwo state) {

        // Sweden shows the destination text, or the addition_deduction label when that text is
        // empty. Other countries show the name resolved from the ISO code, and nothing is set if
        // the lookup fails.
        if (isSweden()) {
            view().setDestination(TextUtils.isEmpty(destination) ? getString(R.string.addition_deduction) : destination);
        } else {
            if (!TextUtils.isEmpty(registrationPerDiem.getCountry())) {
                Country country = loadCountryWithIso(registrationPerDiem.getCountry());
                if (country != null)
                    view().setDestination(country.getName());
            }
        }
        ArrayList<LineDetail> lineDetailArrayList = registrationPerDiem.getLineDetails();
        if (lineDetailArrayList != null) {
            int allowancesCount = lineDetailArrayList.size();
            // A count of exactly 1 uses the singular format, and 0 or 2 and more use the plural
            // one.
            String term = (allowancesCount == 1) ? String.format(getString(R.string.per_diem_day), allowancesCount) :
                    String.format(getString(R.string.per_diem_days), allowancesCount);
            view().setTerm(term);
        }

        // Line details are rebuilt only when the view's flag is set. Otherwise the existing
        // per-day choices are kept and only redrawn.
        updateDeducts(view().getNeedUpdateDeducts());
    }
}
