/*
 * Dialog button handler that simply dismisses the dialog it belongs to.
 */
package com.ralrovio.android.view.main.map

import android.content.DialogInterface

internal object LocationDialogDismissListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
