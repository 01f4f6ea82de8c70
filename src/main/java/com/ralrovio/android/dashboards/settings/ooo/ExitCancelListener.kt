/*
 * Stateless singleton for the exit confirmation's No button, so the activity stays open.
 */
package com.ralrovio.android.dashboards.settings.ooo

import android.content.DialogInterface

/**
 * Closes the dialog on cancellation
 */
object ExitCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
