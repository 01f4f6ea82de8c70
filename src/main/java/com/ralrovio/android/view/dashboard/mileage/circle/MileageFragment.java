/*
 * Shows mileage entry pages in a ViewPager. Each page is a LinearLayout holding one row per entry,
 * with the entry's name, its description and a progress bar filled to the entry's share.
 * setupMileagePager replaces the adapter's pages. Because the adapter reports POSITION_NONE, every
 * page is rebuilt from its entries whenever the data changes. The adapter lives as long as the
 * fragment rather than its view, so pages set before onViewCreated are kept and appear once the
 * pager is attached.
 */
package com.ralrovio.android.view.dashboard.mileage.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.mileage.MileageWidgetEntry;
import com.ralrovio.android.presenter.dashboard.mileage.MileagePresenter;
import com.ralrovio.android.view.BaseWidgetFragment;
import com.ralrovio.android.view.dashboard.mileage.circle.items.MileageEntryPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The mileage widget: pages of entries (by month, year total, monthly average), each entry a
 * filled share of a bar in its colour with its name and description.
 */
public class MileageFragment extends BaseWidgetFragment<MileagePresenter> {

    public static final String TAG = "MileageFragment";

    private ViewPager mileagePager;
    /**
     * Created together with the fragment, so it keeps its pages when the view is recreated and can
     * take pages before the view exists.
     */
    private final MileagePagerAdapter adapter = new MileagePagerAdapter();

    public static MileageFragment newInstance() {
        MileageFragment fragment = new MileageFragment();
        // An empty bundle is attached so that getArguments() returns non-null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mileage_widget, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mileagePager = view.findViewById(R.id.mileage_pager);
        mileagePager.setAdapter(adapter);
    }

    /**
     * Replaces all pages; an empty list clears the pager.
     */
    public void setupMileagePager(List<MileageEntryPage> pages) {
        adapter.setPages(pages);
        // The pager is null before onViewCreated. In that case only the adapter is updated, and
        // the pager starts at its first page once it is attached.
        if (mileagePager != null) {
            // After each replacement, jumps back to the first page without animation.
            mileagePager.setCurrentItem(0, false);
        }
    }

    @Override
    protected MileagePresenter createPresenter() {
        // Uses the application context so the presenter keeps no reference to the activity.
        // getActivity() is dereferenced here, so this must run while the fragment is attached.
        return new MileagePresenter(getActivity().getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    private static class MileagePagerAdapter extends PagerAdapter {

        private final List<MileageEntryPage> pages = new ArrayList<>();

        /**
         * Copies the pages into the adapter's own list, so later changes to the caller's list
         * leave the pager unchanged. A null list would throw from addAll.
         */
        void setPages(List<MileageEntryPage> newPages) {
            pages.clear();
            pages.addAll(newPages);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as gone on notifyDataSetChanged. ViewPager then destroys and
            // rebuilds all pages instead of keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key for each page is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // The cast assumes the root of the page layout is a LinearLayout.
            LinearLayout page = (LinearLayout) inflater.inflate(R.layout.layout_mileage_page, container, false);
            for (MileageWidgetEntry entry : pages.get(position).getMileageWidgetEntries()) {
                View entryView = inflater.inflate(R.layout.item_mileage_entry, page, false);
                ((TextView) entryView.findViewById(R.id.mileage_entry_name)).setText(entry.getName());
                ((TextView) entryView.findViewById(R.id.mileage_entry_desc)).setText(entry.getDescription());
                ProgressBar bar = entryView.findViewById(R.id.mileage_entry_bar);
                // The total is the filled part plus the empty part, so the fill ratio is filled
                // divided by total.
                float whole = entry.getPartFilled() + entry.getPartEmpty();
                bar.setMax(1000);
                // A maximum of 1000 gives tenths of a percent. For example, filled 3 and empty 1
                // give a total of 4 and progress round(1000 * 3 / 4) = 750. A total of zero or
                // less shows an empty bar and avoids dividing by a zero total.
                bar.setProgress(whole > 0 ? Math.round(1000 * entry.getPartFilled() / whole) : 0);
                // A colour of 0 keeps the bar's default tint; any other value is used as a colour
                // resource id.
                if (entry.getColor() != 0) {
                    // mutate() gives this bar its own drawable state, so the tint does not spread
                    // to other bars that share the same drawable.
                    bar.getProgressDrawable().mutate().setTint(ContextCompat.getColor(container.getContext(), entry.getColor()));
                }
                page.addView(entryView);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view returned by instantiateItem, so removing it undoes the
            // addView done there.
            container.removeView((View) object);
        }
    }
}
