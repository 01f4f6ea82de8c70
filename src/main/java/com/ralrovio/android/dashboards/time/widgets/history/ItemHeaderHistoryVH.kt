package com.ralrovio.android.dashboards.time.widgets.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R

/**
 * The history header of the time dashboard; it has nothing to bind.
 */
class ItemHeaderHistoryVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_time_history_header, parent, false)
)
