/*
 * View state created by WTRSummaryPresenter; it adds nothing to BaseState.
 */
package com.ralrovio.android.transactions.weeklyreport.summary

import com.ralrovio.android.presenter.BaseState

class WTRSummaryState : BaseState()
