/*
 * Base for per diem first-step screens. It keeps the focused input in view while the soft keyboard
 * is open and builds dimension rows from presenter configs. A global layout listener is attached
 * in onResume and removed in onPause. When the content area shrinks by more than 100 px, it
 * scrolls scrollView to the focused view. setupDimensions rebuilds mDimensionsContainer, wiring
 * dropdown rows to a picker (a fragment on tablets, an activity on phones) and text rows to
 * presenter updates. The protected views are never assigned here, so a subclass must set them
 * before these run.
 */
package com.ralrovio.android.view.perdiem.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.model.utils.ScrollUtils;
import com.ralrovio.android.presenter.perdiem.BaseFirstPresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.SearchListActivity;
import com.ralrovio.android.view.search.impl.DependIdDimValFragment;
import com.ralrovio.android.view.search.impl.DependLvlDimValFragment;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

public abstract class PerDiemBaseFirstFragment<P extends BaseFirstPresenter>
        extends BaseFragment<P> implements IPerDiemBaseFirstView {

    /**
     * Used by the layout listener and setupDimensions but never assigned in this class, so a
     * subclass must set them first.
     */
    protected ScrollView scrollView;
    protected TextView explTextTv;
    protected EditText mComment;
    protected LinearLayout mDimensionsContainer;

    public PerDiemBaseFirstFragment() {
    }

    /**
     * Removes the listener added in onResume so it cannot fire while paused and is not added twice
     * on the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null) {
                View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // earlier method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                } else {
                    activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing window, is logged and swallowed so pausing never
            // fails.
            Log.e("BaseFragment", "onGlobalLayout: " + e.toString(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null) {
                View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            Log.e("BaseFragment", "onGlobalLayout: " + e.toString(), e);
        }
    }

    /**
     * A single shared instance, because the same object must be passed to both add and remove for
     * removal to work.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (getActivity() != null) {
                    View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    // Root view height minus content height. Example: 1920 − 1100 = 820 px, which
                    // exceeds 100 and triggers a scroll.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // Threshold in raw pixels, not dp, so the same value means a smaller physical
                    // distance on denser screens.
                    if (heightDiff > 100) { // keyboard is shown
                        View focusedView = activityRootView.findFocus();
                        Point position = new Point();
                        // When the comment field has focus, the offset of explTextTv is used
                        // instead of the field's own offset.
                        if (focusedView != null && focusedView.getId() == mComment.getId()) {
                            ScrollUtils.getDeepChildOffset(scrollView, explTextTv.getParent(), explTextTv, position);
                        } else {
                            // With no focused view, position stays (0, 0), so the smooth scroll
                            // goes to the top.
                            if (focusedView != null) {
                                ScrollUtils.getDeepChildOffset(scrollView, focusedView.getParent(), focusedView, position);
                            }
                        }
                        scrollView.smoothScrollTo(0, position.y);
                    }
                }
            } catch (Exception e) {
                Log.e("BaseFragment", "onGlobalLayout: " + e.toString(), e);
            }
        }
    };


    /**
     * Subclasses handle the trip type and arguments here and return a boolean result.
     */
    public abstract boolean processData(int tripType, Bundle args);


    @Override
    public void setupDimensions(LongSparseArray<DimensionConfig> mDimensionConfigList, boolean isEditMode) {

        // Clears previous rows so that repeated calls rebuild the rows instead of adding
        // duplicates.
        if (mDimensionsContainer.getChildCount() > 0) mDimensionsContainer.removeAllViews();

        // LongSparseArray holds its keys in ascending order, so rows appear sorted by key.
        for (int i = 0; i < mDimensionConfigList.size(); i++) {

            DimensionConfig config = mDimensionConfigList.valueAt(i);
            RelativeLayout mDimContainer = null;

            // In read-only mode every config gets a 50 dp read-only row, whatever its style or
            // type.
            if (!isEditMode) {
                mDimContainer = DimensionUtils.prepareNotEditableDimLayout(getActivity(), config);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) MetricsUtils.convertDpToPixel(50)
                );
                mDimensionsContainer.addView(mDimContainer, layoutParams);
                continue;
            } else {

                // Styles 2 and 3 can be edited. Styles 4 and 5 always show as read-only, and any
                // other style adds no row.
                switch (config.getDimensionStyle()) {
                    case 2:
                    case 3:
                        // Dimension Values
                        if (config.getDimensionType().oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH)) {

                            View.OnClickListener eventHandler = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Relies on the clicked view's tag holding its
                                    // DimensionConfig, so one handler can serve any row.
                                    DimensionConfig dimensionConfig = (DimensionConfig) v.getTag();

                                    DimensionValue mDimensionValue = dimensionConfig.getDimensionValue();

                                    long dimensionId = dimensionConfig.getDimensionId();

                                    String dependValue = null;
                                    // 6 picks plain values and 7 picks values dependent on another
                                    // dimension. The same number is the request code for
                                    // startActivityForResult.
                                    int mOptionType = 6;

                                    if (dimensionConfig.getDependantOf() > 0) {
                                        // The value of the parent dimension is looked up from the
                                        // presenter and passed as "dependValue".
                                        dependValue = presenter.getDependValue(dimensionConfig.getDependantOf());
                                        mOptionType = 7;// Dependable Values
                                    }

                                    String value = null;
                                    if (mDimensionValue != null) {
                                        value = mDimensionValue.getDimensionValueId();
                                    }

                                    // The current value id is passed so the picker can start from
                                    // it, and it is null when nothing is chosen yet.
                                    Bundle args = BaseOptionsFragment.getBaseArguments(mOptionType, value, dimensionConfig.getEmployeeId());

                                    args.putString("dependValue", dependValue);
                                    args.putLong("dimPosition", dimensionId);

                                    // A DimSplit, if any, is sent as XML written by Simple XML
                                    // using annotation-based conversion. If writing fails, the
                                    // error is logged and "split_items_value" is simply left out.
                                    DimSplit dimSplit = dimensionConfig.getDimSplit();
                                    if (dimSplit != null) {
                                        Strategy strategy = new AnnotationStrategy();
                                        Serializer mSerializer = new Persister(strategy);
                                        StringWriter sw = new StringWriter();
                                        try {
                                            mSerializer.write(dimSplit, sw);
                                            args.putString("split_items_value", sw.toString());
                                        } catch (Exception e) {
                                            Log.e("BaseFragment", "parse split: : " + e.toString(), e);
                                        }
                                    }

                                    // On tablets the picker replaces the options_container in this
                                    // screen, and the fragment class depends on whether the
                                    // dimension has a parent.
                                    if (getResources().getBoolean(R.bool.isTablet)) {

                                        if (dimensionConfig.getDependantOf() > 0) {
                                            getFragmentManager().beginTransaction().replace(R.id.options_container, DependIdDimValFragment.newInstance(args), "DpdIdDimValFragment").commit();
                                        } else {
                                            getFragmentManager().beginTransaction().replace(R.id.options_container, DependLvlDimValFragment.newInstance(args), "DpdLvlDimValFragment").commit();
                                        }

                                    } else {
                                        // On phones the picker opens as an activity, and its
                                        // result comes back with mOptionType as the request code.
                                        Intent startAddAction = SearchListActivity.getSettingsActivityIntent(getActivity(), args);
                                        startActivityForResult(startAddAction, mOptionType);
                                    }

                                }
                            };

                            mDimContainer = DimensionUtils.prepareDropdownDimLayout(getActivity(), config, eventHandler);
                        }// Dimension Text
                        else if (config.getDimensionType() == DimensionType.ENTER) {
                            DimensionUtils.DimensionTextWatcher watcher = new DimensionUtils.DimensionTextWatcher(config.getDimensionId()) {
                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Sends every edit to the presenter after each change, keyed
                                    // by the watcher's dimPosition.
                                    presenter.updateEditableDimension(dimPosition, s.toString());
                                }
                            };
                            mDimContainer = DimensionUtils.prepareEditTextDimLayout(getActivity(), config, watcher);
                        }

                        // Types other than SELECT, LIVE_SEARCH and ENTER leave mDimContainer null,
                        // so no row is added for them.
                        if (mDimContainer != null) {
                            RelativeLayout.LayoutParams layoutParams = null;
                            // Rows with a split use wrap_content so their extra content fits, and
                            // other rows get a fixed 50 dp height.
                            if (config.getDimSplit() != null) {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                            } else {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, (int) MetricsUtils.convertDpToPixel(50)
                                );
                            }
                            mDimensionsContainer.addView(mDimContainer, layoutParams);
                        }

                        break;
                    case 4:
                    case 5:

                        // Even in edit mode, these styles get the same read-only layout as the
                        // non-edit branch.
                        mDimContainer = DimensionUtils.prepareNotEditableDimLayout(getActivity(), config);

                        if (mDimContainer != null) {
                            RelativeLayout.LayoutParams layoutParams = null;
                            // Same height rule as the editable rows: wrap_content with a split, 50
                            // dp without.
                            if (config.getDimSplit() != null) {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                            } else {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, (int) MetricsUtils.convertDpToPixel(50)
                                );
                            }
                            mDimensionsContainer.addView(mDimContainer, layoutParams);
                        }

                        break;
                    // Unknown styles fall through and add nothing to the container.
                    default:


                }
            }


        }
    }


}
