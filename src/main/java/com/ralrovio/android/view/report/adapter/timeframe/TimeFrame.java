package com.ralrovio.android.view.report.adapter.timeframe;

/**
 * The periods a report can cover; MANUAL takes the dates the user picks.
 */
public enum TimeFrame {
    TODAY,
    YESTERDAY,
    THIS_MONTH,
    LAST_MONTH,
    MANUAL,
    THIS_YEAR
}
