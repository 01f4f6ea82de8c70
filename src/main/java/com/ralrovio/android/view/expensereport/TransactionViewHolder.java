/*
 * Holds a transaction row's views, looked up once in the constructor, and exposes setters so an
 * adapter can bind text, icons, tints and the violation strip without repeated lookups. The row
 * uses the same view ids as TransactionPagerAdapter's pages, and showViolation and showAlert use
 * the same two colors. The two configureImageLayout overloads count images on a dashboard action
 * entry or on a Transaction. Both tag the image area with that object and attach the given
 * listener only when at least one image exists.
 */
package com.ralrovio.android.view.expensereport;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.ImageLinks;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.util.ArrayList;

public class TransactionViewHolder extends RecyclerView.ViewHolder {
    private ImageView actionEntryIcon;
    private ImageView statusIcon;
    private TextView actionValue;
    private TextView actionDate;
    private TextView actionDesc;
    private LinearLayout rootImages;
    private View violationView;

    public TransactionViewHolder(View itemView) {
        super(itemView);

        violationView = itemView.findViewById(R.id.violation_view);
        actionEntryIcon = itemView.findViewById(R.id.action_entry_icon);
        statusIcon = itemView.findViewById(R.id.status_icon);
        actionDate = itemView.findViewById(R.id.action_date);
        actionValue = itemView.findViewById(R.id.action_value);
        actionDesc = itemView.findViewById(R.id.action_desc);
        rootImages = itemView.findViewById(R.id.root_images);
    }

    public void setActionDate(String text) {
        actionDate.setText(text);
    }

    public void setActionValue(String text) {
        actionValue.setText(text);
    }

    /**
     * Takes a resolved color int, not a resource id, and wraps it in a single-state
     * ColorStateList, so the tint applies in every view state.
     */
    public void setActionIconTint(int actionTint) {
        ImageViewCompat.setImageTintList(actionEntryIcon, ColorStateList.valueOf(actionTint));
    }

    public void setActionIcon(int resId) {
        actionEntryIcon.setImageResource(resId);
    }

    public void setActionIconBackground(int resId) {
        actionEntryIcon.setBackgroundResource(resId);
    }

    /**
     * Same single-color tinting as the action icon, applied to the status icon.
     */
    public void setStatusTint(int actionTint) {
        ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(actionTint));
    }

    public void setStatusIcon(int resId) {
        statusIcon.setImageResource(resId);
    }

    public void setActionDesc(String desc) {
        actionDesc.setText(desc);
    }

    /**
     * Uses the red strip; showAlert uses the other color on the same view. Whichever runs last
     * wins, and hideViolation removes the strip from the layout.
     */
    public void showViolation() {
        violationView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.widgetRed));
        violationView.setVisibility(View.VISIBLE);
    }

    public void hideViolation() {
        violationView.setVisibility(View.GONE);
    }

    public void showAlert() {
        violationView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.timeFavoriteVacation));
        violationView.setVisibility(View.VISIBLE);
    }

    /**
     * Entry types other than the two checked count as zero images. For a TransactionActionEntry, a
     * null link list also counts as zero.
     */
    public void configureImageLayout(MyActionEntry entryActionable, View.OnClickListener l) {
        // The tag is set before the count check, so the listener can read the entry back from
        // v.getTag().
        rootImages.setTag(entryActionable);
        long imageCount = 0;
        if (entryActionable instanceof UntransferredActionEntry) {
            imageCount = ((UntransferredActionEntry) entryActionable).getImageCount();
        } else if (entryActionable instanceof TransactionActionEntry) {
            imageCount = ((TransactionActionEntry) entryActionable).getImageLinks() != null ? ((TransactionActionEntry) entryActionable).getImageLinks().size() : 0;
        }
        // txt_image_count is looked up on every bind, unlike the cached fields.
        if (imageCount > 0) {
            ((TextView) itemView.findViewById(R.id.txt_image_count)).setText(String.valueOf(imageCount));

            rootImages.setVisibility(View.VISIBLE);
            rootImages.setOnClickListener(l);
        } else {
            // A view set to GONE takes no clicks, so a listener left from an earlier bind cannot
            // fire.
            rootImages.setVisibility(View.GONE);
        }
    }

    public void configureImageLayout(Transaction tr, View.OnClickListener imagesClickListener) {
        rootImages.setTag(tr);
        // A null ImageLinks or a null inner list gives zero images and hides the area.
        ArrayList<String> images = tr.getLinks() != null ? tr.getLinks().getLinks() : null;
        long imageCount = images != null ? images.size() : 0;

        if (imageCount > 0) {
            ((TextView) itemView.findViewById(R.id.txt_image_count)).setText(String.valueOf(imageCount));

            rootImages.setVisibility(View.VISIBLE);
            rootImages.setOnClickListener(imagesClickListener);
        } else {
            rootImages.setVisibility(View.GONE);
        }
    }
}
