/*
 * View calls for the change-password screen: one setter per password rule text, each accepting
 * null, plus exit confirmation and finish.
 */
package com.ralrovio.android.dashboards.settings.password

import com.ralrovio.android.view.IView

interface IChangePasswordView : IView {

    fun showExitConfirmationDialog()

    fun setMinLenghtText(minLengthText: String?)

    fun setUseLowerCaseText(useLowerCaseText: String?)

    fun setUseNumberText(useNumberText: String?)

    fun setUseSpecialText(useSpecialText: String?)

    fun setUseUpperCaseText(useUpperCaseText: String?)

    fun finish()
}
