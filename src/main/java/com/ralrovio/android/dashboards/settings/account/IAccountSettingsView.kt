/*
 * Declares the display calls for the account settings screen, each handing the view one piece of
 * profile data or one action. Personal ID and bank account each come as a pair: a setter with a
 * masked flag, and an empty variant. The NGO block has show and hide. Optional sections take a
 * visible flag. The remaining calls cover the save menu, exit confirmation, starting an activity
 * for a result, and finishing.
 */
package com.ralrovio.android.dashboards.settings.account

import android.content.Intent
import androidx.collection.LongSparseArray

import com.ralrovio.android.dashboards.settings.time.WorkingDay
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.view.IView

interface IAccountSettingsView : IView {

    fun setupName(name: String?)

    fun setupEmail(email: String?)

    fun setupCompanyId(companyId: String?)

    fun setupEmployeeId(employeeId: String?)

    fun setPersonalId(personalId: String, masked: Boolean)

    fun setEmptyPersonalId()

    fun setBankAccount(bankAccount: String, masked: Boolean)

    fun setEmptyBankAccount()

    fun setupPhone(phone: String?)

    fun setupDimensions(dimConfArray: LongSparseArray<DimensionConfig>, editable: Boolean)

    fun showNgo(bicSwift: String?, membershipNo: String?, attachments: String?)

    fun hideNgo()

    fun setupMileageSettings(visible: Boolean)

    fun setupWorkHome(visible: Boolean, enableDecimal: Boolean, workHome: String?, unit: String)

    fun setupTimeSettings(visible: Boolean, workingDays: MutableList<WorkingDay>, usernameVisible: Boolean, timeUsername: String)

    fun setupOOO(showOOO: Boolean, oooActive: Boolean, oooValue: String)

    fun showSaveMenu(profileUpdated: Boolean)

    fun showExitConfirmationDialog()

    fun startActivityForResult(intent: Intent, requestCode: Int)

    fun finish()
}
