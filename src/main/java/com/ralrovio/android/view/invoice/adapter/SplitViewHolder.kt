/*
 * Binds one invoice split to a collapsible RecyclerView row. The header shows the title, amount
 * and an arrow, and the body holds the account, amount, VAT code, description, comment and a
 * rebuilt list of dimension rows. Account and description have a read-only form and an editable
 * overload; the editable one stores the split position in the view's tag and attaches a listener
 * the caller supplies. Dimension clicks and text edits go back through onSplitDimActionListener,
 * and are dropped while it is null. The expand toggle expects itemView.tag to hold the bound
 * InvoiceSplitModel.
 */
package com.ralrovio.android.view.invoice.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.view.widgets.rows.SelectRowLayout

class SplitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val expandArrow: ImageView = itemView.findViewById(R.id.expand_arrow)
    private val titleTv: TextView = itemView.findViewById(R.id.title_tv)
    private val amountTv: TextView = itemView.findViewById(R.id.amount_tv)
    private val splitRootLayout: LinearLayout = itemView.findViewById(R.id.split_root_layout)
    private val splitContentLl: LinearLayout = itemView.findViewById(R.id.split_content_ll)
    private val dimensionsContainer: LinearLayout = itemView.findViewById(R.id.dimensions_container)
    private val accountRow: SelectRowLayout = itemView.findViewById(R.id.account_row)
    private val amountRow: SelectRowLayout = itemView.findViewById(R.id.amount_row)
    private val explText: TextView = itemView.findViewById(R.id.expl_text)
    private val commentEt: EditText = itemView.findViewById(R.id.comment_et)
    private val vatCodeRow: SelectRowLayout = itemView.findViewById(R.id.vat_code_row)

    /**
     * Every row starts read-only; only the editable setAccount overload turns editing back on, and
     * only for the account row.
     */
    init {
        val context = itemView.context
        accountRow.setName(context.getString(R.string.account_type))
        accountRow.disableEdit()
        amountRow.setName(context.getString(R.string.amount))
        amountRow.disableEdit()
        vatCodeRow.setName(context.getString(R.string.vat_code))
        vatCodeRow.disableEdit()
    }

    /**
     * Sets the expanded state at once, with no animation, when a row is bound. Cancelling a
     * running arrow animation first stops it from overwriting the rotation set here.
     */
    fun setExpanded(expand: Boolean) {
        splitContentLl.visibility = if (expand) View.VISIBLE else View.GONE
        expandArrow.animate().cancel()
        expandArrow.rotation = if (expand) -180f else 0f
        splitRootLayout.setBackgroundColor(if (expand) ContextCompat.getColor(itemView.context, R.color.widgetBlue) else ContextCompat.getColor(itemView.context, R.color.white))
    }

    fun setTitle(splitName: String?) {
        titleTv.text = splitName
    }

    fun setAmount(amount: String?) {
        amountTv.text = amount
        amountRow.setValue(amount)
    }

    /**
     * Read-only account binding. The row is removed and added again at index 0 when accountFirst
     * is true, otherwise at index 1, after whatever child is first. Removing it first is required
     * because addView throws if the view already has a parent.
     */
    fun setAccount(account: String?, accountFirst: Boolean) {
        accountRow.setValue(account)
        accountRow.disableEdit()

        splitContentLl.removeView(accountRow)

        if (accountFirst) {
            splitContentLl.addView(accountRow, 0)
        } else {
            splitContentLl.addView(accountRow, 1)
        }
    }

    /**
     * Read-only comment: the field is disabled and its focus listener is cleared, so a recycled
     * row does not keep the listener set by the editable overload.
     */
    fun setDescription(expl: String?, comment: String?) {
        explText.text = expl
        commentEt.isEnabled = false
        commentEt.setText(comment)
        commentEt.onFocusChangeListener = null
    }

    fun setVatCode(vatCode: String?) {
        vatCodeRow.setValue(vatCode)
    }

    /**
     * Clears and rebuilds every dimension row on each bind. Editable ENTER dimensions get a text
     * field. Other editable types get a clickable row whose tag holds dimPosition. Non-editable
     * dimensions use the layout built by DimensionUtils.
     */
    fun setupDimensions(dims: List<InvoiceSplitDimModel>, splitPosition: Int) {
        dimensionsContainer.removeAllViews()
        val context = itemView.context
        for (dim in dims) {
            var dimRow: RelativeLayout
            if (dim.editable) {
                when (dim.dimensionType) {
                    DimensionType.ENTER -> {
                        dimRow = LayoutInflater.from(context).inflate(R.layout.dimension_editable_row, null, false) as RelativeLayout
                        val title = dimRow.findViewById<TextView>(R.id.dimension_title)
                        title.text = context.getString(R.string.dim_name, dim.dimName)
                        val dimEditable: EditText = dimRow.findViewById(R.id.dimension_value_et)
                        // The value is set before the watcher is attached, so filling the field
                        // does not fire onDimEditEnd.
                        if (dim.dimValue != null) {
                            dimEditable.setText(dim.dimValue)
                        }

                        if (dimEditable.tag == null) {
                            val dimListener = OnDimTextChangeListener(splitPosition, dim.dimPosition)
                            dimEditable.tag = dimListener
                            dimEditable.addTextChangedListener(dimListener)
                        } else {
                            val textListener = dimEditable.tag as OnDimTextChangeListener
                            textListener.splitPosition = splitPosition
                            textListener.dimPosition = dim.dimPosition
                        }
                    }
                    else -> {
                        dimRow = LayoutInflater.from(context).inflate(R.layout.dimension_row, null, false) as RelativeLayout
                        val valueTv = dimRow.findViewById<TextView>(R.id.dimension_value)
                        if (dim.dimValue != null) {
                            valueTv.text = dim.dimValue
                        }
                        val dimTitle = dimRow.findViewById<TextView>(R.id.dimension_title)
                        dimTitle.text = context.getString(R.string.dim_name, dim.dimName)
                        // OnDimClickListener reads dimPosition back from this tag and casts it to
                        // Long.
                        dimRow.setTag(dim.dimPosition)
                        dimRow.setOnClickListener(OnDimClickListener(splitPosition))
                    }
                }
            } else {
                dimRow = DimensionUtils.prepareNotEditableDimLayout(context, dim.dimName, dim.dimValue)
            }
            // Each row takes the full width and a fixed height of 50dp, converted to pixels.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MetricsUtils.convertDpToPixel(50f).toInt())
            dimensionsContainer.addView(dimRow, params)
        }
    }

    /**
     * Editable comment: the split position goes into the field's tag, so the supplied focus
     * listener can tell which split the field belongs to.
     */
    fun setDescription(explText: String?, originalComment: String?, splitPosition: Int, onTextFocusListener: View.OnFocusChangeListener) {
        this.explText.text = explText
        commentEt.isEnabled = true
        commentEt.setText(originalComment)
        commentEt.tag = splitPosition
        commentEt.onFocusChangeListener = onTextFocusListener
    }

    /**
     * Editable account binding: the split position is stored in the row's tag for
     * onEditClickListener. Placement follows the same index 0 or 1 rule as the read-only overload.
     */
    fun setAccount(accountType: String?, accountFirst: Boolean, splitPosition: Int, onEditClickListener: View.OnClickListener?) {
        accountRow.setValue(accountType)
        accountRow.tag = splitPosition
        accountRow.enableEdit(onEditClickListener)

        splitContentLl.removeView(accountRow)

        if (accountFirst) {
            splitContentLl.addView(accountRow, 0)
        } else {
            splitContentLl.addView(accountRow, 1)
        }
    }

    var onSplitDimActionListener: OnSplitDimActionListener? = null

    /**
     * Each header tap flips the body's visibility, animates the arrow between 0 and -180 degrees,
     * and writes the new state into the InvoiceSplitModel in itemView.tag. That tag must be set
     * before any tap, or the cast throws.
     */
    fun setExpandClick() {
        splitRootLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (splitContentLl.visibility == View.VISIBLE) {
                    splitContentLl.visibility = View.GONE //collapsed
                    splitRootLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                    val invoiceSplitModel = itemView.tag as InvoiceSplitModel
                    invoiceSplitModel.expanded = false
                    expandArrow.animate().rotation(0f).start()
                } else {
                    val invoiceSplitModel = itemView.tag as InvoiceSplitModel
                    invoiceSplitModel.expanded = true
                    splitContentLl.visibility = View.VISIBLE
                    splitRootLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.widgetBlue))
                    expandArrow.animate().rotation(-180f).start()
                }
            }
        })
    }

    interface OnSplitDimActionListener {
        fun onDimClicked(splitPosition: Int, dimPosition: Long)

        fun onDimEditEnd(splitPosition: Int, dimPosition: Long, dimValue: String)
    }

    /**
     * The split position is fixed when the listener is created, and the dimension position is read
     * from the clicked view's tag.
     */
    inner class OnDimClickListener(private val splitPosition: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            onSplitDimActionListener?.onDimClicked(splitPosition, v.tag as Long)
        }
    }

    /**
     * The positions are vars, so an existing watcher can be pointed at a different split or
     * dimension.
     */
    inner class OnDimTextChangeListener(var splitPosition: Int, var dimPosition: Long) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Runs after every text change, not only when editing finishes, and reports the whole
         * current text.
         */
        override fun afterTextChanged(s: Editable?) {
            onSplitDimActionListener?.onDimEditEnd(splitPosition, dimPosition, s.toString())
        }
    }
}
