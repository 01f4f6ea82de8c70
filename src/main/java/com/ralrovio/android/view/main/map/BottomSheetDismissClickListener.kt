/*
 * Click listener that closes the bottom-sheet dialog it was constructed with, whatever view was
 * tapped.
 */
package com.ralrovio.android.view.main.map

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class BottomSheetDismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
