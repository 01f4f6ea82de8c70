/*
 * View calls for the working-time settings screen: title, the working-day list, save button
 * visibility, refreshing one day by position, a working-hours dialog, and closing.
 */
package com.ralrovio.android.dashboards.settings.time

import android.text.SpannableString

import com.ralrovio.android.view.IView

interface ITimeSettingsView : IView {

    fun setupTitle(title: SpannableString)

    fun setupTime(workingDays: List<WorkingDay>)

    fun showSaveBtn(visibility: Boolean)

    fun notifyWorkingDay(position: Int)

    fun openWorkingHoursAlert(hours: Int, minutes: Int)

    fun finishActivity()
}
