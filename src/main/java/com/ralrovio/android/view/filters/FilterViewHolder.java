/*
 * Holds the icon and bottom divider of one filter item, which TransactionsFilterAdapter sets on
 * each bind: the icon image and its tint by selection state, the icon background, and whether the
 * divider shows.
 */
package com.ralrovio.android.view.filters;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class FilterViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private View divider;

    FilterViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.filter_icon);
        divider = itemView.findViewById(R.id.selected_bottom_divider);
    }

    /**
     * Tints the icon dark blue when active and plain blue otherwise, resolving the color against
     * the item's context.
     */
    void bindIcon(@DrawableRes int iconResId, boolean active) {
        icon.setImageResource(iconResId);

	int def = active ? R.color.widgetDarkBlue : R.color.widgetBlue;
	    int color = ContextCompat.getColor(itemView.getContext(), def);

        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
    }

	void setIconBackground(@DrawableRes int iconResId) {
	    // setBackground exists only from API 16, so older devices fall back to
	    // setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    icon.setBackground(ContextCompat.getDrawable(itemView.getContext(), iconResId));
	    } else {
		    icon.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(), iconResId));
	    }

    }

    void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
