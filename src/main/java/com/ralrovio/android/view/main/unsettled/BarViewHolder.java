/*
 * Binds one row of the unsettled bar chart: a currency label, a total, and two text views that
 * double as horizontal bars for mileage and cash. The adapter sets each bar's background drawable
 * and pixel width, sets its amount text, and measures text against bar widths with the paint
 * returned here.
 */
package com.ralrovio.android.view.main.unsettled;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class BarViewHolder extends RecyclerView.ViewHolder {

    private TextView currencyView;
    private TextView totalView;
    private TextView mileageView;
    private TextView cashView;

    /**
     * Views are looked up once per holder, so rebinding a recycled row only updates text, colour,
     * background and width.
     */
    BarViewHolder(View itemView) {
        super(itemView);

        currencyView = itemView.findViewById(R.id.currency);
        totalView = itemView.findViewById(R.id.currency_total);
        mileageView = itemView.findViewById(R.id.mileage_amount);
        cashView = itemView.findViewById(R.id.cash_amount);
    }

    public void setCurrency(String text) {
        currencyView.setText(text);
    }

    public void setTotal(String text) {
        totalView.setText(text);
    }

    /**
     * The width is in pixels and the height matches the parent; the new LinearLayout params
     * replace any params from the inflated layout.
     */
    void setCashBar(@DrawableRes int resId, int width) {
        cashView.setBackgroundResource(resId);
        cashView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    void setMileageBar(@DrawableRes int resId, int width) {
        mileageView.setBackgroundResource(resId);
        mileageView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    void setMileageText(String text) {
        mileageView.setText(text);
    }

    void setCashText(String text) {
        cashView.setText(text);
    }

    void setCashTextColor(int color) {
        cashView.setTextColor(color);
    }

    void setTotalTextColor(int color) {
        totalView.setTextColor(color);
    }

    /**
     * Returns the same paint as getMileagePaint; the adapter measures both the cash text and the
     * mileage text with the mileage view's paint.
     */
    TextPaint getMileageTextPaint() {
        return mileageView.getPaint();
    }

    Paint getMileagePaint() {
        return mileageView.getPaint();
    }
}
