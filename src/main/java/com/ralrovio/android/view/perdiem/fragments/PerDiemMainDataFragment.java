/*
 * Runs the first step of creating a per-diem trip: it shows the travel start and end, country,
 * extra hours, destination, profile name and comment, and passes each user edit to a
 * MainDataPresenter that holds the RegistrationPerDiem data. The presenter writes values back
 * through the setter methods here, so the widgets mirror its state. Picking a travel date opens a
 * date dialog and then a time dialog, each bounded by the other end of the trip. List choices open
 * as a fragment in options_container on tablets or as a SearchListActivity for result on phones;
 * phone results come back through onActivityResult into processData, keyed by request code. The
 * host activity is cast to CreateNewTripActivity, AppCompatActivity and OnDataChangedListener.
 */
package com.ralrovio.android.view.perdiem.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.presenter.perdiem.MainDataPresenter;
import com.ralrovio.android.view.main.map.ManualEditView;
import com.ralrovio.android.view.main.map.ManualTextView;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.CountriesFragment;
import com.ralrovio.android.view.search.impl.PerDiemExtraHoursFragment;
import com.ralrovio.android.view.search.impl.PerDiemProfileNameFragment;
import com.ralrovio.android.view.widgets.SpinnerTimePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class PerDiemMainDataFragment extends PerDiemBaseFirstFragment<MainDataPresenter> implements IFirstStepView {

    /**
     * Returned by getViewTag.
     */
    public final static String TAG = "PerDiemMainDataFragment";

    private ManualTextView travelStartView;
    private ManualTextView travelEndView;
    private TextView countryText;
    private ImageView countryArrow;
    private RelativeLayout countryGroup;
    private RelativeLayout extraHoursGroup;
    private TextView extraHoursText;
    private ManualEditView destinationView;
    private RelativeLayout profileNameGroup;
    private TextView profileNameText;
    private Button nextButton;


    /**
     * Assigned in onAttach from the host activity and stays null before that; processData calls it
     * with position 0 after a country is chosen.
     */
    private OnDataChangedListener dataChangedListener;

    /**
     * Opens the start date and time picker chain.
     */
    private View.OnClickListener travelStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickStartDate();
        }
    };
    /**
     * Opens the end date and time picker chain.
     */
    private View.OnClickListener travelEndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickEndDate();
        }
    };

    /**
     * Sends the destination text to the presenter on every edit.
     */
    TextWatcher destinationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Passes the full current text, not just the changed span, so the presenter always
            // holds the whole value.
            presenter.setDestination(editable.toString());
        }
    };

    /**
     * setComment detaches this watcher while it sets text itself, so the presenter only receives
     * text the user typed.
     */
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.setComment(editable.toString());
        }
    };

    /**
     * Stores the calendar's moment as epoch milliseconds under the tag; setDialogMinTime and
     * setDialogMaxTime read it back from the date dialog's arguments.
     */
    private void addTimeToBundle(Bundle bundle, Calendar calendar, String tag) {

        long timeInMillis = calendar.getTimeInMillis();
        bundle.putLong(tag, timeInMillis);
    }

    /**
     * Both arguments are read again in createPresenter; "enclosure" defaults to false when the
     * arguments are missing.
     */
    public static PerDiemMainDataFragment newInstance(boolean isEnclosure, String extra_trans_employee_id) {
        Bundle args = new Bundle();
        args.putBoolean("enclosure", isEnclosure);
        args.putString("extra_trans_employee_id", extra_trans_employee_id);
        PerDiemMainDataFragment fragment = new PerDiemMainDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_first_step, container, false);


    }

    /**
     * Reads "timeMax" from the date dialog's arguments, with -1 when absent, and caps the time
     * picker only when the bound is positive and falls on the picked day of the month. Only the
     * day of the month is compared, so callers first check year and month with
     * PerDiemDateUtil.isBoundMonth. Example: with the bound at 14:30 on the 10th, picking the 10th
     * caps the time at 14:30, while picking the 9th leaves it open.
     */
    private void setDialogMaxTime(DatePickerDialog datePickerDialog, SpinnerTimePickerDialog timePickerDialog,
                                  final int currentDay) {
        if (datePickerDialog.getArguments() != null) {
            Calendar calendarMax = Calendar.getInstance();
            long timeMax = datePickerDialog.getArguments().getLong("timeMax", -1);
            calendarMax.setTimeInMillis(timeMax);
            // The timeMax > 0 check keeps the -1 default from ever being used as a real bound.
            if (timeMax > 0 && currentDay == calendarMax.get(Calendar.DAY_OF_MONTH)) {
                int hourMax = calendarMax.get(Calendar.HOUR_OF_DAY);
                int minMax = calendarMax.get(Calendar.MINUTE);
                timePickerDialog.setMax(hourMax, minMax);
            }
        }
    }

    /**
     * Mirrors setDialogMaxTime for the lower bound: reads "timeMin" and sets the earliest hour and
     * minute the time picker allows when the picked day matches the bound's day.
     */
    private void setDialogMinTime(DatePickerDialog datePickerDialog, SpinnerTimePickerDialog timePickerDialog,
                                  final int currentDay) {
        if (datePickerDialog.getArguments() != null) {
            Calendar calendarMin = Calendar.getInstance();
            long timeMin = datePickerDialog.getArguments().getLong("timeMin", -1);
            calendarMin.setTimeInMillis(timeMin);
            if (timeMin > 0 && currentDay == calendarMin.get(Calendar.DAY_OF_MONTH)) {
                int hourMin = calendarMin.get(Calendar.HOUR_OF_DAY);
                int minMin = calendarMin.get(Calendar.MINUTE);
                timePickerDialog.setMin(hourMin, minMin);
            }
        }
    }

    /**
     * Starts at the current end time, or at now if none is set. Choosing a date opens a time
     * dialog, and only choosing a time commits the full end date to the presenter, so cancelling
     * the time dialog leaves the end unchanged. The trip start limits both the earliest date and
     * the earliest time on that date.
     */
    private void pickEndDate() {
        final Calendar calendar = Calendar.getInstance();

        Long timeTo = presenter.getPerDiem().getTimeTo();
        // A null, zero or negative end time falls back to the current moment.
        if (timeTo != null && timeTo > 0) {
            calendar.setTimeInMillis(timeTo);
        }

        final DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        // The time dialog starts at the hour and minute of the existing end time,
                        // or of now.
                        final SpinnerTimePickerDialog tpd = new SpinnerTimePickerDialog(getActivity(),
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Seconds are always set to 0.
                                        presenter.setEndTravelDate(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                DateFormat.is24HourFormat(getActivity()));

                        // The time limit only applies when the picked date is in the same month as
                        // the start bound; otherwise any time is allowed.
                        if (PerDiemDateUtil.isBoundMonth(view, "timeMin", year, monthOfYear)) {
                            setDialogMinTime(view, tpd, dayOfMonth);
                        }
                        tpd.show();

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Despite its name, this calendar holds the trip start, which is used here as the lower
        // bound.
        Calendar calendarMax = Calendar.getInstance();
        RegistrationPerDiem perDiem = presenter.getPerDiem();
        Bundle bundle = new Bundle();

        Long timeFrom = perDiem.getTimeFrom();
        // Only null is checked here, so a start of 0 still sets a minimum date; its stored
        // "timeMin" is then ignored by setDialogMinTime because it is not positive.
        if (timeFrom != null) {
            calendarMax.setTimeInMillis(timeFrom);
            dpd.setMinDate(calendarMax);
            addTimeToBundle(bundle, calendarMax, "timeMin");
        }

        // Set even when empty, so getArguments() is never null in the callbacks and the -1
        // defaults apply.
        dpd.setArguments(bundle);
        // The dialog is shown through the activity's support fragment manager, which needs an
        // AppCompatActivity host.
        dpd.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Mirrors pickEndDate for the start: the initial value comes from the current start time, and
     * the trip end caps both the latest date and the latest time on that date.
     */
    private void pickStartDate() {
        final Calendar calendar = Calendar.getInstance();

        Long timeFrom = presenter.getPerDiem().getTimeFrom();
        if (timeFrom != null && timeFrom > 0) {
            calendar.setTimeInMillis(timeFrom);
        }

        final DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        final SpinnerTimePickerDialog tpd = new SpinnerTimePickerDialog(getActivity(),
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Commits the start with seconds set to 0 once both date
                                        // and time are picked.
                                        presenter.setStartTravelDate(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                DateFormat.is24HourFormat(getActivity()));

                        // The time cap applies only when the picked date is in the end bound's
                        // month; setDialogMaxTime then compares the day.
                        if (PerDiemDateUtil.isBoundMonth(view, "timeMax", year, monthOfYear)) {
                            setDialogMaxTime(view, tpd, dayOfMonth);
                        }
                        tpd.show();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Holds the trip end, which is used here as the upper bound.
        Calendar calendarMax = Calendar.getInstance();
        RegistrationPerDiem perDiem = presenter.getPerDiem();
        Bundle bundle = new Bundle();

        Long timeTo = perDiem.getTimeTo();
        // The bound is stored as "timeMax" so the date-set callback can read it back from the
        // dialog's arguments.
        if (timeTo != null) {
            calendarMax.setTimeInMillis(timeTo);
            dpd.setMaxDate(calendarMax);
            addTimeToBundle(bundle, calendarMax, "timeMax");

            dpd.setMaxDate(calendarMax);
        }

        dpd.setArguments(bundle);
        dpd.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Only RESULT_OK results reach processData, with the request code that was passed to
     * startActivityForResult; cancelled results and codes processData does not handle go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (!processData(requestCode, data.getExtras()))
                super.onActivityResult(requestCode, resultCode, data);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the comment straight from the field, not from the presenter.
     */
    @Override
    public String getComment() {
        return mComment.getText().toString();
    }

    @Override
    public String getDestination() {
        // Reads the destination from the widget.
        return destinationView.getData();
    }

    @Override
    public String getExtraHours() {
        // Reads the extra hours from the label text shown to the user.
        return extraHoursText.getText().toString();
    }

    @Override
    public int getProfileVisibility() {
        // Returns one of View.VISIBLE, INVISIBLE or GONE.
        return profileNameGroup.getVisibility();
    }

    /**
     * The presenter gets the application context, the registration held by CreateNewTripActivity,
     * the enclosure flag and the employee id from the arguments, so the host must be a
     * CreateNewTripActivity.
     */
    @Override
    protected MainDataPresenter createPresenter() {
        Bundle arguments = getArguments();
        boolean isEnclosure = arguments != null && arguments.getBoolean("enclosure", false);

        return new MainDataPresenter(getActivity().getApplicationContext(),
                ((CreateNewTripActivity) getActivity()).getRegistration(), isEnclosure,
                getArguments().getString("extra_trans_employee_id",null));
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Binds the widgets and wires each row's click to the matching presenter call. The watchers
     * are attached here, once the views exist.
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
        countryText = (TextView) view.findViewById(R.id.et_country);
        countryArrow = (ImageView) view.findViewById(R.id.iv_arrow_country);
        countryGroup = (RelativeLayout) view.findViewById(R.id.country_group);
        countryGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openCountryActivity();
            }
        });

        extraHoursText = (TextView) view.findViewById(R.id.txt_extra_hours);
        extraHoursGroup = (RelativeLayout) view.findViewById(R.id.extra_hours_group);
        extraHoursGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openExtraHoursActivity();
            }
        });

        destinationView = (ManualEditView) view.findViewById(R.id.mv_destination);
        destinationView.setTitle(getString(R.string.destination));
        destinationView.addTextChangedListener(destinationWatcher);

        profileNameText = (TextView) view.findViewById(R.id.et_profile_name);
        profileNameGroup = (RelativeLayout) view.findViewById(R.id.profile_name_group);
        profileNameGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openProfileNameActivity();
            }
        });

        // Tapping the explanation text moves focus to the comment field.
        explTextTv = (TextView) view.findViewById(R.id.expl_text);
        explTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mComment.requestFocus();
            }
        });

        mComment = (EditText) view.findViewById(R.id.comment_et);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        mComment.addTextChangedListener(commentWatcher);

        mDimensionsContainer = (LinearLayout) view.findViewById(R.id.dimensions_container);

        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day count is checked only when both dates are set, using the user's default
                // country; onNextClick runs in either case.
                if (presenter.getPerDiem().getDateFrom() != null && presenter.getPerDiem().getDateTo() != null) {
                    long daysBetweenDates = PerDiemDateUtil.getCountOfDaysBetweenDates(
                            presenter.getPerDiem().getDateFrom(),
                            presenter.getPerDiem().getDateTo(),
                            presenter.getUser().getCountryDefault());
                    ((CreateNewTripActivity) getActivity()).checkDayCount(daysBetweenDates);
                }
                presenter.onNextClick();
            }
        });
    }

    /**
     * Implemented by the host activity; onAttach enforces this with a cast.
     */
    public interface OnDataChangedListener {
        void onDataChanged(int whichPosition);
    }

    /**
     * The parameter named resultCode actually receives the request code from onActivityResult,
     * which is the operation number used to open the list. Returns true when the code is handled
     * here.
     */
    @Override
    public boolean processData(int resultCode, Bundle data) {
        switch (resultCode) {
            case 2:
                // Each list returns its display text under "selected_item_name" and its id under
                // "selected_item_value".
                String countryValue = data.getString("selected_item_name");
                String countryId = data.getString("selected_item_value");
                countryText.setText(countryValue);
                presenter.setCountry(countryId, countryValue);
                // The listener is told about the change with position 0.
                dataChangedListener.onDataChanged(0);
                break;
            case 6:
            case 7:
                String value = data.getString("selected_item_name");
                String id = data.getString("selected_item_value");
                // Defaults to -1; only positive positions update a dimension, so a missing key or
                // 0 is ignored while the result still counts as handled.
                long dimPosition = data.getLong("dimPosition", -1);
                String splitItemsValue = data.getString("split_items_value");

                if (dimPosition > 0) {
                    presenter.updateDimension(dimPosition, id, value, splitItemsValue);
                }
                break;
            // The profile name keeps no id; only the display name is stored and shown.
            case 11:
                String profileName = data.getString("selected_item_name");
                profileNameText.setText(profileName);
                presenter.setProfileNAme(profileName);
                break;
            case 10:
                String countValue = data.getString("selected_item_name");
                // The label shows the display text while the presenter also receives the selected
                // id.
                String countId = data.getString("selected_item_value");
                extraHoursText.setText(countValue);
                presenter.setExtraHours(countId, countValue);
                break;
            // Unknown codes return false so onActivityResult passes them to super.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void openCountryActivity(int operation, String value) {

        // The operation is used both as a list argument and, on phones, as the request code that
        // processData later switches on.
        Bundle args = BaseOptionsFragment.getBaseArguments(operation, value, null);

        // On tablets the list replaces whatever is in options_container, so no activity result
        // comes back through onActivityResult.
        if (getResources().getBoolean(R.bool.isTablet)) {
            getFragmentManager().beginTransaction().replace(R.id.options_container, CountriesFragment.newInstance(args), "CountriesFragment").commit();
        } else {
            Intent intent = SearchListActivity.getSettingsActivityIntent(getActivity(), args);
            startActivityForResult(intent, operation);
        }
    }

    @Override
    public void openExtraHoursActivity(int operation, String value) {
        // Same tablet and phone split as openCountryActivity, for the extra-hours list.
        Bundle args = BaseOptionsFragment.getBaseArguments(operation, value, null);

        if (getResources().getBoolean(R.bool.isTablet)) {
            getFragmentManager().beginTransaction().replace(R.id.options_container, PerDiemExtraHoursFragment.newInstance(args), PerDiemExtraHoursFragment.TAG).commit();
        } else {
            Intent intent = SearchListActivity.getSettingsActivityIntent(getActivity(), args);
            startActivityForResult(intent, operation);
        }
    }

    @Override
    public void openProfileNameActivity(int operation, String value) {
        // Same tablet and phone split, for the profile-name list.
        Bundle args = BaseOptionsFragment.getBaseArguments(operation, value, null);

        if (getResources().getBoolean(R.bool.isTablet)) {
            getFragmentManager().beginTransaction().replace(R.id.options_container, PerDiemProfileNameFragment.newInstance(args), PerDiemProfileNameFragment.TAG).commit();
        } else {
            Intent intent = SearchListActivity.getSettingsActivityIntent(getActivity(), args);
            startActivityForResult(intent, operation);
        }
    }

    @Override
    public void setComment(String comment) {
        // Detaching the watcher first stops this text from going back to the presenter as if the
        // user typed it.
        mComment.removeTextChangedListener(commentWatcher);
        mComment.setText(comment);
        mComment.addTextChangedListener(commentWatcher);
    }

    @Override
    public void setCountry(String countryName, boolean enabled) {
        countryText.setText(countryName);
        countryGroup.setEnabled(enabled); //not editable countries
        countryText.setGravity(enabled ? (Gravity.START | Gravity.TOP) :
                Gravity.END);//because of right alignment
        countryArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);//not editable countries
    }

    /**
     * Takes a View visibility constant.
     */
    @Override
    public void setCountryVisibility(int visibility) {
        countryGroup.setVisibility(visibility);
    }

    @Override
    public void setDateFrom(String dateFrom) {
        // Shows the already formatted start date string.
        travelStartView.setData(dateFrom);
    }

    @Override
    public void setDateTo(String dateTo) {
        // Shows the already formatted end date string.
        travelEndView.setData(dateTo);
    }

    @Override
    public void setDestination(String destination) {
        // Shows the destination value in the widget.
        destinationView.setData(destination);
    }

    @Override
    public void setDestinationVisibility(int visibility) {
        destinationView.setVisibility(visibility);
    }

    @Override
    public void setExplText(String string) {
        explTextTv.setText(string);
    }

    @Override
    public void setExtraHours(String extraHours) {
        extraHoursText.setText(extraHours);
    }

    @Override
    public void setExtraHoursVisibility(int visibility) {
        extraHoursGroup.setVisibility(visibility);
    }

    /**
     * Forwarded to the host activity, which must be a CreateNewTripActivity.
     */
    @Override
    public void setNeedUpdateDeducts(boolean needUpdateDeducts) {
        ((CreateNewTripActivity) getActivity()).setNeedUpdateDeducts(needUpdateDeducts);
    }

    @Override
    public void setProfile(String profile) {
        // Sets only the label; the presenter's value is set through processData.
        profileNameText.setText(profile);
    }

    @Override
    public void setProfileNameVisibility(int visibility) {
        profileNameGroup.setVisibility(visibility);
    }

    /**
     * Refreshes the view from the presenter each time this page becomes visible; the null check
     * covers calls made before the presenter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null && isVisibleToUser) {
            presenter.updateView();
        }
    }

    /**
     * The title is skipped when empty; the single OK button only closes the dialog.
     */
    @Override
    public void showErrorDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Moves to page 2, skipping page 1, when deducts are not available, and to page 1 otherwise,
     * with smooth scrolling.
     */
    @Override
    public void openNextFragment() {
        if (!presenter.isDeductsAvailable())
            ((CreateNewTripActivity) getActivity()).setCurrentItem(2,true);
        else ((CreateNewTripActivity) getActivity()).setCurrentItem(1,true);
    }

    /**
     * The cast fails early with a clearer message if the host does not implement
     * OnDataChangedListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dataChangedListener = (OnDataChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDataChangedListener");
        }
    }
}
