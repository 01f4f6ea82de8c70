package com.ralrovio.android.view.widgets;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.ralrovio.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple dialog containing an {@link android.widget.TimePicker}
 * whose minutes are picked in 15 minute steps.
 */
public class TimeIntervalPickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {

    /**
     * TAG does not match the class name.
     */
    public static final String TAG = "SpinnerTimePickerDialog";
    private final TimePicker timePicker;
    private final TimePickerDialog.OnTimeSetListener timeSetListener;
    private int hour; //hour to be shown in time picker
    private int minute; //minute to be shown in time picker
    private final boolean is24Hour;
    private boolean minuteInSteps = true; //picker minute is a 15 minute step index

    private int minHour = -1;
    private int minMinute = -1;
    private int maxHour = 24;
    private int maxMinute = 60;

    /**
     * Creates a new time picker dialog.
     *
     * @param context        the parent context
     * @param callBack       how parent is notified.
     * @param hourOfDay      the initial hour.
     * @param minute         the initial minute.
     * @param is24HourView True if this is a 24 hour view else false.
     */
    public TimeIntervalPickerDialog(Context context,
                                    TimePickerDialog.OnTimeSetListener callBack,
                                    int hourOfDay, int minute,
                                    boolean is24HourView) {
        super(context);

        timeSetListener = callBack;
        hour = hourOfDay;
        this.minute = minute / 15;
        is24Hour = is24HourView;

        Context themeContext = getContext();

        View view = LayoutInflater.from(themeContext).inflate(R.layout.dialog_spinner_time_picker, null);
        setView(view);
        setButton(BUTTON_POSITIVE, themeContext.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(R.string.cancel), this);
        timePicker = (TimePicker) view.findViewById(R.id.spinner_time_picker);
        timePicker.setIs24HourView(is24Hour);
        timePicker.setCurrentHour(hour);

        timePicker.setCurrentMinute(this.minute);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Replaces the minute spinner's range with indexes 0..3, displayed as "00", "15", "30",
        // "45". From then on the picker reports a minute index, not minutes. Any failure, such as
        // a missing field or a view of another type, is caught and printed, and the spinner keeps
        // its range and shows whole minutes.
        try {
            Class<?> internalRClass = Class.forName("com.android.internal.R$id");
            Field minute = internalRClass.getField("minute");
            NumberPicker minuteSpinner = (NumberPicker) timePicker
                    .findViewById(minute.getInt(null));
            minuteSpinner.setMinValue(0);
            minuteSpinner.setMaxValue(3);
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += 15) {
                displayedValues.add(String.format("%02d", i));
            }
            minuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
        } catch (Exception e) {
            e.printStackTrace();
            if (minuteInSteps) {
                minuteInSteps = false;
                timePicker.setCurrentMinute(timePicker.getCurrentMinute() * 15);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (timeSetListener != null) {


                    // Turns the spinner index into minutes. For example, index 2 gives 30.
                    Integer minute = timePicker.getCurrentMinute() * (minuteInSteps ? 15 : 1);

                    timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), minute);
                }
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int hour = savedInstanceState.getInt("hour");
        int minute = savedInstanceState.getInt("minute");
        timePicker.setIs24HourView(savedInstanceState.getBoolean("is24hour"));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("hour", timePicker.getCurrentHour());
        // Stores what the picker reports, which is the spinner index when the 15-minute spinner is
        // in place.
        state.putInt("minute", timePicker.getCurrentMinute());
        state.putBoolean("is24hour", timePicker.is24HourView());
        return state;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Both bounds are inclusive and compare hour first, then minute. The defaults of -1/-1 and
        // 24/60 admit every time.
        boolean isMin = hourOfDay >= minHour && (hourOfDay != minHour || minute >= minMinute);
        boolean isMax = hourOfDay <= maxHour && (hourOfDay != maxHour || minute <= maxMinute);

        if (isMin && isMax) {
            this.hour = hourOfDay;
            this.minute = minute;
        }

        // Always writes back the last accepted time, so a choice outside the bounds snaps back to
        // it.
        updateTime(this.hour, this.minute);
    }

    public void setMax(int hour, int minute) {
        this.maxHour = hour;
        this.maxMinute = minute;

        int currentHour = timePicker.getCurrentHour();
        int currentMinute = timePicker.getCurrentMinute();

        // Moves the picker to the new maximum if it currently lies past it.
        if (currentHour > maxHour || (currentHour == maxHour && currentMinute > maxMinute)) {
            this.hour = maxHour;
            this.minute = maxMinute;

            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    public void setMin(int hour, int minute) {
        this.minHour = hour;
        this.minMinute = minute;

        int currentHour = timePicker.getCurrentHour();
        int currentMinute = timePicker.getCurrentMinute();

        // Moves the picker to the new minimum if it currently lies before it.
        if (currentHour < minHour || (currentHour == minHour && currentMinute < minMinute)) {
            this.hour = minHour;
            this.minute = minMinute;

            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    public void updateTime(int hourOfDay, int minuteOfHour) {
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minuteOfHour);
    }

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the 'OK' button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }
}
