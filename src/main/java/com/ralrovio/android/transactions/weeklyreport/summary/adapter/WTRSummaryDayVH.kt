/*
 * Inflates the day header layout and shows a WTRSummaryDay's title and dayValue; SummaryAdapter
 * uses it for every row of a day group and registers no click listener on it.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ralrovio.android.R
import com.ralrovio.android.view.expandableadapter.viewholders.GroupViewHolder

internal class WTRSummaryDayVH(
    inflater: LayoutInflater,
    parent: ViewGroup
) : GroupViewHolder(inflater.inflate(R.layout.layout_wtr_summary_day, parent, false)) {

    private val dayNameTv: TextView = itemView.findViewById(R.id.day_name_tv)
    private val dayValueTv: TextView = itemView.findViewById(R.id.day_value_tv)

    fun setupDay(name: String?, value: String?) {
        dayNameTv.text = name
        dayValueTv.text = value
    }

}
