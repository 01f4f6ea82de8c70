/*
 * Builds the navigation Intent that opens the right screen for a transaction or an approval item,
 * and maps transaction type codes, trip subtypes and filter types to drawable icon ids. Time
 * entries and weekly time approvals get extra handling. The date of the entry is widened to the
 * whole calendar week that contains it. That week is then passed on as a display label plus
 * dd-MM-yyyy start and end strings, and getWtrWeekDates is the shared helper that formats the
 * label. Nothing is kept between calls; every method is static and works only on its arguments.
 */
package com.ralrovio.android.model.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.objects.transaction.Advance;
import com.ralrovio.android.model.objects.transaction.Mileage;
import com.ralrovio.android.model.objects.transaction.PerDiem;
import com.ralrovio.android.model.objects.transaction.Time;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.objects.transaction.TravelPay;
import com.ralrovio.android.model.objects.transaction.Unit;
import com.ralrovio.android.model.objects.transaction.expense.Expense;
import com.ralrovio.android.model.objects.transaction.invoice.Invoice;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity;
import com.ralrovio.android.transactions.weeklyreport.summary.WTRSummaryActivity;
import com.ralrovio.android.view.advance.CreateAdvanceActivity;
import com.ralrovio.android.view.approval.detail.DetailedApprovalActivity;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.invoice.CreateInvoiceActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.unit.CreateUnitActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransactionsUtils {

    /**
     * Chooses the target Activity from the runtime class of the transaction and returns null when
     * no branch matches. The user is read only in the Time branch, so it must be non-null for Time
     * entries.
     */
    public static Intent getTransactionIntent(Context context, User user, TransactionEntry transaction) {
        if (transaction instanceof Expense) {
            return new Intent(context, TransferActivity.class);
        } else if (transaction instanceof Mileage) {
            return new Intent(context, MileageManuallyActivity.class);
        } else if (transaction instanceof Time) {
            // When the user's time settings check passes, the settings screen is opened in place
            // of any time-entry screen.
            if (user.checkTimeSettings()) {
                return new Intent(context, TimeSettingsActivity.class);
            }

            Intent intent;
            Time timeTransaction = (Time) transaction;
            String bundleId = timeTransaction.getBundleId();

            // The weekly-report flow runs only when the user's flag equals exactly 1 and the entry
            // has a non-empty bundle id; otherwise the plain time-entry screen is used.
            if (user.getEnableWeeklyTimeReport() == 1 &&
                    !TextUtils.isEmpty(bundleId)) {

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = timeTransaction.getDate();
                // An entry that already has a report id opens that report's summary. Otherwise the
                // entry screen is opened with the bundle id and the selected day.
                if (!TextUtils.isEmpty(timeTransaction.getReportId())) {
                    intent = new Intent(context, WTRSummaryActivity.class);
                    intent.putExtra("extra_report_id", timeTransaction.getReportId());
                } else {
                    intent = new Intent(context, CreateWeeklyReportEntryActivity.class);
                    if (!TextUtils.isEmpty(bundleId)) {
                        intent.putExtra("extra_bundle_id", bundleId);
                    }
                    intent.putExtra("extra_selected_date", sdf.format(date));
                }

                // Moves the entry's date back to midnight on the locale's first day of the week.
                // For example, in a Monday-first locale a Wednesday afternoon becomes the
                // preceding Monday at 00:00:00.000.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                // The end is the start plus one week minus 1 ms, so it lands on the last
                // millisecond of the week's final day (Sunday 23:59:59.999 in the example above).
                // Formatting it with dd-MM-yyyy therefore yields that final day.
                Calendar toCalendar = Calendar.getInstance();
                toCalendar.setTimeInMillis(calendar.getTimeInMillis());
                toCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                toCalendar.add(Calendar.MILLISECOND, -1);
                String dates = getWtrWeekDates(calendar, toCalendar);

                intent.putExtra("extra_dates_frame", dates);
                intent.putExtra("extra_date_from", sdf.format(calendar.getTime()));
                intent.putExtra("extra_date_to", sdf.format(toCalendar.getTime()));
            } else {
                intent = new Intent(context, TransactionTimeActivity.class);
            }
            return intent;
        } else if (transaction instanceof PerDiem) {
            return new Intent(context, CreateNewTripActivity.class);
        } else if (transaction instanceof TravelPay) {
            return new Intent(context, CreateExpenseReportActivity.class);
        } else if (transaction instanceof Advance) {
            return new Intent(context, CreateAdvanceActivity.class);
        } else if (transaction instanceof Unit) {
            return new Intent(context, CreateUnitActivity.class);
        } else if (transaction instanceof Invoice) {
            return new Intent(context, CreateInvoiceActivity.class);
        }
        return null;
    }

    /**
     * Builds a compact label for the span from calendar to toCalendar using default-locale month
     * names. It prints only as much of the start date as is needed to tell it apart from the end
     * date, and the end date is always printed in full.
     */
    public static String getWtrWeekDates(Calendar calendar, Calendar toCalendar) {
        int yearFrom = calendar.get(Calendar.YEAR);
        int monthFrom = calendar.get(Calendar.MONTH);
        int dayFrom = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simpleDateFormatFullDates = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        SimpleDateFormat simpleDateFormatShortDates = new SimpleDateFormat("dd MMM", Locale.getDefault());

        StringBuilder formattedDates = new StringBuilder();
        // The span crosses a year boundary, so both ends carry day, month and year.
        if (yearFrom != toCalendar.get(Calendar.YEAR)) {
            formattedDates.append(simpleDateFormatFullDates.format(calendar.getTime()));
            formattedDates.append("-");
            formattedDates.append(simpleDateFormatFullDates.format(toCalendar.getTime()));
        } else if (monthFrom != toCalendar.get(Calendar.MONTH)) {
            formattedDates.append(simpleDateFormatShortDates.format(calendar.getTime()));
            formattedDates.append("-");
            formattedDates.append(simpleDateFormatFullDates.format(toCalendar.getTime()));
        } else {
            // Same month: only the start day number is appended, without zero padding, while the
            // end uses "dd". A span from the 3rd to the 9th of March gives "3-09 Mar <year>".
            formattedDates.append(dayFrom);
            formattedDates.append("-");
            formattedDates.append(simpleDateFormatFullDates.format(toCalendar.getTime()));
        }
        return formattedDates.toString();
    }

    /**
     * Maps a numeric transaction type to a drawable id. Code 2 also looks at subType, which is
     * compared against the names of the TripType constants. A null or unmatched subType, code 2
     * included, gets the generic mileage icon.
     */
    public static int getTransactionIconResId(int type, String subType) {
        int resId;
        switch (type) {
            case 0:
                resId = R.drawable.ic_cash;
                break;
            case 1:
                resId = R.drawable.ic_card;
                break;
            case 2:
                if (TextUtils.equals(subType, TripType.AUTO.name())) {
                    resId = R.drawable.ic_mileage_auto;
                } else if (TextUtils.equals(subType, TripType.MANUAL.name())) {
                    resId = R.drawable.ic_mileage_manually;
                } else {
                    resId = R.drawable.ic_mileage;
                }
                break;
            case 3:
                resId = R.drawable.ic_time;
                break;
            case 4:
                resId = R.drawable.ic_allowance;
                break;
            case 5:
                resId = R.drawable.ic_unit;
                break;
            case 6:
                resId = R.drawable.ic_advance;
                break;
            case 7:
                resId = R.drawable.ic_expense_report;
                break;
            case 8:
                resId = R.drawable.ic_requisition;
                break;
            case 9:
                resId = R.drawable.ic_receipt;
                break;
            case 11:
                resId = R.drawable.ic_invoice;
                break;
            // Every unlisted code, 10 among them, yields 0, meaning no icon; callers have to check
            // for 0 before using the result as a resource.
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Same mapping as the int overload, but the code comes from the transaction itself and the
     * trip subtype is compared as a TripType value rather than by name.
     */
    public static int getTransactionIconResId(Transaction transaction) {
        int resId;
        switch (transaction.getTransactionType()) {
            case 0:
                resId = R.drawable.ic_cash;
                break;
            case 1:
                resId = R.drawable.ic_card;
                break;
            case 2:
                if (transaction.getType() == TripType.AUTO) {
                    resId = R.drawable.ic_mileage_auto;
                } else if (transaction.getType() == TripType.MANUAL) {
                    resId = R.drawable.ic_mileage_manually;
                } else {
                    resId = R.drawable.ic_mileage;
                }
                break;
            case 3:
                resId = R.drawable.ic_time;
                break;
            case 4:
                resId = R.drawable.ic_allowance;
                break;
            case 5:
                resId = R.drawable.ic_unit;
                break;
            case 6:
                resId = R.drawable.ic_advance;
                break;
            case 7:
                resId = R.drawable.ic_expense_report;
                break;
            case 8:
                resId = R.drawable.ic_requisition;
                break;
            case 9:
                resId = R.drawable.ic_receipt;
                break;
            case 11:
                resId = R.drawable.ic_invoice;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Icon for a filter chip. The mapping matches the transaction icons, with Unmatched shown as a
     * receipt and ApproveOther given its own icon.
     */
    public static int getTransactionIconResId(FilterType filterType) {
        int resId;
        switch (filterType) {
            case Cash:
                resId = R.drawable.ic_cash;
                break;
            case Card:
                resId = R.drawable.ic_card;
                break;
            case Unmatched:
                resId = R.drawable.ic_receipt;
                break;
            case Time:
                resId = R.drawable.ic_time;
                break;
            case Mileage:
                resId = R.drawable.ic_mileage;
                break;
            case PerDiem:
                resId = R.drawable.ic_allowance;
                break;
            case Unit:
                resId = R.drawable.ic_unit;
                break;
            case Advance:
                resId = R.drawable.ic_advance;
                break;
            case ExpenseReport:
                resId = R.drawable.ic_expense_report;
                break;
            case Requisition:
                resId = R.drawable.ic_requisition;
                break;
            case Invoice:
                resId = R.drawable.ic_invoice;
                break;
            case ApproveOther:
                resId = R.drawable.ic_filter_other_def_25dp;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * True only for codes 0 and 1, the two codes that the icon mappers draw as cash and card.
     */
    public static boolean isExpenseTransaction(int transactionType) {
        switch (transactionType) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the weekly report summary in approve mode when the approval is of type 3 and its id
     * starts with a parseable date. Every other case falls back to the detailed approval screen.
     */
    public static Intent getApproveIntent(Context context, Approval approval) {
        String transactionId = approval.getTransId();
        // The length check comes after the type check, so getTransId() is dereferenced only for
        // type 3, and for that type it must be non-null. The id needs more than 10 characters,
        // because its first 10 are expected to read as yyyy/MM/dd.
        if (approval.getTransType() == 3 && transactionId.length() > 10) {
            String date = transactionId.substring(0, 10);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date dateObj = null;
            try {
                dateObj = sdf.parse(date);
            } catch (ParseException e) {
                Log.e("TransactionsUtils", "getApproveIntent: " + e.toString(), e);
            }
            // The date parsed from the id serves only as a gate: a parse failure is logged and
            // leads to the fallback intent.
            if (dateObj != null) {
                Intent intent = new Intent(context, WTRSummaryActivity.class);
                sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                // The week is computed from approval.getDate(), not from the date parsed out of
                // the id. The same start-of-week and end-minus-1 ms steps are used as for time
                // entries.
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(approval.getDate());
                currentCalendar.set(Calendar.MILLISECOND, 0);
                currentCalendar.set(Calendar.SECOND, 0);
                currentCalendar.set(Calendar.MINUTE, 0);
                currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
                currentCalendar.set(Calendar.DAY_OF_WEEK, currentCalendar.getFirstDayOfWeek());
                Calendar toCalendar = Calendar.getInstance();
                toCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
                toCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                toCalendar.add(Calendar.MILLISECOND, -1);
                String dates = getWtrWeekDates(currentCalendar, toCalendar);

                intent.putExtra("extra_dates_frame", dates);
                intent.putExtra("extra_date_from", sdf.format(currentCalendar.getTime()));
                intent.putExtra("extra_date_to", sdf.format(toCalendar.getTime()));
                // The full transaction id is passed as the report id, and the transaction company
                // id goes along so the summary can act in approve mode.
                intent.putExtra("extra_report_id", transactionId);
                intent.putExtra("extra_approve_mode", true);
                intent.putExtra("extra_approve_ems", approval.getTransCompId());
                return intent;
            }
        }

        return getDetailedApprovalIntent(context, approval, transactionId);
    }

    /**
     * Passes the company id, employee id, transaction id and type that the detail screen needs. It
     * is used for every approval that does not qualify for the weekly summary.
     */
    private static Intent getDetailedApprovalIntent(Context context, Approval approval, String transactionId) {
        Intent intent = new Intent(context, DetailedApprovalActivity.class);
        intent.putExtra("trans_comp_id",
                approval.getTransCompId());
        intent.putExtra("extra_trans_employee_id",
                approval.getTransEmplId());
        intent.putExtra("trans_id", transactionId);
        intent.putExtra("trans_type", approval.getTransType());
        return intent;
    }
}
