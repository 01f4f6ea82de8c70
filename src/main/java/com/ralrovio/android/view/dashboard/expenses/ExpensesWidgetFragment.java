package com.ralrovio.android.view.dashboard.expenses;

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
import com.ralrovio.android.presenter.dashboard.expenses.ExpensesWidgetPresenter;
import com.ralrovio.android.view.BaseWidgetFragment;
import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPage;
import com.ralrovio.android.view.dashboard.expenses.items.ProgressPageParams;

import java.util.List;

/**
 * Shows expenses month by month in a pager,
 * with card and cash sums for each month.
 */
public class ExpensesWidgetFragment extends BaseWidgetFragment<ExpensesWidgetPresenter> implements IExpensesWidgetView {
    /**
     * Fragment tag String for identification.
     */
    public static final String TAG = "ExpensesWidgetFragment";

    /**
     * Widget root layout. Parent of pager and title.
     */
    private LinearLayout rootLayout;

    /**
     * Pager instance to show month by month.
     */
    private ViewPager pager;

    /**
     * Adapter instance for {@link ExpensesWidgetFragment#pager}.
     */
    private ExpensesAdapter adapter;

    /**
     * Instance of {@link ExpensesAdapter.OnBarClickListener} to pass clicker reference to adapter.
     */
    private ExpensesAdapter.OnBarClickListener barClickListener;

    /**
     * Creates new Instance of {@link ExpensesWidgetFragment}.
     * @return new instance of Fragment
     */
    public static ExpensesWidgetFragment newInstance() {
        Bundle args = new Bundle();
        ExpensesWidgetFragment fragment = new ExpensesWidgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds progress item to the end of the {@link ViewPager}.
     */
    @Override
    public void addProgress() {
        adapter.addProgress(new ProgressPageParams());
    }

    @Override
    public void configureViewPager(boolean showCash, boolean showCard) {
        // The adapter exists only after this call; addProgress and setupExpensesPager before it
        // would fail on a null adapter. The listener is captured here, so a later
        // setOnBarClickListener does not reach this adapter.
        adapter = new ExpensesAdapter(getActivity(), barClickListener, showCash, showCard);
        pager.setAdapter(adapter);
        // Each bar takes 52 dp: both bars give 200 dp, one bar 148 dp, neither 96 dp.
        int height = showCash ? 200 : 148;
        height = showCard ? height : height - 52;
        pager.getLayoutParams().height = (int) MetricsUtils.convertDpToPixel(height);
        pager.requestLayout();
    }

    /**
     * Callback method to allow fragment to read its attached context.
     * @param activity attached activity context
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener is only logged; barClickListener then
            // stays null unless setOnBarClickListener supplies one.
            barClickListener = (ExpensesAdapter.OnBarClickListener) activity;
        } catch (ClassCastException cce) {
            Log.e(TAG, "onAttach: " + cce.toString(), cce);
        }
    }

    /**
     * Creates fragment view.
     * @param inflater LayoutInflater to be used for creating view.
     * @param container ViewGroup that layout is going to be attached.
     * @param savedInstanceState saved instance states to be reused on recreate.
     * @return Created {@link View}.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expenses_widget, container, false);
    }

    /**
     * Initializes layout and pager.
     * @param view View of fragment.
     * @param savedInstanceState Saved instance states to be reused on recreate.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.widget_root);

        pager = view.findViewById(R.id.expenses_pager);
        // ViewPager raises any limit below 1 to its default of 1, so neighbouring pages are still
        // kept.
        pager.setOffscreenPageLimit(0);
        pager.setDrawingCacheEnabled(false);
        final int margin = (int) MetricsUtils.convertDpToPixel(16);
        // Horizontal padding of 16 dp and a gap of one eighth of it in pixels: at density 3 that
        // is 48 px of padding and a 6 px gap.
        pager.setPadding(margin,0,margin,0);
        pager.setPageMargin(margin / 8);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The count lets the presenter compare the selected position with the last page.
                presenter.onPageSelected(position, adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
    }

    /**
     * Sets adapter clicker.
     * @param listener {@link ExpensesAdapter.OnBarClickListener} listener instance.
     */
    public void setOnBarClickListener(ExpensesAdapter.OnBarClickListener listener) {
        barClickListener = listener;
    }

    /**
     * Setups pager with each month sum of card and cash.
     *
     * @param months expense items to be gathered
     * @param isInit checks if list is first page or next page.
     */
    @Override
    public void setupExpensesPager(final List<ExpensesPage> months, boolean isInit) {
        if (isInit) {
            // On first load an empty list changes nothing: visibility and items stay as they were.
            if (months.size() > 0) {
                rootLayout.setVisibility(View.VISIBLE);
                adapter.setItems(months);
                // Jumps to the newest page without animation.
                pager.setCurrentItem(0, false);
            }
        } else {
            if (months.size() > 0) {
                adapter.appendItems(months);
            } else {
                // An empty next page means there is no more data, so the progress page is dropped.
                adapter.removeProgress();
                // After removing the last page the current index can point past the end; it is
                // moved to the new last page.
                if (pager.getCurrentItem() > adapter.getCount() - 1) {
                    pager.setCurrentItem(adapter.getCount() - 1);
                }
            }
        }
    }

    /**
     * An empty state hides the widget and skips setItems, which cannot take an empty list.
     */
    @Override
    public void updateFromState(final List<ExpensesPage> months) {
        if (months.size() > 0) {
            rootLayout.setVisibility(View.VISIBLE);
            adapter.setItems(months);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates presenter for ExpensesWidgetFragment.
     * @return created presenter instance for fragment.
     */
    @Override
    protected ExpensesWidgetPresenter createPresenter() {
        return new ExpensesWidgetPresenter(getActivity().getApplicationContext());
    }

    /**
     * Callback method to allow fragment to read its attached context.
     * @param context attached activity context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity host is cast; other contexts leave the listener as it was.
        if (context instanceof Activity) {
            try {
                barClickListener = (ExpensesAdapter.OnBarClickListener) context;
            } catch (ClassCastException cce) {
                Log.e(TAG, "onAttach: " + cce.toString(), cce);
            }
        }
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
