/*
 * Shows invoice splits in a RecyclerView and turns user actions on each row into calls on one
 * InvoiceSplitsListener, keyed by split position. setSplits replaces the whole list and
 * updateSplit swaps one item; onBindViewHolder then pushes each model's fields into a
 * SplitViewHolder. The editable and accountFirst setters do not rebind anything, so they only
 * affect rows bound afterwards and should be set before the data arrives.
 */
package com.ralrovio.android.view.invoice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SplitsAdapter : RecyclerView.Adapter<SplitViewHolder>(),
                      SplitViewHolder.OnSplitDimActionListener {

  private var editable : Boolean = false
  private var accountFirst = false
  private var listener : InvoiceSplitsListener? = null
  private var splits : MutableList<InvoiceSplitModel> = mutableListOf()

  private val decimalFormat = DecimalFormat()

  /**
   * Reads the split position from the clicked view's tag; that tag must be an Int, or the cast
   * throws.
   */
  private val accountClickListener = View.OnClickListener { view ->
    listener?.onSplitAccountClick(view.tag as Int)
  }

  /**
   * Reports the description only when an EditText loses focus, so typing alone sends nothing to
   * the listener.
   */
  private val descriptionFocusListener = View.OnFocusChangeListener { view, hasFocus ->
    if (!hasFocus && view is EditText) {
      listener?.onSplitDescEditFinished(view.tag as Int, view.text.toString())
    }
  }

  init {
    decimalFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
    decimalFormat.maximumFractionDigits = 2
    decimalFormat.minimumFractionDigits = 2
    decimalFormat.isGroupingUsed = false
  }

  override fun getItemCount() = splits.size

  /**
   * Dimension taps and edits come from the holders, which get this adapter as their listener in
   * onBindViewHolder, and are passed on unchanged.
   */
  override fun onDimClicked(splitPosition : Int, dimPosition : Long) {
    listener?.onSplitDimensionClick(splitPosition, dimPosition)
  }

  override fun onDimEditEnd(splitPosition : Int, dimPosition : Long, dimValue : String) {
    listener?.onSplitDimensionEditFinished(splitPosition, dimPosition, dimValue)
  }

  fun setAccountFirst(accountFirst : Boolean) {
    this.accountFirst = accountFirst
  }

  fun setEditable(editable: Boolean) {
    this.editable = editable
  }

  fun setListener(listener : InvoiceSplitsListener) {
    this.listener = listener
  }

  /**
   * Copies the items into the adapter's own list, then rebinds every row.
   */
  fun setSplits(splits : List<InvoiceSplitModel>) {
    this.splits.clear()
    this.splits.addAll(splits)
    this.notifyDataSetChanged()
  }

  /**
   * The position must lie within the current list, or the call throws. The item is replaced, never
   * inserted, and only that row is rebound.
   */
  fun updateSplit(position: Int, splitModel: InvoiceSplitModel) {
    splits[position] = splitModel
    notifyItemChanged(position)
  }

  override fun onBindViewHolder(holder: SplitViewHolder, position: Int) {
    val splitModel = splits[position]

    holder.itemView.tag = splitModel
    holder.setExpanded(splitModel.expanded)
    holder.setExpandClick()
    holder.setAmount(splitModel.amount)
    holder.setTitle(splitModel.account)

    // Only editable rows get their position and the click listener, so read-only rows send no
    // account clicks.
    if (editable) {
      holder.setAccount(splitModel.account, accountFirst, position, accountClickListener)
    } else {
      holder.setAccount(splitModel.account, accountFirst)
    }

    holder.onSplitDimActionListener = this
    holder.setupDimensions(splitModel.dimModels, position)

    // Likewise, only editable rows report description edits, through the focus listener.
    if (editable) {
      holder.setDescription(splitModel.descriptionName, splitModel.description, position,
          descriptionFocusListener)
    } else {
      holder.setDescription(splitModel.descriptionName, splitModel.description)
    }

    holder.setVatCode(splitModel.vatCode)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SplitViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_invoice_split, parent, false)
    return SplitViewHolder(view)
  }

  interface InvoiceSplitsListener {
    fun onSplitAccountClick(splitPosition : Int)
    fun onSplitDimensionClick(splitPosition : Int, dimPosition : Long)
    fun onSplitDimensionEditFinished(splitPosition : Int, dimPosition : Long, dimValue: String)
    fun onSplitDescEditFinished(splitPosition : Int, descValue: String)
  }
}
