/*
 * Shows monthly time pages in a horizontally paged card and forwards chart taps to the host
 * activity. The presenter drives it. configureViewPager must run before addProgress or
 * setupTimePager, because those use the adapter it creates, and it needs the pager found in
 * onViewCreated. setupTimePager either replaces the pages (offline) or appends the next batch,
 * while addProgress puts a loading page at the end. Page selections go back to the presenter with
 * the current page count. Taps on a page card reach the adapter's listener, which is this
 * fragment, and onTimeChartClick passes them on to the activity.
 */
package com.ralrovio.android.view.dashboard.time;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.dashboard.time.TimePresenter;
import com.ralrovio.android.view.BaseWidgetFragment;
import com.ralrovio.android.view.dashboard.time.items.TimeMonthPage;

import java.util.List;

public class TimeFragment extends BaseWidgetFragment<TimePresenter> implements ITimeView, OnTimeChartClickListener {

    public static final String TAG = "TimeFragment";

    private LinearLayout rootLayout;

    private ViewPager timePager;
    private TimePagerAdapter adapter;

    /**
     * Host activity, set in onAttach; it stays null if the activity does not implement the
     * interface.
     */
    private OnTimeChartClickListener chartClickListener;

    public static TimeFragment newInstance() {
        Bundle args = new Bundle();
        TimeFragment fragment = new TimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateFromState(List<TimeMonthPage> state) {

    }

    @Override
    public void addProgress() {
        adapter.addProgress();
    }

    @Override
    public void configureViewPager() {
        adapter = new TimePagerAdapter(getActivity(), this);
        timePager.setAdapter(adapter);
    }

    /**
     * A failed cast is only logged and leaves chartClickListener unset.
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        try {
            chartClickListener = (OnTimeChartClickListener) mActivity;
        } catch (ClassCastException cce) {
            Log.e(TAG, "onAttach: " + cce.toString(), cce);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_widget, container, false);
    }

    @Override
    public void onTimeChartClick() {
        chartClickListener.onTimeChartClick();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootLayout = view.findViewById(R.id.widget_root);

        timePager = view.findViewById(R.id.time_pager);
        timePager.setOffscreenPageLimit(0);
        timePager.setDrawingCacheEnabled(false);

        // This is 16 dp of side padding in pixels, and the page gap is an eighth of it, e.g. 48 px
        // padding and a 6 px gap at a 3.0 density.
        int margin = (int) MetricsUtils.convertDpToPixel(16);
        timePager.setPadding(margin, 0, margin, 0);
        timePager.setPageMargin(margin / 8);

        timePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // IGNORE
            }

            @Override
            public void onPageSelected(int index) {
                // The count passed here is the current one, which includes a trailing loading page
                // if one has been added.
                presenter.onPageSelected(index, adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // IGNORE
            }
        });
    }

    @Override
    public void setupTimePager(List<TimeMonthPage> data, boolean isOfflineMode) {
        // Offline data replaces all pages and jumps to the first one without animation. An empty
        // offline list changes nothing, and only this branch makes the root visible.
        if (isOfflineMode) {
            if (data.size() > 0) {
                rootLayout.setVisibility(View.VISIBLE);
                adapter.setItems(data);
                timePager.setCurrentItem(0, false);
            }
        } else {
            if (data.size() > 0) {
                adapter.appendItems(data);
            } else {
                // An empty online batch drops the loading page. If that page was selected, the
                // pager moves back, e.g. the count goes from 5 to 4 with item 4 selected, so item
                // 3 is shown.
                adapter.removeProgress();
                if (timePager.getCurrentItem() > adapter.getCount() - 1) {
                    timePager.setCurrentItem(adapter.getCount() - 1);
                }
            }
        }
    }

    @Override
    protected TimePresenter createPresenter() {
        return new TimePresenter(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);

        // Only an Activity context is cast, and a failure is logged as in the other overload.
        if (mContext instanceof Activity) {
            try {
                chartClickListener = (OnTimeChartClickListener) mContext;
            } catch (ClassCastException cce) {
                Log.e(TAG, "onAttach: " + cce.toString(), cce);
            }
        }
    }

    @Override
    protected String getViewTag() {
        return TimeFragment.TAG;
    }

}
