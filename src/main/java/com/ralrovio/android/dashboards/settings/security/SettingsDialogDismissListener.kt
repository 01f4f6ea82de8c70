/*
 * A dialog button listener whose only action is to dismiss the dialog it belongs to.
 */
package com.ralrovio.android.dashboards.settings.security

import android.content.DialogInterface

internal object SettingsDialogDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
