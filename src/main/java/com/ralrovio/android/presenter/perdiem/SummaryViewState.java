package com.ralrovio.android.presenter.perdiem;

import com.ralrovio.android.presenter.BaseState;

/**
 * Adds no fields. The summary is drawn from the registration itself.
 */
class SummaryViewState extends BaseState {
}
