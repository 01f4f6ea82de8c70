/*
 * Builds and edits a user's weekly working schedule as seven WorkingDay rows, Monday first, each
 * holding an "HH : MM" hours string and an enabled flag. The init block fills these rows from
 * dataManager.user and keeps a parallel snapshot in initialValues. The flow is: updateWorkingHours
 * records the tapped row and opens a picker, setHours writes the picked time back, and checkState
 * compares every row with the snapshot to show or hide the save button. saveWorkingHours sends
 * rows to the repository off the main thread and finishes the activity on success.
 */
package com.ralrovio.android.dashboards.settings.time

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.ralrovio.android.R
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.repositories.settings.SettingsRepository
import java.text.DateFormatSymbols
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class TimeSettingsPresenter(applicationContext: Context) : CoroutineScopePresenter<ITimeSettingsView, TimeSettingsState>(applicationContext) {

    private val repository = SettingsRepository()

    /**
     * DateFormatSymbols.weekdays is indexed by the Calendar day constants (1 = Sunday through 7 =
     * Saturday), so dayPosition values must use that scheme.
     */
    private val weekdayNames = DateFormatSymbols().weekdays
    /**
     * Shares its index with workingDays and is filled only in init, so later edits are always
     * compared with the loaded values.
     */
    private val initialValues: MutableList<InitialDayValue> = mutableListOf()
    private val workingDays: MutableList<WorkingDay> = mutableListOf()
    /**
     * Set by updateWorkingHours; while null, setHours does nothing.
     */
    private var selectedPosition: Int? = null
    private var user: User = dataManager.user

    init {
        // Missing weekday hours default to 7.5, which is shown as "07 : 30", and weekend hours
        // default to 0.0. A day is enabled only when its status equals 1.
        workingDays.add(createWorkingDay(0, 2, user.monHrs ?: 7.5, user.monStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
        workingDays.add(createWorkingDay(1, 3, user.tueHrs ?: 7.5, user.tueStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
        workingDays.add(createWorkingDay(2, 4, user.wedHrs ?: 7.5, user.wedStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
        workingDays.add(createWorkingDay(3, 5, user.thuHrs ?: 7.5, user.thuStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
        workingDays.add(createWorkingDay(4, 6, user.friHrs ?: 7.5, user.friStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
        workingDays.add(createWorkingDay(5, 7, user.satHrs ?: 0.0, user.satStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
        workingDays.add(createWorkingDay(6, 1, user.sunHrs ?: 0.0, user.sunStatus == 1)
                .also { initialValues.add(InitialDayValue(it.workingHours, it.enabled)) })
    }

    private fun buildTitle(): SpannableString {
        val standardWorkWeek = getString(R.string.my_standart_work_week)
        val title = if (dataManager.isUserSelected) {
            standardWorkWeek + "\n" + getString(R.string.behalf_of) + " " + dataManager.user.name
        } else {
            standardWorkWeek
        }
        // The spans cover only the standard-work-week text, so the "behalf of" line keeps the
        // default size and colour.
        return SpannableString(title).apply {
            setSpan(AbsoluteSizeSpan(MetricsUtils.convertDpToPixel(18f).toInt()), 0, standardWorkWeek.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.mainNewTextDark)),
                    0, standardWorkWeek.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * Turns decimal hours into "HH : MM". For example, 7.75 gives 7 whole hours and 0.75 × 60 = 45
     * minutes, which is "07 : 45". A null value gives "00 : 00".
     */
    private fun createWorkingDay(position: Int, dayPosition: Int, hours: Double?, enabled: Boolean): WorkingDay {
        val workingHours = hours?.let {
            val wholeHours = it.toInt()
            String.format("%02d : %02d", wholeHours, ((it - wholeHours) * 60).roundToInt())
        } ?: kotlin.run { "00 : 00" }
        return WorkingDay(position, dayPosition, weekdayNames[dayPosition],
                workingHours,
                enabled)
    }

    override fun viewChanged() {
        super.viewChanged()
        val title = buildTitle()
        view()?.apply {
            setupTitle(title)
            setupTime(workingDays)
        }
    }

    /**
     * The enable argument replaces this position's stored flag, so the check can run before the
     * row itself is updated.
     */
    fun checkState(position: Int, enable: Boolean) {
        // Every day is compared with its starting values, using the new flag for this position.
        view()?.showSaveBtn(workingDays.indices.any { i ->
            val enabled = if (i == position) enable else workingDays[i].enabled
            // Hours are compared as formatted strings, so "07 : 30" matches only the same text.
            initialValues[i].enabled != enabled || initialValues[i].hours != workingDays[i].workingHours
        })
    }

    fun saveWorkingHours(workingDays: List<WorkingDay>) {
        launch {
            showProgressFragment()
            withContext(Dispatchers.IO) {
                try {
                    // When a user is selected, that user's homeEms and employeeId are sent.
                    // Otherwise both are null.
                    val homeEms = if(isUserSelected) user.homeEms else null
                    val employeeId = if(isUserSelected) user.employeeId else null
                    repository.saveWorkingHours(workingDays, homeEms, employeeId)
                    repository.updateUser(homeEms, employeeId)
                    // Progress and view calls must switch back to the main thread from the IO
                    // block.
                    withContext(Dispatchers.Main) {
                        hideProgressFragment()
                        view()?.finishActivity()
                    }
                } catch(e: Exception) {
                    withContext(Dispatchers.Main) {
                        handleRequestFailed(e)
                        hideProgressFragment()
                    }
                }
            }
        }
    }

    // minutes arrive as a count of quarter-hour steps
    fun setHours(hours: Int, minutes: Int) {
        selectedPosition?.let {
            workingDays[it].apply {
                // For example, hours 8 and minutes 2 give "08 : 30".
                workingHours = String.format("%02d : %02d", hours, minutes * 15)
                // A picked time of zero disables the day, and any non-zero time enables it.
                enabled = hours != 0 || minutes != 0
                checkState(it, enabled)
            }
            view()?.notifyWorkingDay(it)
        }
    }

    fun updateWorkingHours(position: Int) {
        selectedPosition = position
        val item = workingDays[position]
        item.workingHours?.split(" : ")?.let {
            // This reverses the format used in setHours: "08 : 30" gives 8 hours and 30 / 15 = 2
            // steps. Minutes that are not a multiple of 15 are truncated to a whole step.
            view()?.openWorkingHoursAlert(it[0].toInt(), it[1].toInt() / 15)
        } ?: view()?.openWorkingHoursAlert(0, 0)
    }

    override fun createViewState() = TimeSettingsState()

    /**
     * Holds a day's starting hours text and flag, and equality compares both fields.
     */
    class InitialDayValue(var hours: String?, var enabled: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as InitialDayValue
            if (hours != other.hours) return false
            if (enabled != other.enabled) return false
            return true
        }

        override fun hashCode(): Int {
            var result = hours.hashCode()
            result = 31 * result + enabled.hashCode()
            return result
        }
    }
}
