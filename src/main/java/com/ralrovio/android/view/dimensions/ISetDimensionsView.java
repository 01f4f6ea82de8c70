/*
 * Calls a presenter makes into the screen that sets dimensions: show dimension configs keyed by
 * long position, open the picker for one dimension with its dependent value and current selection,
 * and close the screen.
 */
package com.ralrovio.android.view.dimensions;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.IView;

import java.util.HashSet;

/**
 * The screen that sets the dimensions of several transactions at once.
 */
public interface ISetDimensionsView extends IView {

    void setupDimensions(LongSparseArray<DimensionConfig> dimensions, boolean isEditable);

    void openDimensionsActivity(int dimensionType, String dependValue, long dimPosition,
                                String dimensionTypeName, HashSet<String> selectedKeysList);

    void finish();
}
