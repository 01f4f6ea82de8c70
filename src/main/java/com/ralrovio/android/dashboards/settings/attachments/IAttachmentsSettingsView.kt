/*
 * View calls for the attachments settings screen: refresh the list or one item's name by position,
 * open the gallery, show the privacy link, errors and exit confirmation, and close.
 */
package com.ralrovio.android.dashboards.settings.attachments

import com.ralrovio.android.dashboards.settings.attachments.adapter.Attachment
import com.ralrovio.android.view.IView

interface IAttachmentsSettingsView : IView {

    fun finishActivity()

    fun openGallery()

    fun setPrivacyPolicyLink(url: String)

    fun showExitConfirmationDialog()

    fun showMissingPermissionError(toastMessage: String)

    fun updateAttachmentName(position: Int, name: String)

    fun updatedAttachments(attachments: MutableList<Attachment>)

    fun finish()
}
