/*
 * View calls for the security settings screen's passcode lock and fingerprint unlock. They switch
 * toggles, show a passcode dialog, report a passcode configured or removed, and open the system
 * security settings. FingerprintUtils sensor state comes with configuration and visibility
 * updates.
 */
package com.ralrovio.android.dashboards.settings.security

import com.ralrovio.android.model.utils.FingerprintUtils
import com.ralrovio.android.view.IView

interface ISecuritySettingsView : IView {

    fun openSecuritySettings()

    fun showMissingPermissionError(string: String)

    fun passcodeConfigured(sensorState: FingerprintUtils.SensorState)

    fun passcodeRemoved()

    fun setPasscodeLock(passcodeLock: Boolean)

    fun setUnlockWithFingerprint(unlockWithFingerprint: Boolean, forceTouchId: Boolean)

    fun setupForceTouchId(enablePasscodeFaceTouchId: Int)

    fun showEnterPscdDialog(showMoveSwitch: Boolean)

    fun confirmLockChanged()

    fun enablePasscodeLock(enable: Boolean)

    fun updateViewsVisibility(passcodeLock: Boolean, sensorState: FingerprintUtils.SensorState)
}
