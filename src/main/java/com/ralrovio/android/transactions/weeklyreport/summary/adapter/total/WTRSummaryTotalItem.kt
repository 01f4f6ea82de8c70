package com.ralrovio.android.transactions.weeklyreport.summary.adapter.total

/**
 * One row of the totals list: a name and its hours.
 */
class WTRSummaryTotalItem(val name: String?, val value: String?)
