/*
 * Feeds a RecyclerView of time-dashboard rows from one internal list of TimeDashboardWidget items,
 * where each row's view type is the item's timeDashboardWidgetType code. onCreateViewHolder and
 * onBindViewHolder share the same numbers: 0 weekly report, 1 favorites, 2 upcoming, 3 history
 * header, any other a history entry. setWidget and setWidgets replace the list and redraw
 * everything, while addWidget and addWidgets append and report only the new range. The update
 * methods find the first widget of a given class and refresh just that position, and the four
 * listeners are handed to the holders built for each type.
 */
package com.ralrovio.android.dashboards.time.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.dashboards.time.widgets.favorite.FavoriteWidgetListener
import com.ralrovio.android.dashboards.time.widgets.favorite.TimeWidgetFavoritesVH
import com.ralrovio.android.dashboards.time.widgets.history.ItemHeaderHistoryVH
import com.ralrovio.android.dashboards.time.widgets.history.ItemHistoryVH
import com.ralrovio.android.dashboards.time.widgets.upcoming.TimeWidgetUpcomingVH
import com.ralrovio.android.dashboards.time.widgets.upcoming.UpcomingWidgetListener
import com.ralrovio.android.dashboards.time.widgets.wtr.TimeWidgetWeeklyReportVH
import com.ralrovio.android.dashboards.time.widgets.wtr.WeeklyReportWidgetListener
import com.ralrovio.android.model.objects.time.FavoriteCategory

class WidgetsTimeAdapter(
    private val timeListener: WidgetsTimeListener,
    private val favoriteListener: FavoriteWidgetListener,
    private val weeklyReportListener: WeeklyReportWidgetListener,
    private val upcomingListener: UpcomingWidgetListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Single source of rows for every method; a position in this list is the adapter position, so
     * each change below is paired with a notify call on the same positions.
     */
    private val dashboardWidgets = ArrayList<TimeDashboardWidget>()

    override fun getItemViewType(position: Int): Int {
        // Returns the raw type code, which has to match one of the when branches below; a position
        // outside the list throws IndexOutOfBoundsException.
        return dashboardWidgets[position].timeDashboardWidgetType.type
    }

    override fun getItemCount(): Int = dashboardWidgets.size

    fun swapWidgets(fromPos: Int, toPos: Int) {
        TODO("TIME NOT IMPLEMENTED")
    }

    fun setWidget(dashboardItem: TimeDashboardWidget) {
        dashboardWidgets.clear()
        dashboardWidgets.add(dashboardItem)
        notifyDataSetChanged()
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen until it is passed
     * in again.
     */
    fun setWidgets(dashboardItems: ArrayList<TimeDashboardWidget>) {
        dashboardWidgets.clear()
        dashboardWidgets.addAll(dashboardItems)
        notifyDataSetChanged()
    }

    fun addWidget(dashboardItem: TimeDashboardWidget) {
        dashboardWidgets.add(dashboardItem)
        // After the add the new item sits at size - 1, e.g. a list of 3 gets the item at index 3
        // and reports position 3.
        notifyItemInserted(dashboardWidgets.size - 1)
    }

    fun addWidgets(dashboardItems: ArrayList<TimeDashboardWidget>) {
        // Read before addAll so it is the index of the first appended item; an empty argument
        // reports a zero-length range.
        val startPosition = dashboardWidgets.size
        dashboardWidgets.addAll(dashboardItems)
        notifyItemRangeInserted(startPosition, dashboardItems.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dashboardWidgets[position]
        // Branches on the holder's type code, so the item's class must agree with that code or the
        // casts throw ClassCastException.
        when(holder.itemViewType) {
            0 -> (holder as TimeWidgetWeeklyReportVH).setData(item as TimeWeeklyReportWidget)
            1 -> (holder as TimeWidgetFavoritesVH).setData((item as TimeFavoriteWidget).favorites)
            2 -> (holder as TimeWidgetUpcomingVH).setData(item as TimeUpcomingWidget)
            // The header row has no data to bind.
            3 -> {}
            else -> with(holder as ItemHistoryVH) {
                setData(item as TimeDashboardHistoryItem)
                // The tag is reset on every bind so the click handler reports the item now shown,
                // not the one the recycled view held before.
                holder.itemView.tag = item
                holder.itemView.setOnClickListener { v ->
                    timeListener.onHistoryItemClick(v.tag as TimeDashboardHistoryItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val lf = LayoutInflater.from(parent.context)
        return when(viewType) {
            0 -> TimeWidgetWeeklyReportVH(lf, parent, weeklyReportListener)
            1 -> TimeWidgetFavoritesVH(lf, parent, favoriteListener)
            2 -> TimeWidgetUpcomingVH(lf, parent, upcomingListener)
            3 -> ItemHeaderHistoryVH(lf, parent)
            else -> ItemHistoryVH(lf, parent)
        }
    }

    fun updateFavorites(favoriteCategories: List<FavoriteCategory>) {
        // Only the first favorites widget is touched and nothing happens if there is none; unlike
        // the other updates, the widget object is changed in place rather than replaced.
        dashboardWidgets.withIndex().find { it.value is TimeFavoriteWidget }?.apply {
            val widget = this.value as TimeFavoriteWidget
            widget.favorites = favoriteCategories
            notifyItemChanged(this.index)
        }
    }

    fun updateWeeklyReport(timeWeeklyReportWidget: TimeWeeklyReportWidget) {
        dashboardWidgets.withIndex().find { it.value is TimeWeeklyReportWidget }?.apply {
            // Replaces the stored object at the found index with the new one.
            dashboardWidgets[this.index] = timeWeeklyReportWidget
            notifyItemChanged(this.index)
        }
    }

    fun updateUpcoming(upcomingWidget: TimeUpcomingWidget) {
        dashboardWidgets.withIndex().find { it.value is TimeUpcomingWidget }?.apply {
            dashboardWidgets[this.index] = upcomingWidget
            notifyItemChanged(this.index)
        }
    }

    interface WidgetsTimeListener {
        fun onHistoryItemClick(historyItem: TimeDashboardHistoryItem)
    }

    companion object
}
