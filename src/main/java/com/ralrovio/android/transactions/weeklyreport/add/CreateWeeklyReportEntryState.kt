/*
 * Mutable BaseState holding explText (default empty) and a nullable comment (default null).
 */
package com.ralrovio.android.transactions.weeklyreport.add

import com.ralrovio.android.presenter.BaseState

class CreateWeeklyReportEntryState(
    var explText: String = "",
    var comment: String? = null
) : BaseState()
