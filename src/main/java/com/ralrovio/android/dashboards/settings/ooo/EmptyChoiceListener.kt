package com.ralrovio.android.dashboards.settings.ooo

import android.content.DialogInterface

/**
 * Empty choice listener, does nothing when a choice is selected (expects the user to press OK)
 */
object EmptyChoiceListener : DialogInterface.OnClickListener {
    /**
     * Taps only move the check mark; the OK button reads the selection.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //DO NOTHING
    }
}
