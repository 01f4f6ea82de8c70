package com.ralrovio.android.upcoming

import com.ralrovio.android.presenter.BaseState

class UpcomingListState : BaseState()
