/*
 * Holds one plain summary row. The name and value views are looked up once when the holder is
 * created, and setValue writes both texts on each bind; a null argument leaves that view empty.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter.total

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

class WTRSummaryItemVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.layout_wtr_summary_total_item, parent, false)
) {

    private val nameView: TextView = itemView.findViewById(R.id.name_tv)
    private val valueView: TextView = itemView.findViewById(R.id.value_tv)

    fun setValue(name: String?, value: String?) {
        nameView.text = name
        valueView.text = value
    }
}
