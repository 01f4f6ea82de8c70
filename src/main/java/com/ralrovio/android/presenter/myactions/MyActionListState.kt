package com.ralrovio.android.presenter.myactions

import com.ralrovio.android.presenter.BaseState

/**
 * View state of the own-actions list; only the progress flag of BaseState is kept.
 */
class MyActionListState : BaseState()
