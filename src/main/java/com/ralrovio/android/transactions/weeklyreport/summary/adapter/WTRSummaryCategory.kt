package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup

/**
 * A category group: its header shows the title, the number of registrations (count) and the hours
 * (value); its children are the category's dimension rows.
 */
class WTRSummaryCategory(
        var count: String? = null,
        var value: String? = null,
        title: String?,
        items: List<WTRSummaryCategoryItem>?
) : ExpandableGroup<WTRSummaryCategoryItem>(title, items)
