/*
 * Holds the views of one approval row and exposes setters that an adapter calls while binding,
 * each writing one value or visibility into a view looked up once in the constructor. The approve
 * and decline setters store the Approval as the button's tag, so a single listener can tell which
 * approval was clicked by reading the tag of the view it receives.
 */
package com.ralrovio.android.view.approval.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.approve.Approval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ApprovalItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared by all rows and built once with the device locale when the class loads; it formats a
     * two-digit day, the full month name and a four-digit year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    private TextView currencyText;
    private TextView dateText;
    private TextView nameText;
    private TextView typeText;
    private TextView valueText;
    private TextView projectText;
    private TextView description1Text;
    private TextView description2Text;
    private TextView imageCountText;

    private RelativeLayout approveButton;
    private RelativeLayout declineButton;
    private LinearLayout imagesLayout;
    private View violationView;


    ApprovalItemViewHolder(View itemView) {
        super(itemView);

        violationView = itemView.findViewById(R.id.violation_view);
        dateText = itemView.findViewById(R.id.txt_date);
        typeText = itemView.findViewById(R.id.type);
        nameText = itemView.findViewById(R.id.txt_name);
        valueText = itemView.findViewById(R.id.txt_value);
        projectText = itemView.findViewById(R.id.project);
        currencyText = itemView.findViewById(R.id.currency);
        description1Text = itemView.findViewById(R.id.txt_description1);
        description2Text = itemView.findViewById(R.id.txt_description2);
        imagesLayout = itemView.findViewById(R.id.root_images);
        imageCountText = itemView.findViewById(R.id.txt_image_count);
        declineButton = itemView.findViewById(R.id.btn_decline);
        // Each button's background is tinted from a color resource, borderColor for decline and
        // widgetBlue for approve, applied through ViewCompat so it also works on older platform
        // versions.
        ViewCompat.setBackgroundTintList(declineButton, ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), R.color.borderColor)));
        approveButton = itemView.findViewById(R.id.btn_approve);
        ViewCompat.setBackgroundTintList(approveButton, ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), R.color.widgetBlue)));
    }

    /**
     * Tagging the button with the approval lets the listener fetch it with getTag() and cast it
     * back to Approval.
     */
    void setApproveListener(Approval approval, View.OnClickListener listener) {
        approveButton.setTag(approval);
        approveButton.setOnClickListener(listener);
    }

    public void setCurrency(String currency) {
        currencyText.setText(currency);
    }

    public void setDate(Date date) {
        dateText.setText(dateFormat.format(date));
    }

    /**
     * Works like setApproveListener, but for the decline button.
     */
    void setDeclineListener(Approval approval, View.OnClickListener listener) {
        declineButton.setTag(approval);
        declineButton.setOnClickListener(listener);
    }

    void setDescription1(String description1) {
        description1Text.setText(description1);
    }

    void setDescription2(String description2) {
        description2Text.setText(description2);
    }

    /**
     * Shows the count as plain digits, so 3 becomes "3".
     */
    void setImageCount(int count) {
        imageCountText.setText(String.valueOf(count));
    }

    public void setName(String emplName) {
        nameText.setText(emplName);
    }

    public void setProject(String project) {
        projectText.setText(project);
    }

    void setImagesClickListener(View.OnClickListener listener) {
        imagesLayout.setOnClickListener(listener);
    }

    /**
     * Expects a View visibility constant; the adapter passes VISIBLE or GONE.
     */
    void setImagesVisibility(int visibility) {
        imagesLayout.setVisibility(visibility);
    }

    public void setType(String type) {
        typeText.setText(type);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Takes a View visibility constant; the adapter shows the marker only for flagged approvals.
     */
    void setViolationVisibility(int visibility) {
        violationView.setVisibility(visibility);
    }

}
