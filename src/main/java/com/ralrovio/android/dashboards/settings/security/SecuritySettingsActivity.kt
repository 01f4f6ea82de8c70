/*
 * Runs the security settings screen, with three rows for the passcode lock, changing the passcode
 * and fingerprint unlock. Taps go to the presenter, which drives the screen back through the
 * ISecuritySettingsView overrides below to toggle, show or hide those rows and to open dialogs.
 * Each of the three passcode dialogs leaves its OK button without a listener when it is built. The
 * real handler is installed in the dialog's OnShowListener, so the dialog stays open until the
 * input is accepted. Changing the passcode checks the current one first and then opens the
 * new-passcode dialog, which needs the new passcode entered twice.
 */
package com.ralrovio.android.dashboards.settings.security

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.SettingsRow
import com.ralrovio.android.model.utils.AnimationUtils
import com.ralrovio.android.model.utils.FingerprintUtils
import com.ralrovio.android.view.base.BaseActivity

class SecuritySettingsActivity : BaseActivity<SecuritySettingsPresenter>(), ISecuritySettingsView {

    /**
     * These are assigned in onCreate. Because they are lateinit, a view callback that reaches them
     * before then throws instead of getting null.
     */
    private lateinit var titleTv: TextView
    private lateinit var passcodeLockRow: SettingsRow
    private lateinit var changePasscodeRow: SettingsRow
    private lateinit var unlockWithFingerprintRow: SettingsRow

    override fun getViewTag(): String = TAG

    /**
     * Each field holds the most recently created dialog of its kind. The show and click handlers
     * read the field rather than the dialog they were attached to, so building a second dialog of
     * the same kind redirects them to the new one.
     */
    private var enterPscdDialog: AlertDialog? = null
    private var confirmLockChangeDialog: AlertDialog? = null
    private var confirmChangePscdDialog: AlertDialog? = null

    companion object {
        const val TAG = "SecuritySettingsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings_security)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.security)

        passcodeLockRow = findViewById(R.id.passcode_lock_row)
        // The switch is for display only. Because it is not clickable, a tap does not flip it by
        // itself, and the row's click listener lets the presenter decide; the checked state is
        // pushed in later through setSwitchChecked.
        val switch = Switch(this)
        switch.setThumbResource(R.drawable.switch_thumb)
        switch.setTrackResource(R.drawable.switch_track)
        switch.isClickable = false
        passcodeLockRow.addWidget(switch)

        // passcodeLockClickListener is a property initialised while the activity is constructed,
        // so it is already non-null here even though it is declared further down.
        passcodeLockRow.setOnClickListener(passcodeLockClickListener)

        changePasscodeRow = findViewById(R.id.change_passcode_row)
        changePasscodeRow.addArrowImage()
        changePasscodeRow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showChangePasscodeDialog()
            }
        })

        // No switch is added to this row here; setUnlockWithFingerprint adds it when the presenter
        // reports the current setting.
        unlockWithFingerprintRow = findViewById(R.id.unlock_with_fingerprint_row)
    }

    /**
     * The up arrow, drawn with the delete icon, acts like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Checks the current passcode before allowing a new one. On success it opens the new-passcode
     * dialog with showMoveSwitch false, so cancelling that second dialog leaves the lock switch as
     * it is.
     */
    private fun showChangePasscodeDialog() {
        val builder = AlertDialog.Builder(this)

        val inflater = LayoutInflater.from(this)
        val pinEtView = inflater.inflate(R.layout.dialog_initial_enter_pscd, null)
        (pinEtView.findViewById(R.id.desc_tv) as TextView).setText(R.string.please_enter_pscd)

        builder.setView(pinEtView)

        // The OK button is given a null listener so that pressing it does not close the dialog
        // automatically. Its real handler is set in onShow, because AlertDialog.getButton only
        // returns the button once the dialog has been shown.
        builder
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, ChangePasscodeDismissListener)

        confirmChangePscdDialog = builder.create()

        confirmChangePscdDialog!!.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                if (confirmChangePscdDialog != null) {
                    val button = confirmChangePscdDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                    button.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val enterPscdEt = confirmChangePscdDialog!!.findViewById(R.id.pscd_et) as EditText
                            // A wrong passcode shakes the field and keeps this dialog open for
                            // another try.
                            if (presenter.checkPscd(enterPscdEt.text.toString())) {
                                // The new-passcode dialog is shown before this one is dismissed.
                                showEnterPscdDialog(false)
                                confirmChangePscdDialog!!.dismiss()
                            } else {
                                AnimationUtils.shakeView(this@SecuritySettingsActivity, enterPscdEt, true, null)
                            }
                        }
                    })
                    val pscdEt = confirmChangePscdDialog!!.findViewById(R.id.pscd_et) as EditText
                    // Posting delays the focus and keyboard request until after show() returns and
                    // the view is attached, so the soft keyboard can actually open.
                    pscdEt.post(object : Runnable {
                        override fun run() {
                            pscdEt.requestFocus()
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(pscdEt, InputMethodManager.SHOW_IMPLICIT)
                        }
                    })
                }
            }
        })

        confirmChangePscdDialog!!.show()
    }

    private val fingerprintCheckedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // The choice is passed on only on API 23 and above, where the platform fingerprint API
            // exists. On older versions toggling the switch does not reach the presenter.
            if (Build.VERSION.SDK_INT >= 23) {
                presenter.setUnlockWithFingerprint(isChecked)
            }
        }
    }

    /**
     * Every tap on the lock row goes to the presenter, which answers through view calls such as
     * showEnterPscdDialog(true) or confirmLockChanged.
     */
    private val passcodeLockClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            presenter.onPasscodeLockCheckedChanged()
        }
    }

    /**
     * Shows a dialog that offers to open the system settings, then resets the fingerprint switch.
     */
    override fun openSecuritySettings() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.fingerprint_settings)
                .setMessage(R.string.configure_security_settings)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i1: Int) {
                        // If no activity handles the security settings intent, the general
                        // settings screen is opened instead.
                        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)

                        // Verify the intent will resolve to an activity
                        if (intent.resolveActivityInfo(
                                        packageManager,
                                        0) != null) {
                            startActivity(intent)
                        } else {
                            startActivity(Intent(Settings.ACTION_SETTINGS))
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, SettingsDialogDismissListener)
        builder.create().show()

        // This runs right after show(), not after the user's choice. The fingerprint switch
        // therefore ends up unchecked and enabled whichever button is pressed.
        setUnlockWithFingerprint(false, false)
    }

    override fun showMissingPermissionError(string: String) {

    }

    /**
     * The change-passcode row is shown. The fingerprint row is shown unless the sensor state is
     * NOT_SUPPORTED.
     */
    override fun passcodeConfigured(sensorState: FingerprintUtils.SensorState) {
        changePasscodeRow.visibility = View.VISIBLE
        if (sensorState == FingerprintUtils.SensorState.NOT_SUPPORTED) {
            unlockWithFingerprintRow.visibility = View.GONE
        } else {
            unlockWithFingerprintRow.visibility = View.VISIBLE
        }
    }

    /**
     * Unchecks the lock switch and hides both rows that only make sense while a passcode exists.
     */
    override fun passcodeRemoved() {
        passcodeLockRow.setSwitchChecked(false)
        changePasscodeRow.visibility = View.GONE
        unlockWithFingerprintRow.visibility = View.GONE
    }

    override fun setPasscodeLock(passcodeLock: Boolean) {
        passcodeLockRow.setSwitchChecked(passcodeLock)
    }

    /**
     * The switch is rebuilt on every call with the given checked state, and then
     * fingerprintCheckedListener is attached. When forceTouchId is true the row is disabled so the
     * user cannot change it; otherwise it is enabled again. For example, (true, true) shows a
     * checked switch that cannot be touched.
     */
    override fun setUnlockWithFingerprint(unlockWithFingerprint: Boolean, forceTouchId: Boolean) {
        unlockWithFingerprintRow.addSwitch(unlockWithFingerprint, null)
        unlockWithFingerprintRow.setSwitchListener(fingerprintCheckedListener)
        if (forceTouchId) {
            unlockWithFingerprintRow.disable()
        } else {
            unlockWithFingerprintRow.enable()
        }
    }

    /**
     * Hides and disables the change-passcode row and disables the fingerprint row.
     */
    override fun setupForceTouchId(enablePasscodeFaceTouchId: Int) {
        changePasscodeRow.visibility = View.GONE
        changePasscodeRow.disable()
        unlockWithFingerprintRow.disable()
    }

    /**
     * The presenter receives the application context rather than this activity.
     */
    override fun createPresenter(): SecuritySettingsPresenter {
        return SecuritySettingsPresenter(applicationContext)
    }

    /**
     * Collects a new passcode in two rounds. The first accepted entry is stored in the EditText's
     * tag, and the field is cleared with a re-enter hint. The second entry must equal the tag.
     * When showMoveSwitch is true, Cancel also unchecks the lock switch.
     */
    override fun showEnterPscdDialog(showMoveSwitch: Boolean) {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val pinEtView = inflater.inflate(R.layout.dialog_initial_enter_pscd, null)
        builder.setView(pinEtView)

        builder
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        if (showMoveSwitch) {
                            passcodeLockRow.setSwitchChecked(false)
                        }
                        dialog.dismiss()
                    }

                })

        enterPscdDialog = builder.create()

        enterPscdDialog?.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface) {
                if (enterPscdDialog != null) {
                    val button = enterPscdDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                    button?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val enterPscdEt = enterPscdDialog?.findViewById(R.id.pscd_et) as EditText?
                            val enterPscd = enterPscdEt?.text.toString()
                            // The minimum length is checked before the two-round logic. For
                            // example, "123" is rejected with a shake and an error bar, and it is
                            // never stored as the first entry.
                            if (enterPscd.length < 4) {
                                AnimationUtils.shakeView(this@SecuritySettingsActivity, enterPscdEt, true, null)
                                showErrorBar(getString(R.string.short_password))
                                return
                            }
                            // An empty or null tag means this is the first round. For example,
                            // "1234" becomes the tag and the field is cleared. A second "1234"
                            // saves the passcode. A second "1235" shakes the field and shows a
                            // mismatch error, but keeps the tag, so only the second entry has to
                            // be retried.
                            if (TextUtils.isEmpty(enterPscdEt?.getTag() as String?)) {
                                enterPscdEt?.setTag(enterPscd)
                                enterPscdEt?.setHint(R.string.re_enter_pscd)
                                enterPscdEt?.setText("")
                            } else if (enterPscd == enterPscdEt?.getTag()) {
                                presenter.setPscd(enterPscd)
                                // The view checks the lock switch itself once the presenter has
                                // been handed the new passcode.
                                passcodeLockRow.setSwitchChecked(true)
                                enterPscdDialog?.dismiss()
                            } else {
                                AnimationUtils.shakeView(this@SecuritySettingsActivity, enterPscdEt, true, null)
                                showErrorBar(getString(R.string.passcodes_not_match))
                            }
                        }
                    })
                    val pinEt = enterPscdDialog!!.findViewById(R.id.pscd_et) as EditText
                    pinEt.post(object : Runnable {
                        override fun run() {
                            pinEt.requestFocus()
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(pinEt, InputMethodManager.SHOW_IMPLICIT)
                        }
                    })
                }
            }

        })
        enterPscdDialog?.show()
    }

    /**
     * Asks for the current passcode before the lock is turned off. Only a matching entry calls
     * presenter.disablePascodeLock and closes the dialog.
     */
    override fun confirmLockChanged() {
        val builder = AlertDialog.Builder(this)

        val inflater = LayoutInflater.from(this)
        val pinEtView = inflater.inflate(R.layout.dialog_initial_enter_pscd, null)
        (pinEtView.findViewById(R.id.desc_tv) as TextView).setText(R.string.please_enter_pscd)

        builder.setView(pinEtView)

        builder.setTitle(R.string.enter_pscd)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, ConfirmDismissListener)

        confirmLockChangeDialog = builder.create()

        confirmLockChangeDialog!!.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                if (confirmLockChangeDialog != null) {
                    val button = confirmLockChangeDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                    button.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val enterPscdEt = confirmLockChangeDialog!!.findViewById(R.id.pscd_et) as EditText
                            if (presenter.checkPscd(enterPscdEt.text.toString())) {
                                presenter.disablePascodeLock()
                                confirmLockChangeDialog!!.dismiss()
                            } else {
                                AnimationUtils.shakeView(this@SecuritySettingsActivity, enterPscdEt, true, null)
                            }
                        }
                    })
                    val pscdEt = confirmLockChangeDialog!!.findViewById(R.id.pscd_et) as EditText
                    pscdEt.post(object : Runnable {
                        override fun run() {
                            pscdEt.requestFocus()
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(pscdEt, InputMethodManager.SHOW_IMPLICIT)
                        }
                    })
                }
            }
        })

        confirmLockChangeDialog!!.show()
    }

    /**
     * The lock row is made visible on every call. The flag only decides whether the row responds
     * to taps.
     */
    override fun enablePasscodeLock(enable: Boolean) {
        passcodeLockRow.visibility = android.view.View.VISIBLE
        if (enable) {
            passcodeLockRow.enable()
        } else {
            passcodeLockRow.disable()
        }
    }

    /**
     * Visibility of the change-passcode row follows passcodeLock. The fingerprint row is touched
     * only when the sensor is supported; with NOT_SUPPORTED it keeps its current visibility. For
     * example, passcodeLock false with a supported sensor hides both rows.
     */
    override fun updateViewsVisibility(passcodeLock: Boolean, sensorState: FingerprintUtils.SensorState) {
        changePasscodeRow.visibility = if (passcodeLock) android.view.View.VISIBLE else android.view.View.GONE
        if (sensorState != FingerprintUtils.SensorState.NOT_SUPPORTED) {
            unlockWithFingerprintRow.visibility = if (passcodeLock) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

}
