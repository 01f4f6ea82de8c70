/*
 * Empty view state for the my-actions presenter, adding nothing to BaseState.
 */
package com.ralrovio.android.presenter.dashboard.myactions;

import com.ralrovio.android.presenter.BaseState;

class MyActionsState extends BaseState {
}
