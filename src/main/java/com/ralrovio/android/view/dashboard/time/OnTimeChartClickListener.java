package com.ralrovio.android.view.dashboard.time;

/**
 * Told when the time widget's chart is tapped.
 */
public interface OnTimeChartClickListener {

    void onTimeChartClick();
}
