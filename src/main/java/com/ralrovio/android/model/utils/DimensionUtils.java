/*
 * Turns a Dimension and a style into a DimensionConfig, then renders that config as one of several
 * row views. Editable rows start from the raw text and report edits through a
 * DimensionTextWatcher. Click and read-only rows show the text from displayValue, which prefers
 * split lines, then the picked value's name, then the raw text. getDependValue reads the same
 * config, giving the key that a dependent dimension's values are filtered by. The view builders
 * read the config only and never change it.
 */
package com.ralrovio.android.model.utils;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.SettingsInputLayout;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.views.transaction.TransactionInputLayout;

import java.util.Locale;

/**
 * Dimension rows of the registration screens: the DimensionConfig of a dimension, the mandatory
 * check, the value a dependent dimension is filtered by, and the row views (name and current
 * value; the clickable ones carry their DimensionConfig as tag).
 * Styles: 2 and 3 editable, 4 and 5 read-only; style 3 is mandatory.
 */
public class DimensionUtils
{
    /**
     * Only this style makes isMandatoryDimensionEmpty true; no other style counts as mandatory
     * here.
     */
    private static final int MANDATORY_STYLE = 3;

    /**
     * A TextWatcher that knows the dimension whose field it watches (dimPosition); only
     * afterTextChanged is left to implement.
     */
    public abstract static class DimensionTextWatcher implements TextWatcher
    {
        /**
         * Fixed at construction, so one subclass can watch several rows and tell them apart in
         * afterTextChanged.
         */
        protected final long dimPosition;

        public DimensionTextWatcher(long dimPosition)
        {
            this.dimPosition = dimPosition;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    /**
     * Same as the four-argument form with no split, so the row shows the picked value or the text
     * instead of split lines.
     */
    public static DimensionConfig createDimConfigV2(Dimension dimension, int style, String employeeId)
    {
        return createDimConfigV2(dimension, style, employeeId, null);
    }

    public static DimensionConfig createDimConfigV2(Dimension dimension, int style, String employeeId, DimSplit dimSplit)
    {
        // Copies the id, name, type and parent dimension from the Dimension. No value is set here,
        // so the value fields stay as a new DimensionConfig has them.
        DimensionConfig config = new DimensionConfig();
        config.setDimensionId(dimension.getDimensionId());
        config.setDimensionName(dimension.getName());
        config.setDimensionType(dimension.getDimensionType());
        config.setDependantOf(dimension.getDependantOfDimensionId());
        config.setDimensionStyle(style);
        config.setEmployeeId(employeeId);
        config.setDimSplit(dimSplit);
        return config;
    }

    /**
     * True when the dimension must be filled in (style 3) and has no value.
     */
    public static boolean isMandatoryDimensionEmpty(int style, String value)
    {
        // Example: style 3 with a null or empty value gives true; style 3 with "A" gives false,
        // and style 2 with an empty value gives false.
        return style == MANDATORY_STYLE && TextUtils.isEmpty(value);
    }

    /**
     * The key of the dimension's current value, which the values of a dimension depending on it
     * are filtered by; null without a config.
     */
    public static String getDependValue(DimensionConfig config)
    {
        if (config == null) {
            return null;
        }
        // A picked value wins over typed text: its id is returned even when stringValue is also
        // set. Otherwise the typed text serves as the key, and it may be null.
        if (config.getDimensionValue() != null) {
            return config.getDimensionValue().getDimensionValueId();
        }
        return config.getStringValue();
    }

    /**
     * The value shown for the dimension: the split lines, one a line, or the picked value's
     * name, or the key as text.
     */
    private static String displayValue(DimensionConfig config)
    {
        DimSplit dimSplit = config.getDimSplit();
        // A split with at least one line replaces the single value entirely; a null or empty list
        // falls through to the picked value.
        if (dimSplit != null && dimSplit.getSplit() != null && !dimSplit.getSplit().isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (DimSplitLine line : dimSplit.getSplit()) {
                // The newline goes only between lines, so the text has no trailing break.
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Falls back to the line's value when the line has no name.
                String name = TextUtils.isEmpty(line.getSplitDimName()) ? line.getSplitDimValue() : line.getSplitDimName();
                // Two decimals in the device locale, then a space and a percent sign. For example,
                // name Sales with 33.333 gives "Sales 33.33 %", and a comma-decimal locale gives
                // "Sales 33,33 %".
                text.append(name).append(' ').append(String.format(Locale.getDefault(), "%.2f %%", line.getSplitProc()));
            }
            return text.toString();
        }
        // A picked value with no name counts as no picked value, so the raw text is shown instead.
        if (config.getDimensionValue() != null && !TextUtils.isEmpty(config.getDimensionValue().getName())) {
            return config.getDimensionValue().getName();
        }
        return config.getStringValue();
    }

    private static String name(DimensionConfig config)
    {
        // A null name becomes empty text, so the name view is never given null.
        return config.getDimensionName() == null ? "" : config.getDimensionName();
    }

    /**
     * Starts from the raw text, not displayValue, so split lines and picked names never appear in
     * this row; each edit reaches the watcher.
     */
    public static TransactionInputLayout getEditableDimView(Context context, DimensionConfig config, DimensionTextWatcher watcher)
    {
        TransactionInputLayout layout = new TransactionInputLayout(context);
        layout.setData(name(config), config.getStringValue());
        // Plain text with sentence capitals, on more than one line if needed.
        layout.enableEditable(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        layout.addTextChangedListener(watcher);
        return layout;
    }

    public static TransactionInputLayout getClickableDimView(Context context, DimensionConfig config, View.OnClickListener listener)
    {
        TransactionInputLayout layout = new TransactionInputLayout(context);
        layout.setData(name(config), displayValue(config));
        // The listener, the config and the right-arrow icon go in together; the row shows the
        // formatted value, not the raw text.
        layout.enableClick(listener, config, R.drawable.ic_arrow_right_32dp);
        return layout;
    }

    public static TransactionInputLayout getDisabledDimView(Context context, DimensionConfig config)
    {
        TransactionInputLayout layout = new TransactionInputLayout(context);
        layout.setData(name(config), displayValue(config));
        // Same text as the clickable row, but disabled and with no listener.
        layout.disable();
        return layout;
    }

    /**
     * The settings row of the dimension with its name and value; the caller makes it clickable,
     * editable or disabled.
     */
    public static SettingsInputLayout getSettingsDimView(Context context, DimensionConfig config)
    {
        SettingsInputLayout layout = new SettingsInputLayout(context);
        layout.setData(name(config), displayValue(config));
        return layout;
    }

    public static RelativeLayout prepareNotEditableDimLayout(Context context, DimensionConfig config)
    {
        // Same row as the name/value form, but tagged with the config so a view can be mapped back
        // to its dimension.
        RelativeLayout layout = prepareNotEditableDimLayout(context, name(config), displayValue(config));
        layout.setTag(config);
        return layout;
    }

    public static RelativeLayout prepareNotEditableDimLayout(Context context, String name, String value)
    {
        RelativeLayout layout = new RelativeLayout(context);
        // Inflates into the new RelativeLayout as parent, so name_tv and value_tv are then found
        // inside it.
        View.inflate(context, R.layout.layout_invoice_static, layout);
        ((TextView) layout.findViewById(R.id.name_tv)).setText(name);
        ((TextView) layout.findViewById(R.id.value_tv)).setText(value);
        return layout;
    }

    public static RelativeLayout prepareDropdownDimLayout(Context context, DimensionConfig config, View.OnClickListener listener)
    {
        RelativeLayout layout = new RelativeLayout(context);
        // The whole row is clickable; onClick receives this layout, whose tag holds the config.
        View.inflate(context, R.layout.layout_select_row, layout);
        ((TextView) layout.findViewById(R.id.name_tv)).setText(name(config));
        ((TextView) layout.findViewById(R.id.value_tv)).setText(displayValue(config));
        layout.setTag(config);
        layout.setOnClickListener(listener);
        return layout;
    }

    public static RelativeLayout prepareEditTextDimLayout(Context context, DimensionConfig config, DimensionTextWatcher watcher)
    {
        RelativeLayout layout = new RelativeLayout(context);
        View.inflate(context, R.layout.layout_type_row, layout);
        ((TextView) layout.findViewById(R.id.name_tv)).setText(name(config));
        EditText valueView = layout.findViewById(R.id.value_et);
        // The text is set before the watcher is attached, so filling in the first value does not
        // fire it.
        valueView.setText(config.getStringValue());
        valueView.addTextChangedListener(watcher);
        layout.setTag(config);
        return layout;
    }
}
