/*
 * Day header group with an extra shown value; since dayValue is first and defaulted, leaving it
 * out requires naming title and items.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup

class WTRSummaryDay(
        var dayValue: String? = null,
        title: String?,
        items: List<WTRSummaryCategoryItem>?
) : ExpandableGroup<WTRSummaryCategoryItem>(title, items)
