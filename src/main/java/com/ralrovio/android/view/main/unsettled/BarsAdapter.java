/*
 * Draws each row's expenses and mileage as two adjacent bars whose combined length is proportional
 * to the row's absolute total against maxAmount. setRecyclerWidth supplies the pixel width;
 * updateData supplies rows and the scale. Both trigger a full rebind. onBindViewHolder derives the
 * total bar length and splits it by share. It hides an amount label when the label doesn't fit
 * inside its bar, then chooses drawables by which amounts are non-zero and by sign. Until
 * setRecyclerWidth runs, usableWidth and minBarWidth are 0, so every bar is bound with width 0.
 */
package com.ralrovio.android.view.main.unsettled;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.model.utils.MetricsUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WidgetNotExportedRow> rows = new ArrayList<>();
    private double maxAmount;
    private float usableWidth;
    /**
     * Reused for every text measurement to avoid allocating a Rect per bind.
     */
    private Rect textBounds = new Rect();
    private double minBarWidth;
    private int totalColor;

    void updateData(List<WidgetNotExportedRow> data, double maxAmount) {
        rows = data;
        this.maxAmount = maxAmount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        WidgetNotExportedRow row = rows.get(position);

        Float expensesAmount = row.getAmountExpenses();
        Float mileageAmount = row.getAmountMileage();
        // The label shows the signed sum, while bar length uses the sum of absolute values, so
        // opposite signs don't shrink the bar.
        float totalAmount = expensesAmount + mileageAmount;
        String currency = row.getCurrency();
        float absTotalAmount = Math.abs(expensesAmount) + Math.abs(mileageAmount);

        BarViewHolder holder = (BarViewHolder) viewHolder;
        holder.setCurrency(currency);
        holder.setTotal(formatAmount(totalAmount, 2));
        holder.setTotalTextColor(totalColor);

        // A row with nothing in it still gets a full-width neutral cash bar, with no labels.
        if (expensesAmount == 0 && mileageAmount == 0) {
            holder.setMileageBar(R.drawable.unsettled_bar_expenses_single_neg, 0);
            holder.setCashBar(R.drawable.unsettled_bar_expenses_single_neg, (int) usableWidth);
            holder.setCashText("");
            holder.setMileageText("");
            return;
        }

        // Example: usableWidth 1000, maxAmount 500, amounts 100 and 150 give 250/500*1000 = 500
        // px. A tiny row is raised to minBarWidth, 200 px.
        double totalBarWidth = absTotalAmount / maxAmount * usableWidth;
        totalBarWidth = Math.max(totalBarWidth, minBarWidth);

        // The split uses the clamped widths even for single-amount rows, whose final widths are
        // set below. Label visibility is therefore decided against these clamped values.
        int mileageBarWidth = clampBarLength(Math.abs(mileageAmount), absTotalAmount, totalBarWidth);
        int cashBarWidth = clampBarLength(Math.abs(expensesAmount), absTotalAmount, totalBarWidth);

        // Hide text if bar length is too small
        String cashText = formatAmount(expensesAmount, 2);
        holder.getMileageTextPaint().getTextBounds(cashText, 0, cashText.length(), textBounds);
        // The label shows only when the bar is strictly wider than the measured text; otherwise it
        // is cleared so a recycled row keeps no stale text.
        if (cashBarWidth > textBounds.width()) {
            holder.setCashText(cashText);
            holder.setCashTextColor(pickAmountColor(expensesAmount, viewHolder.itemView.getContext()));
        } else {
            holder.setCashText("");
        }

        String mileageText = formatAmount(mileageAmount, 2);
        holder.getMileagePaint().getTextBounds(mileageText, 0, mileageText.length(), textBounds);
        if (mileageBarWidth > textBounds.width()) {
            holder.setMileageText(mileageText);
        } else {
            holder.setMileageText("");
        }

        // Only one amount is non-zero, so it takes the whole total width and the other bar
        // collapses to 0.
        if (expensesAmount != 0 && mileageAmount == 0) {
            holder.setMileageBar(R.drawable.unsettled_bar_mileage, 0);
            holder.setCashBar(pickSingleExpenseBar(expensesAmount), (int) totalBarWidth);
            return;
        }

        if (expensesAmount == 0 && mileageAmount != 0) {
            holder.setMileageBar(R.drawable.unsettled_bar_mileage_single, (int) totalBarWidth);
            holder.setCashBar(R.drawable.unsettled_bar_expenses, 0);
            return;
        }

        holder.setMileageBar(R.drawable.unsettled_bar_mileage, mileageBarWidth);
        holder.setCashBar(pickExpenseBar(expensesAmount), cashBarWidth);
    }

    /**
     * Splits a total length by share, keeping each part at least minBarWidth/2 and at most total
     * minus minBarWidth/2. Example with total 500 and minBarWidth 200: shares 0.98 and 0.02 give
     * 490 and 10, which clamp to 400 and 100.
     */
    private int clampBarLength(float amount, float total, double maxAmount) {
        double share = amount / total;
        return (int) Math.min(Math.max(share * maxAmount, minBarWidth / 2), maxAmount - minBarWidth / 2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.bar_item, viewGroup, false);
        return new BarViewHolder(view);
    }

    private int pickAmountColor(float value, Context context) {
        return value > 0 ? Color.WHITE : ContextCompat.getColor(context, R.color.widgetGray);
    }

    /**
     * Determines the drawable to use for a bar in the positive/negative styles.
     *
     * @param value The value to use for the comparison
     * @return The drawable of the bar based on the value's signedness
     */
    private int pickExpenseBar(float value) {
        return value > 0 ? R.drawable.unsettled_bar_expenses : R.drawable.unsettled_bar_expenses_neg;
    }

    /**
     * Determines the drawable to use for a bar in the positive/negative single styles
     *
     * @param value The value to use for the comparison
     * @return The drawable of the bar, based on the value's signedness
     */
    private int pickSingleExpenseBar(float value) {
        return value > 0 ? R.drawable.unsettled_bar_expenses_single : R.drawable.unsettled_bar_expenses_single_neg;
    }

    /**
     * A new formatter per call uses the default locale's symbols with exactly the given decimals
     * and grouping. In an English locale, 1234.5 becomes "1,234.50".
     */
    private String formatAmount(double value, int decimals) {
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        formatter.setMaximumFractionDigits(decimals);
        formatter.setMinimumFractionDigits(decimals);
        formatter.setGroupingUsed(true);
        return formatter.format(value);
    }

    /**
     * Reserves 3 dp of the width and sets the minimum total bar length to 20% of what remains. It
     * then rebinds so existing rows pick up the new scale.
     */
    void setRecyclerWidth(int width) {
        usableWidth = width - MetricsUtils.convertDpToPixel(3.0F);
        minBarWidth = usableWidth * 0.2;
        notifyDataSetChanged();
    }

    public void setTotalColor(@ColorInt int color) {
        totalColor = color;
    }
}
