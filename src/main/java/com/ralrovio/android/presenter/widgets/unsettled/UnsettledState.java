/*
 * A view state that adds nothing to BaseState.
 */
package com.ralrovio.android.presenter.widgets.unsettled;

import com.ralrovio.android.presenter.BaseState;

class UnsettledState extends BaseState {

}
