/*
 * Lists the calls the app-configuration presenter makes on its screen: one for the styled title,
 * one per boolean setting, and enableAddToRollSwitch after request 1001 is granted.
 */
package com.ralrovio.android.dashboards.settings.app

import android.text.SpannableString

import com.ralrovio.android.view.IView

interface IAppConfigView : IView {

    fun setupTitle(title: SpannableString)

    fun setTransferOnRequest(transferOnRequest: Boolean)

    fun setFindReceipt(findReceipt: Boolean)

    fun setFindAmount(findAmount: Boolean)

    fun setAddToRoll(addToCameraRoll: Boolean)

    fun setRememberCountry(rememberCountry: Boolean)

    fun setRememberCurrency(rememberCurrency: Boolean)

    fun enableAddToRollSwitch()
}
