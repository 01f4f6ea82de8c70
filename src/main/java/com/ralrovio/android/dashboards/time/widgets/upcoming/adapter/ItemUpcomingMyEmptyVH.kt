package com.ralrovio.android.dashboards.time.widgets.upcoming.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R

/**
 * Shown when the user has no upcoming absences.
 */
class ItemUpcomingMyEmptyVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_upcoming_my_empty, parent, false)
)
