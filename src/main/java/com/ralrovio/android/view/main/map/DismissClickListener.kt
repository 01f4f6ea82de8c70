/*
 * Dialog button handler that dismisses its dialog without treating it as cancelled.
 */
package com.ralrovio.android.view.main.map

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
