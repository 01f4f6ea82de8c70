/*
 * Hosts the unsettled-amounts widget: a title, a recycler of per-currency bars, a view-more toggle
 * and expense/mileage group headers. The IUnsettledChartView methods push styling, group
 * visibility and row data into these views, and view-more clicks are forwarded to the presenter.
 * Those methods use the adapter and views assigned in onViewCreated, so they must only run after
 * it.
 */
package com.ralrovio.android.view.main.unsettled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.presenter.widgets.unsettled.UnsettledPresenter;
import com.ralrovio.android.view.BaseWidgetFragment;

import java.util.List;

public class UnsettledChartFragment extends BaseWidgetFragment<UnsettledPresenter> implements IUnsettledChartView {
    final public static String TAG = "UnsettledChartFragment";
    private TextView titleView;
    private RecyclerView barsRecycler;
    private BarsAdapter adapter;
    private Button viewMoreButton;
    private LinearLayout showMoreLayout;
    private FrameLayout expenseGroup;
    private FrameLayout mileageGroup;
    private View groupDivider;

    /**
     * The arguments bundle is left empty; the fragment carries no creation parameters.
     */
    public static UnsettledChartFragment newInstance() {
        UnsettledChartFragment fragment = new UnsettledChartFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_unsettled_bars, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.widget_title);
        barsRecycler = view.findViewById(R.id.bars_recycler);
        // Posted so the width is read once the recycler has been laid out
        barsRecycler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setRecyclerWidth(barsRecycler.getWidth());
            }
        });
        adapter = new BarsAdapter();
        barsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        barsRecycler.setAdapter(adapter);
        showMoreLayout = view.findViewById(R.id.show_more);
        viewMoreButton = view.findViewById(R.id.view_more_btn);
        viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onViewMoreClick();
            }
        });
        expenseGroup = view.findViewById(R.id.expense_group);
        mileageGroup = view.findViewById(R.id.mileage_group);
        groupDivider = view.findViewById(R.id.group_divider);
    }

    @Override
    public void setStyle(Solution solution) {
        titleView.setText(R.string.unsettled);
        if (solution == Solution.corporate) {
            adapter.setTotalColor(ContextCompat.getColor(getActivity(), R.color.textDarkGray));
        } else {
            adapter.setTotalColor(ContextCompat.getColor(getActivity(), R.color.widgetBlue));
        }
    }


    @Override
    public void setupGroups(int enableExpense, int enableMileage) {
        expenseGroup.setVisibility(enableExpense == 1 ? View.VISIBLE : View.GONE);
        mileageGroup.setVisibility(enableMileage == 1 ? View.VISIBLE : View.GONE);
        groupDivider.setVisibility((enableExpense ==1  && enableMileage ==1) ? View.VISIBLE : View.GONE);
    }


    @Override
    public void updateWidget(boolean expanded, List<WidgetNotExportedRow> data, int totalRows, double maxAmount) {
        // The view-more row appears only when there are more than three rows in total; the button
        // label reflects the current expanded state.
        showMoreLayout.setVisibility(totalRows > 3 ? View.VISIBLE : View.GONE);
        viewMoreButton.setText(expanded ? R.string.view_less : R.string.view_more);
        adapter.updateData(data, maxAmount);
    }

    @Override
    protected UnsettledPresenter createPresenter() {
        // The presenter is given the application context rather than the activity.
        return new UnsettledPresenter(getActivity().getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
