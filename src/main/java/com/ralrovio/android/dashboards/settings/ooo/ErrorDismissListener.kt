/*
 * Stateless singleton used as the OK button of error alerts; closing is its only effect.
 */
package com.ralrovio.android.dashboards.settings.ooo

import android.content.DialogInterface

/**
 * Dismisses the dialog
 */
object ErrorDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
