/*
 * Holds the views of one my-actions row and offers setters for the icon, tints, date, value and
 * description, which the tablet my-actions adapter calls on each bind. Its one piece of logic,
 * configureImageLayout, works out how many images an entry has from its concrete subtype and then
 * shows or hides the image block. The entry is stored as the image block's tag so the click
 * listener can recover it from the clicked view.
 */
package com.ralrovio.android.view.main.tablet.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

class MyActionViewHolder2 extends RecyclerView.ViewHolder {

    private ImageView statusIcon;
    private ImageView actionIcon;
    private TextView valueView;
    private TextView dateView;
    private TextView descriptionView;
    private LinearLayout imagesLayout;

    MyActionViewHolder2(View itemView) {
        super(itemView);

        actionIcon = itemView.findViewById(R.id.action_entry_icon);
        statusIcon = itemView.findViewById(R.id.status_icon);
        dateView = itemView.findViewById(R.id.action_date);
        valueView = itemView.findViewById(R.id.action_value);
        descriptionView = itemView.findViewById(R.id.action_desc);
        imagesLayout = itemView.findViewById(R.id.root_images);
    }

    /**
     * Untransferred entries report a count directly, and transaction entries count their image
     * links, with a null list counting as zero. Any other entry type keeps zero. With a count
     * above zero, for example two links, the badge shows "2" and the block becomes visible and
     * clickable; otherwise the block is gone.
     */
    void configureImageLayout(MyActionEntry entry, View.OnClickListener listener) {
        imagesLayout.setTag(entry);

        long imagesCount = 0;
        if (entry instanceof UntransferredActionEntry) {
            imagesCount = ((UntransferredActionEntry) entry).getImageCount();
        } else if (entry instanceof TransactionActionEntry) {
            TransactionActionEntry transactionActionEntry = (TransactionActionEntry) entry;
            if (transactionActionEntry.getImageLinks() != null) {
                imagesCount = transactionActionEntry.getImageLinks().size();
            }
        }

        if (imagesCount > 0) {
            // The count badge is looked up on each call rather than cached in a field.
            TextView textView = itemView.findViewById(R.id.txt_image_count);
            textView.setText(String.valueOf(imagesCount));

            this.imagesLayout.setVisibility(View.VISIBLE);
            this.imagesLayout.setOnClickListener(listener);
        } else {
            this.imagesLayout.setVisibility(View.GONE);
        }
    }

    void setActionDate(String name) {
        this.dateView.setText(name);
    }

    void setActionDesc(String desc) {
        this.descriptionView.setText(desc);
    }

    void setActionIcon(@DrawableRes int iconRes) {
        this.actionIcon.setImageResource(iconRes);
    }

    /**
     * Expects a drawable resource id, which is set as the background behind the action icon.
     */
    void setActionIconBackground(int backgroundIcon) {
        this.actionIcon.setBackgroundResource(backgroundIcon);
    }

    /**
     * The tint applies only to the icon image, not to the background set by
     * setActionIconBackground.
     */
    public void setActionIconTint(int color) {
        ImageViewCompat.setImageTintList(this.actionIcon, ColorStateList.valueOf(color));
    }

    void setActionValue(String value) {
        this.valueView.setText(value);
    }

    void setStatusIcon(@DrawableRes int statusIconRes) {
        this.statusIcon.setImageResource(statusIconRes);
    }

    public void setStatusTint(int tintColor) {
        ImageViewCompat.setImageTintList(this.statusIcon, ColorStateList.valueOf(tintColor));
    }
}
