/*
 * Builds the TransactionActionEntry that the my-actions pager shows for a Transaction.
 * createMyActionEntry maps the numeric transaction type to a FilterType and copies the fields that
 * belong to that type. It then formats the amount with two locale-aware decimals plus a unit or
 * currency suffix, and picks a description by fallback. formatAmount is its private
 * number-formatting helper.
 */
package com.ralrovio.android.view.dashboard.myactions.entries;

import android.content.Context;
import android.text.TextUtils;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.ImageLinks;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.mileage.TripType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EntriesUtils {

    /**
     * Builds a new DecimalFormat on each call, with exactly decimalsCount fraction digits and
     * grouping in the default locale. With 2, the amount 1234.5 gives 1,234.50 in an English
     * locale and 1.234,50 in a German one.
     */
    private static String formatAmount(double amount, int decimalsCount) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        decimalFormat.setMaximumFractionDigits(decimalsCount);
        decimalFormat.setMinimumFractionDigits(decimalsCount);
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(amount);
    }

    public static TransactionActionEntry createMyActionEntry(Context context, Transaction transaction) {
        TransactionActionEntry action = new TransactionActionEntry();
        // Only cash (0) and card (1) copy the system-account flag, and those two plus time (3) use
        // the account as the dimension settings key. Mileage (2) stores the trip type name as
        // typeParams when it is present. Codes not listed, such as 8 or 10, map to Unknown.
        switch (transaction.getTransactionType()) {
            case 0:
                action.setType(FilterType.Cash);
                action.setUseSystemAccount(transaction.getUseSystemAccount());
                action.setDimensionSettingsKey(transaction.getAccount());
                break;
            case 1:
                action.setType(FilterType.Card);
                action.setUseSystemAccount(transaction.getUseSystemAccount());
                action.setDimensionSettingsKey(transaction.getAccount());
                break;
            case 2:
                action.setType(FilterType.Mileage);
                TripType tripType = transaction.getType();
                if (tripType != null) {
                    action.setTypeParams(tripType.name());
                }
                break;
            case 3:
                action.setType(FilterType.Time);
                action.setDimensionSettingsKey(transaction.getAccount());
                break;
            case 5:
                action.setType(FilterType.Unit);
                break;
            case 6:
                action.setType(FilterType.Advance);
                break;
            case 9:
                action.setType(FilterType.Unmatched);
                break;
            case 7:
                action.setType(FilterType.ExpenseReport);
                break;
            case 11:
                action.setType(FilterType.Invoice);
                break;
            case 4:
                action.setType(FilterType.PerDiem);
                break;
            default:
                action.setType(FilterType.Unknown);
                break;
        }
        // Time transactions show their unit after the amount, and every other type shows the
        // currency ISO code. Both go through the expenses_amount string resource.
        if (transaction.getTransactionType() == 3) {
            action.setValue(context.getString(R.string.expenses_amount, formatAmount(transaction.getAmount().doubleValue(), 2), transaction.getUnit()));
        } else {
            action.setValue(context.getString(R.string.expenses_amount, formatAmount(transaction.getAmount().doubleValue(), 2), transaction.getCurrencyIso()));
        }
        ImageLinks imageLinks = transaction.getLinks();
        // Without links the entry keeps null image links and a null image path, so the adapter
        // hides its images strip.
        if (imageLinks != null) {
            action.setImageLinks(imageLinks.getLinks());
            action.setImagePath(imageLinks.getImagePath());
        }
        // The description falls back from description1 to description2 to the transaction name,
        // skipping null or empty values.
        action.setDescription(!TextUtils.isEmpty(transaction.getDescription1()) ? transaction.getDescription1() :
                (!TextUtils.isEmpty(transaction.getDescription2()) ? transaction.getDescription2() :
                        transaction.getTransactionName()));
        action.setDate(transaction.getDate());
        action.setTransactionId(transaction.getTransactionId());
        action.setStatus(transaction.getTransactionStatus());
        // Integer flags become true only when they are exactly 1; any other value gives false.
        action.setOkToSubmit(transaction.getOkToSubmit() == 1);
        action.setPrivateCard(transaction.getPrivateCard() == 1);
        action.setPath(transaction.getPath());
        return action;
    }
}
