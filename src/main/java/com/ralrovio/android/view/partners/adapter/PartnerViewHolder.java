/*
 * Holds one partner card's views, looked up once in the constructor so that binding only sets
 * resources. The background image view is exposed so the adapter can load an image into it.
 */
package com.ralrovio.android.view.partners.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class PartnerViewHolder extends RecyclerView.ViewHolder {
    private ImageView backgroundView;
    private ImageView logoView;
    private TextView nameView;
    private TextView descriptionView;

    PartnerViewHolder(@NonNull View itemView) {
        super(itemView);
        backgroundView = itemView.findViewById(R.id.background_iv);
        // The overlay colour filter is set once per holder, so it stays on every background later
        // loaded into this recycled view.
        backgroundView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.partnerListOverlayColor));
        nameView = itemView.findViewById(R.id.company_name_tv);
        descriptionView = itemView.findViewById(R.id.description_tv);
        logoView = itemView.findViewById(R.id.company_logo_iv);
    }

    ImageView getBackgroundView() {
        return backgroundView;
    }

    /**
     * Takes a drawable resource id that the Partner model supplies.
     */
    void setLogo(@DrawableRes int resId) {
        this.logoView.setImageResource(resId);
    }

    public void setName(@StringRes int resId) {
        this.nameView.setText(resId);
    }

    public void setDescription(@StringRes int resId) {
        descriptionView.setText(resId);
    }
}
