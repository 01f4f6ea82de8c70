/*
 * Presents and edits the signed-in user's account settings: profile contact data, dimension
 * values, bank and personal id fields, mileage, weekly working hours and out-of-office status.
 * Edits from the view go into the local profileData copy, and each one refreshes the save menu by
 * comparing that copy with mainUser.profileData. saveProfile sends the copy through
 * SettingsRepository on the IO dispatcher. updateUser and updateOOO reload users from dataManager
 * and set flags. The next updateView consumes those flags and redraws the affected sections.
 */
package com.ralrovio.android.dashboards.settings.account

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.collection.LongSparseArray
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.time.WorkingDay
import com.ralrovio.android.model.objects.DimensionValue
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.repositories.settings.SettingsRepository
import com.ralrovio.android.view.security.SecurityActivity
import java.text.DateFormatSymbols
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountSettingsPresenter(context: Context) :
    CoroutineScopePresenter<IAccountSettingsView, AccountSettingsState>(context) {

    private val settingsRepository = SettingsRepository()

    /**
     * Keyed by dimensionId; holds only the dimensions that loadDimensionConfigs decided to show,
     * and updateView hands it to the view.
     */
    private var visibleDimensionConfigs = LongSparseArray<DimensionConfig>()
    /**
     * Indexed by java.util.Calendar day constants, so index 1 is Sunday and 2 is Monday.
     */
    private val weekdayNames = DateFormatSymbols().weekdays
    private var mainUser = dataManager.mainUser
    private var timeUser = dataManager.user
    private var workingDays = mutableListOf<WorkingDay>()
    private var profileData = mainUser.profileData
    /**
     * Set by updateUser and cleared by the next updateView, which then reruns setupView.
     */
    private var userUpdated = false
    /**
     * Set by updateUser and updateOOO and cleared by the next updateView, which then redraws the
     * out-of-office row.
     */
    private var oooDirty = false
    /**
     * One-shot flag: when true, the next updateBankAccountView shows the full account number, then
     * resets it so later calls mask it again.
     */
    private var bankAccountValidated = false
    private var personalIdValidated = false

    init {
        buildWorkingDays()
    }

    /**
     * setupView runs straight away from cached data. The approver list is then fetched on the IO
     * dispatcher and saved for the main employee before the out-of-office row is drawn. If the
     * request fails, handleRequestFailed runs and the row is not updated here.
     */
    override fun viewChanged() {
        super.viewChanged()
        setupView()

        launch {
            try {
                withContext(Dispatchers.IO) {
                    val setupApprovers =
                        settingsRepository.getSetupApprovers()
                    dataManager.deleteAndSaveApprovers(
                        setupApprovers.approvers,
                        mainUser.employeeId
                    )
                }

                updateOooView()

            } catch (e: Exception) {
                handleRequestFailed(e)
            }
        }
    }

    private fun createWorkingDay(
        workingDayPosition: Int,
        dayPosition: Int,
        timeHours: Double?,
        isSelected: Boolean
    ): WorkingDay {
        // Hours are split into whole hours and rounded minutes, so 7.5 becomes "07 : 30" and 7.75
        // becomes "07 : 45".
        val time = if (timeHours != null) String.format("%02d : %02d", timeHours.toInt(),
            ((timeHours - timeHours.toInt()) * 60).roundToInt()) else "00 : 00"
        val dayName = weekdayNames[dayPosition]
        return WorkingDay(
            workingDayPosition,
            dayPosition,
            dayName,
            time,
            isSelected
        )
    }

    /**
     * Builds seven entries, Monday to Sunday, numbered 1 to 7. Each maps to its Calendar index for
     * the name, so Sunday is entry 7 with index 1. Missing hours default to 7.5 on weekdays and
     * 0.0 at weekends, and a day is selected only when its status equals 1.
     */
    private fun buildWorkingDays() {
        workingDays.clear()

        workingDays.add(
            createWorkingDay(
                1,
                2,
                timeUser.monHrs ?: 7.5,
                timeUser.monStatus == 1
            )
        )
        workingDays.add(
            createWorkingDay(
                2,
                3,
                timeUser.tueHrs ?: 7.5,
                timeUser.tueStatus == 1
            )
        )
        workingDays.add(
            createWorkingDay(
                3,
                4,
                timeUser.wedHrs ?: 7.5,
                timeUser.wedStatus == 1
            )
        )
        workingDays.add(
            createWorkingDay(
                4,
                5,
                timeUser.thuHrs ?: 7.5,
                timeUser.thuStatus == 1
            )
        )
        workingDays.add(
            createWorkingDay(
                5,
                6,
                timeUser.friHrs ?: 7.5,
                timeUser.friStatus == 1
            )
        )

        workingDays.add(
            createWorkingDay(
                6,
                7,
                timeUser.satHrs ?: 0.0,
                timeUser.satStatus == 1
            )
        )
        workingDays.add(
            createWorkingDay(
                7,
                1,
                timeUser.sunHrs ?: 0.0,
                timeUser.sunStatus == 1
            )
        )
    }

    private fun hasUnsavedChanges(): Boolean {
        return profileData != mainUser.profileData
    }

    private fun updateSaveMenu() {
        view()?.showSaveMenu(hasUnsavedChanges())
    }

    private fun loadDimValueWithKey(id: String): DimensionValue? {
        return dataManager.getDimensionValueWithKey(id, getDimFilePath())
    }

    /**
     * For every visible dimension of the home entity, builds a config and keeps it only when the
     * user is NGO (ngo not 0) or the profile already holds a key for it. A stored key is also
     * resolved to its full DimensionValue from the dimension file chosen by getDimFilePath.
     */
    private fun loadDimensionConfigs() {
        visibleDimensionConfigs.clear()
        val dimValues = dataManager.loadVisibleDimensions(mainUser.homeEms)

        for (dimension in dimValues) {
            val dimensionType = if (dimension.editable == 1) 3 else 5
            val dimConfig =
                DimensionUtils.createDimConfigV2(
                    dimension,
                    dimensionType,
                    mainUser.employeeId
                )

            val key = profileData.getDimensionKeyById(dimension.dimensionId)

            if (mainUser.ngo != 0 || !TextUtils.isEmpty(key)) {

                dimConfig.setStringValue(key)

                if (!TextUtils.isEmpty(key)) {
                    val dimValue = loadDimValueWithKey(key!!)
                    if (dimValue != null) {
                        dimConfig.setDimensionValue(dimValue)
                    }
                }

                visibleDimensionConfigs.put(dimension.dimensionId, dimConfig)
            }
        }
    }

    private fun setupView() {
        view()?.setupName(mainUser.name)
        view()?.setupEmail(profileData.email)
        view()?.setupPhone(profileData.phone)
        loadDimensionConfigs()

        // For NGO users, non-empty image names are joined with ", ", so names "a", "" and "b" give
        // "a, b".
        if (mainUser.ngo == 1) {
            val images = dataManager.loadImageLinks(mainUser.employeeId)
            val builder = StringBuilder()
            for (link in images) {
                if (!TextUtils.isEmpty(link.imageName)) {
                    if (builder.isNotEmpty()) {
                        builder.append(", ")
                    }
                    builder.append(link.imageName)
                }
            }
            view()?.showNgo(mainUser.swift, mainUser.membership, builder.toString())

            updateBankAccountView()
            updatePersonalIdView()
        } else {
            view()?.hideNgo()
        }

        val showDecimals = mainUser.enableDecimals == 1
        val decimals = if (showDecimals) 2 else 0
        // Without decimals the distance is rounded to a whole number, so 12.6 is shown as 13 and a
        // missing value as 0.
        var distance = mainUser.workHome ?: 0.0
        if (!showDecimals) {
            distance = distance.roundToLong().toDouble()
        }

        view()?.setupMileageSettings(mainUser.enableModuleMileage == 1)
        view()?.setupWorkHome(
            mainUser.enableWorkHome == 1, showDecimals, getFormattedNumber(distance, decimals, true),
            mainUser.distanceUnit ?: ""
        )
        view()?.setupEmployeeId(dataManager.employeeUid)
        view()?.setupCompanyId(dataManager.companyUid)
        // The subtitle is only set when dataManager has another user selected, so the time
        // settings can show whose hours they are.
        val subTitle = if (dataManager.isUserSelected) {
            getString(R.string.behalf_of) + " " + dataManager.user.name
        } else {
            ""
        }

        view()?.setupTimeSettings(
            mainUser.enableWeeklyTimeReport == 1, workingDays,
            dataManager.isUserSelected, subTitle
        )
    }

    private fun updateBankAccountView() {
        if (TextUtils.isEmpty(profileData.bankAccount)) {
            view()?.setEmptyBankAccount()
            bankAccountValidated = false
            return
        }

        // Once validated, the full number is shown. Otherwise only the last four characters are
        // kept, so "12345678" becomes "••••••5678". The second argument tells the view whether the
        // value is masked.
        var bankAccount = profileData.bankAccount
        if (!bankAccountValidated) {
            // Mask all but the last four characters
            bankAccount = profileData.bankAccount ?: ""
            if (bankAccount.length - 4 >= 0) {
                bankAccount = "••••••" + bankAccount.substring(bankAccount.length - 4)
            }
        }

        view()?.setBankAccount(bankAccount, !bankAccountValidated)
        bankAccountValidated = false
    }

    private fun updatePersonalIdView() {
        if (TextUtils.isEmpty(profileData.personalId)) {
            view()?.setEmptyPersonalId()
            personalIdValidated = false
            return
        }

        val personalId = if (!personalIdValidated) "••••••••••" else profileData.personalId
        view()?.setPersonalId(personalId, !personalIdValidated)
        // Resetting here means the full id is shown for one redraw only; the next call masks it
        // again.
        personalIdValidated = false
    }

    private fun getDimFilePath(): String {
        // Dimension values are looked up per employee when filtered dimensions are enabled,
        // otherwise per home entity.
        return if (mainUser.enableFilteredDim == 1) mainUser.employeeId else mainUser.homeEms
    }

    private fun updateOooView() {
        val oooActive = mainUser.oooActive == 1
        val oooApprover: String
        oooApprover = if (oooActive) {
            val approver = mainUser.oooApprover
            val user = if (approver != null) {
                // Only the part before the first "/" is shown, so "Name/123" shows "Name".
                // dropLastWhile removes trailing empties, so for "" the array is empty and the raw
                // approver is used.
                val parts = approver.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                (if (parts.isNotEmpty()) parts[0] else mainUser.oooApprover) ?: ""
            } else ""
            "${getString(R.string.approver)} - $user\n${mainUser.oooDateFrom} - ${mainUser.oooDateTo}"
        } else {
            getString(R.string.activate_ooo)
        }

        view()?.setupOOO(mainUser.enableModuleApprove == 1, oooActive, oooApprover)
    }

    fun updateBankAccount(bankAccount: String) {
        profileData.bankAccount = bankAccount
        updateSaveMenu()
    }

    fun updateBicSwift(bicSwift: String) {
        profileData.swift = bicSwift
        updateSaveMenu()
    }

    /**
     * Stores the new key, or null when it is empty, updates that dimension's config, then checks
     * every later dimension id up to 9 for dependency conflicts.
     */
    fun updateDimension(dimPosition: Long, dimensionKey: String?, dimensionName: String?) {
        var dimValue: DimensionValue? = null

        if (!TextUtils.isEmpty(dimensionKey)) {
            dimValue = loadDimValueWithKey(dimensionKey!!)
            profileData.setDimensionKeyById(dimPosition, dimensionKey)
        } else {
            profileData.setDimensionKeyById(dimPosition, null)
        }

        visibleDimensionConfigs.get(dimPosition)?.setDimensionValue(dimValue)


        // A dependent dimension is cleared when it has no value, its parent key no longer
        // resolves, or its value points to another parent value. Example: dimension 4 depends on 2
        // and dimension 2 changes to a value with id 50; a dimension-4 value whose dependantOf is
        // 30 is cleared. Ids are walked upwards, so a cleared key also clears dimensions that
        // depend on it.
        for (i in dimPosition + 1..9) {
            val item = visibleDimensionConfigs[i] ?: continue
            if (item.dependantOf != 0L) {
                val dimVal = item.dimensionValue
                val dependantKey = profileData.getDimensionKeyById(item.dependantOf)
                val parent = if (!TextUtils.isEmpty(dependantKey))
                    loadDimValueWithKey(dependantKey!!)
                else null

                if (dimVal == null || parent == null) {
                    item.setDimensionValue(null)
                    item.setDimSplit(null)
                    item.setStringValue("")
                    profileData.setDimensionKeyById(item.dimensionId, "")
                } else {
                    if (dimVal.dependantOf != parent.dimensionValueId) {
                        item.setDimensionValue(null)
                        item.setDimSplit(null)
                        item.setStringValue("")
                        profileData.setDimensionKeyById(item.dimensionId, "")
                    }
                }

            }
        }
        updateSaveMenu()
    }

    fun updateDistanceWorkHome(distance: Double) {
        profileData.workHome = distance
        updateSaveMenu()
    }

    fun updateEditableDimension(dimPosition: Long, dimensionValue: String?) {
        profileData.setDimensionKeyById(dimPosition, dimensionValue)
        updateSaveMenu()
    }

    fun updateMembership(membership: String) {
        profileData.membership = membership
        updateSaveMenu()
    }

    /**
     * Only reloads the user and marks the row dirty; the redraw happens in the next updateView.
     */
    fun updateOOO() {
        mainUser = dataManager.mainUser
        oooDirty = true
    }

    fun updatePersonalId(personalId: String) {
        profileData.personalId = personalId
        updateSaveMenu()
    }

    fun updatePhone(rawPhone: String) {
        profileData.phone = rawPhone
        updateSaveMenu()
    }

    /**
     * Reloads both the main and the selected time user and rebuilds the working days. The flags
     * make the next updateView redraw the whole screen and the out-of-office row.
     */
    fun updateUser() {
        mainUser = dataManager.mainUser
        timeUser = dataManager.user
        buildWorkingDays()
        userUpdated = true
        oooDirty = true
    }

    /**
     * Opens SecurityActivity for a result only when the application lock is on; otherwise nothing
     * happens.
     */
    fun validatePasscode(code: Int) {
        if (dataManager.isLockApplication) {
            val intent = Intent(applicationContext, SecurityActivity::class.java)
            view()?.startActivityForResult(intent, code)
        }
    }

    /**
     * Shows progress and, for NGO users, stops with an error if the bank account is empty.
     * Otherwise it stores the profile data and updates the user in that order, then reloads
     * mainUser. A failure in either call goes to handleRequestFailed, and progress is hidden in
     * both cases.
     */
    fun saveProfile() {
        launch {
            showProgressFragment()

            if (mainUser.ngo == 1 && TextUtils.isEmpty(profileData.bankAccount)) {
                view()?.showError(getString(R.string.empty_cost_type_message,
                    getString(R.string.bank_account)
                ))
                hideProgressFragment()
                return@launch
            }

            withContext(Dispatchers.IO) {
                try {
                    settingsRepository.setProfileData(profileData)
                    settingsRepository.updateUser()
                    mainUser = dataManager.mainUser
                } catch (e: Exception) {
                    handleRequestFailed(e)
                }
            }

            updateSaveMenu()
            hideProgressFragment()
        }
    }

    /**
     * Asks for confirmation only when the edited profile differs from the stored one; otherwise it
     * closes the screen at once.
     */
    fun checkAndExit() {
        if (profileData != mainUser.profileData) {
            view()?.showExitConfirmationDialog()
        } else {
            view()?.finish()
        }
    }

    fun hideBankAccount() {
        updateBankAccountView()
    }

    /**
     * Only sets the flag; the unmasked value appears on the next updateView or hideBankAccount
     * call.
     */
    fun bankAccountValidated() {
        bankAccountValidated = true
    }

    fun hidePersonalId() {
        updatePersonalIdView()
    }

    fun personalIdValidated() {
        personalIdValidated = true
    }

    /**
     * Reads the key from mainUser's stored profile, not from the edited profileData.
     */
    fun getDependValue(dependantOf: Long): String? {
        return mainUser.getDimensionKeyById(dependantOf)
    }

    /**
     * Consumes the flags set by updateUser, updateOOO and the validation callbacks. setupView runs
     * first, so dimension configs are rebuilt before setupDimensions receives them.
     */
    override fun updateView(state: AccountSettingsState?) {
        super.updateView(state)

        if (userUpdated) {
            userUpdated = false
            setupView()
        }
        if (oooDirty) {
            oooDirty = false
            updateOooView()
        }

        if (bankAccountValidated) {
            updateBankAccountView()
        }

        if (personalIdValidated) {
            updatePersonalIdView()
        }

        view()?.setupDimensions(visibleDimensionConfigs, mainUser.ngo == 1)

        updateSaveMenu()
    }

    override fun createViewState(): AccountSettingsState {
        return AccountSettingsState()
    }

}
