/*
 * Dialog button listener that dismisses whichever dialog fires it; one shared stateless instance
 * in the companion serves every caller.
 */
package com.ralrovio.android.view.main.map

import android.content.DialogInterface

internal class DialogDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    companion object {
        val DISMISS_LISTENER = DialogDismissClickListener()
    }
}
