/*
 * Binds one time-frame row: it sets the label text and colour and swaps the label's background
 * between the selected and normal drawables. ReportTimeFrameAdapter calls all three setters on
 * every bind, so a recycled row keeps nothing from the row it showed before.
 */
package com.ralrovio.android.view.report.adapter.timeframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class ReportTimeFrameViewHolder extends RecyclerView.ViewHolder {

    private TextView labelView;

    ReportTimeFrameViewHolder(View itemView) {
        super(itemView);
        CardView cardView = itemView.findViewById(R.id.time_frame_card_view);
        labelView = itemView.findViewById(R.id.frame_name);
    }

    void setLabel(String label) {
        labelView.setText(label);
    }

    void setLabelColor(@ColorInt int color) {
        labelView.setTextColor(color);
    }

    /**
     * Applies the drawable with setBackground on API 16 and later, and with the deprecated
     * setBackgroundDrawable below that.
     */
    public void setSelected(boolean selected) {
        Drawable bgDrawable = ContextCompat.getDrawable(itemView.getContext(),
                selected ? R.drawable.background_report_time_frame_sel : R.drawable.background_report_time_frame);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            labelView.setBackground(bgDrawable);
        else
            labelView.setBackgroundDrawable(bgDrawable);
    }
}
