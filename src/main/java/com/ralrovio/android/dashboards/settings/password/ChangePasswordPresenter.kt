/*
 * Checks a password change form against the stored password and the current user's rule fields,
 * sends it through a settings repository, then logs out. changePassword runs in the presenter's
 * coroutine scope, and the first failed check is shown as an error. A successful request leads to
 * logout(). If no view is bound at that point, the logout is kept in the view state and replayed
 * by updateView. viewChanged shows the same rule texts that the checks report.
 */
package com.ralrovio.android.dashboards.settings.password

import android.content.Context
import android.text.TextUtils

import com.ralrovio.android.R
import com.ralrovio.android.extensions.encode
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.repositories.settings.SettingsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePasswordPresenter(applicationContext: Context) : CoroutineScopePresenter<IChangePasswordView, ChangePasswordState>(applicationContext) {
    private val settingsRepository = SettingsRepository()
    /**
     * The user reference is read once, when the presenter is constructed.
     */
    private val user = dataManager.mainUser


    companion object {
        private val TAG: String = "ChangePasswordPresenter"

        fun getTAG(): String {
            return TAG
        }
    }


    /**
     * Counts every character that is neither a letter nor a digit, spaces included, and stops as
     * soon as the minimum is reached. A minimum of 0 passes at once. For example, "ab!?" with a
     * minimum of 2 reaches the count at '?' and returns true.
     */
    private fun hasEnoughSpecialChars(password: String, minCasesCount: Int): Boolean {
        if (minCasesCount == 0) return true
        var counter = 0
        for (chNum in 0 until password.length) {
            if (!password[chNum].isLetterOrDigit())
                counter++

            if (counter >= minCasesCount)
                break
        }
        return counter >= minCasesCount
    }

    private fun hasEnoughLowerCase(password: String, minCasesCount: Int): Boolean {
        if (minCasesCount == 0) return true

        var counter = 0
        for (chNum in 0 until password.length) {
            if (password[chNum].isLowerCase())
                counter++

            if (counter >= minCasesCount)
                break
        }
        return counter >= minCasesCount
    }

    /**
     * Uses the same early-stopping count, but for digits. For example, "a1b2" with 3 required ends
     * at 2 and returns false.
     */
    private fun hasEnoughDigits(password: String, minCasesCount: Int): Boolean {
        if (minCasesCount == 0) return true

        var counter = 0
        for (chNum in 0 until password.length) {
            if (password[chNum].isDigit())
                counter++

            if (counter >= minCasesCount)
                break
        }
        return counter >= minCasesCount
    }

    private fun hasEnoughUpperCase(password: String, minCasesCount: Int): Boolean {
        if (minCasesCount == 0) return true

        var counter = 0
        for (chNum in 0 until password.length) {
            if (password[chNum].isUpperCase())
                counter++

            if (counter >= minCasesCount)
                break
        }
        return counter >= minCasesCount
    }

    fun changePassword(current: String, newPass: String, confirmedPass: String) {
        launch {
            showProgressFragment()

            val encodedCurrentPassword = current.encode()
            val encodedNewPassword = newPass.encode()
            val encodedConfirmPassword = confirmedPass.encode()

            // Checks run in order and only the first failure is reported. The current password is
            // compared in encoded form with the stored one, while emptiness is tested on the raw
            // new text. Rule failures show the user's own rule text rather than a string resource.
            val error = when {
                dataManager.userPassword != encodedCurrentPassword -> getString(R.string.current_password_incorrect)
                TextUtils.isEmpty(newPass) -> getString(R.string.new_password_empty)
                !TextUtils.equals(encodedNewPassword, encodedConfirmPassword) -> getString(R.string.passwords_not_match)

                newPass.length < user.minLengthValue -> user.minLengthText
                !hasEnoughDigits(newPass, user.useNumberValue) -> user.useNumberText
                !hasEnoughUpperCase(newPass, user.useUCaseValue) -> user.useUCaseText
                !hasEnoughLowerCase(newPass, user.useLCaseValue) -> user.useLCaseText
                !hasEnoughSpecialChars(newPass, user.useSpecialValue) -> user.useSpecialText

                else -> null
            }

            // A null result from the else branch lets the request go ahead.
            if (!TextUtils.isEmpty(error)) {
                hideProgressFragment()

                // The error bar is shown on the main dispatcher.
                withContext(Dispatchers.Main) {
                    view()?.showErrorBar(error)
                }
                return@launch
            }

            // A failed request goes to handleRequestFailed, and the return skips logout.
            try {
                settingsRepository.changePassword(encodedCurrentPassword, encodedNewPassword, encodedConfirmPassword)
            } catch (exception: Exception) {
                handleRequestFailed(exception)
                return@launch
            }
            try {
                logout()

                withContext(Dispatchers.Main) {
                    // With no bound view, the flag is saved in viewState so that updateView
                    // performs the logout once a view is attached.
                    if (!isViewBinded()) {
                        viewState.isLogout = true
                    } else
                        view().logout(null)
                }
            } catch (exception: Exception) {
                handleRequestFailed(exception)
            }
        }
    }

    /**
     * Any non-empty field brings up a confirmation before leaving. Only when all three fields are
     * empty does the screen finish directly.
     */
    fun checkAndExit(current: String, newPass: String, confirmedPass: String) {
        when {
            !TextUtils.isEmpty(current) -> view()?.showExitConfirmationDialog()
            !TextUtils.isEmpty(newPass) -> view()?.showExitConfirmationDialog()
            !TextUtils.isEmpty(confirmedPass) -> view()?.showExitConfirmationDialog()
            else -> view()?.finish()
        }
    }

    override fun viewChanged() {
        super.viewChanged()

        // These hints are refreshed on every view change and use the same texts that
        // changePassword reports as errors.
        view()?.setMinLenghtText(user.minLengthText)
        view()?.setUseNumberText(user.useNumberText)
        view()?.setUseUpperCaseText(user.useUCaseText)
        view()?.setUseLowerCaseText(user.useLCaseText)
        view()?.setUseSpecialText(user.useSpecialText)
    }

    override fun updateView(state: ChangePasswordState) {
        super.updateView(state)

        // This replays a logout that was recorded while no view was bound.
        if (state.isLogout)
            view()?.logout(null)
    }

    override fun createViewState(): ChangePasswordState {
        return ChangePasswordState()
    }
}
