/*
 * Binds one time-history entry into a recycled list row. The constructor inflates the layout once
 * and looks up its views once into fields. setData then copies the item's icon, category, value,
 * date and unit into those views on each bind. It also picks the status badge and the waiting text
 * from the item's numeric status.
 */
package com.ralrovio.android.dashboards.time.widgets.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.TimeDashboardHistoryItem

/**
 * Inflates with attachToRoot false because RecyclerView attaches the row itself; passing parent
 * still lets the layout's root params be resolved.
 */
class ItemHistoryVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_time_history, parent, false)
) {

    private val categoryIcon: ImageView = itemView.findViewById(R.id.time_category_iv)
    private val statusIcon: ImageView = itemView.findViewById(R.id.time_status_iv)
    private val categoryText: TextView = itemView.findViewById(R.id.time_category_tv)
    private val valueText: TextView = itemView.findViewById(R.id.time_value_tv)
    private val dateText: TextView = itemView.findViewById(R.id.time_date_tv)
    private val unitText: TextView = itemView.findViewById(R.id.time_unit_tv)
    private val waitingFor: TextView = itemView.findViewById(R.id.waiting_for_tv)

    fun setData(historyItem: TimeDashboardHistoryItem) {
        historyItem.let {
            // Falls back to the default favorite icon when the item has no icon resource, so a
            // recycled row never keeps the previous item's icon.
            categoryIcon.setImageResource(it.iconResId ?: R.drawable.ic_time_favorite_def_48dp)

            categoryText.text = it.categoryName

            // Status 1 and 3 share the blue waiting badge and show waitingFor, 6 gets the approve
            // badge, and any other value hides both. Every branch sets both visibilities because a
            // recycled row may still show the last item's state.
            when (it.status) {
                1, 3 -> {
                    statusIcon.visibility = View.VISIBLE
                    // mutate gives this row its own drawable state, so tinting it does not tint
                    // other views that use the same background resource.
                    val statusIconDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.back_item_time_history_status)?.mutate()
                    // If the drawable cannot be loaded, the badge background is set to null and
                    // only the image is shown.
                    statusIconDrawable?.let { icon -> DrawableCompat.setTint(icon, ContextCompat.getColor(itemView.context, R.color.widgetBlue)) }
                    statusIcon.background = statusIconDrawable
                    statusIcon.setImageResource(R.drawable.ic_time_waiting_14dp)
                    waitingFor.visibility = View.VISIBLE
                    waitingFor.text = it.waitingFor
                }

                6 -> {
                    statusIcon.visibility = View.VISIBLE
                    val statusIconDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.back_item_time_history_status)?.mutate()
                    statusIconDrawable?.let { icon -> DrawableCompat.setTint(icon, ContextCompat.getColor(itemView.context, R.color.timeFavoriteProject)) }
                    statusIcon.background = statusIconDrawable
                    statusIcon.setImageResource(R.drawable.ic_time_approve_14dp)
                    waitingFor.visibility = View.GONE
                }
                else -> {
                    statusIcon.visibility = View.GONE
                    waitingFor.visibility = View.GONE
                }
            }

            valueText.text = it.value

            dateText.text = it.date

            unitText.text = it.unit
        }
    }
}
