/*
 * Feeds a list of action types into a RecyclerView grid of QuickActionHolder cells. Each bind maps
 * the action type to a drawable and a string resource, stores the type as the cell's tag and sends
 * taps to the listener given at construction. setQuickAction replaces the whole list and redraws
 * every cell.
 */
package com.ralrovio.android.dashboards.quickactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.model.objects.dashboard.TabBarActionType
import com.ralrovio.android.model.objects.dashboard.TabBarActionType.*

class QuickActionsAdapter(private val listener: QuickActionsAdapterListener) :
    RecyclerView.Adapter<QuickActionHolder>() {

    var quickActions = emptyList<TabBarActionType>()

    // notifyDataSetChanged rebinds all cells, so a list of any length or order is shown without
    // working out which items changed.
    fun setQuickAction(quickActions: List<TabBarActionType>) {
        this.quickActions = quickActions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickActionHolder {
        val inflater = LayoutInflater.from(parent.context)
        return QuickActionHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: QuickActionHolder, position: Int) {
        val item = quickActions[position]
        var imageResId = 0
        // Defaults to the mileage label, which the two MILEAGE cases keep. The other listed types
        // override it, and a type not listed falls to else with both ids at 0.
        var textResId = R.string.quick_actions_mileage

        when (item) {
            TAKE_PHOTO -> {
                imageResId = R.drawable.ic_take_photo
                textResId = R.string.quick_actions_expense
            }
            UPLOAD_PHOTO -> {
                imageResId = R.drawable.ic_upload_photo
                textResId = R.string.quick_actions_expense
            }
            MILEAGE_AUTO -> imageResId = R.drawable.ic_mileage_auto
            MILEAGE_MANUAL -> imageResId = R.drawable.ic_mileage_manually
            ADD_TIME -> {
                imageResId = R.drawable.ic_time
                textResId = R.string.time
            }
            ADD_NEW_TRIP -> {
                imageResId = R.drawable.ic_allowance
                textResId = R.string.per_diem
            }
            GET_REPORT -> {
                imageResId = R.drawable.ic_report
                textResId = R.string.quick_actions_report
            }
            EXPENSE_REPORT -> {
                imageResId = R.drawable.ic_expense_report
                textResId = R.string.expense_report
            }
            EXPORT -> {
                imageResId = R.drawable.ic_export_tab
                textResId = R.string.export
            }
            UNIT -> {
                imageResId = R.drawable.ic_unit
                textResId = R.string.unit
            }
            INVOICE -> {
                imageResId = R.drawable.ic_invoice
                textResId = R.string.invoice
            }
            else -> textResId = 0
        }
        holder.setData(imageResId, textResId)
        // The tag is refreshed on every bind and read back in the click handler, so a recycled
        // cell reports the action it currently shows rather than one from an earlier bind.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onActionClicked(v?.tag as TabBarActionType)
            }
        })
    }

    override fun getItemCount() = quickActions.size
}
