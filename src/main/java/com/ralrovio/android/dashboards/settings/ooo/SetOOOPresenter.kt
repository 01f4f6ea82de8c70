/*
 * Backs an out-of-office settings screen. At construction it copies the stored user's OOO flag,
 * date range and approver into local fields. The view then edits those fields through this
 * presenter. On save it sends them to the settings repository and reloads the user from the
 * server. Dates are read and written in the "dd-MM-yyyy" storage format and shown in "dd MMMM
 * yyyy". closeScreen uses isNewConfigs to compare the local fields with the stored user, which
 * decides whether to ask before leaving.
 */
package com.ralrovio.android.dashboards.settings.ooo

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.ralrovio.android.R
import com.ralrovio.android.model.network.callback.BaseCallback
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.Approver
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.repositories.settings.SettingsRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetOOOPresenter(applicationContext: Context) :
    CoroutineScopePresenter<ISetOOOView, SetOOOState>(applicationContext) {
    private val settingsRepository = SettingsRepository()
    /**
     * Baseline for isNewConfigs; it is replaced only after a successful server refresh in
     * getUserInfo.
     */
    private var user: User = dataManager.mainUser
    private var approvers: List<Approver> = ArrayList()
    private var selectedApproverName: String? = null
    /**
     * Only a stored value of 1 counts as active; any other value starts the switch off.
     */
    private var oooActivated = user.oooActive == 1
    /**
     * Both calendars start at the current moment, which stays in place when no date is stored or
     * parsing fails.
     */
    private val dateFrom: Calendar = Calendar.getInstance()
    private val dateTo: Calendar = Calendar.getInstance()

    init {
        val oooDateFromSring = user.oooDateFrom
        if (!TextUtils.isEmpty(oooDateFromSring)) {
            try {
                // On a ParseException dateFrom keeps the current date, and its time fields are
                // still cleared below.
                dateFrom.time = storageDateFormat.parse(oooDateFromSring)
            } catch (pe: ParseException) {
                Log.e(TAG, "GeneralSettingsPresenter: $pe", pe)
            }
        }
        // Clearing the time makes dates compare by day, so the dateFrom > dateTo check in
        // setDateFrom sees two picks of the same day as equal.
        dateFrom[Calendar.HOUR_OF_DAY] = 0
        dateFrom[Calendar.MINUTE] = 0
        dateFrom[Calendar.SECOND] = 0
        dateFrom[Calendar.MILLISECOND] = 0

        val oooDateToSring = user.oooDateTo
        if (!TextUtils.isEmpty(oooDateToSring)) {
            try {
                dateTo.time = storageDateFormat.parse(oooDateToSring)
            } catch (pe: ParseException) {
                Log.e(TAG, "GeneralSettingsPresenter: $pe", pe)
            }
        }
        dateTo[Calendar.HOUR_OF_DAY] = 0
        dateTo[Calendar.MINUTE] = 0
        dateTo[Calendar.SECOND] = 0
        dateTo[Calendar.MILLISECOND] = 0

        val approverName = user.oooApprover

        // Approvers are matched by prefix and the last match wins. If a stored approver matches
        // none of them, selectedApproverName stays null.
        approvers = dataManager.loadApprovers(user.employeeId)
        if (!TextUtils.isEmpty(approverName)) {
            for (approver in approvers) {
                if (approver.approverName.startsWith(approverName!!)) {
                    selectedApproverName = approver.approverName
                }
            }
        } else {
            // With no stored approver the selection is the empty string, which setOOO rejects
            // while OOO is active.
            selectedApproverName = ""
        }
    }

    /**
     * Compares each edited value with the stored user. When OOO is off, the dates and approver are
     * compared with null, so any stored value still counts as a change.
     */
    private val isNewConfigs: Boolean
        get() {
            // == binds tighter than !=, so this is (user.oooActive == 1) != oooActivated.
            val oooActiveChanged = user.oooActive == 1 != oooActivated
            val oooDateFromChanged = !TextUtils.equals(
                user.oooDateFrom,
                if (oooActivated) storageDateFormat.format(Date(dateFrom.timeInMillis)) else null
            )
            val oooDateToChanged = !TextUtils.equals(
                user.oooDateTo,
                if (oooActivated) storageDateFormat.format(Date(dateTo.timeInMillis)) else null
            )
            // TextUtils.equals treats null and "" as different, so an active switch with an empty
            // selection against a null stored approver reads as changed.
            val oooApproverChanged = !TextUtils.equals(
                if (oooActivated) selectedApproverName else null,
                user.oooApprover
            )
            return oooActiveChanged || oooDateFromChanged || oooDateToChanged || oooApproverChanged
        }

    private fun updateApproverNameView() {
        // Shows only the text before the first "/", so "A/B" becomes "A". A name that starts with
        // "/" shows as empty.
        val approverName = if (!TextUtils.isEmpty(selectedApproverName)) {
            selectedApproverName?.split("/".toRegex())?.dropLastWhile { it.isEmpty() }
                ?.toTypedArray()?.getOrNull(0) ?: ""
        } else {
            ""
        }

        view()?.setApproverName(approverName)
    }

    fun closeScreen() {
        if (isNewConfigs) {
            view()?.showExitConfirmationDialog()
        } else {
            exitFromScreen()
        }
    }

    fun exitFromScreen() {
        // Recording isFinish in the view state lets updateView finish again when a new view
        // attaches.
        viewState.isFinish = true
        view()?.finishActivity()
    }

    fun openApproversSelector() {
        val selectedIndex: Int
        // Every index is filled in the loop, so requireNoNulls below does not throw.
        val approverNames = arrayOfNulls<String>(approvers.size)
        var singleApprName: String
        var selectedByIndex = 0
        for (count in approvers.indices) {
            singleApprName = approvers[count].approverName

            // This is an exact match on the full name, and the dialog falls back to index 0 when
            // nothing matches.
            if (singleApprName == selectedApproverName) {
                selectedByIndex = count
            }

            // Only the part before the first "/" is shown
            val groupApprNames = singleApprName.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Splitting an empty or all-"/" name gives an empty array, and then the full name is
            // kept.
            if (groupApprNames.isNotEmpty()) {
                singleApprName = groupApprNames[0]
            }
            approverNames[count] = singleApprName
        }

        selectedIndex = selectedByIndex
        view()?.showChooseApproverDialog(
            approverNames.requireNoNulls(), selectedIndex, getString(
                R.string.select_approver
            )
        )
    }

    fun openDateFromDialog() {
        view()?.showDateFromDialog(dateFrom)
    }

    fun openDateToDialog() {
        // Both live Calendar objects are passed, so the view gets dateFrom together with dateTo.
        view()?.showDateToDialog(dateFrom, dateTo)
    }

    fun setDateFrom(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        dateFrom[Calendar.YEAR] = year
        dateFrom[Calendar.MONTH] = monthOfYear
        dateFrom[Calendar.DAY_OF_MONTH] = dayOfMonth
        view()?.setDateFrom(displayDateFormat.format(dateFrom.time))
        // Keeps the range ordered. For example, if dateTo is the 3rd and the user picks the 5th as
        // dateFrom, dateTo is moved to the 5th as well. setDateTo makes no such check against
        // dateFrom.
        if (dateFrom > dateTo) {
            setDateTo(year, monthOfYear, dayOfMonth)
        }
    }

    fun setDateTo(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        dateTo[Calendar.YEAR] = year
        dateTo[Calendar.MONTH] = monthOfYear
        dateTo[Calendar.DAY_OF_MONTH] = dayOfMonth
        view()?.setDateTo(displayDateFormat.format(dateTo.time))
    }

    fun setOOO() {
        launch {
            showProgressFragment()
            // When OOO is off, the approver and both dates are sent as null.
            val approverValue = if (oooActivated) selectedApproverName else null

            if (oooActivated) {
                // Saving while active needs a non-empty approver; otherwise an error is shown and
                // the progress indicator is hidden before returning.
                if (TextUtils.isEmpty(approverValue)) {
                    view().showError(
                        getString(
                            R.string.empty_cost_type_message,
                            getString(R.string.approver)
                        )
                    )
                    hideProgressFragment()
                    return@launch
                }
            }
            val fromDate =
                if (oooActivated) storageDateFormat.format(Date(dateFrom.timeInMillis)) else null
            val toDate =
                if (oooActivated) storageDateFormat.format(Date(dateTo.timeInMillis)) else null

            // The network calls run on the IO dispatcher. getUserInfo is started from there and
            // hides the progress itself on success or failure.
            withContext(Dispatchers.IO) {
                try {
                    settingsRepository.setOutOfOffice(
                        if (oooActivated) 1 else 0,
                        fromDate,
                        toDate,
                        approverValue
                    )
                    getUserInfo()
                } catch (e: Exception) {
                    // The failure path hides the progress here because getUserInfo is never
                    // reached.
                    handleRequestFailed(e)
                    hideProgressFragment()
                }
            }
        }
    }

    private fun getUserInfo() {
        restClient.getUserInfo(object : BaseCallback<UserInfoResponse>() {
            override fun onRequestFailed(throwable: Throwable) {
                handleRequestFailed(throwable)
                hideProgressFragment()
            }

            override fun onRequestSuccess(userResponse: UserInfoResponse) {
                val newUser = userResponse.user
                // All related lists are stored before saveUser, and the in-memory user is swapped
                // only after that.
                dataManager.checkAndUpdatedDashboardConfig(newUser, true)
                val employeeId = newUser.employeeId
                dataManager.saveCars(newUser.cars, employeeId)
                dataManager.saveImageLinks(newUser.imageLinks, employeeId)
                dataManager.saveMembers(newUser.approverEmplList, employeeId)
                val companies = newUser.companies
                // The companies, extra hours, per diem, day-trip per diem and secretary lists are
                // replaced only when the server sends a non-empty list; an empty or null list
                // keeps what was stored.
                if (!companies.isNullOrEmpty()) {
                    dataManager.deleteAndSaveCompanies(companies, employeeId)
                }
                val extraHoursList = newUser.extraHoursList
                if (!extraHoursList.isNullOrEmpty()) {
                    dataManager.deleteAndSaveExtraHours(extraHoursList, employeeId)
                }
                val perDiemList = newUser.perDiemList
                if (!perDiemList.isNullOrEmpty()) {
                    dataManager.deleteAndSavePerDiemList(perDiemList, employeeId)
                }
                val perDiemListDayTrip = newUser.perDiemListDayTrip
                if (!perDiemListDayTrip.isNullOrEmpty()) {
                    dataManager.deleteAndSavePerDiemListDT(perDiemListDayTrip, employeeId)
                }
                val secretaryEmplList = newUser.secretaryEmplList
                if (!secretaryEmplList.isNullOrEmpty()) {
                    dataManager.deleteAndSaveSecretaryUsers(secretaryEmplList, employeeId)
                }
                dataManager.saveUser(newUser)
                // Updating user means a later isNewConfigs compares against the saved values.
                user = newUser
                hideProgressFragment()
                view()?.finishActivity()
            }
        }, "", "", "", "")
    }

    /**
     * Prefix match where the last matching approver wins. If nothing matches, the previous
     * selection stays.
     */
    fun setSelectedApprover(approverName: String) {
        for (approver in approvers) {
            if (approver.approverName.startsWith(approverName)) {
                selectedApproverName = approver.approverName
            }
        }
        updateApproverNameView()
    }

    fun activateOOO() {
        // Flips the switch. The dates are pushed again so the fields shown once the section opens
        // hold the current values.
        oooActivated = !oooActivated
        view()?.showOOOConfiguration(oooActivated)
        view()?.setDateTo(displayDateFormat.format(dateTo.time))
        view()?.setDateFrom(displayDateFormat.format(dateFrom.time))
    }

    /**
     * Runs when a view attaches and pushes the presenter's state to it. The approver and dates are
     * sent only while OOO is active.
     */
    override fun viewChanged() {
        super.viewChanged()
        view()?.setOOOActivated(oooActivated)
        view()?.showOOOConfiguration(oooActivated)
        if (oooActivated) {
            updateApproverNameView()

            view()?.setDateTo(displayDateFormat.format(dateTo.time))
            view()?.setDateFrom(displayDateFormat.format(dateFrom.time))
        }
    }

    override fun createViewState() = SetOOOState()
    override fun updateView(state: SetOOOState) {
        super.updateView(state)
        // Finishes a screen that was already closing before the view was recreated.
        if (state.isFinish) {
            exitFromScreen()
        }
    }

    /**
     * Sets the flag to the given value instead of toggling it, and otherwise refreshes the view
     * the same way.
     */
    fun activateOOO(isChecked: Boolean) {
        oooActivated = isChecked
        view()?.showOOOConfiguration(oooActivated)
        view()?.setDateTo(displayDateFormat.format(dateTo.time))
        view()?.setDateFrom(displayDateFormat.format(dateFrom.time))
    }

    companion object {
        const val TAG = "SetOOOPresenter"
        /**
         * The display format writes the full month name in the device's default locale.
         */
        private val displayDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        private val storageDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    }
}
