/*
 * Shows an approval history as a list that opens and closes inside a group row. The constructor
 * inflates the row and sets a click on the frame that shows or hides the entries container and
 * turns the arrow. setupApprovalHistory rebuilds the entries, one inflated view per
 * ApprovalLineHistory, each with an "action: authoriser" line and an optional local-format date.
 * Dates are parsed with a date-and-time pattern first, then with a date-only pattern. Whether the
 * list is open lives only in the entries container's visibility, which binding never touches, so a
 * rebound holder keeps its current open or closed state.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralrovio.android.R
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.model.objects.approve.ApprovalLineHistory
import com.ralrovio.android.view.expandableadapter.viewholders.GroupViewHolder

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class WTRSummaryHistoryVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
) : GroupViewHolder(
    inflater.inflate(R.layout.wtr_approval_history, parent, false),
) {
    /**
     * Both formats use the device locale. The long pattern is tried first so a value that carries
     * hours and minutes keeps its time in the shown text.
     */
    private val historyLongDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
    private val historyShortDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    private val historyContainer: LinearLayout
    private val historyEntriesContainer: LinearLayout
    private val historyFrame: FrameLayout
    private val expandArrow: ImageView

    init {
        historyContainer = itemView.findViewById(R.id.transaction_history_container)
        historyEntriesContainer = itemView.findViewById(R.id.transaction_history_entries_ll)
        historyFrame = itemView.findViewById(R.id.transaction_history_fl)
        val label: TextView = itemView.findViewById(R.id.transaction_history_tv)
        expandArrow = itemView.findViewById(R.id.expand_transaction_history_arrow)
        // Closing sets the arrow back to rotation 0 and opening turns it to -180, each over 300
        // ms. The state before the first click comes from the layout's own visibility setting.
        historyFrame.setOnClickListener {
            if (historyEntriesContainer.visibility == View.VISIBLE) {
                historyEntriesContainer.visibility = View.GONE
                expandArrow.animate().rotation(0f).setDuration(300).start()
            } else {
                historyEntriesContainer.visibility = View.VISIBLE
                expandArrow.animate().rotation(-180f).setDuration(300).start()
            }
        }
    }

    fun setupApprovalHistory(approvalHistory: ApprovalHistory) {
        // Old entry views are removed so binding this holder to another history does not add to
        // the rows left from the last one.
        if (historyEntriesContainer.childCount > 0) {
            historyEntriesContainer.removeAllViews()
        }

        val history: List<ApprovalLineHistory> = approvalHistory.line
        val context = itemView.context

        // The container is shown for every bound history, even when its line list is empty and no
        // entries follow.
        historyContainer.visibility = View.VISIBLE
        for (entry in history) {
            // The entry is inflated without a parent, so the layout parameters on its root are
            // dropped; the ones passed to addView below take their place.
            val entryView = LayoutInflater.from(context)
                .inflate(R.layout.wtr_transaction_history_entry, null, false) as LinearLayout
            val entryDateTv = entryView.findViewById<TextView>(R.id.history_entry_date_tv)
            val entryDescTv = entryView.findViewById<TextView>(R.id.history_entry_desc_tv)
            entryDescTv.text = entry.action + ": " + entry.authoriser

            val date = entry.date
            if (!TextUtils.isEmpty(date)) {
                // Trims leading and trailing characters at or below a space. A value made only of
                // whitespace becomes empty and falls to the branch that hides the date view.
                val parsedDate = date.trim { it <= ' ' }

                if (!TextUtils.isEmpty(parsedDate)) {
                    // A date-only value fails the long pattern, is logged, then parses with the
                    // short pattern and shows date and year without time. A value matching neither
                    // pattern yields an empty string, but the date view is still made visible.
                    val dateText = try {
                        val parsedTimestamp = historyLongDateFormat.parse(parsedDate)
                        DateUtils.formatDateTime(
                            context,
                            parsedTimestamp.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR,
                        )
                    } catch (longParseException: ParseException) {
                        Log.e(
                            BASE_TRANSFER_ACTIVITY_TAG,
                            "longParseException: $longParseException",
                            longParseException,
                        )
                        try {
                            val parsedTimestamp = historyShortDateFormat.parse(parsedDate)
                            DateUtils.formatDateTime(
                                context,
                                parsedTimestamp.time,
                                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR,
                            )
                        } catch (shortParseException: ParseException) {
                            Log.e(
                                BASE_TRANSFER_ACTIVITY_TAG,
                                "shortParseException: $shortParseException",
                                shortParseException,
                            )
                            ""
                        }
                    }

                    entryDateTv.visibility = View.VISIBLE
                    entryDateTv.text = dateText
                } else {
                    entryDateTv.visibility = View.GONE
                }
            } else {
                entryDateTv.visibility = View.GONE
            }

            // Each entry fills the container's width and wraps its height.
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
            )
            historyEntriesContainer.addView(entryView, layoutParams)
        }
    }

    /**
     * Tag shared by both parse-failure logs.
     */
    companion object {
        private const val BASE_TRANSFER_ACTIVITY_TAG = "BaseTransferActivity"
    }
}
