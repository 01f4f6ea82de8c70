/*
 * Shows one team member's upcoming entries as a name header followed by one inflated row per entry
 * inside a LinearLayout. Holders are recycled, so every bind clears the container and rebuilds its
 * children from the current item's list. An empty list hides the container.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingItem

class ItemUpcomingMyTeamVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_upcoming_my_team, parent, false)) {

    private val usernameView: TextView = itemView.findViewById(R.id.upcoming_username_tv)
    private val itemsLayout: LinearLayout = itemView.findViewById(R.id.items_ll)

    fun setup(upcomingItem: UpcomingItem.UpcomingMyTeamItem) {
        usernameView.text = upcomingItem.myTeamEmployee
        val models = upcomingItem.myTeamEmployeeItems

        if (models.isEmpty()) {
            itemsLayout.visibility = View.GONE
            // Clearing here as well means a recycled holder that last showed entries keeps no
            // stale child rows while it is hidden.
            itemsLayout.removeAllViews()
        } else {
            itemsLayout.visibility = View.VISIBLE
            itemsLayout.removeAllViews()
            for (model in models) {
                // Inflating with a null parent drops the layout params from the XML root, so
                // full-width, wrap-height params are supplied when the row is added below.
                val layout = LayoutInflater.from(itemView.context).inflate(R.layout.layout_team_employee_item, null, false) as LinearLayout

                val approvedView = layout.findViewById<TextView>(R.id.upcoming_approved_tv)!!
                approvedView.text = model.date
                // The check icon goes in the end slot only for approved entries; passing 0 removes
                // an icon left over from an earlier binding.
                approvedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (model.approved) R.drawable.ic_check_white_16dp else 0, 0)

                val categoryView = layout.findViewById<TextView>(R.id.upcoming_category_tv)!!
                categoryView.text = model.categoryName

                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                itemsLayout.addView(layout, layoutParams)
            }
        }
    }
}
