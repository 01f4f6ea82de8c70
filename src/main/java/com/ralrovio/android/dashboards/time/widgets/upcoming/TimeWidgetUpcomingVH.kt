/*
 * Shows the upcoming-time widget row: a pair of tabs for own and team entries, a nested list, and
 * extra text shown only for the team tab. The constructor wires the open button, the list and the
 * fonts once. setData redraws everything from a TimeUpcomingWidget. Tab changes are passed to
 * UpcomingWidgetListener instead of being handled here, so the row changes only when setData is
 * called again.
 */
package com.ralrovio.android.dashboards.time.widgets.upcoming

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.time.widgets.TimeUpcomingWidget
import com.ralrovio.android.dashboards.time.widgets.upcoming.adapter.WidgetUpcomingAdapter
import com.ralrovio.android.upcoming.UpcomingType

class TimeWidgetUpcomingVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val upcomingWidgetListener: UpcomingWidgetListener
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.layout_time_widget_upcoming, parent, false)
) {

    private val openUpcomingButton = itemView.findViewById<ImageView>(R.id.open_upcoming_btn)
    private val tabsGroup = itemView.findViewById<RadioGroup>(R.id.upcoming_tabs_rg)
    private val myRadioButton = itemView.findViewById<RadioButton>(R.id.upcoming_my_rb)
    private val myTeamRadioButton = itemView.findViewById<RadioButton>(R.id.upcoming_my_team_rb)

    private val upcomingRecyclerView = itemView.findViewById<RecyclerView>(R.id.upcoming_rv)
    /**
     * Owned by this holder and kept across binds; setData replaces its contents each time.
     */
    private val upcomingAdapter = WidgetUpcomingAdapter()

    private val extraRequestsText = itemView.findViewById<TextView>(R.id.extra_requests_tv)
    private val myTeamDatesText = itemView.findViewById<TextView>(R.id.my_team_dates_tv)

    init {
        openUpcomingButton.setOnClickListener { upcomingWidgetListener.onOpenUpcomingClick() }

        upcomingRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
        upcomingRecyclerView.adapter = upcomingAdapter
        // With nested scrolling off, the inner list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        upcomingRecyclerView.isNestedScrollingEnabled = false

        // Apply the semibold font to both tab buttons explicitly
        val typeface = Typeface.createFromAsset(itemView.context.assets, "fonts/SF-Pro-Display-Semibold.otf")
        // The font file is read from assets each time a holder is created, and both buttons share
        // the one Typeface.
        myRadioButton.typeface = typeface
        myTeamRadioButton.typeface = typeface
    }

    fun setData(widget: TimeUpcomingWidget) {
        tabsGroup.visibility = if (widget.enableMyTeam) View.VISIBLE else View.GONE
        // The listener is removed before the buttons are toggled, so the check made by code below
        // is not reported as a user tab click. It is restored at the end.
        tabsGroup.setOnCheckedChangeListener(null)
        upcomingAdapter.setUpcoming(widget.upcomingItems)

        if (widget.upcomingType == UpcomingType.MY_TEAM) {
            // On a RadioButton, toggle only checks an unchecked button and never unchecks it, so
            // the group always ends with this tab selected.
            myTeamRadioButton.toggle()
            // Example: 3 requests use the plural string formatted with 3. Both 1 and 0 take the
            // singular string, but for 0 the text is then hidden.
            if (widget.extraRequests > 1) {
                extraRequestsText.text =
                    itemView.context.getString(R.string.extra_requests, widget.extraRequests)
            } else {
                extraRequestsText.text = itemView.context.getString(R.string.extra_request)
            }
            // INVISIBLE keeps the text's space reserved in team mode, while the own-entries branch
            // removes it with GONE.
            extraRequestsText.visibility =
                if (widget.extraRequests > 0) View.VISIBLE else View.INVISIBLE

            myTeamDatesText.visibility = View.VISIBLE
            myTeamDatesText.text = widget.upcomingTeamDates
        } else {
            myRadioButton.toggle()
            extraRequestsText.visibility = View.GONE
            myTeamDatesText.visibility = View.GONE
        }

        tabsGroup.setOnCheckedChangeListener(checkedChangeListener)
    }

    /**
     * Initialized during construction, before any bind can use it. Any checked id other than the
     * own button, including -1 when the group is cleared, maps to MY_TEAM.
     */
    private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        upcomingWidgetListener.onTabClick(if (checkedId == R.id.upcoming_my_rb) UpcomingType.MY else UpcomingType.MY_TEAM)
    }

}
