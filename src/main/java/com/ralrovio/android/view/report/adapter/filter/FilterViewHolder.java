/*
 * Holds the views of one report-filter cell (icon, its framed background, name label) and exposes
 * setters that the filter adapter calls while binding.
 */
package com.ralrovio.android.view.report.adapter.filter;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class FilterViewHolder extends RecyclerView.ViewHolder {

    private FrameLayout iconGroup;
    private ImageView icon;
    private TextView name;

    FilterViewHolder(View itemView) {
        super(itemView);

        iconGroup = (FrameLayout) itemView.findViewById(R.id.icon_group);
        icon = (ImageView) itemView.findViewById(R.id.filter_icon);
        name = (TextView) itemView.findViewById(R.id.filter_name);
    }

    void setIcon(@DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
    }

    void setBackground(@DrawableRes int backgroundRes) {
        // API 16 and above use setBackground; older versions fall back to setBackgroundDrawable
        // with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconGroup.setBackground(ContextCompat.getDrawable(itemView.getContext(), backgroundRes));
        } else {
            iconGroup.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(), backgroundRes));
        }
    }

    void setName(String nameText) {
        name.setText(nameText);
    }

    void setNameColor(@ColorInt int color) {
        name.setTextColor(color);
    }
}
