/*
 * Binds a WorkItem to a row layout. The title and hours text are always set, and the subtitle is
 * shown only when it has text.
 */
package com.ralrovio.android.transactions.weeklyreport.workitem

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

class WorkItemVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_work_item, parent, false)) {
    private val titleTv: TextView = itemView.findViewById(R.id.work_item_title_tv)
    private val subtitleTv: TextView = itemView.findViewById(R.id.work_item_subtitle_tv)
    private val timeValueTv: TextView = itemView.findViewById(R.id.time_value_tv)

    fun setupWorkItem(workItem: WorkItem) {
        titleTv.text = workItem.title
        // Visibility is set on both branches because a recycled row may still show the subtitle of
        // the item it held before.
        if (!TextUtils.isEmpty(workItem.subTitle)) {
            subtitleTv.text = workItem.subTitle
            subtitleTv.visibility = View.VISIBLE
        } else {
            subtitleTv.visibility = View.GONE
        }

        timeValueTv.text = workItem.hours
    }
}
