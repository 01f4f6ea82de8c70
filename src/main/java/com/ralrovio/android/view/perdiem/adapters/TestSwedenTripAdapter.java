/*
 * Supplies one ViewPager page per trip of a per-diem registration. Each page shows the trip
 * number, the country and the arrival and departure times, taken from a list of TravelDetails that
 * is kept index-aligned with a list of country display names. Taps go out through
 * OnDetailsClickListener: add/remove and country choice go to the host, and date pickers are
 * handed to the host to show. An arrival or departure tap works out an allowed time window from
 * the neighbouring trips and the registration, then opens a bounded date picker followed by a time
 * picker, and writes the chosen time back into the trip. Every data change calls
 * notifyDataSetChanged, and getItemPosition makes all pages rebuild, so the positions stored in
 * view tags stay current.
 */
package com.ralrovio.android.view.perdiem.adapters;

import android.annotation.SuppressLint;
import androidx.fragment.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.view.main.map.ManualTextView;
import com.ralrovio.android.view.perdiem.PerDiemDateUtil;
import com.ralrovio.android.view.widgets.SpinnerTimePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Pager trip adapter contains view with trip information of the current pager item position.
 */
public class TestSwedenTripAdapter extends PagerAdapter {
    /**
     * Click listener to pass events to the host
     */
    public interface OnDetailsClickListener {
        /**
         * Called from the page menu's add entry; no position is passed, so the host must know
         * which page is current.
         */
        void onAddTripCLick();
        void onRemoveTripCLick();

        /**
         * Receives the page position read from the country group's tag.
         */
        void onCountryClick(int id);

        /**
         * The adapter builds date pickers but hands them to the host, which is responsible for
         * showing the fragment.
         */
        void showDialog(DialogFragment dialog, String tag);
    }


    /**
     * Used for string resources and the time picker, so it must be a themed context able to host
     * dialogs.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final OnDetailsClickListener listener;
    /**
     * Parallel to displayingNames: entry i of each list belongs to the same trip, and the add and
     * remove methods change both lists at the same index.
     */
    private ArrayList<TravelDetails> items = new ArrayList<>();
    /**
     * Country text shown on each page; an entry starts as an empty string until setDisplayingName
     * or updateAdapter supplies it.
     */
    private ArrayList<String> displayingNames = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime; when it is TRANSFERRED, only the last trip's fields stay
     * editable.
     */
    private final Status status;
    /**
     * Only set by updateAdapter and read by the arrival and departure click handlers, so
     * updateAdapter must have run before those fields are tapped.
     */
    private RegistrationPerDiem registration;
    /**
     * When true, each page hides its departure field and the arrival divider.
     */
    private boolean lightMode;

    public TestSwedenTripAdapter(Context context, OnDetailsClickListener listener, Status status) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.status = status;
    }

    /**
     * Appends a trip with an empty display name so both lists keep the same length.
     */
    public void addDetails(TravelDetails details) {
        items.add(details);
        displayingNames.add("");
        this.notifyDataSetChanged();
    }

    /**
     * Inserts at the given index in both lists, shifting later trips and their names one place to
     * the right.
     */
    public void addView(TravelDetails details, int position) {
        items.add(position, details);
        displayingNames.add(position, "");
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the trip at the given position
     *
     * @param position position of the trip
     * @return TravelDetails
     */
    public TravelDetails getDetails(int position) {
        // Throws IndexOutOfBoundsException if position is outside 0..getCount()-1.
        return items.get(position);
    }

    /**
     * @return List<TravelDetails>
     */
    public ArrayList<TravelDetails> getItems() {
        // Returns the adapter's own list, so changes made through it skip displayingNames and
        // trigger no notifyDataSetChanged.
        return items;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflates a new view for every instantiation; pages are never reused, so each gets fresh
        // listeners bound to its current position.
        final ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.layout_sweden_trip, container, false);

        bindTripView(rowView, items.get(position), position);
        container.addView(rowView);
        return rowView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and rebuild all pages on each
        // notifyDataSetChanged, so trip numbers, tags and the "last trip" checks are recomputed
        // after an insert or removal.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own root view, matching what instantiateItem returns.
        return view == object;
    }

    public void setLightMode(boolean lightMode){
        // Pages are rebuilt so the departure field is shown or hidden straight away.
        this.lightMode = lightMode;
        notifyDataSetChanged();
    }

    /**
     * Remove the trip details
     *
     * @param position position of the trip
     */
    public void removeDetails(int position) {
        // Removes the same index from both lists to keep them aligned; position must be valid in
        // both.
        items.remove(position);
        displayingNames.remove(position);
        this.notifyDataSetChanged();
    }

    public void setDisplayingName(int position, String name){
        // Does not notify, so the new name appears the next time the page is bound.
        displayingNames.set(position, name);
    }

    /**
     * Set all changes to trip items
     *
     * @param items trip item
     */
    public void setItems(ArrayList<TravelDetails> items) {
        // Replaces only the trip list; displayingNames keeps its old contents, so the caller must
        // keep the two lists the same length.
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the registration in every case, but swaps in its trips and the given names only when
     * the registration has at least one trip; with null or empty details the pages stay as they
     * were.
     */
    public void updateAdapter(RegistrationPerDiem registration, ArrayList<String> displayingNames) {
        this.registration = registration;
        ArrayList<TravelDetails> travelDetails = registration.getTraveldetails();
        if (travelDetails != null && travelDetails.size() != 0) {
            this.displayingNames = displayingNames;
            this.items = travelDetails;
            this.notifyDataSetChanged();
        }
    }

    // Popup menu for adding/removing a trip
    private void showTripMenu(View view) {
        // Wraps the application context in the popup menu style so the popup is themed
        // independently of the page view's context.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext().getApplicationContext(), R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, view);
        // The tag was set to the page position in bindTripView.
        int position = (int) view.getTag();

        // Add (id 0) is offered only on the last page, or when there is just one trip. For
        // example, with 3 trips the page tagged 2 gets add and remove, while the page tagged 0
        // gets remove only.
        if (getCount() == 1 || position == getCount() - 1) {
            popup.getMenu().add(0, 0, 0, R.string.add);
        }

        // Remove (id 1) is offered only when more than one trip exists, so the last remaining trip
        // cannot be removed from the menu.
        if (getCount() > 1 ) {
            popup.getMenu().add(0, 1, 0, R.string.per_diem_remove_travel_detail);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item ids match the ids given to add() above: 0 for add, 1 for remove.
                switch (item.getItemId()) {
                    case 0:
                        listener.onAddTripCLick();
                        return true;
                    case 1:
                        listener.onRemoveTripCLick();
                        return true;
                }

                return false;
            }
        });
        popup.show();
    }

    @SuppressLint("SetTextI18n")
    private void bindTripView(final View view, final TravelDetails details, final int position) {
        TextView tripNo = view.findViewById(R.id.trip_no);
        // Trip numbers shown to the user are 1-based, so page 0 reads as trip 1.
        tripNo.setText(context.getString(R.string.allowance_trip_no, position + 1));

        ImageView menuBtn = view.findViewById(R.id.trip_header_options);
        // The position travels in the tag so the shared menu handler can tell which page was
        // tapped.
        menuBtn.setTag(position);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTripMenu(view);
            }
        });

        // country
        RelativeLayout countryGroup = view.findViewById(R.id.country_group);
        // The arrow icon signals that the country can be edited; it is hidden whenever the click
        // listener is not attached.
        ImageView countryIv = view.findViewById(R.id.iv_arrow_country);
        TextView countryTv = view.findViewById(R.id.et_country);
        // The click handler reads this tag to report the page position to the host.
        countryGroup.setTag(position);
        // when transferred, only the last trip's country can be changed
        if (status == Status.TRANSFERRED && position != items.size() -1){
            countryIv.setVisibility(View.GONE);

            countryTv.setGravity(Gravity.END);
        } else {
            countryIv.setVisibility(View.VISIBLE);

            countryTv.setGravity(Gravity.START | Gravity.TOP);
            countryGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCountryClick((Integer) view.getTag());
                }
            });

        }
        // The display name is shown only when the trip already has a country code; otherwise the
        // view keeps its layout default.
        if (!TextUtils.isEmpty(details.getCountry())) {
            countryTv.setText(displayingNames.get(position));
            countryTv.setSelected(true);
        }

        // arrival
        final ManualTextView arrivalTvTest = view.findViewById(R.id.mv_arrival);

        // The tag holds the position, which the click handler reads as positionClick.
        arrivalTvTest.setTag(position);
        arrivalTvTest.setTitle(context.getString(R.string.per_diem_arrival));
        // A null arrival leaves the field with no date, and only the title shows.
        if (details.getArrivedTime() != null) {
            Calendar arrivalCal = Calendar.getInstance();
            arrivalCal.setTimeInMillis(details.getArrivedTime());

            arrivalTvTest.setData(PerDiemDateUtil.generateDateString(arrivalCal.get(Calendar.YEAR),
                    arrivalCal.get(Calendar.MONTH), arrivalCal.get(Calendar.DAY_OF_MONTH),
                    arrivalCal.get(Calendar.HOUR_OF_DAY), arrivalCal.get(Calendar.MINUTE)));
        }
        arrivalTvTest.setSelectedData(true);

        // Transferred registrations lock arrival on every trip but the last, mirroring the country
        // rule above.
        if (status == Status.TRANSFERRED && position != items.size() -1){
            arrivalTvTest.setEnabled(false);
        } else {
            arrivalTvTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer positionClick = (Integer) view.getTag();

                    Bundle args = new Bundle();

                    // Bounds come from the registration's own trip list rather than the items
                    // field, so both are expected to hold the same trips in the same order.
                    ArrayList<TravelDetails> travelDetails = registration.getTraveldetails();

                    Calendar calendarMax = Calendar.getInstance();
                    Calendar calendarMin = Calendar.getInstance();

                    Long timeMin = null;
                    Long timeMax = null;

                    // Lower bound: walk back from the previous trip and take the first departure,
                    // or else the first arrival, found. For example, if trip 0 departed at D0 and
                    // trip 1 is clicked, timeMin is D0.
                    for (int i = positionClick - 1; i >= 0; i--) {
                        TravelDetails currentDetails = travelDetails.get(i);
                        timeMin = currentDetails.getDepartedTime();
                        if (timeMin != null) {
                            break;
                        }
                        timeMin = currentDetails.getArrivedTime();
                        if (timeMin != null) {
                            break;
                        }
                    }

                    // With no earlier trip times, the registration's departure time is used, then
                    // its start time; timeMin may still stay null.
                    if (timeMin == null) {
                        timeMin = registration.getDepartedSETime();
                        if (timeMin == null) {
                            timeMin = registration.getTimeFrom();
                        }
                    }

                    if (travelDetails != null) {
                        // Upper bound: the trip's own departure. If that is null, the nearest
                        // later trip's arrival, or else its departure, is used. For example, with
                        // trip 1's departure unset and trip 2 arrived at A2, timeMax is A2.
                        timeMax = registration.getTraveldetails().get(positionClick).getDepartedTime();
                        if (timeMax == null) {
                            for (int i = positionClick + 1; i < travelDetails.size(); i++) {
                                TravelDetails currentDetails = travelDetails.get(i);
                                timeMax = currentDetails.getArrivedTime();
                                if (timeMax != null) {
                                    break;
                                }
                                timeMax = currentDetails.getDepartedTime();
                                if (timeMax != null) {
                                    break;
                                }
                            }
                        }
                    }

                    // Falls back to the registration's arrival time, then its end time; a null
                    // result leaves the picker unbounded above.
                    if (timeMax == null) {
                        timeMax = registration.getArrivedSETime();
                        if (timeMax == null) {
                            timeMax = registration.getTimeTo();
                        }
                    }

                    // The picker opens on the trip's existing arrival if it is positive, and on
                    // the current time otherwise.
                    final Calendar now = Calendar.getInstance();
                    Long timeValue = items.get(position).getArrivedTime();
                    if (timeValue != null && timeValue > 0) {
                        now.setTimeInMillis(timeValue);
                    }
                    // Pulling a start time past the maximum back to one second before it makes the
                    // picker open inside the allowed range.
                    if (timeMax != null && now.getTimeInMillis() > timeMax) {
                        now.setTimeInMillis(timeMax - 1000);
                    }

                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                                    // to call timer after the date
                                    SpinnerTimePickerDialog dialog = new SpinnerTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            arrivalTvTest.setData(PerDiemDateUtil.generateDateString(year, monthOfYear, dayOfMonth,
                                                    hourOfDay, minute));
                                            // The calendar is built from the picked fields with
                                            // seconds set to 0, and the same millisecond value is
                                            // stored as both arrival date and arrival time.
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.set(Calendar.YEAR, year);
                                            calendar.set(Calendar.MONTH, monthOfYear);
                                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            calendar.set(Calendar.MINUTE, minute);
                                            calendar.set(Calendar.SECOND, 0);
                                            // Uses the position captured at bind time; it equals
                                            // the tag value because pages are rebuilt on every
                                            // data change.
                                            TravelDetails travelDetail = items.get(position);
                                            travelDetail.setArrivedDate(calendar.getTimeInMillis());
                                            travelDetail.setArrivedTime(calendar.getTimeInMillis());
                                        }
                                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
                                    // Hour and minute limits are applied only when the picked
                                    // month holds the stored bound. The day itself is compared
                                    // inside setDialogMaxTime and setDialogMinTime.
                                    if (PerDiemDateUtil.isBoundMonth(view, "timeMax", year, monthOfYear))
                                        setDialogMaxTime(view, dialog, dayOfMonth);
                                    if (PerDiemDateUtil.isBoundMonth(view, "timeMin", year, monthOfYear))
                                        setDialogMinTime(view, dialog, dayOfMonth);
                                    dialog.show();
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    // The bounds go into the date picker's range and also into its arguments under
                    // "timeMax" and "timeMin", where the onDateSet path reads them back.
                    if (timeMax != null) {
                        calendarMax.setTimeInMillis(timeMax);
                        datePickerDialog.setMaxDate(calendarMax);
                        putTimeMillis(args, calendarMax, "timeMax");
                    }
                    if (timeMin != null) {
                        calendarMin.setTimeInMillis(timeMin);
                        datePickerDialog.setMinDate(calendarMin);
                        putTimeMillis(args, calendarMin, "timeMin");
                    }

                    datePickerDialog.setArguments(args);
                    // The fixed tag is the one the host receives for every date picker this
                    // adapter opens.
                    listener.showDialog(datePickerDialog, "Datepickerdialog");
                }
            });
        }

        // departure
        final ManualTextView departureTvTest = view.findViewById(R.id.mv_departure);

        // Light mode leaves only the arrival field, with no divider under it.
        if (lightMode){
            arrivalTvTest.hideDivider();
            departureTvTest.setVisibility(View.GONE);
        } else {
            arrivalTvTest.showDivider();
            departureTvTest.setVisibility(View.VISIBLE);
            // Departure is the last field on the page, so its divider is hidden.
            departureTvTest.hideDivider();
            departureTvTest.setTag(position);
            departureTvTest.setTitle(context.getString(R.string.per_diem_departure));

            // A null departure leaves the field empty apart from its title.
            if (details.getDepartedTime() != null) {
                Calendar departureCal = Calendar.getInstance();
                departureCal.setTimeInMillis(details.getDepartedTime());

                departureTvTest.setData(PerDiemDateUtil.generateDateString(departureCal.get(Calendar.YEAR),
                        departureCal.get(Calendar.MONTH), departureCal.get(Calendar.DAY_OF_MONTH),
                        departureCal.get(Calendar.HOUR_OF_DAY), departureCal.get(Calendar.MINUTE)));
            }
            departureTvTest.setSelectedData(true);

            // The same transferred rule as arrival: only the last trip's departure can be edited.
            if (status == Status.TRANSFERRED && position != items.size() -1){
                departureTvTest.setEnabled(false);
            } else {
                departureTvTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer positionClick = (Integer) view.getTag();

                        Bundle args = new Bundle();

                        ArrayList<TravelDetails> travelDetails = registration.getTraveldetails();

                        final Calendar calendarMax = Calendar.getInstance();
                        final Calendar calendarMin = Calendar.getInstance();

                        Long timeMin = null;
                        Long timeMax = null;

                        if (travelDetails != null) {
                            // Lower bound: the trip's own arrival. If that is unset, walk back
                            // starting from this trip itself and take the first departure, or else
                            // arrival, found.
                            timeMin = registration.getTraveldetails().get(positionClick).getArrivedTime();
                            if (timeMin == null) {
                                for (int i = positionClick; i >= 0; i--) {
                                    TravelDetails currentDetails = travelDetails.get(i);
                                    timeMin = currentDetails.getDepartedTime();
                                    if (timeMin != null) {
                                        break;
                                    }
                                    timeMin = currentDetails.getArrivedTime();
                                    if (timeMin != null) {
                                        break;
                                    }
                                }
                            }
                        }

                        // The same registration fallbacks as for arrival: departure time, then
                        // start time.
                        if (timeMin == null) {
                            timeMin = registration.getDepartedSETime();
                            if (timeMin == null) {
                                timeMin = registration.getTimeFrom();
                            }
                        }

                        if (travelDetails != null) {
                            // Upper bound: the nearest later trip's arrival, or else its
                            // departure. Unlike arrival, the trip's own time is not used here.
                            for (int i = positionClick + 1; i < travelDetails.size(); i++) {
                                TravelDetails currentDetails = travelDetails.get(i);
                                timeMax = currentDetails.getArrivedTime();
                                if (timeMax != null) {
                                    break;
                                }
                                timeMax = currentDetails.getDepartedTime();
                                if (timeMax != null) {
                                    break;
                                }
                            }
                        }

                        // With no later trip times, the registration's arrival time is used, then
                        // its end time.
                        if (timeMax == null) {
                            timeMax = registration.getArrivedSETime();
                            if (timeMax == null) {
                                timeMax = registration.getTimeTo();
                            }
                        }

                        // Opens on the existing departure when it is positive, and on the current
                        // time otherwise.
                        final Calendar now = Calendar.getInstance();
                        Long timeValue = items.get(position).getDepartedTime();
                        if (timeValue != null && timeValue > 0) {
                            now.setTimeInMillis(timeValue);
                        }

                        // Pulls the start time back one second before the maximum if it is beyond
                        // it, so the picker opens in range.
                        if (timeMax != null && now.getTimeInMillis() > timeMax) {
                            now.setTimeInMillis(timeMax - 1000);
                        }

                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                                        // to call timer after the date
                                        SpinnerTimePickerDialog dialog = new SpinnerTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                departureTvTest.setData(PerDiemDateUtil.generateDateString(year, monthOfYear, dayOfMonth,
                                                        hourOfDay, minute));
                                                // Seconds are set to 0; the one value is stored as
                                                // both departure date and departure time.
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.set(Calendar.YEAR, year);
                                                calendar.set(Calendar.MONTH, monthOfYear);
                                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                calendar.set(Calendar.MINUTE, minute);
                                                calendar.set(Calendar.SECOND, 0);
                                                TravelDetails travelDetail = items.get(position);
                                                travelDetail.setDepartedDate(calendar.getTimeInMillis());
                                                travelDetail.setDepartedTime(calendar.getTimeInMillis());
                                            }
                                        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
                                        // Time limits apply only in the month of a bound; the day
                                        // match is checked in the helpers below.
                                        if (PerDiemDateUtil.isBoundMonth(view, "timeMax", year, monthOfYear))
                                            setDialogMaxTime(view, dialog, dayOfMonth);
                                        if (PerDiemDateUtil.isBoundMonth(view, "timeMin", year, monthOfYear))
                                            setDialogMinTime(view, dialog, dayOfMonth);
                                        dialog.show();
                                    }
                                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                        // The bounds are saved in the picker's arguments so the date callback can
                        // rebuild the time limits from them.
                        if (timeMax != null) {
                            calendarMax.setTimeInMillis(timeMax);
                            datePickerDialog.setMaxDate(calendarMax);
                            putTimeMillis(args, calendarMax, "timeMax");
                        }
                        if (timeMin != null) {
                            calendarMin.setTimeInMillis(timeMin);
                            datePickerDialog.setMinDate(calendarMin);
                            putTimeMillis(args, calendarMin, "timeMin");
                        }

                        datePickerDialog.setArguments(args);
                        listener.showDialog(datePickerDialog, "Datepickerdialog");
                    }
                });
            }
        }
    }

    private void putTimeMillis(final Bundle args, final Calendar calendar, final String name) {
        // Stores the bound as epoch milliseconds under the key that setDialogMaxTime and
        // setDialogMinTime read.
        args.putLong(name, calendar.getTimeInMillis());
    }

    /**
     * Caps the time picker when the picked day is the day of the stored maximum.
     */
    protected void setDialogMaxTime(DatePickerDialog datePicker, SpinnerTimePickerDialog spinnerTimePickerDialog, int dayOfMonth) {
        if (datePicker.getArguments() != null) {
            final Calendar maxTime = Calendar.getInstance();
            // A missing key yields -1, and the check below ignores it.
            long maxTimeMillis = datePicker.getArguments().getLong("timeMax", -1);
            maxTime.setTimeInMillis(maxTimeMillis);
            // Only the day of month is compared; the caller has already matched year and month.
            // For example, a maximum of 14:30 on the 12th with the 12th picked gives a time-picker
            // maximum of 14:30.
            if (maxTimeMillis > 0 && dayOfMonth == maxTime.get(Calendar.DAY_OF_MONTH)) {
                spinnerTimePickerDialog.setMax(maxTime.get(Calendar.HOUR_OF_DAY), maxTime.get(Calendar.MINUTE));
            }
        }
    }

    /**
     * The mirror of setDialogMaxTime: sets a floor on the time picker when the picked day is the
     * day of the stored minimum.
     */
    protected void setDialogMinTime(DatePickerDialog datePicker, SpinnerTimePickerDialog spinnerTimePickerDialog, int dayOfMonth) {
        if (datePicker.getArguments() != null) {
            final Calendar minTime = Calendar.getInstance();
            long minTimeMillis = datePicker.getArguments().getLong("timeMin", -1);
            minTime.setTimeInMillis(minTimeMillis);
            // A missing or non-positive minimum is skipped; otherwise a matching day limits the
            // earliest selectable hour and minute to the bound's.
            if (minTimeMillis > 0 && dayOfMonth == minTime.get(Calendar.DAY_OF_MONTH)) {
                spinnerTimePickerDialog.setMin(minTime.get(Calendar.HOUR_OF_DAY), minTime.get(Calendar.MINUTE));
            }
        }
    }
}
