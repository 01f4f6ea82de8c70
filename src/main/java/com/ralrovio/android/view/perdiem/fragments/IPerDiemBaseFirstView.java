package com.ralrovio.android.view.perdiem.fragments;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.IView;

/**
 * First step of a per-diem trip (BaseFirstPresenter): its dimension rows and error dialog.
 */
public interface IPerDiemBaseFirstView extends IView {

    void setupDimensions(LongSparseArray<DimensionConfig> dimensionConfigs, boolean isEditMode);

    void showErrorDialog(String title, String message);
}
