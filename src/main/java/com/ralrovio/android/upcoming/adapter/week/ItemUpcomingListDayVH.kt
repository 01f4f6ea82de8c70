/*
 * Binds one day cell of the week strip. The constructor finds the card, the two text views and the
 * event marker once. setup recolors all of them from the day's selected flag and shows the marker
 * only when the day has an event.
 */
package com.ralrovio.android.upcoming.adapter.week

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

class ItemUpcomingListDayVH(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_upcoming_list_day, parent, false)) {

    private val card: CardView
    private val dateView: TextView
    private val dayOfWeekView: TextView
    private val eventsView: View

    init {
        card = itemView.findViewById(R.id.day_cv)
        dateView = itemView.findViewById(R.id.date_tv)
        dayOfWeekView = itemView.findViewById(R.id.day_of_week_tv)
        eventsView = itemView.findViewById(R.id.events_view)
    }

    /**
     * Each of the three colors flips on selected. For example, a selected day gets a
     * widgetDarkBlue card with white date text, and an unselected day gets mainNewBackground with
     * mainNewTextDark.
     */
    fun setup(itemUpcomingDay: ItemUpcomingDay) {
        val context = itemView.context
        val backgroundColor = if (itemUpcomingDay.selected)
            R.color.widgetDarkBlue else R.color.mainNewBackground
        card.setCardBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        dateView.text = itemUpcomingDay.date
        val dateColor = if (itemUpcomingDay.selected)
            R.color.white else R.color.mainNewTextDark
        dateView.setTextColor(ContextCompat.getColor(context, dateColor))
        dayOfWeekView.text = itemUpcomingDay.dayOfWeek
        val dayOfWeekColor = if (itemUpcomingDay.selected)
            R.color.navBarIconTintGray else R.color.mainTextSubtitle
        dayOfWeekView.setTextColor(ContextCompat.getColor(context, dayOfWeekColor))
        // INVISIBLE, unlike GONE, keeps the marker's space, so cells with and without events keep
        // the same layout.
        eventsView.visibility = if (itemUpcomingDay.hasEvent) View.VISIBLE else View.INVISIBLE
    }
}
