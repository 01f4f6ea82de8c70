/*
 * Feeds the widgets settings screen. On each viewChanged it sends a styled title and the widget
 * entities read from dataManager. On save it stores the edited list and closes the screen. The
 * title always has a header, and when a user is selected it adds a second line with the behalf_of
 * text and the user's name. Only the header part gets the size and colour spans.
 */
package com.ralrovio.android.dashboards.settings.widgets

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.dashboard.WidgetEntity
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.presenter.CoroutineScopePresenter

class WidgetsSettingsPresenter(context: Context) : CoroutineScopePresenter<IWidgetsSettingsView, WidgetsSettingsState>(context) {
    /**
     * Read once at construction, while buildTitle reads dataManager.user again each time it runs.
     */
    val user: User = dataManager.user

    private fun buildTitle(): SpannableString {
        val titleHeader = getString(R.string.widgets_settings)
        val title = if (dataManager.isUserSelected) {
            titleHeader + "\n" + getString(R.string.behalf_of) + " " + dataManager.user.name
        } else titleHeader
        val spannable =  SpannableString(title)
        // Both spans cover only the header, from 0 up to its length. For example, a 16-character
        // header styles characters 0 to 15 and leaves the name line in the default style.
        spannable.setSpan(
                AbsoluteSizeSpan(MetricsUtils.convertDpToPixel(18f).toInt()),
                0, titleHeader.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.mainNewTextDark)),
                0, titleHeader.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    fun save(widgetEntities: List<WidgetEntity>) {
        dataManager.saveWidgetEntities(widgetEntities)

        // Saving happens whether or not a view is attached, but finishing needs one.
        view()?.finish()
    }

    override fun viewChanged() {
        super.viewChanged()

        // Each viewChanged rebuilds the title and reloads the widgets for user.employeeId, so a
        // newly attached view gets fresh data.
        view()?.setupTitle(buildTitle())
        view()?.setupWidgets(dataManager.getAllWidgetEntities(user.employeeId))
    }

    override fun createViewState() = WidgetsSettingsState()
}
