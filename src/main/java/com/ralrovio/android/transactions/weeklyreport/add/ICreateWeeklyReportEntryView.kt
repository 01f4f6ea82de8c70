/*
 * Declares the screen callbacks that CreateWeeklyReportEntryPresenter calls through its nullable
 * view property, as SetupDatesTask and SetupDefaultViewTask show, so those calls are skipped when
 * no view is attached. Besides IView it covers buttons, day, hour and time-frame fields, pickers,
 * dialogs and navigation to other activities.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import android.content.Intent

import androidx.collection.LongSparseArray

import com.ralrovio.android.model.objects.time.FavoriteCategoryType
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.view.IView
import com.prolificinteractive.materialcalendarview.CalendarDay

import java.util.Date

interface ICreateWeeklyReportEntryView : IView {
    fun showViewSummaryBtn()

    fun showPrevSaveBtn()

    fun showUserName(username: String?)

    fun setupMenu(deleteVisibility: Boolean)

    fun showNextBtn()

    fun finish()

    /**
     * SetupDatesTask passes presenter.days here with submitted fixed to false.
     */
    fun setupDates(dates: List<Day>, submitted: Boolean)

    fun configureDefViews()

    fun setSelectAllText(selectAllText: String)

    fun updateDate(day: Day)

    fun showWeekSubmittedDialog()

    fun setupSubmittedView()

    fun setupDayViews(days: String?, isEnabled: Boolean)

    fun setupHourViews(hours: String, minutes: String, isEnabled: Boolean)

    fun setDays(days: String)

    fun setHours(hours: String, min: String)

    fun setComment(comment: String?)

    fun setExplText(explReqText: String)

    fun setCategoryName(name: String?)

    fun showPrevBtn()

    fun setupTimeFrameViews(timeFrom: String, timeTo: String)

    /**
     * Days arrive as a Double, so fractional values such as 0.5 fit, unlike the Int hours and
     * minutes of showHoursPicker.
     */
    fun showDaysPicker(days: Double)

    fun showHoursPicker(hours: Int, min: Int)

    fun showErrorDialog(title: String?, message: String?)

    fun showSaveBtn()

    fun openSummaryView(intent: Intent)

    /**
     * Unlike openSummaryView this returns Any, so every implementation must produce a value.
     */
    fun openWtrView(intent: Intent): Any

    fun showPrevNextBtn()

    /**
     * SetupDefaultViewTask calls this only after presenter.updateUnitViews() has run.
     */
    fun setupDefaultView()

    fun openParamsActivity(requestCode: Int, selectedValue: String?, employeeId: String?)

    fun finishActivity()

    fun showTimeFromPicker(timeFrom: Date)

    fun showTimeToPicker(timeTo: Date)

    fun setupCalendar(weekDates: String)

    fun showCalendarDialog(selectedDate: CalendarDay?)

    /**
     * Dimension configs are keyed by Long in the sparse array, and filePath may be null.
     */
    fun setupDimensions(dimConfArray: LongSparseArray<DimensionConfig>, filePath: String?)

    fun hideTransferButton()

    fun hideFavoriteView()

    fun showFavoriteView(favoriteCategoryType: FavoriteCategoryType, name: String)

    fun showChangeCategoryDialog()

    fun showDeleteBundleDialog(message: String)

    fun showExitConfirmationDialog()

    fun confirmRemoveDay(day: Day)
}
