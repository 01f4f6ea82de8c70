/*
 * Empty view-state type that TimePresenter returns from createViewState.
 */
package com.ralrovio.android.presenter.dashboard.time;

import com.ralrovio.android.presenter.BaseState;

class TimePresenterState extends BaseState {

}
