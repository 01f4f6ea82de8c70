/*
 * Lets the user view and edit a set of dimension values, with SetDimensionsPresenter holding the
 * data and calling back into this view. setupDimensions rebuilds one row per dimension, and
 * dropdown taps go to the presenter. openDimensionsActivity shows a value picker, which is an
 * embedded fragment on tablets or SearchListActivity on phones. A phone result returns through
 * onActivityResult with the dimension type as request code, reaches processData and goes to the
 * presenter by dimension position. Typed text and the transfer-all button also go straight to the
 * presenter, and showErrorBar briefly shows an error strip with a red status bar.
 */
package com.ralrovio.android.view.dimensions;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.dimensions.SetDimensionsPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.FilterFragmentListener;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.MultiDependIdDimValFragment;
import com.ralrovio.android.view.search.impl.MultiDependLvlDimValFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implementation of {@link ISetDimensionsView} interface.
 */

public class SetDimensionsActivity extends BaseActivity<SetDimensionsPresenter> implements ISetDimensionsView,
        FilterFragmentListener {

    public static final String TAG = "SetDimensionsActivity";

    /**
     * Holds the dimension rows; each setupDimensions call clears and refills it.
     */
    protected LinearLayout dimensionsContainer;

    private Button transferAllButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here. Extras are read from data, so data is expected to be
        // non-null; other results go to the superclass.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            processData(requestCode, extras);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_dimensions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp);
        }

        this.dimensionsContainer = findViewById(R.id.dimensions_container);
        FrameLayout transferButtonRoot = findViewById(R.id.transfer_btn_root);

        this.transferAllButton = findViewById(R.id.transfer_all_btn);
        // The transfer is left entirely to the presenter; no state is kept here.
        this.transferAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.transferAllNotTransferred();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of moving to a parent activity.
        finish();
        return true;
    }

    @Override
    public void openDimensionsActivity(int dimensionType, String dependValue, long dimPosition,
                                       String dimensionTypeName, HashSet<String> selectedKeysList) {
        Bundle baseArguments = BaseOptionsFragment.getBaseArguments(dimensionType, dimensionTypeName, null);
        baseArguments.putString("dependValue", dependValue);
        baseArguments.putLong("dimPosition", dimPosition);
        // The key set is added only when non-empty, so the picker sees either no
        // selectedCostTypeKeys or a list with at least one key. The list order follows HashSet
        // iteration and is unspecified.
        if (! selectedKeysList.isEmpty()) {
            baseArguments.putStringArrayList("selectedCostTypeKeys", new ArrayList<>(selectedKeysList));
        }
        // On tablets only types 17 and 16 open a fragment in options_container, each call
        // replacing the one before, and any other type does nothing there. Phones launch
        // SearchListActivity with the type as request code, which onActivityResult hands back to
        // processData.
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (dimensionType == 17) {
                MultiDependIdDimValFragment fragment = MultiDependIdDimValFragment.newInstance(baseArguments);
                getFragmentManager().beginTransaction()
                        .replace(
                                R.id.options_container,
                                fragment,
                                "MultiDependIdDimValFragment")
                        .commit();
            } else if (dimensionType == 16) {
                MultiDependLvlDimValFragment fragment = MultiDependLvlDimValFragment.newInstance(baseArguments);
                getFragmentManager().beginTransaction()
                        .replace(
                                R.id.options_container,
                                fragment,
                                "MultiDependLvlDimValFragment")
                        .commit();
            }
        } else {
            startActivityForResult(
                    SearchListActivity.getSettingsActivityIntent(this, baseArguments),
                    dimensionType);
        }
    }

    @Override
    public void processData(int dimensionType, Bundle result) {
        // Only types 16 and 17 lead anywhere. A missing dimPosition reads as -1, and only positive
        // positions reach updateDimension.
        String valId = result.getString("selected_item_name");
        String value = result.getString("selected_item_value");

        if (dimensionType == 16 || dimensionType == 17) {
            long dimPosition = result.getLong("dimPosition", -1L);
            String splitItemsValue = result.getString("split_items_value");
            if (dimPosition > 0) {
                presenter.updateDimension(dimPosition, value, valId, splitItemsValue);
            }
        }
    }

    @Override
    public void setupDimensions(LongSparseArray<DimensionConfig> dimensions, boolean isEditable) {
        // Existing rows are removed so that repeated calls rebuild the list rather than add to it.
        if (this.dimensionsContainer.getChildCount() > 0) {
            this.dimensionsContainer.removeAllViews();
        }

        // Rows follow index order, which for a LongSparseArray is ascending key order.
        for (int i = 0; i < dimensions.size(); i++) {
            DimensionConfig dimension = dimensions.valueAt(i);

            RelativeLayout dimensionLayout = null;
            RelativeLayout.LayoutParams layoutParams;

            // In read-only mode every dimension gets a 50 dp row, whatever its style.
            if (! isEditable) {
                dimensionLayout = DimensionUtils.prepareNotEditableDimLayout(this, dimension);

                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) MetricsUtils.convertDpToPixel(50));
                this.dimensionsContainer.addView(dimensionLayout, layoutParams);
            } else {
                // Editable mode chooses by style. Styles 2 and 3 give a dropdown for SELECT or
                // LIVE_SEARCH types and a text field for ENTER, and styles 4 and 5 give a
                // read-only row. Any other style, or another type under 2 or 3, leaves
                // dimensionLayout null and adds no row.
                switch (dimension.getDimensionStyle()) {
                    case 2:
                    case 3:
                        if (dimension.getDimensionType().oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH)) {
                            dimensionLayout = DimensionUtils.prepareDropdownDimLayout(this, dimension,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The clicked row's tag is read as the dimension, so
                                            // the handler does not rely on the loop variable.
                                            final DimensionConfig dimension = (DimensionConfig) view.getTag();
                                            SetDimensionsActivity.this.presenter.openSelectDimensionsScreen(dimension);
                                        }
                                    });
                        } else if (dimension.getDimensionType() == DimensionType.ENTER) {
                            // The watcher is built with the dimension id and sends each finished
                            // edit to the presenter together with the watcher's dimPosition.
                            dimensionLayout = DimensionUtils.prepareEditTextDimLayout(this, dimension,
                                    new DimensionUtils.DimensionTextWatcher(dimension.getDimensionId()) {
                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            presenter.updateEditableDimension(dimPosition, s.toString());
                                        }
                                    });
                        }
                        break;
                    case 4:
                    case 5:
                        dimensionLayout = DimensionUtils.prepareNotEditableDimLayout(this, dimension);
                        break;
                }

                if (dimensionLayout != null) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) MetricsUtils.convertDpToPixel(50));
                    this.dimensionsContainer.addView(dimensionLayout, layoutParams);
                }
            }
        }
    }

    @Override
    public void showErrorBar(String title) {
        // Returning while the bar shows stops statusBarColor from being overwritten by the red set
        // below, so the later restore brings back the earlier color.
        if (this.errorBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // statusBarColor is refreshed only on Lollipop and later; below that the last stored value
        // is reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = getWindow().getStatusBarColor();
        }

        this.errorBar.setText(title);
        this.errorBar.setVisibility(View.VISIBLE);
        setStatusBarColor(ContextCompat.getColor(this, R.color.widgetRed));

        // After 2.5 seconds the saved color is restored, the bar is hidden and the presenter
        // learns the error is gone. The presenter is told the error is showing right after this is
        // posted.
        this.errorBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatusBarColor(statusBarColor);
                SetDimensionsActivity.this.errorBar.setVisibility(View.GONE);

                presenter.setErrorShowed(false);
            }
        }, 2500);
        this.presenter.setErrorShowed(true);
    }

    @Override
    protected SetDimensionsPresenter createPresenter() {
        // The presenter receives the application context and this activity's launch extras.
        return new SetDimensionsPresenter(getApplicationContext(), getIntent().getExtras());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

}
