/*
 * Empty state type that adds nothing to BaseState.
 */
package com.ralrovio.android.presenter.main.map;

import com.ralrovio.android.presenter.BaseState;

public class PoolCarState extends BaseState {

}
