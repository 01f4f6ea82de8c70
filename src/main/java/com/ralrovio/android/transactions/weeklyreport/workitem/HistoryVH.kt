/*
 * Shows an approval history as a collapsible row. Tapping the header frame shows or hides the
 * entries. setupApprovalHistory rebuilds one entry view per history line, with the action, the
 * authoriser and a date formatted for the locale. Each date is parsed with the date-and-time
 * pattern first and the date-only pattern second.
 */
package com.ralrovio.android.transactions.weeklyreport.workitem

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

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.model.objects.approve.ApprovalHistory

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.include_approval_history_redesign, parent, false)) {
    /**
     * Both patterns read day, month and year separated by dashes. The long one also needs hours
     * and minutes, so a value without a time part fails it and falls through to the short one.
     */
    private val historyLongDateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
    private val historyShortDateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

    private val historyContainer: LinearLayout = itemView.findViewById(R.id.transaction_history_container)
    private val entriesContainer: LinearLayout = itemView.findViewById(R.id.transaction_history_entries_ll)
    private val historyFrame: FrameLayout = itemView.findViewById(R.id.transaction_history_fl)
    private val historyTextView: TextView = itemView.findViewById(R.id.transaction_history_tv)
    private val expandArrow: ImageView = itemView.findViewById(R.id.expand_transaction_history_arrow)

    init {
        // Toggles the entries and turns the arrow to match: -180 degrees when expanded, 0 when
        // collapsed. setupApprovalHistory never resets this, so a recycled holder keeps its last
        // state.
        historyFrame.setOnClickListener {
            if (entriesContainer.visibility == View.VISIBLE) {
                entriesContainer.visibility = View.GONE
                expandArrow.animate().rotation(0f).setDuration(300).start()
            } else {
                entriesContainer.visibility = View.VISIBLE
                expandArrow.animate().rotation(-180f).setDuration(300).start()
            }
        }
    }

    fun setupApprovalHistory(approvalHistory: ApprovalHistory) {
        // The holder can be rebound to new data, so old entry views are dropped first; otherwise
        // each bind would append another copy of the list.
        if (entriesContainer.childCount > 0) {
            entriesContainer.removeAllViews()
        }

        val history = approvalHistory.line
        val context = itemView.context
        historyContainer.visibility = View.VISIBLE

        for (obj in history) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_transaction_history_entry, null, false) as LinearLayout
            val dateView = view.findViewById<TextView>(R.id.history_entry_date_tv)
            val descView = view.findViewById<TextView>(R.id.history_entry_desc_tv)

            descView.text = obj.action + ": " + obj.authoriser
            var formatedDate: String

            if (!TextUtils.isEmpty(obj.date)) {
                // Strips leading and trailing characters up to and including space, so a value of
                // only whitespace ends up empty and the date view is hidden.
                val dateString = obj.date.trim({ it <= ' ' })
                if (!TextUtils.isEmpty(dateString)) {
                    try {
                        val date = historyLongDateFormat.parse(dateString)
                        formatedDate = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
                    } catch (e: ParseException) {
                        Log.e("BaseTransferActivity", "longParseException: $e", e)
                        try {
                            val date = historyShortDateFormat.parse(dateString)!!
                            formatedDate = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
                        } catch (e1: ParseException) {
                            Log.e("BaseTransferActivity", "shortParseException: $e1", e1)
                            formatedDate = ""
                        }

                    }

                    dateView.visibility = View.VISIBLE
                    dateView.text = formatedDate
                } else {
                    dateView.visibility = View.GONE
                }
            } else {
                dateView.visibility = View.GONE
            }

            // Entries are inflated without a parent, so these params make each one span the
            // container's width and wrap its content height.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            entriesContainer.addView(view, params)

        }
    }
}
