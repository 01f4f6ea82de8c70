/*
 * Reformats an amount in an EditText each time focus changes. On focus loss, the text is parsed
 * leniently, shown in locale format with a fixed number of fraction digits, and the rounded value
 * goes to the subclass through focusLost. On focus gain, the locale text is parsed back and shown
 * as a plain number with a '.' separator and no grouping, fully selected with the keyboard shown.
 * Two DecimalFormats built once in the constructor carry both formats.
 */
package com.ralrovio.android.view.widgets;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public abstract class AmountFocusChangeListener implements View.OnFocusChangeListener {

    private final DecimalFormat localFormat;
    private final DecimalFormat plainFormat;

    /**
     * digits sets both the minimum and maximum fraction digits, so values are always shown with
     * exactly that many decimals. For example, digits = 2 turns 3.5 into "3.50".
     */
    public AmountFocusChangeListener(int digits, boolean useGroupingSeparator) {
        localFormat = new DecimalFormat();
        localFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));

        localFormat.setMaximumFractionDigits(digits);
        localFormat.setMinimumFractionDigits(digits);
        localFormat.setGroupingUsed(useGroupingSeparator);

        // This format keeps the default locale's other symbols but forces '.' as the decimal
        // separator and turns grouping off, so the editable text has no thousands separators.
        plainFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        plainFormat.setDecimalFormatSymbols(symbols);

        plainFormat.setMaximumFractionDigits(digits);
        plainFormat.setMinimumFractionDigits(digits);
        plainFormat.setGroupingUsed(false);
    }

    public abstract void focusLost(double value);

    /**
     * Text that localFormat cannot parse is logged and yields 0.
     */
    private double parseAmount(String text){
        double value = 0;
        try {
            value = localFormat.parse(text).doubleValue();
        } catch (ParseException e) {
            Log.e("AmountFocusListener", "parseFormattedNumber: ", e);
        }
        return value;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Views that are not EditText are ignored.
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            if (!hasFocus) {
                String text = editText.getText().toString();
                double amount = 0;
                try {
                    // A ',' is swapped for '.' so that either separator is accepted. Text that
                    // still fails, such as a value with two separators, is logged and the amount
                    // stays 0.
                    amount = Double.valueOf(text.replace(",", "."));
                } catch (NumberFormatException ex) {
                    Log.e("AmountFocusListener", "createCapture: " + ex.toString(), ex);
                }
                text = localFormat.format(amount);
                editText.setText(text);
                try {
                    // Parsing the text just formatted gives back the value rounded to the shown
                    // digits. For example, "3.50" yields 3.5.
                    amount = localFormat.parse(text).doubleValue();
                } catch (ParseException ex) {
                    Log.e("AmountFocusListener", "onFocusChange: " + ex.toString(), ex);
                }
                focusLost(amount);
            } else {
                // With a default locale using ',' for grouping and '.' for decimals, "1,234.50"
                // becomes 1234.5 and is shown as "1234.50".
                double amount = parseAmount(editText.getText().toString());
                editText.setText(plainFormat.format(amount));
                // Selecting all lets the next keystroke replace the whole amount.
                editText.selectAll();
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        }
    }
}
