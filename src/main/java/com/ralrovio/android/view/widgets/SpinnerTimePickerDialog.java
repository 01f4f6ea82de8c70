/*
 * Shows an AlertDialog holding a spinner-style TimePicker whose selection can be limited to a
 * window set by setMin and setMax. Each picker change runs through onTimeChanged, which stores the
 * time in hour and minute only when it lies inside the window, and otherwise puts the picker back
 * on the last stored time. OK passes the picker's hour and minute to the
 * TimePickerDialog.OnTimeSetListener, and Cancel cancels the dialog. The picker values and the
 * 24-hour flag are saved and restored with the instance state.
 */
package com.ralrovio.android.view.widgets;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.ralrovio.android.R;

public class SpinnerTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    public static final String TAG = "SpinnerTimePickerDialog";

    public interface OnTimeSetListener {

        /**
         * @param view The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePicker timePicker;
    private final TimePickerDialog.OnTimeSetListener listener;

    /**
     * Last accepted time; the picker snaps back to it when a change falls outside the bounds.
     */
    private int hour;
    private int minute;

    private final boolean is24HourView;

    // we'll allow the user to set the min and max times as runtime
    private int minHour = -1;
    private int minMinute = -1;
    /**
     * The defaults, -1:-1 to 24:60, admit every hour from 0 to 23 and every minute from 0 to 59,
     * so nothing is rejected until setMin or setMax is called.
     */
    private int maxHour = 24;
    private int maxMinute = 60;
    
    /**
     * @param context Parent.
     * @param listener How parent is notified.
     * @param hour The initial hour.
     * @param minute The initial minute.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public SpinnerTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24HourView) {
        super(context);

        this.listener = listener;
        this.hour = hour;
        this.minute = minute;
        this.is24HourView = is24HourView;

        Context themeContext = getContext();
        // Inflated with no parent, then handed to the dialog through setView.
        View v = LayoutInflater.from(themeContext).inflate(R.layout.dialog_spinner_time_picker, null);
        setView(v);
        // Both buttons route to onClick below.
        setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getString(R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, themeContext.getString(R.string.cancel), this);

        timePicker = (TimePicker)v.findViewById(R.id.spinner_time_picker);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case BUTTON_POSITIVE:
            if (listener != null) {
                // Reports the picker's values at the moment of the click, which onTimeChanged has
                // kept inside the bounds.
                listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
            break;
        case BUTTON_NEGATIVE:
            cancel();
            break;
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState.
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
        state.putInt("minute", timePicker.getCurrentMinute());
        state.putBoolean("is24hour", timePicker.is24HourView());
        return state;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {

        boolean withinBounds = false;

        // check min values
        if (hour >= minHour) {
            // The minimum check is inclusive. With a minimum of 9:30, the times 9:30 and 10:00
            // pass, but 9:29 and 8:45 fail.
            if ((hour == minHour && minute >= minMinute) || hour > minHour)
                withinBounds = true;
            else
                withinBounds = false;
        } else
            withinBounds = false;

        // if the above passed, check max values
        if (withinBounds) {
            if (hour <= maxHour) {
                // The maximum check is also inclusive; for example, a maximum of 17:00 rejects
                // 17:01 and 18:00.
                if ((hour == maxHour && minute <= maxMinute) || hour < maxHour)
                    withinBounds = true;
                else
                    withinBounds = false;
            } else
                withinBounds = false;
        }

        if (withinBounds) {
            this.hour = hour;
            this.minute = minute;
        }

        // Always rewrites the picker: an accepted time is set back unchanged, and a rejected one
        // is replaced by the stored time. For example, with a minimum of 9:30 and a stored 10:00,
        // scrolling to 9:15 shows 10:00 again.
        updateTime(this.hour, this.minute);


    }

    public void setMax(int maxHour, int maxMinute) {
        this.maxHour = maxHour;
        this.maxMinute = maxMinute;

        // check if the current value is within these new constraints
        int currentHour = timePicker.getCurrentHour();
        int currentMinute = timePicker.getCurrentMinute();

        // is current time out of bounds
        if (currentHour > this.maxHour || (currentHour == this.maxHour && currentMinute > this.maxMinute)) {
            this.hour = this.maxHour;
            this.minute = this.maxMinute;
            timePicker.setCurrentHour(maxHour);
            timePicker.setCurrentMinute(maxMinute);
        }
    }

    public void setMin(int minHour, int minMinute) {
        this.minHour = minHour;
        this.minMinute = minMinute;

        // check if the current value is within these new constraints
        int currentHour = timePicker.getCurrentHour();
        int currentMinute = timePicker.getCurrentMinute();

        // is current time out of bounds
        if (currentHour < this.minHour || (currentHour == this.minHour && currentMinute < this.minMinute)) {
            this.hour = this.minHour;
            this.minute = this.minMinute;
            timePicker.setCurrentHour(minHour);
            timePicker.setCurrentMinute(minMinute);
        }
    }

    /**
     * Sets the picker's hour and minute directly, with no range check here.
     */
    public void updateTime(int hour, int minutOfHour) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minutOfHour);
    }


}
