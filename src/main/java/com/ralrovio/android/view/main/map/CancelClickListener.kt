/*
 * Dialog button handler that cancels its dialog, running any cancel listener set on it.
 */
package com.ralrovio.android.view.main.map

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.cancel()
  }
}
