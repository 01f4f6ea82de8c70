/*
 * Empty view state; everything it holds comes from BaseState.
 */
package com.ralrovio.android.transactions.time.favorite

import com.ralrovio.android.presenter.BaseState

class TimeFavoriteState : BaseState()
