/*
 * Supplies the month pages of the time pager, building one card view per page and tagging it with
 * that page. The list may end with one placeholder page of PROGRESS type, which binds to a loading
 * view instead of entries. progressAdded stops addProgress from adding a second placeholder until
 * appendItems, removeProgress or setItems clears it. Every list change calls notifyDataSetChanged,
 * and getItemPosition lets the pager drop views whose page has left the list. Taps on any card go
 * to the listener given at construction.
 */
package com.ralrovio.android.view.dashboard.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.time.TimePageEntry;
import com.ralrovio.android.view.dashboard.time.items.TimeMonthPage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TimePagerAdapter extends PagerAdapter {

    private List<TimeMonthPage> pages = new ArrayList<>();

    private LayoutInflater inflater;

    private OnTimeChartClickListener chartClickListener;

    /**
     * True while a placeholder added by addProgress is expected at the end of pages.
     */
    private boolean progressAdded = false;

    TimePagerAdapter(Context context, OnTimeChartClickListener chartClickListener) {
        inflater = LayoutInflater.from(context);
        this.chartClickListener = chartClickListener;
    }

    /**
     * getItemPosition reads back the tag set here. Entry rows are inflated without a parent and
     * get zero width with weight 1, so a month's entries share the card width equally, e.g. three
     * entries take a third each.
     */
    private void bindPage(View view, TimeMonthPage item) {
        view.setTag(item);

        LinearLayout cardPageLayout = view.findViewById(R.id.time_entries_ll);
        FrameLayout progressLayout = view.findViewById(R.id.progress_content);

        if (item.getTimePageType() == TimeMonthPage.TimePageType.PROGRESS) {
            progressLayout.setVisibility(View.VISIBLE);
            cardPageLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            cardPageLayout.setVisibility(View.VISIBLE);

            TextView monthTv = view.findViewById(R.id.time_month);
            monthTv.setText(item.getMonth());

            List<TimePageEntry> entries = item.getPageEntries();
            for (TimePageEntry entry : entries) {
                LinearLayout entryView = (LinearLayout) inflater.inflate(R.layout.widget_time_entry, null, false);
                ImageView entryImage = entryView.findViewById(R.id.image_background);
                TextView entryValue = entryView.findViewById(R.id.time_value);
                TextView entryUnit = entryView.findViewById(R.id.time_unit);
                TextView title = entryView.findViewById(R.id.favorite_name);

                LinearLayout timeLayout = entryView.findViewById(R.id.entry_time_text);

                timeLayout.setVisibility(View.VISIBLE);
                entryImage.setImageResource(R.drawable.add_time_blue_background);
                entryValue.setText(formatValue(entry.getValue(), 2));
                entryUnit.setText(entry.getUnit());
                title.setText(entry.getCategoryName());
                cardPageLayout.addView(entryView, new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1));
            }
        }
    }

    /**
     * Expects pages to hold at least one page, because the last one is read to drop a trailing
     * placeholder before the new batch is added.
     */
    void appendItems(List<TimeMonthPage> data) {
        progressAdded = false;
        TimeMonthPage lastItem = pages.get(pages.size() - 1);
        if (lastItem.getTimePageType() == TimeMonthPage.TimePageType.PROGRESS) {
            pages.remove(lastItem);
        }
        pages.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Always prints exactly decimalDigits fraction digits, using the default locale's separator
     * and no grouping, e.g. 1234.5 with 2 digits gives 1234.50, or 1234,50 where a comma is the
     * decimal separator.
     */
    protected String formatValue(double value, int decimalDigits) {
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        formatter.setMaximumFractionDigits(decimalDigits);
        formatter.setMinimumFractionDigits(decimalDigits);
        formatter.setGroupingUsed(false);
        return formatter.format(value);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * POSITION_NONE for a page no longer in the list makes the pager destroy its view after
     * notifyDataSetChanged; pages still present keep the default result.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        TimeMonthPage item = (TimeMonthPage) ((View) object).getTag();
        if (pages.contains(item)) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }
    }

    /**
     * The inflated card is itself the key object, which is why isViewFromObject compares by
     * identity and destroyItem removes it directly.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TimeMonthPage page = pages.get(position);
        CardView pageView = (CardView) inflater.inflate(R.layout.fragment_time_page, container, false);

        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartClickListener.onTimeChartClick();
            }
        });
        bindPage(pageView, page);

        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    void removeProgress() {
        progressAdded = false;
        int lastPosition = pages.size() - 1;
        // A trailing placeholder is removed even when it is the only page.
        if (lastPosition >= 0) {
            TimeMonthPage item = pages.get(lastPosition);
            if (item.getTimePageType() == TimeMonthPage.TimePageType.PROGRESS) {
                pages.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A placeholder object is built on each call but is added only if none is pending.
     */
    void addProgress() {
        TimeMonthPage item = new TimeMonthPage();
        item.setTimePageType(TimeMonthPage.TimePageType.PROGRESS);
        if (! progressAdded) {
            progressAdded = true;
            pages.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes a trailing placeholder from the caller's own list before copying it. The list must
     * not be empty, since its last item is read.
     */
    public void setItems(List<TimeMonthPage> items) {
        progressAdded = false;
        TimeMonthPage lastItem = items.get(items.size() - 1);
        if (lastItem.getTimePageType() == TimeMonthPage.TimePageType.PROGRESS) {
            items.remove(lastItem);
        }
        pages.clear();
        pages.addAll(items);
        notifyDataSetChanged();
    }

}
