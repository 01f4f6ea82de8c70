/*
 * Shows one attachment's name in a text field that keeps at most one text watcher attached, so a
 * recycled row does not report edits through a watcher left over from an earlier binding.
 */
package com.ralrovio.android.dashboards.settings.attachments.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R

class AttachmentVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_attachment, parent, false)) {

    private val attachmentNameEt: TextView

    private var nameTextWatcher: AttachmentsSettingsAdapter.RecyclerTextWatcher? = null

    init {
        attachmentNameEt = itemView.findViewById(R.id.attachment_name_et)
    }

    fun setAttachmentName(name: String) {
        // Removing the current watcher first stops this text change made in code from being
        // reported as a user edit.
        nameTextWatcher?.let { attachmentNameEt.removeTextChangedListener(it) }
        attachmentNameEt.text = name
    }

    fun setNameTextWatcher(recyclerTextWatcher: AttachmentsSettingsAdapter.RecyclerTextWatcher) {
        // Removes the previous watcher so each rebind replaces it instead of stacking another one.
        nameTextWatcher?.let { attachmentNameEt.removeTextChangedListener(it) }
        attachmentNameEt.addTextChangedListener(recyclerTextWatcher)
        nameTextWatcher = recyclerTextWatcher
    }
}
