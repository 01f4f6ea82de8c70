/*
 * Binds one sort row: the name and its colour, the rank badge and its background, and the divider
 * below. ReportSortAdapter calls all four setters on each bind, so every view state is reset when
 * a row is recycled.
 */
package com.ralrovio.android.view.report.adapter.sort;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class ReportSortViewHolder extends RecyclerView.ViewHolder {

    private TextView selectedPositionView;
    private TextView sortNameView;
    private View dividerView;

    ReportSortViewHolder(View itemView) {
        super(itemView);
        selectedPositionView = itemView.findViewById(R.id.selected_position);
        sortNameView = itemView.findViewById(R.id.sort_name);
        dividerView = itemView.findViewById(R.id.divider);
    }

    /**
     * setBackground exists from API 16 on; older devices get the same drawable through the
     * deprecated setBackgroundDrawable.
     */
    private void setSelectionBackground(@DrawableRes int bgRes) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            selectedPositionView.setBackground(ContextCompat.getDrawable(itemView.getContext(), bgRes));
        else
            selectedPositionView.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(), bgRes));
    }

    void setDividerVisibility(int flag){
        dividerView.setVisibility(flag);
    }

    /**
     * position is the zero-based index in the selection, or -1 when the row is unselected; for
     * example, index 0 shows "1". A restricted row that is selected gets its own background.
     */
    void bindSelection(int position, boolean restricted) {
        if (position == -1) {
            selectedPositionView.setText("");
            setSelectionBackground(R.drawable.back_report_sort);
        } else {
            selectedPositionView.setText(String.valueOf(position + 1));
            setSelectionBackground(restricted ? R.drawable.back_report_sort_restricted : R.drawable.back_report_sort_selected);
        }
    }

    void setName(String name) {
        sortNameView.setText(name);
    }

    /**
     * Restricted rows use the border colour and all other rows the dark grey text colour.
     */
    void setNameColor(boolean restricted) {
        int color = ContextCompat.getColor(itemView.getContext(), restricted ? R.color.borderColor : R.color.textDarkGray);
        sortNameView.setTextColor(color);
    }
}
