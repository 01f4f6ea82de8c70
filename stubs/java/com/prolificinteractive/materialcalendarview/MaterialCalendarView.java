/*
 * This single view draws and handles the whole calendar and keeps fewer features than the library:
 * no date-selected or month-changed listeners, no maximum date, no range or multiple selection,
 * and no paging animation.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for material-calendarview 2.x (com.prolificinteractive:material-calendarview), which is not served here.
 * A month calendar: a title row with arrows to the previous and next month, the weekday names and
 * a 6-week grid of days. A tap on a day of the shown month selects it, unless it lies before the
 * minimum date set through state().edit(); the selected day is drawn in a filled circle. Setting
 * a selected date shows its month.
 */
public class MaterialCalendarView extends View {

    private static final int ROWS = 8; // title, weekdays, six weeks

    private CalendarDay selectedDate;
    private CalendarDay minimumDate;
    /** First day of the shown month. */
    private final Calendar shownMonth = Calendar.getInstance();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] weekdayNames;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14f * density);
        selectionPaint.setColor(0xFF2E6BD8);
        String[] shortNames = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        weekdayNames = new String[7];
        for (int i = 0; i < 7; i++) {
            weekdayNames[i] = shortNames[dayOfWeekAtColumn(i)];
        }
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        setClickable(true);
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Unlike the library, where setting a selection leaves the shown month alone, this also turns
     * the calendar to the date's month; null clears the selection and keeps the month.
     */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        if (date != null) {
            shownMonth.set(date.getYear(), date.getMonth() - 1, 1);
        }
        invalidate();
    }

    /** The month shown, as its first day. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1, 1);
    }

    public State state() {
        return new State(minimumDate);
    }

    /**
     * The calendar's settings; edit() gives a builder whose commit() applies them.
     */
    public class State {
        private final CalendarDay minimumDate;

        private State(CalendarDay minimumDate) {
            this.minimumDate = minimumDate;
        }

        public CalendarDay getMinimumDate() {
            return minimumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(minimumDate);
        }
    }

    public class StateBuilder {
        private CalendarDay minimumDate;

        private StateBuilder(CalendarDay minimumDate) {
            this.minimumDate = minimumDate;
        }

        /** Days before this one can't be selected; null allows any day. */
        public StateBuilder setMinimumDate(CalendarDay date) {
            this.minimumDate = date;
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.minimumDate = minimumDate;
            if (selectedDate != null && minimumDate != null && selectedDate.isBefore(minimumDate)) {
                selectedDate = null;
            }
            invalidate();
        }
    }

    private int firstDayOfWeek() {
        return shownMonth.getFirstDayOfWeek();
    }

    private int dayOfWeekAtColumn(int column) {
        return (Calendar.getInstance().getFirstDayOfWeek() - 1 + column) % 7 + 1;
    }

    /** Grid column (0 to 6) of the month's first day. */
    private int firstColumn() {
        return (shownMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek() + 7) % 7;
    }

    private boolean isSelectable(CalendarDay day) {
        return minimumDate == null || !day.isBefore(minimumDate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : width * ROWS / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;

        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);
        String title = new java.text.SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(shownMonth.getTime());
        canvas.drawText("<", cellWidth / 2f, cellHeight / 2f + textOffset, textPaint);
        canvas.drawText(title, getWidth() / 2f, cellHeight / 2f + textOffset, textPaint);
        canvas.drawText(">", getWidth() - cellWidth / 2f, cellHeight / 2f + textOffset, textPaint);
        textPaint.setFakeBoldText(false);

        textPaint.setColor(Color.GRAY);
        for (int column = 0; column < 7; column++) {
            canvas.drawText(weekdayNames[column], cellWidth * (column + 0.5f), cellHeight * 1.5f + textOffset, textPaint);
        }

        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH) + 1;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth; day++) {
            int cell = first + day - 1;
            float x = cellWidth * (cell % 7 + 0.5f);
            float y = cellHeight * (cell / 7 + 2.5f);
            CalendarDay calendarDay = CalendarDay.from(year, month, day);
            if (calendarDay.equals(selectedDate)) {
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.45f, selectionPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(isSelectable(calendarDay) ? Color.BLACK : Color.LTGRAY);
            }
            canvas.drawText(String.valueOf(day), x, y + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
        }
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    /**
     * A tap that selects a day notifies nothing, because no listener can be set, so callers must
     * read getSelectedDate. The arrows page without any bound, even past the minimum date's month,
     * where the library disables its back arrow.
     */
    private void onTap(float x, float y) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        int row = (int) (y / cellHeight);
        int column = Math.min(6, (int) (x / cellWidth));
        if (row == 0) {
            if (column == 0) {
                shownMonth.add(Calendar.MONTH, -1);
                invalidate();
            } else if (column == 6) {
                shownMonth.add(Calendar.MONTH, 1);
                invalidate();
            }
            return;
        }
        if (row < 2) {
            return;
        }
        int day = (row - 2) * 7 + column - firstColumn() + 1;
        if (day < 1 || day > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        CalendarDay tapped = CalendarDay.from(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1, day);
        if (isSelectable(tapped)) {
            selectedDate = tapped;
            invalidate();
        }
    }
}
