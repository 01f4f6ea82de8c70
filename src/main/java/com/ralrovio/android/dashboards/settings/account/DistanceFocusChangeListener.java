/*
 * Switches an EditText between a display form and an edit form. The display form is a
 * locale-formatted number with exactly maxDecimals fraction digits, optional grouping and a unit
 * suffix; the edit form is the bare number with a '.' decimal separator and no grouping. On focus
 * gain the listener strips the unit, parses the text with the display format, rewrites it in edit
 * form, selects it all and shows the soft keyboard. On focus loss it parses what was typed, passes
 * the number to focusLost, and then rewrites the text in display form.
 */
package com.ralrovio.android.dashboards.settings.account;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public abstract class DistanceFocusChangeListener implements View.OnFocusChangeListener {


    private final String unit;
    private final DecimalFormat displayFormat;
    private final DecimalFormat editFormat;


    public DistanceFocusChangeListener(int maxDecimals, boolean isGrouping, String unit) {
        this.unit = unit;
        displayFormat = new DecimalFormat();
        displayFormat.setDecimalFormatSymbols(new DecimalFormatSymbols((Locale.getDefault())));
        displayFormat.setMaximumFractionDigits(maxDecimals);
        // Minimum and maximum fraction digits are equal, so every value shows exactly maxDecimals
        // digits: with 2, the value 5 formats as 5.00.
        displayFormat.setMinimumFractionDigits(maxDecimals);
        displayFormat.setGroupingUsed(isGrouping);

        editFormat = new DecimalFormat();
        final DecimalFormatSymbols editSymbols = new DecimalFormatSymbols(Locale.getDefault());
        // The edit text always uses '.', which is the separator Double.valueOf accepts when focus
        // is lost.
        editSymbols.setDecimalSeparator('.');
        editFormat.setDecimalFormatSymbols(editSymbols);
        editFormat.setMaximumFractionDigits(maxDecimals);
        editFormat.setMinimumFractionDigits(maxDecimals);
        editFormat.setGroupingUsed(false);
    }

    private double parseFormattedNumber(String formattedValue) {
        // If the text cannot be parsed, the result falls back to 0.
        double parsedValue = 0d;
        try {
            parsedValue = displayFormat.parse(formattedValue).doubleValue();
        } catch (ParseException e) {
            Log.e("AmountFocusListener", "parseFormattedNumber: ", e);
        }
        return parsedValue;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof EditText) {
            EditText etAmount = (EditText) view;
            if (!hasFocus) {
                double doubleValue = 0d;
                String editText = etAmount.getText().toString();
                try {
                    // Commas become dots, so 3,5 and 3.5 both give 3.5; if parsing fails, 0 is
                    // reported and displayed.
                    doubleValue = Double.valueOf(editText.replace(",", "."));
                } catch (NumberFormatException e) {
                    Log.e("AmountFocusListener", "onFocusChange: " + e.toString(), e);
                }
                // The subclass receives the number before the field's text is replaced with the
                // display form.
                focusLost(doubleValue);
                etAmount.setText(displayFormat.format(doubleValue) + " " + unit);
            } else {
                // For example, "1,234.50 km" loses " km" and parses as 1234.5 when the locale
                // groups with commas; the edit form then shows 1234.50.
                double amount = parseFormattedNumber(etAmount.getText().toString().replace(" " + unit, ""));
                etAmount.setText(editFormat.format(amount));
                etAmount.selectAll();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }
    }

    public abstract void focusLost(double number);

}
