/*
 * Holds an action row's icon and label and restyles both for the action's state. The icon is
 * chosen from the action type and tinted by state. The label is hidden for SELECTED and otherwise
 * coloured by state. Both update methods are called on every bind, so a reused holder is restyled
 * in full.
 */
package com.ralrovio.android.dashboards.settings.dock.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;

class TabBarActionViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private ImageView iconView;

    TabBarActionViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.tab_bar_action_icon);
        nameView = itemView.findViewById(R.id.tab_bar_action_name);
    }

    void updateIcon(TabBarActionType actionType, TabBarActionState state) {
        // A type missing from the switch leaves res at 0, and setImageResource(0) shows no image.
        int res = 0;
        switch (actionType) {
            case ADD_NEW_TRIP:
                res = R.drawable.ic_allowance;
                break;
            case ADD_TIME:
                res = R.drawable.ic_time;
                break;
            case GET_REPORT:
                res = R.drawable.ic_report;
                break;
            case EXPENSE_REPORT:
                res = R.drawable.ic_expense_report;
                break;
            case UNIT:
                res = R.drawable.ic_unit;
                break;
            case MILEAGE_AUTO:
                res = R.drawable.ic_mileage_auto;
                break;
            case MILEAGE_MANUAL:
                res = R.drawable.ic_mileage_manually;
                break;
            case TAKE_PHOTO:
                res = R.drawable.ic_take_photo;
                break;
            case UPLOAD_PHOTO:
                res = R.drawable.ic_upload_photo;
                break;
            case EXPORT:
                res = R.drawable.ic_export_tab;
                break;
        }

        // mainBackground is the tint for SELECTED and for any state other than ENABLED or
        // DISABLED.
        int color = ContextCompat.getColor(itemView.getContext(), R.color.mainBackground);
        if (state == TabBarActionState.ENABLED) {
            color = ContextCompat.getColor(itemView.getContext(), R.color.navigationBarTint);
        } else if (state == TabBarActionState.DISABLED) {
            color = ContextCompat.getColor(itemView.getContext(), R.color.widgetGray);
        }
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
        iconView.setImageResource(res);
    }

    void updateName(String name, TabBarActionState state) {
        nameView.setText(name);
        // Visibility is reset on each bind because a reused holder may still be GONE from a
        // SELECTED item.
        nameView.setVisibility(View.VISIBLE);

        switch (state) {
            case ENABLED:
                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.navigationBarTint));
                break;
            case SELECTED:
                // SELECTED leaves the text colour unchanged, but the label is hidden anyway.
                nameView.setVisibility(View.GONE);
                break;
            case DISABLED:
                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.widgetGray));
                break;
        }
    }
}
