/*
 * Stateless singleton for the approver chooser's Cancel button, which leaves the current selection
 * untouched.
 */
package com.ralrovio.android.dashboards.settings.ooo

import android.content.DialogInterface

/**
 * Dismisses the dialog
 */
object ApproverCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
