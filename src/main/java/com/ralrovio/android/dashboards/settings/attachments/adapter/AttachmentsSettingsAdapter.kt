/*
 * Binds attachments to recycled rows and passes each name edit to a listener, along with the
 * position the row was bound at; edits are not written back into the adapter's own list.
 */
package com.ralrovio.android.dashboards.settings.attachments.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class AttachmentsSettingsAdapter(val attachmentAdapterListener: AttachmentAdapterListener) : RecyclerView.Adapter<AttachmentVH>() {

    /**
     * This list is refilled only by setAttachments, and both the item count and binding read from
     * it.
     */
    val attachments = mutableListOf<Attachment>()

    override fun getItemCount(): Int {
        return attachments.size
    }

    fun setAttachments(workItems: List<Attachment>) {
        attachments.clear()
        attachments.addAll(workItems)

        // Rebinds every visible row, which gives each row a fresh watcher.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AttachmentVH, position: Int) {
        val workItem = attachments[position]
        // The name is set before the new watcher is added, so filling the field is not reported as
        // an edit.
        holder.setAttachmentName(workItem.name)
        holder.setNameTextWatcher(RecyclerTextWatcher(position))
        holder.itemView.tag = workItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentVH {
        // create a new view
        val inflater = LayoutInflater.from(parent.context)

        return AttachmentVH(inflater, parent)
    }

    interface AttachmentAdapterListener {
        fun updateAttachmentName(position: Int, name: String)
    }

    inner class RecyclerTextWatcher(val position: Int) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is reported as an empty name.
            attachmentAdapterListener.updateAttachmentName(position, s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}
