/*
 * A BaseState subclass with an empty body, so it only inherits.
 */
package com.ralrovio.android.presenter.perdiem;

import com.ralrovio.android.presenter.BaseState;

class EmptyBaseStateTwo extends BaseState {
}
