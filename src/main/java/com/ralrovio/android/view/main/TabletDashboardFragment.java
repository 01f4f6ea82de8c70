/*
 * Tablet dashboard screen that inflates the dashboard layout, wires its widgets to the shared
 * presenter and manages a side history drawer. onViewCreated builds the view once: it places the
 * action fragment, sets up a DrawerHandle on a half-width history drawer, the filter row, the
 * history list and the history radio group. onPause closes that drawer and onDestroyView removes
 * its handle. Presenter callbacks place the pie chart in a size-dependent container and refresh
 * child fragments. Card, cash and chart clicks collapse or adjust the header and open the end
 * drawer with a preset view, while widget scrolling triggers visibility checks.
 */
package com.ralrovio.android.view.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.view.billing.SubscriptionLayout;
import com.ralrovio.android.view.dashboard.history.EndlessRecyclerViewScrollListener;
import com.ralrovio.android.view.dashboard.history.HistoryRecyclerAdapter;
import com.ralrovio.android.view.filters.TransactionsFilterAdapter;
import com.ralrovio.android.view.main.pie.PieChartFragment;
import com.ralrovio.android.view.main.tablet.TabletMyActionApproveFragment;
import com.ralrovio.android.view.main.version.NewVersionAvailableLayout;
import com.google.android.material.appbar.AppBarLayout;

public class TabletDashboardFragment extends BaseDashboardFragment implements DrawerHandle.HistoryDrawerStateListener, NestedScrollView.OnScrollChangeListener {
    private NestedScrollView widgetsScrollView;
    /**
     * Created in onViewCreated and detached in onDestroyView, because its handle lives in the
     * window root view, which outlives this fragment's view.
     */
    private DrawerHandle drawerHandle;
    private View historyDrawer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dashboard, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter is notified only after the base fragment has handled the new
        // configuration.
        presenter.onConfigurationChanged();
    }

    public void refresh() {
        onInitialHistoryLoading();
        presenter.refresh();
    }

    @Override
    protected String getViewTag() {
        return "TabletDashboardActivity";
    }

    @Override
    public void changeConfiguration(int screenBucket) {
        // The action fragment is replaced on every call, so each configuration change gets a fresh
        // instance.
        TabletMyActionApproveFragment myActionApproveFragment = TabletMyActionApproveFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.my_action_approve_fragment, myActionApproveFragment, "MyActionApprove").commit();
        // The bucket picks the container for the pie chart; for example, bucket 3 uses
        // widget_container_3, and any value outside 1 to 5 adds no pie chart.
        switch (screenBucket) {
            case 1:
                addPieChart(R.id.widget_container_1);
                break;
            case 2:
                addPieChart(R.id.widget_container_2);
                break;
            case 3:
                addPieChart(R.id.widget_container_3);
                break;
            case 4:
                addPieChart(R.id.widget_container_4);
                break;
            case 5:
                addPieChart(R.id.widget_container_5);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing here means the drawer starts closed when the fragment resumes.
        drawerLayout.closeDrawer(historyDrawer);
    }

    private void addPieChart(int viewId) {
        final PieChartFragment pieChartFragment = PieChartFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(viewId, pieChartFragment, "PieChartFragment").commit();
        // Each PIE_CHART entry is pointed at the new fragment and flagged for loading, and the
        // visibility check then decides whether it loads now.
        for (WidgetInfo info : widgetInfos) {
            if (info.getWidgetType() == WidgetType.PIE_CHART) {
                info.setLoadRequired(true);
                info.setWidget(pieChartFragment);
            }
        }
        checkWidgetsVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        drawerHandle.detach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setViewCreate(true);
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        logoIv = view.findViewById(R.id.logo_iv);
        subscriptionLayout = view.findViewById(R.id.subscription_layout);
        subscriptionLayout.setSubscriptionLayoutListener(new SubscriptionLayout.SubscriptionLayoutListener() {
            @Override
            public void onSubscribeClick() {
                TabletDashboardFragment.this.onSubscribeClick();
            }
        });
        newVersionAvailableLayout = view.findViewById(R.id.new_version_layout);
        TabletMyActionApproveFragment myActionApproveFragment = TabletMyActionApproveFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.my_action_approve_fragment, myActionApproveFragment, "MyActionApprove").commit();

        appBarLayout = view.findViewById(R.id.app_bar);
        drawerLayout = view.findViewById(R.id.drawer_layout);

        historyDrawer = view.findViewById(R.id.history_drawer);
        // The drawer takes half the screen width; for example, a 1600 px wide screen gives an 800
        // px drawer.
        int drawerWidth = getResources().getDisplayMetrics().widthPixels / 2;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) historyDrawer.getLayoutParams();
        params.width = drawerWidth;
        historyDrawer.setLayoutParams(params);
        // The handle sits at 0.2 of the screen height below the bars, and this fragment receives
        // its drag notifications.
        drawerHandle = DrawerHandle.attach(historyDrawer, R.layout.layout_drawer_handle, 0.2f, this);

        ImageButton filterBtn = view.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the visible filter row also clears the chosen filter and resets the
                // presenter's filters; showing the row changes nothing else.
                if (filterRv.getVisibility() == View.VISIBLE) {
                    filtersAdapter.clearSelected();
                    presenter.resetFilters();
                }
                filterRv.setVisibility(filterRv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        filterRv = view.findViewById(R.id.filters_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRv.setLayoutManager(layoutManager);
        filtersAdapter = new TransactionsFilterAdapter(getContext(), this, TransactionsFilterAdapter.FiltersType.HISTORY);
        filterRv.setAdapter(filtersAdapter);


        historyRecyclerView = view.findViewById(R.id.history_recycler);
        layoutManager = new LinearLayoutManager(getContext());
        historyRecyclerView.setLayoutManager(layoutManager);
        // When more history is needed, the current item count is passed to loadNextHistoryEntries.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextHistoryEntries(totalItemsCount);
            }
        };
        scrollListener.setLoaded();
        historyRecyclerAdapter = new HistoryRecyclerAdapter(getContext(), this);
        historyRecyclerView.setAdapter(historyRecyclerAdapter);

        unsettledCount = view.findViewById(R.id.unsettled_count);

        RadioGroup radioGroup = view.findViewById(R.id.history_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Resource ids are not constants in this build, so they are compared with if.
                if (checkedId == R.id.all_history) {
                    presenter.showHistory();
                } else if (checkedId == R.id.unsettled_history) {
                    presenter.showUnsettled();
                }
            }
        });
        unsettledBtn = view.findViewById(R.id.unsettled_history);
        historyControl = view.findViewById(R.id.history_control);
        widgetsScrollView = view.findViewById(R.id.widgets_scroll_container);
        // Posted so the scroll listener and the first widget visibility check run on a later pass
        // of the UI thread, after this setup.
        widgetsScrollView.post(new Runnable() {
            @Override
            public void run() {
                widgetsScrollView.setOnScrollChangeListener(TabletDashboardFragment.this);
                presenter.checkWidgetVisibility();
            }
        });
    }

    @Override
    public void setupSubscriptionWidget(boolean hide, String title, String desc, Solution solution) {
        subscriptionLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        subscriptionLayout.setupView(title, desc);
    }

    @Override
    public void updateMyActions() {
        // Acts only when the action container holds a TabletMyActionApproveFragment; otherwise
        // nothing happens. updateUser below does the same.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_action_approve_fragment);
        if (fragment instanceof TabletMyActionApproveFragment) {
            ((TabletMyActionApproveFragment) fragment).updateUser();
        }
    }

    @Override
    public void updateUser() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_action_approve_fragment);
        if (fragment instanceof TabletMyActionApproveFragment) {
            ((TabletMyActionApproveFragment) fragment).updateUser();
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Every scroll step of the widget container rechecks which widgets are visible.
        checkWidgetsVisibility();
    }

    @Override
    public void onStateDragging() {
        // Reached from DrawerHandle on a drag start or a tap that opens the drawer; history is
        // reloaded only when the presenter flags it as stale.
        if (presenter.isUpdatedHistoryRequired()) {
            presenter.historyBecomeVisible();
        }

    }

    @Override
    public void onCardClick() {
        // Collapses the header with animation, preselects the card filter in both the adapter and
        // the presenter, shows the filter row and opens the end drawer.
        appBarLayout.setExpanded(false, true);
        filtersAdapter.setSelectFilter(FilterType.Card);
        if (filterRv.getVisibility() == View.GONE)
            filterRv.setVisibility(View.VISIBLE);
        presenter.manualSetFilter(FilterType.Card);
        drawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void onCashClick() {
        // Same steps as onCardClick, with the cash filter.
        appBarLayout.setExpanded(false, true);
        filtersAdapter.setSelectFilter(FilterType.Cash);
        if (filterRv.getVisibility() == View.GONE)
            filterRv.setVisibility(View.VISIBLE);
        presenter.manualSetFilter(FilterType.Cash);
        drawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void onChartClick() {
        appBarLayout.setExpanded(false, true);
        // RadioButton.toggle only checks an unchecked button, so this selects unsettled history
        // through the group listener; if it is already checked, nothing changes.
        unsettledBtn.toggle();
        drawerLayout.openDrawer(GravityCompat.END);
    }
}
