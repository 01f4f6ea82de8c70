/*
 * Holds the views of one approval row and offers setters that the approval adapter calls on each
 * bind to fill in text, show or hide the violation marker and image block, and attach click
 * listeners. All view lookups and the fixed button tints happen once in the constructor, so a
 * recycled holder only needs its setters called again. The approve and decline buttons carry the
 * bound approval as their view tag, which lets one listener per button find out which row was
 * tapped.
 */
package com.ralrovio.android.view.main.tablet.adapters;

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

class ApprovalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by every holder; it formats dates as a two-digit day, the full month name in the
     * device's default locale, and a four-digit year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    private TextView dateView;
    private TextView description1View;
    private TextView description2View;
    private RelativeLayout declineButton;
    private RelativeLayout approveButton;
    private TextView currencyView;
    private TextView projectView;
    private TextView nameView;
    private TextView valueView;
    private TextView typeView;
    private View violationView;

    private LinearLayout imagesLayout;
    private TextView imageCountView;


    /**
     * Looks up each child view by id once, so the ids must exist in the inflated row layout or the
     * matching setter will fail on a null view. The two button tints are fixed here rather than on
     * each bind because they never depend on the row's data.
     */
    ApprovalViewHolder(View itemView) {
        super(itemView);

        violationView = itemView.findViewById(R.id.violation_view);
        dateView = itemView.findViewById(R.id.txt_date);
        typeView = itemView.findViewById(R.id.type);
        nameView = itemView.findViewById(R.id.txt_name);
        valueView = itemView.findViewById(R.id.txt_value);
        projectView = itemView.findViewById(R.id.project);
        currencyView = itemView.findViewById(R.id.currency);
        description1View = itemView.findViewById(R.id.txt_description1);
        description2View = itemView.findViewById(R.id.txt_description2);

        imagesLayout = itemView.findViewById(R.id.root_images);
        imageCountView = itemView.findViewById(R.id.txt_image_count);

        declineButton = itemView.findViewById(R.id.btn_decline);
        ViewCompat.setBackgroundTintList(declineButton,
                ColorStateList.valueOf(ContextCompat.getColor(
                        itemView.getContext(), R.color.borderColor)));

        approveButton = itemView.findViewById(R.id.btn_approve);
        ViewCompat.setBackgroundTintList(approveButton,
                ColorStateList.valueOf(ContextCompat.getColor(
                        itemView.getContext(), R.color.widgetBlue)));
    }

    /**
     * Storing the approval in the tag lets the listener read it from the clicked view, so a reused
     * holder reports the approval of its latest bind, not an earlier one.
     */
    void setApproveListener(Approval approval, View.OnClickListener listener){
        approveButton.setTag(approval);
        approveButton.setOnClickListener(listener);
    }

    public void setCurrency(String currency) {
        this.currencyView.setText(currency);
    }

    public void setDate(Date date) {
        dateView.setText(dateFormat.format(date));
    }

    void setDeclineListener(Approval approval, View.OnClickListener listener){
        declineButton.setTag(approval);
        declineButton.setOnClickListener(listener);
    }

    void setDescription1(String description) {
        description1View.setText(description);
    }

    void setDescription2(String description) {
        description2View.setText(description);
    }

    /**
     * The count is shown as plain digits, for example 3 becomes "3".
     */
    void setImageCount(int count) {
        this.imageCountView.setText(String.valueOf(count));
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }

    public void setProject(String project) {
        projectView.setText(project);
    }

    void setImagesClickListener(View.OnClickListener listener) {
        imagesLayout.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    void setImagesVisibility(int visibility) {
        this.imagesLayout.setVisibility(visibility);
    }

    public void setType(String type) {
        this.typeView.setText(type);
    }

    public void setValue(String value){
        this.valueView.setText(value);
    }

    /**
     * Takes a View visibility constant; the adapter passes VISIBLE only when the approval's
     * violation flag equals 1.
     */
    void setViolationVisibility(int visibility) {
        this.violationView.setVisibility(visibility);
    }
}
