/*
 * Drives the app-configuration settings screen by reading six boolean settings from dataManager
 * and pushing them, with a styled title, to the attached view each time viewChanged runs. Each
 * update method writes one switch value straight back to dataManager and does not refresh the
 * view. The title gains a second line naming the current user when dataManager reports a user is
 * selected. A permission result with request code 1001 and a single granted entry makes the view
 * enable its add-to-roll switch.
 */
package com.ralrovio.android.dashboards.settings.app

import android.content.Context
import android.content.pm.PackageManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.ralrovio.android.R
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.presenter.BasePresenter

class AppConfigPresenter(application: Context) : BasePresenter<IAppConfigView, AppConfigState>(application) {

    override fun createViewState(): AppConfigState {
        return AppConfigState()
    }

    /**
     * Builds the title from string resources, and when a user is selected appends a newline, the
     * behalf-of text and the user's name.
     */
    private fun buildTitle(): SpannableString {
        val title = getString(R.string.app_configuration)
        val s = if (dataManager.isUserSelected) {
            val startOn = getString(R.string.behalf_of)
            val currentUser = dataManager.user
            "$title\n$startOn ${currentUser.name}"
        } else title

        val spannableString = SpannableString(s)

        // Header
        val headerT = AbsoluteSizeSpan(MetricsUtils.convertDpToPixel(18F).toInt())
        // The spans cover only [0, title.length), so the appended behalf-of line keeps the default
        // size and color; for a title of 8 characters the spans cover indices 0 to 8.
        spannableString.setSpan(headerT, 0, title.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val color = ContextCompat.getColor(applicationContext, R.color.mainNewTextDark)
        // Despite its name, this span sets the text color of the first line, not an underline.
        val underlineSpan = ForegroundColorSpan(color)
        spannableString.setSpan(underlineSpan, 0, title.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return spannableString
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            // Any other request code, a result array not of length exactly one, or a denial is
            // ignored, and nothing happens while no view is attached.
            1001 -> if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                view()?.apply {
                    enableAddToRollSwitch()
                }
            }
        }
    }

    /**
     * The written values are shown again only on the next viewChanged.
     */
    fun updateAddToRollFlag(addToCameraRoll: Boolean) {
        dataManager.isAddToCameraRoll = addToCameraRoll
    }

    fun updateFindAmountFlag(findAmount: Boolean) {
        dataManager.isFindAmount = findAmount
    }

    fun updateFindReceiptFlag(findReceipt: Boolean) {
        dataManager.isFindReceipt = findReceipt
    }

    fun updateRememberCountryFlag(rememberCountry: Boolean) {
        dataManager.isRememberCountry = rememberCountry
    }

    fun updateRememberCurrencyFlag(rememberCurrency: Boolean) {
        dataManager.isRememberCurrency = rememberCurrency
    }

    fun updateTransferOnRequestFlag(transferOnRequest: Boolean) {
        dataManager.isTransferOnRequest = transferOnRequest
    }

    override fun viewChanged() {
        super.viewChanged()

        view()?.apply {
            // The title is rebuilt on every call, so a change of selected user appears the next
            // time the view changes.
            setupTitle(buildTitle())
            setTransferOnRequest(dataManager.isTransferOnRequest)
            setFindReceipt(dataManager.isFindReceipt)
            setFindAmount(dataManager.isFindAmount)
            setAddToRoll(dataManager.isAddToCameraRoll)
            setRememberCountry(dataManager.isRememberCountry)
            setRememberCurrency(dataManager.isRememberCurrency)
        }
    }
}
