package com.ralrovio.android.presenter.perdiem;

/**
 * What the Swedish first step shows; the same fields as the main data step.
 */
class SwedenPerDiemState extends MainDataState {
}
