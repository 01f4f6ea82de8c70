/*
 * Inflates the child row layout for one category item and fills its name and value text views;
 * SummaryAdapter creates it for type 1 and calls setup with a WTRSummaryCategoryItem's text and
 * value.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ralrovio.android.R
import com.ralrovio.android.view.expandableadapter.viewholders.ChildViewHolder

internal class WTRSummaryCategoryItemVH(inflater: LayoutInflater,
                                  parent: ViewGroup)
    : ChildViewHolder(inflater.inflate(R.layout.layout_wtr_summary_category_item, parent, false)) {

    private val dimNamesTv: TextView = itemView.findViewById(R.id.dim_names_tv)
    private val dimValueTv: TextView = itemView.findViewById(R.id.dim_value_tv)

    fun setup(dimName: String?, dimValue: String?) {
        dimNamesTv.text = dimName
        dimValueTv.text = dimValue
    }

}
