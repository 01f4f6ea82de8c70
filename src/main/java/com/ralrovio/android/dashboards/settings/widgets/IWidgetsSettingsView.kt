/*
 * View calls for the widget settings screen: a styled title, the full list of widget entities, and
 * finish.
 */
package com.ralrovio.android.dashboards.settings.widgets

import android.text.SpannableString

import com.ralrovio.android.model.objects.dashboard.WidgetEntity
import com.ralrovio.android.view.IView

interface IWidgetsSettingsView : IView {

    fun setupTitle(title: SpannableString)

    fun setupWidgets(allWidgetEntities: List<WidgetEntity>)

    fun finish()
}
