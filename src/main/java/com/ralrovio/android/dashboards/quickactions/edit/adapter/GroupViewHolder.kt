/*
 * Holds a group header row and shows the group name in its text view; the adapter calls
 * setGroupName on each bind of a non-ITEM row.
 */
package com.ralrovio.android.dashboards.quickactions.edit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.view.typefaced.RalrovioTextView

class GroupViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_quick_action_group, parent, false)) {

    private val groupNameView: RalrovioTextView = itemView.findViewById(R.id.group_name)

    fun setGroupName(groupName: String) {
        groupNameView.text = groupName
    }
}
