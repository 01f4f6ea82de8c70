package com.ralrovio.android.presenter.report;

import com.ralrovio.android.presenter.BaseState;

/**
 * View state of its screen; only the progress flag of BaseState is kept.
 */
public class GeneratedReportState extends BaseState {
}
