/*
 * Empty view state; everything it holds is inherited from BaseState.
 */
package com.ralrovio.android.transactions.weeklyreport

import com.ralrovio.android.presenter.BaseState

class TransactionWeeklyReportState : BaseState()
