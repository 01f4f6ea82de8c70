/*
 * Holds the header row of the summary list, which the adapter uses only for position zero.
 * setTotalValue writes the total's label and value into two views looked up once when the holder
 * is created.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter.total

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

class WTRSummaryTitleVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.layout_wtr_summary_total_title, parent, false)
) {

    private val totalNameView: TextView = itemView.findViewById(R.id.total_tv)
    private val totalValueView: TextView = itemView.findViewById(R.id.total_value_tv)

    /**
     * A null argument leaves its view showing no text.
     */
    fun setTotalValue(totalName: String?, totalValue: String?) {
        totalNameView.text = totalName
        totalValueView.text = totalValue
    }
}
