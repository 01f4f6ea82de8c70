package com.ralrovio.android.dashboards.time.widgets.upcoming.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R

/**
 * Shown when no one in the team has upcoming absences.
 */
class ItemUpcomingMyTeamEmptyVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_upcoming_my_team_empty, parent, false)
)
