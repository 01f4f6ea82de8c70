/*
 * Runs the per-diem trip registration screen: travel start and end, trip country, a
 * domestic-travel switch, departed and arrived SE times, a comment, and a pager of travel-detail
 * pages. The fragment is the passive view for SwedenPerDiemPresenter. Each user edit is pushed
 * into a presenter setter, and the presenter writes display values back through the
 * ISwedenPerDiemView setters. Every date field uses the same two steps: a date dialog, then a
 * spinner time dialog. The allowed bounds are stored in the date dialog's argument bundle under
 * "timeMin" and "timeMax", so the date listener can later limit the hours and minutes. Country
 * choices come back through onActivityResult and processData, keyed by request code.
 */
package com.ralrovio.android.view.perdiem.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import androidx.fragment.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.perdiem.SwedenPerDiemPresenter;
import com.ralrovio.android.view.main.map.ManualTextView;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.perdiem.adapters.TestSwedenTripAdapter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.CountriesFragment;
import com.ralrovio.android.view.search.impl.PerDiemTravelDetailCountryFragment;
import com.ralrovio.android.view.widgets.SpinnerTimePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The presenter calls into this class through the ISwedenPerDiemView methods, and the trip pager's
 * adapter calls back through OnDetailsClickListener for country, add and remove taps.
 */
public class SwedenPerDiemFragment extends PerDiemBaseFirstFragment<SwedenPerDiemPresenter> implements ISwedenPerDiemView, TestSwedenTripAdapter.OnDetailsClickListener {
    /**
     * Returned by getViewTag.
     */
    public static final String TAG = "SwedenPerDiemFragment";

    /**
     * The view fields below are bound in onViewCreated and stay null before that, so the
     * presenter's view setters must not run earlier or they dereference null.
     */
    private TextView countryText;
    private RelativeLayout countryGroup;
    private LinearLayout travelDetailLayout;
    private ManualTextView travelStartView;
    private ManualTextView travelEndView;
    private SwitchCompat domesticSwitch;
    private RelativeLayout domesticTravelGroup;
    private ManualTextView departureView;
    private ManualTextView arrivalView;


    /**
     * Both are created in onViewCreated; the adapter supplies one page per TravelDetails entry.
     */
    private ViewPager viewPager = null;
    private TestSwedenTripAdapter tripAdapter = null;
    /**
     * Taken from the host activity in onAttach and notified after the trip country changes in
     * processData.
     */
    private PerDiemMainDataFragment.OnDataChangedListener dataChangedListener;
    private Button nextButton;

    /**
     * The two argument keys written here are read back in createPresenter; "enclosure" falls back
     * to false there when arguments are missing.
     */
    public static SwedenPerDiemFragment newInstance(boolean enclosure, String employeeId) {
        Bundle args = new Bundle();
        args.putBoolean("enclosure", enclosure);
        args.putString("extra_trans_employee_id", employeeId);

        SwedenPerDiemFragment fragment = new SwedenPerDiemFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Stores the selected country on the detail at the given pager position and sets the label
     * shown on that page. notifyDataSetChanged is needed so the ViewPager redraws the page with
     * the new label.
     */
    private void updateTripCountry(String value, String country, int position) {
        tripAdapter.getDetails(position).setCountry(country);
        tripAdapter.setDisplayingName(position, value);
        tripAdapter.notifyDataSetChanged();
    }

    /**
     * Both click listeners are attached to the start and end rows in onViewCreated.
     */
    private View.OnClickListener travelStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTravelStartPicker();
        }
    };

    private View.OnClickListener travelEndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTravelEndPicker();
        }
    };

    /**
     * Picks the end of travel. The dialog opens on the stored end time, or on the current time
     * when none is set. Its lower bound is the latest known earlier event: the arrived SE time;
     * otherwise the newest travel detail that has a departed or arrived time; otherwise the
     * departed SE time; otherwise the travel start. For example, details A(arrived 10:00, departed
     * 18:00) and B(arrived 20:00, departed none) with no arrived SE time give a minimum of B's
     * 20:00.
     */
    private void showTravelEndPicker() {
        final Calendar c = Calendar.getInstance();
        Long timeTo = presenter.getPerDiem().getTimeTo();
        // Only a positive stored end time moves the calendar, so null or 0 keeps the current
        // moment as the default.
        if (timeTo != null && timeTo > 0)
            c.setTimeInMillis(timeTo);

        // Create a new instance of DatePickerDialog
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
                                                { @Override
                                                public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, final int year, final int month, final int dayOfMonth) {

                                                    //create time picker
                                                    int hours = c.get(Calendar.HOUR_OF_DAY);
                                                    // The time dialog starts at the hour and minute of
                                                    // the same calendar, either the stored end time or
                                                    // now.
                                                    int minutes = c.get(Calendar.MINUTE);

                                                    SpinnerTimePickerDialog tpd = new SpinnerTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                        @Override
                                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                            // Seconds are always passed as 0 because the time
                                                            // dialog only picks hours and minutes.
                                                            presenter.setEndTravelDate(year, month, dayOfMonth, hourOfDay, minute, 0);
                                                        }
                                                    }, hours, minutes, DateFormat.is24HourFormat(getActivity()));

                                                    // The minimum time is considered only when the
                                                    // picked month matches the bound; setDialogMinTime
                                                    // then also requires the same day of month.
                                                    if (PerDiemDateUtil.isBoundMonth(view, "timeMin", year, month))
                                                        setDialogMinTime(view, tpd, dayOfMonth);

                                                    tpd.show();

                                                }
                                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The bound is stored in the dialog's own arguments because the date listener receives
        // only the dialog, and it reads "timeMin" back from there.
        Bundle bundle = new Bundle();
        RegistrationPerDiem per = presenter.getPerDiem();

        ArrayList<TravelDetails> details = per.getTraveldetails();
        Long time = null;
        Calendar beforeCal = Calendar.getInstance();
        time = per.getArrivedSETime();
        // Walks the details from last to first, and within each detail checks the departed time
        // before the arrived time, so the latest recorded event wins.
        if (time == null && details != null)
            for (int i = details.size() - 1; i >= 0; i--) {
                TravelDetails det = details.get(i);
                time = det.getDepartedTime();
                if (time != null)
                    break;
                time = det.getArrivedTime();
                if (time != null)
                    break;
            }
        // With no travel-detail times either, the fallback is the departed SE time and then the
        // travel start.
        if (time == null) {
            time = per.getDepartedSETime();
            if (time == null)
                time = per.getTimeFrom();
        }
        // With no candidate at all, the dialog gets no minimum and the bundle stays empty, so no
        // time limit is applied later.
        if (time != null) {
            beforeCal.setTimeInMillis(time);
            datePickerDialog.setMinDate(beforeCal);
            addTimeToBundle(bundle, beforeCal, "timeMin");

        }

        // The arguments must be set before show so the listener can read them once a date is
        // picked.
        datePickerDialog.setArguments(bundle);
        datePickerDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Picks the start of travel. The upper bound depends on getDoForeign(): when it is 1 the bound
     * is simply the travel end. Otherwise it is the earliest later event: the departed SE time;
     * otherwise the first travel detail with an arrived or departed time; otherwise the arrived SE
     * time; otherwise the travel end.
     */
    private void showTravelStartPicker() {

        Long timeTo = null;
        Calendar afterCal = Calendar.getInstance();
        RegistrationPerDiem per = presenter.getPerDiem();
        Bundle bundle = new Bundle();

        if (per.getDoForeign() == 1) {
            timeTo = per.getTimeTo();
        } else {
            timeTo = per.getDepartedSETime();
            if (timeTo == null) {
                ArrayList<TravelDetails> details = per.getTraveldetails();
                // Walks the details from first to last, checking the arrived time before the
                // departed time, so the earliest recorded event becomes the upper bound.
                if (details != null)
                    for (TravelDetails det : details) {
                        timeTo = det.getArrivedTime();
                        if (timeTo != null)
                            break;
                        timeTo = det.getDepartedTime();
                        if (timeTo != null)
                            break;
                    }
                if (timeTo == null) {
                    timeTo = per.getArrivedSETime();
                    if (timeTo == null)
                        timeTo = per.getTimeTo();
                }
            }
        }

        final Calendar c = Calendar.getInstance();
        Long timeFrom = presenter.getPerDiem().getTimeFrom();
        if (timeFrom != null && timeFrom > 0)
            c.setTimeInMillis(timeFrom);

        // Keeps the opening date inside the allowed range. For example, a stored start of day 5 at
        // 12:00 with a bound of day 4 at 09:00 opens the dialog on day 4, at 08:59:59.
        if (timeTo != null && c.getTimeInMillis() > timeTo)
            c.setTimeInMillis(timeTo - 1000);

        // The listener reads hours and minutes from this calendar after any clamping above.
        final Calendar finalC = c;
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, final int year, final int month, final int dayOfMonth) {
                //create time picker
                int hours = finalC.get(Calendar.HOUR_OF_DAY);
                int minutes = finalC.get(Calendar.MINUTE);

                SpinnerTimePickerDialog tpd = new SpinnerTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        presenter.setStartTravelDate(year, month, dayOfMonth, hourOfDay, minute, 0);
                    }
                }, hours, minutes, DateFormat.is24HourFormat(getActivity()));

                // The maximum time is considered only in the bound's month; setDialogMaxTime then
                // checks the day of month.
                if (PerDiemDateUtil.isBoundMonth(view, "timeMax", year, month))
                    setDialogMaxTime(view, tpd, dayOfMonth);

                tpd.show();

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The upper bound goes both to the date dialog and into the bundle under "timeMax" for the
        // later time limit.
        if (timeTo != null) {
            afterCal.setTimeInMillis(timeTo);
            datePickerDialog.setMaxDate(afterCal);

            addTimeToBundle(bundle, afterCal, "timeMax");
            datePickerDialog.setMaxDate(afterCal);
        }
        datePickerDialog.setArguments(bundle);
        datePickerDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Stores the calendar as epoch milliseconds under the key; setDialogMinTime and
     * setDialogMaxTime read it back with a default of -1.
     */
    protected void addTimeToBundle(Bundle bundle, Calendar afterCal, String timeKey) {
        bundle.putLong(timeKey, afterCal.getTimeInMillis());
    }

    /**
     * Caps the time dialog at the stored maximum when the picked day is the bound's day. Only the
     * day of month is compared here; the month is checked by the caller through isBoundMonth. For
     * example, with a maximum of 14:30 on the 20th, picking the 20th limits the time to 14:30,
     * while picking the 19th leaves it open.
     */
    protected void setDialogMaxTime(DatePickerDialog datePickerDialog, SpinnerTimePickerDialog timePickerDialog, int dayOfMonth) {
        // The arguments are null when the dialog was shown without a bundle.
        if (datePickerDialog.getArguments() != null) {
            Calendar maxCal = Calendar.getInstance();
            // A missing key yields -1, which fails the positive check below, so no cap is applied.
            long maxTime = datePickerDialog.getArguments().getLong("timeMax", -1);
            maxCal.setTimeInMillis(maxTime);
            // Limit the time only when the picked day is the day of the upper bound
            if (maxTime > 0 && dayOfMonth == maxCal.get(Calendar.DAY_OF_MONTH))
                timePickerDialog.setMax(maxCal.get(Calendar.HOUR_OF_DAY), maxCal.get(Calendar.MINUTE));
        }
    }

    /**
     * Mirror of setDialogMaxTime for the lower bound: a minimum of 08:15 on the 3rd limits the
     * time to 08:15 or later only when the 3rd is picked.
     */
    protected void setDialogMinTime(DatePickerDialog datePickerDialog, SpinnerTimePickerDialog timePickerDialog, int dayOfMonth) {
        if (datePickerDialog.getArguments() != null) {
            Calendar minCal = Calendar.getInstance();
            long minTime = datePickerDialog.getArguments().getLong("timeMin", -1);
            minCal.setTimeInMillis(minTime);
            // Limit the time only when the picked day is the day of the lower bound
            if (minTime > 0 && dayOfMonth == minCal.get(Calendar.DAY_OF_MONTH))
                timePickerDialog.setMin(minCal.get(Calendar.HOUR_OF_DAY), minCal.get(Calendar.MINUTE));
        }
    }

    /**
     * Builds the presenter from the registration held by the host activity, so the fragment must
     * be hosted by CreateNewTripActivity or the cast throws. The employee id comes from the
     * "extra_trans_employee_id" argument written by newInstance.
     */
    @Override
    protected SwedenPerDiemPresenter createPresenter() {
        Bundle arguments = getArguments();

        boolean enclosure = arguments != null && arguments.getBoolean("enclosure", false);
        return new SwedenPerDiemPresenter(getActivity().getApplicationContext(), ((CreateNewTripActivity) getActivity())
                .getRegistration(), enclosure, getArguments().getString("extra_trans_employee_id", null));
    }

    /**
     * Sends every edit of the comment field to the presenter once the text has changed. setComment
     * detaches this watcher while it writes text that came from the presenter.
     */
    TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.setComment(s.toString());
        }
    };

    /**
     * Only successful results go to processData; request codes it does not handle, and cancelled
     * results, go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (!processData(requestCode, data.getExtras()))
                super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated here; binding happens in onViewCreated, after the view
        // exists.
        return inflater.inflate(R.layout.fragment_sweden_per_diem, container, false);
    }

    /**
     * Binds every view and wires its listeners. The presenter must already exist, because the
     * adapter is created from its per-diem status.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        travelStartView = (ManualTextView) view.findViewById(R.id.mv_travel_start);
        travelStartView.setTitle(getString(R.string.travel_start));
        travelStartView.setOnClickListener(travelStartClickListener);

        travelEndView = (ManualTextView) view.findViewById(R.id.mv_travel_end);
        travelEndView.setTitle(getString(R.string.travel_end));
        travelEndView.setOnClickListener(travelEndClickListener);

        // Tapping the country row asks the presenter to start country selection, which returns
        // through openCountryActivity and then processData with request code 2.
        countryText = (TextView) view.findViewById(R.id.et_country);
        countryGroup = (RelativeLayout) view.findViewById(R.id.country_group);
        RelativeLayout countryButton = (RelativeLayout) view.findViewById(R.id.country_group);
        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openCountryActivity();
            }
        });

        travelDetailLayout = (LinearLayout) view.findViewById(R.id.linear_travel_detail);

        domesticSwitch = (SwitchCompat) view.findViewById(R.id.swch_domestic_travel);
        // CompoundButton also fires this listener when setDomesticTravel changes the checked state
        // in code, so presenter-driven updates reach setIsDomesticTravel as well.
        domesticSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setIsDomesticTravel(isChecked);
            }
        });
        domesticTravelGroup = (RelativeLayout) view.findViewById(R.id.domestic_travel_group);

        // The divider starts hidden; setSeDepartedDividerVisibility switches it later.
        departureView = (ManualTextView) view.findViewById(R.id.mv_departure_se);
        departureView.hideDivider();
        departureView.setTitle(getString(R.string.departed_se));
        // Picks the departed SE time. It must fall between the travel start and the earliest later
        // event: the first travel detail's arrived or departed time, otherwise the arrived SE
        // time, otherwise the travel end.
        departureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationPerDiem per = presenter.getPerDiem();


                Bundle bundle = new Bundle();

                Calendar afterCal = Calendar.getInstance();
                Calendar beforeCal = Calendar.getInstance();

                Long timeFrom = per.getTimeFrom(), time = null;
                ArrayList<TravelDetails> details = per.getTraveldetails();
                // Same forward walk as in showTravelStartPicker: the first detail with an arrived
                // time, or else a departed time, gives the bound.
                if (details != null)
                    for (TravelDetails det : details) {
                        time = det.getArrivedTime();
                        if (time != null)
                            break;
                        time = det.getDepartedTime();
                        if (time != null)
                            break;
                    }
                if (time == null) {
                    time = per.getArrivedSETime();
                    if (time == null)
                        time = per.getTimeTo();
                }
                Long timeTo = time;

                // Default to the current date unless a date is already set
                final Calendar c = Calendar.getInstance();

                // The default comes from the stored departed SE time when it is positive,
                // otherwise now.
                Long arrivedSeDate = presenter.getPerDiem().getDepartedSETime();
                if (arrivedSeDate != null && arrivedSeDate > 0)
                    c.setTimeInMillis(arrivedSeDate);

                // Clamped to one second before the upper bound, as for the travel start.
                if (timeTo != null && c.getTimeInMillis() > timeTo)
                    c.setTimeInMillis(timeTo - 1000);

                // Create a new instance of DatePickerDialog
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
                                                        { @Override
                                                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, final int year, final int month, final int dayOfMonth) {
                                                            //create time picker
                                                            int hours = c.get(Calendar.HOUR_OF_DAY);
                                                            int minutes = c.get(Calendar.MINUTE);

                                                            SpinnerTimePickerDialog tpd = new SpinnerTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                                @Override
                                                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                                    // The row text is updated right away, then the
                                                                    // presenter stores the value with seconds set to 0.
                                                                    departureView.setData(PerDiemDateUtil.generateDateString(
                                                                            year, month, dayOfMonth, hourOfDay, minute));
                                                                    presenter.setDepartedSEDate(
                                                                            year, month, dayOfMonth, hourOfDay, minute, 0);
                                                                }
                                                            }, hours, minutes, DateFormat.is24HourFormat(getActivity()));

                                                            // Both limits may apply when the picked day is the
                                                            // day of both bounds, which narrows the time to a
                                                            // window on that day.
                                                            if (PerDiemDateUtil.isBoundMonth(view, "timeMax", year, month))
                                                                setDialogMaxTime(view, tpd, dayOfMonth);
                                                            if (PerDiemDateUtil.isBoundMonth(view, "timeMin", year, month))
                                                                setDialogMinTime(view, tpd, dayOfMonth);
                                                            tpd.show();

                                                        }
                                                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                // Without a travel start there is no lower bound, and the bundle gets no
                // "timeMin".
                if (timeFrom != null) {
                    beforeCal.setTimeInMillis(timeFrom);

                    datePickerDialog.setMinDate(beforeCal);

                    addTimeToBundle(bundle, beforeCal, "timeMin");
                }

                if (timeTo != null) {
                    afterCal.setTimeInMillis(timeTo);

                    datePickerDialog.setMaxDate(afterCal);

                    addTimeToBundle(bundle, afterCal, "timeMax");
                }
                datePickerDialog.setArguments(bundle);

                datePickerDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Datepickerdialog");
            }
        });

        arrivalView = (ManualTextView) view.findViewById(R.id.mv_arrival_se);
        arrivalView.setTitle(getString(R.string.arrived_se));
        // Picks the arrived SE time. It must fall between the latest earlier event and the travel
        // end. The lower bound is taken from the newest travel detail with a departed or arrived
        // time, otherwise the departed SE time, otherwise the travel start.
        arrivalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                RegistrationPerDiem per = presenter.getPerDiem();
                ArrayList<TravelDetails> details = per.getTraveldetails();
                Long timeFrom = null;
                Calendar beforeCal = Calendar.getInstance();
                Calendar afterCal = Calendar.getInstance();
                // Walks the details from last to first, departed before arrived, so the latest
                // recorded event wins.
                if (details != null)
                    for (int i = details.size() - 1; i >= 0; i--) {
                        TravelDetails det = details.get(i);
                        timeFrom = det.getDepartedTime();
                        if (timeFrom != null)
                            break;
                        timeFrom = det.getArrivedTime();
                        if (timeFrom != null)
                            break;
                    }
                if (timeFrom == null) {
                    timeFrom = per.getDepartedSETime();
                    if (timeFrom == null)
                        timeFrom = per.getTimeFrom();
                }
                Long timeTo = per.getTimeTo();

                // Default to the current date unless a date is already set
                final Calendar c = Calendar.getInstance();

                // The default comes from the stored arrived SE time when it is positive, otherwise
                // now.
                Long arrivedSeDate = presenter.getPerDiem().getArrivedSETime();
                if (arrivedSeDate != null && arrivedSeDate > 0)
                    c.setTimeInMillis(arrivedSeDate);

                // Only the upper bound is clamped here; a default earlier than the lower bound is
                // left as it is.
                if (timeTo != null && c.getTimeInMillis() > timeTo)
                    c.setTimeInMillis(timeTo - 1000);

                // Create a new instance of DatePickerDialog
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
                                                        { @Override
                                                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, final int year, final int month, final int dayOfMonth) {
                                                            //create time picker
                                                            int hours = c.get(Calendar.HOUR_OF_DAY);
                                                            int minutes = c.get(Calendar.MINUTE);

                                                            SpinnerTimePickerDialog tpd = new SpinnerTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                                @Override
                                                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                                    arrivalView.setData(PerDiemDateUtil.generateDateString(
                                                                            year, month, dayOfMonth, hourOfDay, minute));
                                                                    presenter.setArrivalSEDate(
                                                                            year, month, dayOfMonth, hourOfDay, minute, 0);
                                                                }
                                                            }, hours, minutes, DateFormat.is24HourFormat(getActivity()));

                                                            if (PerDiemDateUtil.isBoundMonth(view, "timeMax", year, month))
                                                                setDialogMaxTime(view, tpd, dayOfMonth);
                                                            if (PerDiemDateUtil.isBoundMonth(view, "timeMin", year, month))
                                                                setDialogMinTime(view, tpd, dayOfMonth);
                                                            tpd.show();

                                                        }
                                                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The bounds are added in the order upper then lower, and both end up in the same
                // bundle under different keys.
                if (timeTo != null) {
                    afterCal.setTimeInMillis(timeTo);

                    datePickerDialog.setMaxDate(afterCal);

                    addTimeToBundle(bundle, afterCal, "timeMax");
                }

                if (timeFrom != null) {
                    beforeCal.setTimeInMillis(timeFrom);

                    datePickerDialog.setMinDate(beforeCal);

                    addTimeToBundle(bundle, beforeCal, "timeMin");
                }
                datePickerDialog.setArguments(bundle);

                datePickerDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Datepickerdialog");

            }
        });

        // Tapping the explanation text moves focus to the comment field below it.
        explTextTv = (TextView) view.findViewById(R.id.expl_text);
        explTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mComment.requestFocus();
            }
        });

        mComment = (EditText) view.findViewById(R.id.comment_et);
        mComment.addTextChangedListener(commentWatcher);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mDimensionsContainer = view.findViewById(R.id.dimensions_container);

        // The adapter receives this fragment as its click listener and the current status, which
        // it can use to change how the pages behave.
        tripAdapter = new TestSwedenTripAdapter(getActivity(), this, presenter.getPerDiem().getStatus());

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(tripAdapter);
        // For example, at a density of 3, 12 dp becomes 36 px of side padding and a 6 px page
        // margin; the integer division drops any remainder.
        int sidePadding = (int) MetricsUtils.convertDpToPixel(12);
        viewPager.setPadding(sidePadding, 0, sidePadding, 0);
        viewPager.setPageMargin(sidePadding / 6);


        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day count is checked only when both dates are set; onNextClick is still
                // called in every case, and the presenter decides whether to move on.
                if (presenter.getPerDiem().getDateFrom() != null && presenter.getPerDiem().getDateTo() != null)
                    ((CreateNewTripActivity) getActivity()).checkDayCount(PerDiemDateUtil.getCountOfDaysBetweenDates(
                            presenter.getPerDiem().getDateFrom(), presenter.getPerDiem().getDateTo(),
                            presenter.getUser().getCountryDefault()));
                presenter.onNextClick();
            }
        });


    }

    @Override
    public String getComment() {
        return mComment.getText().toString();
    }

    @Override
    public void setDateFrom(String data) {
        // The presenter passes display strings that are already formatted, and both travel rows
        // show them unchanged.
        travelStartView.setData(data);
    }

    @Override
    public void setDateTo(String data) {
        travelEndView.setData(data);
    }

    @Override
    public void setCountry(String country) {
        countryText.setText(country);
    }

    @Override
    public void setTravelDetailVisibility(int visibility) {
        travelDetailLayout.setVisibility(visibility);
    }

    @Override
    public void setDomesticTravelVisibility(int visibility) {
        domesticTravelGroup.setVisibility(visibility);
    }

    @Override
    public void setDomesticTravel(boolean isDomesticTravel) {
        domesticSwitch.setChecked(isDomesticTravel);
    }

    @Override
    public void setDepartureSE(String date) {
        departureView.setData(date);
    }

    @Override
    public void setArrivalSE(String date) {
        arrivalView.setData(date);
    }

    @Override
    public void setCountryVisibility(int visibility) {
        countryGroup.setVisibility(visibility);
    }

    @Override
    public void setDepartureSeVisibility(int visibility) {
        departureView.setVisibility(visibility);
    }

    @Override
    public void setSeDepartedDividerVisibility(int visibility) {
        if (visibility == View.VISIBLE)
            departureView.showDivider();
        else
            departureView.hideDivider();
    }

    @Override
    public void setArrivalSeVisibility(int visibility) {
        arrivalView.setVisibility(visibility);

    }

    /**
     * The watcher is removed while the text is set so text from the presenter is not sent back
     * through presenter.setComment, and it is added again afterwards.
     */
    @Override
    public void setComment(String comment) {
        mComment.removeTextChangedListener(commentWatcher);
        mComment.setText(comment);
        mComment.addTextChangedListener(commentWatcher);

    }

    @Override
    public void setExplText(String explText) {
        explTextTv.setText(explText);
    }

    /**
     * In light mode the departed and arrived SE rows are hidden and the pager shrinks from 220 dp
     * to 170 dp. The adapter is told too, so its pages can match. The layout params are rebuilt
     * each time with a wrap-content width.
     */
    @Override
    public void setLightMode(boolean lightMode) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (lightMode) {
            departureView.setVisibility(View.GONE);
            arrivalView.setVisibility(View.GONE);
            layoutParams.height = (int) MetricsUtils.convertDpToPixel(170);

        } else {
            departureView.setVisibility(View.VISIBLE);
            arrivalView.setVisibility(View.VISIBLE);
            layoutParams.height = (int) MetricsUtils.convertDpToPixel(220);
        }
        tripAdapter.setLightMode(lightMode);

        viewPager.setLayoutParams(layoutParams);

    }

    /**
     * Requires the host activity to implement OnDataChangedListener. A failed cast is rethrown
     * with a message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            dataChangedListener = (PerDiemMainDataFragment.OnDataChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDataChangedListener");
        }


    }

    /**
     * The presenter is null until createPresenter has run, so early visibility changes are
     * skipped; afterwards every visible turn refreshes the view from the presenter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null && isVisibleToUser) {
            //Presenter updates every time when view becomes visible to user
            presenter.updateView();
        }
    }

    @Override
    public void showDialog(DialogFragment dialogFragment, String tag) {
        // Dialogs are shown on the activity's support fragment manager, as the date pickers are.
        dialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), tag);
    }

    /**
     * The title is set only when it is non-empty; the single OK button just closes the dialog.
     */
    @Override
    public void showErrorDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title))
            alertDialog.setTitle(title);

        alertDialog.setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the country list for one travel-detail page. The page index travels as "extraPage" so
     * processData, under request code 12, knows which detail to update. Tablets show the list in
     * options_container; phones start SearchListActivity for a result.
     */
    @Override
    public void openTravelDetailPageActivity(int requestCode, String title, int page) {
        Bundle args = BaseOptionsFragment.getBaseArguments(requestCode, title, null);
        args.putInt("extraPage", page);
        if (getResources().getBoolean(R.bool.isTablet)) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.options_container,
                            PerDiemTravelDetailCountryFragment.newInstance(args), PerDiemTravelDetailCountryFragment.TAG
                    )
                    .commit();
        } else {

            startActivityForResult(SearchListActivity.getSettingsActivityIntent(getActivity(), args), requestCode);
        }
    }

    /**
     * Moves the host pager to page 1 when deductions are available and skips straight to page 2
     * when they are not.
     */
    @Override
    public void openNextFragment() {
        if (!presenter.isDeductsAvailable())
            ((CreateNewTripActivity) getActivity()).setCurrentItem(2, true);
        else
            ((CreateNewTripActivity) getActivity()).setCurrentItem(1, true);
    }

    /**
     * Same tablet and phone split as openTravelDetailPageActivity, but for the trip country,
     * without a page index.
     */
    @Override
    public void openCountryActivity(int requestCode, String title) {

        Bundle args = BaseOptionsFragment.getBaseArguments(requestCode, title, null);
        if (getResources().getBoolean(R.bool.isTablet)) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.options_container,
                            CountriesFragment.newInstance(args), "CountriesFragment"
                    )
                    .commit();
        } else {
            startActivityForResult(SearchListActivity.getSettingsActivityIntent(getActivity(), args), requestCode);
        }
    }

    /**
     * Handles a selection result by request code and returns false for codes it does not know,
     * which makes onActivityResult hand them to the base class. For handled codes the extras must
     * be present.
     */
    @Override
    public boolean processData(int requestCode, Bundle extras) {
        boolean process = true;

        String value = null;
        String itemValue = null;
        switch (requestCode) {
            // trip country
            case 2:
                value = extras.getString("selected_item_value");
                itemValue = extras.getString("selected_item_name");
                countryText.setText(itemValue);
                presenter.setCountry(value, itemValue);
                dataChangedListener.onDataChanged(0);
                break;
            // travel detail country
            case 12:
                value = extras.getString("selected_item_value");
                itemValue = extras.getString("selected_item_name");
                // The item name becomes the page label and the selected value is stored as that
                // detail's country; the page defaults to 0 when no index came back.
                updateTripCountry(itemValue, value, extras.getInt("extraPage", 0));
                break;
            // analyses and dimensions
            case 6:
            case 7:
                itemValue = extras.getString("selected_item_name");
                value = extras.getString("selected_item_value");
                // The dimension level defaults to -1, so only a positive level updates the
                // presenter.
                long dimLevelRef = extras.getLong("dimPosition", -1);
                String itemValueTranslate = extras.getString("split_items_value");
                if (dimLevelRef > 0)
                    presenter.updateDimension(dimLevelRef, value, itemValue, itemValueTranslate);
                break;
            // Codes that are not listed leave the data unchanged and report false.
            default:
                process = false;
                break;
        }

        return process;
    }

    @Override
    public void onCountryClick(int position) {
        presenter.openTravelDetailCountryActivity(position);
    }

    /**
     * A page is added only when the presenter accepts the current details; otherwise a short toast
     * is shown. For example, with 2 pages the new detail gets id 3, sits at index 2, and the pager
     * moves to it.
     */
    @Override
    public void onAddTripCLick() {
        int newItem = tripAdapter.getCount();
        if (presenter.isTravelDetailsValid()) {
            TravelDetails travelDetails = new TravelDetails(Long.valueOf(newItem + 1), null, null, null, null, null);
            tripAdapter.addDetails(travelDetails);
            tripAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(newItem);
        } else {
            Toast.makeText(getActivity(), getString(R.string.per_diem_empty_travel_details), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The last remaining page is never removed. In TRANSFERRED status the final page is removed;
     * otherwise the page currently shown is removed.
     */
    @Override
    public void onRemoveTripCLick() {
        if (tripAdapter.getCount() != 1) {
            if (presenter.getPerDiem().getStatus() == Status.TRANSFERRED) {
                tripAdapter.removeDetails(tripAdapter.getCount() - 1);
            } else {
                tripAdapter.removeDetails(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Reloads all pages from the given registration and country names.
     */
    @Override
    public void updateAdapter(RegistrationPerDiem perDiem, ArrayList<String> countryNames) {
        tripAdapter.updateAdapter(perDiem, countryNames);
    }
}
