/*
 * A ViewPager adapter that builds one page per enclosure and reports taps on a page to the
 * listener given at construction. Each page is inflated fresh in instantiateItem and filled by
 * bindView with a reformatted date, type, header, a two-decimal amount, joined descriptions and
 * currency. updateData swaps in a new list and approval id, then notifies the pager. Because
 * getItemPosition always answers POSITION_NONE, every live page is destroyed and rebuilt after
 * each update. Pages are matched to their keys by identity, since instantiateItem returns the page
 * view itself.
 */
package com.ralrovio.android.view.approval.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.approve.ApprovalLineEnclosure;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class EnclosureAdapter extends PagerAdapter {
    /**
     * Shared by every adapter instance. The input pattern expects a two-digit day, two-digit month
     * and four-digit year separated by dashes. The display pattern rewrites the date with the full
     * month name in the default locale.
     */
    private static final SimpleDateFormat inputDateFormat;
    private static final SimpleDateFormat displayDateFormat;

    static {
        inputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    }

    interface OnEnclosureClickListener {
        void onEnclosureClick(String approvalId, String tranId, int type);
    }

    private LayoutInflater inflater;
    private List<ApprovalLineEnclosure> enclosures = new ArrayList<>();
    private OnEnclosureClickListener listener;
    private String approvalId;
    /**
     * Always prints exactly two fraction digits with no grouping and the locale's decimal
     * separator, so 1234.5 shows as "1234.50" and 1234.567 is rounded to two places.
     */
    private DecimalFormat amountFormat;

    EnclosureAdapter(Context context, OnEnclosureClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        amountFormat = new DecimalFormat();
        amountFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setGroupingUsed(false);
    }

    /**
     * Returns an empty string for null or empty input and for text that does not match the input
     * pattern; a parse failure is only printed, never thrown. The Calendar step keeps the same
     * instant, so the output equals formatting the parsed date directly.
     */
    private String formatDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                Date date = inputDateFormat.parse(dateStr);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());

                return displayDateFormat.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    private void bindView(final View view, ApprovalLineEnclosure enclosure) {
        // The violation marker is visible only when the flag is exactly 1; any other value hides
        // it and frees its space.
        final int viewVs = enclosure.getShowViolation() == 1 ? View.VISIBLE : View.GONE;

        // The enclosure is stored on the view so the click handler reads it from the tag at click
        // time.
        view.setTag(enclosure);
        view.findViewById(R.id.violation_view).setVisibility(viewVs);
        ((TextView) view.findViewById(R.id.date)).setText(formatDate(enclosure.getTransactionDate()));
        ((TextView) view.findViewById(R.id.type)).setText(enclosure.getTransactionName());
        ((TextView) view.findViewById(R.id.txt_name)).setText(enclosure.getHeader());
        ((TextView) view.findViewById(R.id.txt_value)).setText(amountFormat.format(enclosure.getValue()));

        // Joins the two descriptions with a single space only when both are non-empty; either one
        // alone is shown without padding. If both are empty, desc_txt is left as the layout
        // defines it.
        StringBuilder descBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(enclosure.getDescription1())) {
            descBuilder.append(enclosure.getDescription1());
        }
        if (!TextUtils.isEmpty(enclosure.getDescription2())) {
            if (!TextUtils.isEmpty(descBuilder)) {
                descBuilder.append(" ");
            }

            descBuilder.append(enclosure.getDescription2());
        }
        if (!TextUtils.isEmpty(descBuilder)) {
            ((TextView) view.findViewById(R.id.desc_txt)).setText(descBuilder);
        }

        ((TextView) view.findViewById(R.id.currency)).setText(String.valueOf(enclosure.getCurrencyIso()));

        // approvalId is read from the field when the tap happens, so it reflects the most recent
        // updateData call rather than the value at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalLineEnclosure enclosure = (ApprovalLineEnclosure) view.getTag();
                listener.onEnclosureClick(approvalId, enclosure.getTransactionId(), enclosure.getTransactionType());
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The list reference is stored as given, not copied, and must not be null because getCount
     * calls size on it.
     */
    public void updateData(List<ApprovalLineEnclosure> newData, String approvalId) {
        enclosures = newData;
        this.approvalId = approvalId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return enclosures.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflating with attachToRoot false gives the page the container's layout params; it is
        // then added by hand and returned as the key that isViewFromObject compares.
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.layout_approval_enclosure, container, false);
        bindView(itemView, enclosures.get(position));
        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces the pager to drop and recreate every page on notifyDataSetChanged, so new data is
        // always rebound.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
