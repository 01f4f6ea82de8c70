/*
 * Holds the icon, title and description views of one promo card, looked up once when the holder is
 * created. The icon also gets an elevation of 5dp converted to pixels. PromoAdapter calls the
 * three setters on each bind.
 */
package com.ralrovio.android.view.auth.promo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

class PromoViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView title;
    private TextView description;

    PromoViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.promo_item_icon);
        ViewCompat.setElevation(icon, MetricsUtils.convertDpToPixel(5.0f));
        title = itemView.findViewById(R.id.promo_item_title);
        description = itemView.findViewById(R.id.promo_item_desc);
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public void setIconResource(int resourceId) {
        icon.setImageResource(resourceId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }


}
