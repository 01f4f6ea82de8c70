/*
 * Formats and parses per-diem trip timestamps and works out day counts and picker bounds. Each
 * formatter is shared and uses the device's default locale, so output wording follows the device
 * language. Constraint getters pair with the is*Has* checks: when a getter has no date to use it
 * returns -1 or a null, so callers should check the matching is* method first.
 * getCountOfDaysBetweenDates and getListDaysBetweenDates work together, so a day count can be
 * expanded into one Date per day from the start.
 */
package com.ralrovio.android.view.perdiem;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PerDiemDateUtil {

    private static final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    /**
     * Read and written by both generateDateString overloads and by getDateTimeInMillis, so a
     * string made here can be parsed back to millis at minute precision.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE dd.MM.yyyy HH:mm", Locale.getDefault());

    private static final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    /**
     * Fields not set here (seconds, milliseconds) keep the current clock values, but the pattern
     * shows only hours and minutes.
     */
    public static String generateDateString(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        return dateTimeFormat.format(c.getTime());
    }

    public static String generateDateString(Long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        return dateTimeFormat.format(c.getTime());
    }

    /**
     * A "FI" home country counts elapsed 24-hour periods. Any other code counts calendar dates
     * inclusively.
     */
    public static int getCountOfDaysBetweenDates(long fromCalendar, long endCalendar, String homeCountryCode) {
        int days;
        if (TextUtils.equals("FI", homeCountryCode)) { //fi logic
            long diff = endCalendar - fromCalendar;
            // Whole days elapsed; a 26-hour trip gives 1 here.
            days = (int) (diff / (24 * 60 * 60 * 1000));
            long baseLineMilliseconds = 2 * 60 * 60 * 1000;
            // A trip under one day counts as 1. Otherwise a leftover of at least 2 hours adds a
            // day: 26 hours leaves 2 hours and gives 2, while 25 hours leaves 1 hour and stays 1.
            days += days == 0 ? 1 : (diff % (24 * 60 * 60 * 1000) < baseLineMilliseconds) ? 0 : 1;
        } else {
            Date start = new Date(fromCalendar);
            Date end = new Date(endCalendar);
            Calendar startdt = Calendar.getInstance();
            startdt.setTime(start);
            int startDateYear = startdt.get(Calendar.YEAR);
            int startDateMonth = startdt.get(Calendar.MONTH);
            int startDateDay = startdt.get(Calendar.DATE);

            Calendar enddt = Calendar.getInstance();
            enddt.setTime(end);
            int endDateYear = enddt.get(Calendar.YEAR);
            int endDateMonth = enddt.get(Calendar.MONTH);
            int endDateDay = enddt.get(Calendar.DATE);

            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // Clearing drops the time of day, so only the dates are compared.
            startDate.clear();
            startDate.set(startDateYear, startDateMonth, startDateDay);
            endDate.clear();
            endDate.set(endDateYear, endDateMonth, endDateDay);
            long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
            // Rounding absorbs days of 23 or 25 hours around daylight-saving changes. abs makes
            // argument order irrelevant, and +1 makes it inclusive: the same date gives 1, and the
            // 1st to the 3rd gives 3.
            days = (int) Math.abs(Math.round(diff / (24.0 * 60 * 60 * 1000))) + 1;

        }
        return days;
    }

    /**
     * Unlike generateDateString, seconds and milliseconds are fixed, so equal inputs always give
     * equal millis.
     */
    public static Long getDateInMillis(int year, int month, int dayOfMonth, int hourOfDay, int minute, int seconds) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, seconds);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }

    /**
     * Returns null when the text does not match dateTimeFormat; the parse error is only printed.
     */
    public static Long getDateTimeInMillis(String time) {
        Date date = null;
        try {
            date = dateTimeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? date.getTime() : null;
    }

    public static String getDeductDate(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        return dayMonthYearFormat.format(c.getTime());
    }

    /**
     * Arrival takes priority over departure; -1 means neither date is set.
     */
    public static Long getEndTripDateConstraintBySeDates(RegistrationPerDiem per) {
        if (per.getArrivedSEDate() != null) {
            return per.getArrivedSEDate();
        }
        if (per.getDepartedSEDate() != null) {
            return per.getDepartedSEDate();
        }
        return -1L;
    }

    public static Long getEndTripDateConstraintByStartDate(RegistrationPerDiem per) {
        return per.getDateFrom();
    }

    public static String getFullDayOfWeek(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        return dayOfWeekFormat.format(c.getTime());
    }

    /**
     * Each returned Date keeps the start's time of day, stepping one calendar day at a time; a
     * count of 0 or less gives an empty list.
     */
    public static List<Date> getListDaysBetweenDates(int countOfDays, long start) {
        if (countOfDays == 0) {
            return new ArrayList<>();
        }
        Date startDate = new Date(start);
        List<Date> dates = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startDate);
        for (int i = 0; i < countOfDays; i++) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public static Long getSeDepartureMaxDateConstraint(RegistrationPerDiem per) {
        // Arrival date first, then the trip end date, else -1.
        return per.getArrivedSEDate() != null ? per.getArrivedSEDate() : per.getDateTo() != null ? per.getDateTo() : -1L;
    }

    public static Long getSeDepartureMinDateConstraint(RegistrationPerDiem per) {
        return per.getDateFrom();
    }

    public static Long getStartTripDateConstraintByEndDate(RegistrationPerDiem per) {
        return per.getDateTo();
    }

    /**
     * Checks departure before arrival, the reverse of getEndTripDateConstraintBySeDates.
     */
    public static Long getStartTripDateConstraintBySeDates(RegistrationPerDiem per) {
        if (per.getDepartedSEDate() != null) {
            return per.getDepartedSEDate();
        }
        if (per.getArrivedSEDate() != null) {
            return per.getArrivedSEDate();
        }
        return -1L;
    }

    public static String getTermString(long startDate, long endDate) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startDate);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(endDate);
        // Only the month field is compared: days 3 and 7 of one month give "3 - 7" followed by
        // that month and year, while different months each get their own month and year.
        if (c.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)) {
            return c.get(Calendar.DAY_OF_MONTH) + " - " + cal1.get(Calendar.DAY_OF_MONTH) + " " + monthYearFormat.format(c.getTime());
        } else {
            return c.get(Calendar.DAY_OF_MONTH) + " " + monthYearFormat.format(c.getTime()) + " - " + cal1.get(Calendar.DAY_OF_MONTH) + " " + monthYearFormat.format(cal1.getTime());
        }
    }

    /**
     * True when the bound the picker stores under the given key ("timeMin" or "timeMax") falls in
     * the given year and month.
     */
    public static boolean isBoundMonth(DatePickerDialog datePickerDialog, String timeKey, int year, int month) {
        Bundle args = datePickerDialog.getArguments();
        if (args == null)
            return false;
        Calendar cal = Calendar.getInstance();
        // A missing key reads as -1 ms, which falls just before the epoch.
        cal.setTimeInMillis(args.getLong(timeKey, -1));
        return year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH);
    }

    public static boolean isEndTripDateHasConstraintByStartDate(RegistrationPerDiem per) {
        return per.getDateFrom() != null;
    }

    public static boolean isSeDepartureHasMaxDateConstraint(RegistrationPerDiem per) {
        return per.getArrivedSEDate() != null || per.getDateTo() != null;
    }

    public static boolean isSeDepartureHasMinDateConstraint(RegistrationPerDiem per) {
        return per.getDateFrom() != null;
    }

    public static boolean isStartTripDateHasConstraintByEndDate(RegistrationPerDiem per) {
        return per.getDateTo() != null;
    }

    public static boolean isStartTripDateHasConstraintBySeDates(RegistrationPerDiem per) {
        return per.getArrivedSEDate() != null || per.getDepartedSEDate() != null;
    }

    public static boolean moreThanOneDay(long start, long end) {
        // Float division of elapsed millis by one day; exactly 24 hours gives 1, which is not more
        // than 1, so only gaps strictly over a day return true.
        return Math.abs((end - start) / (24f * 60 * 60 * 1000)) > 1;
    }
}
