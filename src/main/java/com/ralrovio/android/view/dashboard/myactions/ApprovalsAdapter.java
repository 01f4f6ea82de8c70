/*
 * Feeds a ViewPager with one page per pending approval. instantiateItem inflates a fresh page from
 * item_approval, fills it with bindView and returns the page view itself as its key. Decline,
 * approve and whole-page taps go to the OnApprovalClickListener, each passing the Approval read
 * back from a view tag. A tap on the images strip opens ImagesViewerActivity instead. setItems and
 * removeApproval change the list and then call notifyDataSetChanged so the pager redraws.
 */
package com.ralrovio.android.view.dashboard.myactions;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.approval.OnApprovalClickListener;
import com.ralrovio.android.view.camera.details.PathType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ApprovalsAdapter extends PagerAdapter {

    /**
     * Built once when the class loads, so it uses the default locale of that moment: two-digit
     * day, full month name, four-digit year. Every adapter instance shares it.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    private Context context;
    private LayoutInflater inflater;
    private List<Approval> approvals = new ArrayList<>();
    private OnApprovalClickListener clickListener;
    private String redirectedUrl;
    private DecimalFormat decimalFormat;

    ApprovalsAdapter(Context context, OnApprovalClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        // Minimum and maximum fraction digits are both 2, so values always print with two decimals
        // and grouping. In an English locale 5 prints as 5.00 and 3.456 rounds to 3.46.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setGroupingUsed(true);
    }

    @Override
    public int getCount() {
        return approvals.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand below, because PagerAdapter leaves
        // adding the page to the container up to instantiateItem.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_approval, container, false);
        bindView(layout, approvals.get(position));
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    void setRedirectedUrl(String redirectedUrl) {
        this.redirectedUrl = redirectedUrl;
    }

    /**
     * Removes only the first approval whose transaction id equals transId and returns true.
     * Returns false when nothing matches, which includes a null transId. The list it removes from
     * is the one passed to setItems, so the caller's list shrinks too.
     */
    public boolean removeApproval(String transId) {
        for (int i = 0; i < approvals.size(); i++) {
            if (approvals.get(i).getTransId().equals(transId)) {
                approvals.remove(i);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the given list by reference rather than copying it; getCount and instantiateItem read
     * it directly.
     */
    public void setItems(List<Approval> approvals) {
        this.approvals = approvals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that every existing page is gone. After
        // notifyDataSetChanged all pages are destroyed and inflated again, which is how a removed
        // or replaced approval leaves the screen.
        return POSITION_NONE;
    }

    private void bindView(View view, Approval approval) {
        // The whole-page click handler at the end reads the approval back from this tag.
        view.setTag(approval);

        ((TextView) view.findViewById(R.id.txt_date)).setText(DATE_FORMAT.format(approval.getDate()));
        ((TextView) view.findViewById(R.id.type)).setText(approval.getTransName());
        // The violation marker shows only when the flag is exactly 1. Further down, the currency
        // falls back to the unit when null, and null or empty descriptions show as empty text.
        view.findViewById(R.id.violation_view).setVisibility(approval.getShowViolation() == 1 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.txt_name)).setText(approval.getEmplName());
        ((TextView) view.findViewById(R.id.txt_value)).setText(formatValue(approval.getValue().doubleValue()));
        ((TextView) view.findViewById(R.id.project)).setText(approval.getHeading());
        ((TextView) view.findViewById(R.id.currency)).setText(approval.getCurrency() != null ? approval.getCurrency() : approval.getUnit());

        ((TextView) view.findViewById(R.id.txt_description1)).setText(!TextUtils.isEmpty(approval.getDescription1()) ? approval.getDescription1() : "");
        ((TextView) view.findViewById(R.id.txt_description2)).setText(!TextUtils.isEmpty(approval.getDescription2()) ? approval.getDescription2() : "");

        // The strip shows only for a non-null, non-empty image list, and its count label shows
        // that list's size.
        LinearLayout rootImages = view.findViewById(R.id.root_images);
        if (approval.getImages() != null && approval.getImages().size() != 0) {
            ((TextView) view.findViewById(R.id.txt_image_count)).setText(String.valueOf(approval.getImages().size()));
            rootImages.setVisibility(View.VISIBLE);
            rootImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redirectedUrl is read at tap time, so a later setRedirectedUrl call still
                    // reaches pages that are already bound. The image list is copied into a new
                    // ArrayList for the extra.
                    Intent intent = new Intent(context, ImagesViewerActivity.class);
                    intent.putExtra("extra_path_type", PathType.PATH.name());
                    intent.putStringArrayListExtra("extra_images", new ArrayList<>(approval.getImages()));
                    intent.putExtra("extra_redirected_url", redirectedUrl);
                    context.startActivity(intent);
                }
            });
        } else {
            rootImages.setVisibility(View.GONE);
        }

        // Each button carries the approval in its own tag, and its listener reads it from the
        // tapped view rather than from the bound variable.
        RelativeLayout declineButton = view.findViewById(R.id.btn_decline);
        ViewCompat.setBackgroundTintList(
                declineButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.borderColor))
        );
        declineButton.setTag(approval);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeclineClick((Approval) v.getTag());
            }
        });

        RelativeLayout approveButton = view.findViewById(R.id.btn_approve);
        ViewCompat.setBackgroundTintList(
                approveButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.widgetBlue))
        );
        approveButton.setTag(approval);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onApproveClick((Approval) v.getTag());
            }
        });

        // A tap elsewhere on the page reports the approval stored in the page tag at the start of
        // bindView.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onApprovalClick((Approval) v.getTag());
            }
        });
    }

    /**
     * Delegates to the shared two-decimal format; for example, 1234.5 becomes 1,234.50 in an
     * English locale.
     */
    protected String formatValue(double amount) {
        return decimalFormat.format(amount);
    }
}
