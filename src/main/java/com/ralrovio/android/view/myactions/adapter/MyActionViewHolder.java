package com.ralrovio.android.view.myactions.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

/**
 * Holds the row's child views. The setters run on every bind and each one sets both states,
 * because rows are reused for other entries.
 */
public class MyActionViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout iconGroup;
    private ImageView actionIcon;
    private ImageView selectedIcon;
    private ImageView statusIcon;
    private TextView dateView;
    private TextView valueView;
    private TextView descView;
    private View violationView;
    private LinearLayout imagesLayout;

    public MyActionViewHolder(View itemView) {
        super(itemView);

        iconGroup = (FrameLayout) itemView.findViewById(R.id.icon_group);
        actionIcon = (ImageView) itemView.findViewById(R.id.action_entry_icon);
        selectedIcon = (ImageView) itemView.findViewById(R.id.selected_icon);
        statusIcon = itemView.findViewById(R.id.status_icon);
        dateView = (TextView) itemView.findViewById(R.id.action_date);
        valueView = (TextView) itemView.findViewById(R.id.action_value);
        descView = (TextView) itemView.findViewById(R.id.action_desc);
        violationView = itemView.findViewById(R.id.violation_view);
        imagesLayout = itemView.findViewById(R.id.root_images);
    }

    /**
     * Configure the image layout.
     * When there are image entries, show the image icon and the count included <br/>
     * In case the image layout is clicked, a listener will control the image display
     *
     * @param item the current item
     * @param listener the listener to control the image display
     */
    public void configureImageLayout(MyActionEntry item, View.OnClickListener listener) {
        // Tagged so that the shared listener reads the entry from the clicked view rather than
        // from a captured item.
        imagesLayout.setTag(item);
        long imageCount = 0;

        // Other entry types, and transactions with null links, count as zero and hide the layout.
        if (item instanceof UntransferredActionEntry) {
            imageCount = ((UntransferredActionEntry) item).getImageCount();
        } else if (item instanceof TransactionActionEntry) {
            TransactionActionEntry tae = (TransactionActionEntry) item;

            if (tae.getImageLinks() != null)
                imageCount = tae.getImageLinks().size();
        }

        if (imageCount > 0) {
            TextView tv = itemView.findViewById(R.id.txt_image_count);
            tv.setText(String.valueOf(imageCount));

            imagesLayout.setVisibility(View.VISIBLE);
            // The listener is only attached when there is at least one image, so the click handler
            // can rely on a non-empty source.
            imagesLayout.setOnClickListener(listener);
        } else {
            imagesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set the creation date of the Untransferred or the Transaction as String
     */
    public void setActionDate(String actionDate) {
        dateView.setText(actionDate);
    }

    /**
     * Set the description of the Untransferred or the Transaction
     */
    public void setActionDesc(String actionDesc) {
        descView.setText(actionDesc);
    }

    /**
     * Set the value of the Untransferred or the Transaction
     */
    public void setActionValue(String actionValue) {
        valueView.setText(actionValue);
    }

    /**
     * Change the icon of the Untransferred or the Transaction using the type
     *
     * @param isSelected if the entry is selected in the selection mode
     * @param type       the type of the Untransferred or the Transaction
     */
    public void setIcon(boolean isSelected, int type, String typeParams) {
        actionIcon.setImageResource(TransactionsUtils.getTransactionIconResId(type, typeParams));

        Context ctx = itemView.getContext();
        int tintColor = ContextCompat.getColor(ctx, isSelected ? R.color.navigationBarTint : R.color.widgetBlue);
        ImageViewCompat.setImageTintList(actionIcon, ColorStateList.valueOf(tintColor));

        // INVISIBLE keeps the icon's space, so the layout does not shift when the selection
        // toggles.
        selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        actionIcon.setBackgroundResource(isSelected ? R.drawable.my_action_icon_back_selected : R.drawable.my_action_icon_back);
    }

    /**
     * Set the listener on the icon click
     *
     * @param listener the listener to control the icon click
     * @param item     the DTO representing the entry
     */
    public void setOnIconClick(View.OnClickListener listener, MyActionEntry item) {
        // The tag is set even when the listener is null, so the view always refers to the entry
        // currently bound.
        iconGroup.setTag(item);
        iconGroup.setOnClickListener(listener);
    }

    /**
     * Set the icon for the status of the Untransferred or the Transaction
     */
    public void setStatusIcon(@DrawableRes int drawableId) {
        // The adapter passes 0 to clear the icon.
        statusIcon.setImageResource(drawableId);
    }

    /**
     * Set the tint of the status icon
     */
    public void setStatusTint(@ColorInt int tintColor) {
        ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(tintColor));
    }

    /**
     * Passing true makes the view GONE. The adapter passes isOkToSubmit, so the marker shows only
     * for entries that are not ok to submit.
     */
    public void setVioationViewVisibility(boolean hide) {
        violationView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
