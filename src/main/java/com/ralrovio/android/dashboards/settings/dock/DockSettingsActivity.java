/*
 * A screen for arranging dock actions into two grids: selected actions in one row and the
 * remaining actions in three columns. onCreate loads both lists from the presenter and builds an
 * adapter for each. Both adapters and both RecyclerViews share one DragListener instance, so drag
 * events from either grid reach the same listener. Leaving through the back key or the toolbar's
 * up button hands both adapters' current item order to presenter.saveTabBarSettings, which saves
 * them and finishes the screen. The title text is pushed in by the presenter through setupTitle.
 */
package com.ralrovio.android.dashboards.settings.dock;

import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.dock.adapter.DragListener;
import com.ralrovio.android.dashboards.settings.dock.adapter.TabBarActionsAdapter;
import com.ralrovio.android.dashboards.settings.dock.adapter.TabBarSettingsItem;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.view.base.BaseActivity;

import java.util.List;

public class DockSettingsActivity extends BaseActivity<DockSettingsPresenter> implements IDockSettingsView {


    public static final String TAG = "TabBarSettings";

    private TextView titleView;
    private RecyclerView selectedActionsView;
    private TabBarActionsAdapter selectedAdapter;
    private RecyclerView unselectedActionsView;
    private TabBarActionsAdapter unselectedAdapter;

    @Override
    public void onBackPressed() {
        List<TabBarSettingsItem> selectedItems = selectedAdapter.getItems();
        List<TabBarSettingsItem> notSelectedItems = unselectedAdapter.getItems();
        presenter.saveTabBarSettings(selectedItems, notSelectedItems);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dock_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The up button shows a delete icon, but pressing it still saves through
            // onBackPressed.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        titleView = findViewById(R.id.title_tv);

        selectedActionsView = (RecyclerView) findViewById(R.id.selected_actions_rv);
        selectedActionsView.setHasFixedSize(false);
        List<TabBarActionEntity> selectedActions = presenter.getSelectedItems();
        DragListener dragListener = new DragListener();
        // The number of columns equals the number of selected actions, so they all sit in a single
        // row.
        selectedActionsView.setLayoutManager(new GridLayoutManager(this, selectedActions.size()));
        selectedAdapter = new TabBarActionsAdapter(selectedActions, this, dragListener);
        selectedActionsView.setAdapter(selectedAdapter);
        selectedActionsView.setOnDragListener(dragListener);

        List<TabBarActionEntity> notSelectedActions = presenter.getNotSelectedItems();
        unselectedActionsView = (RecyclerView) findViewById(R.id.unselected_actions_rv);
        // Unselected actions fill a vertical grid with three columns.
        unselectedActionsView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        unselectedAdapter = new TabBarActionsAdapter(notSelectedActions, this, dragListener);
        unselectedActionsView.setAdapter(unselectedAdapter);
        unselectedActionsView.setOnDragListener(dragListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same save-and-finish path as the back key; returning true marks
        // it as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void setupTitle(SpannableString stringValue) {
        titleView.setText(stringValue);
    }

    @Override
    protected DockSettingsPresenter createPresenter() {
        return new DockSettingsPresenter(getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
