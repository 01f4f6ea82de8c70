/*
 * Shows the app-options settings screen as the view half of a view/presenter pair. onCreate binds
 * the rows and wires the navigation rows: system network settings, widget settings and dock
 * settings. The presenter then calls the set* methods, and each adds a switch with its stored
 * value whose changes go back to a matching presenter update method. The row fields are lateinit,
 * so those calls must come after onCreate. Turning on add-to-roll on API 23 and up needs storage
 * permission. Without it, the switch is forced off and permission is requested, and the result is
 * forwarded to the presenter.
 */
package com.ralrovio.android.dashboards.settings.app

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.SettingsRow
import com.ralrovio.android.dashboards.settings.dock.DockSettingsActivity
import com.ralrovio.android.dashboards.settings.widgets.WidgetsSettingsActivity
import com.ralrovio.android.view.base.BaseActivity

class AppConfigActivity : BaseActivity<AppConfigPresenter>(), IAppConfigView {

    private lateinit var titleTv: TextView

    /**
     * Assigned in onCreate; reading any of these rows earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networkSettingsRow: SettingsRow

    private lateinit var transferOnRequestRow: SettingsRow
    private lateinit var findReceiptRow: SettingsRow
    private lateinit var ocrRow: SettingsRow
    private lateinit var addToRollRow: SettingsRow
    private lateinit var rememberCountryRow: SettingsRow
    private lateinit var rememberCurrencyRow: SettingsRow

    private lateinit var widgetSettingsRow: SettingsRow

    companion object {
        const val TAG: String = "AppConfigActivity"
        /**
         * Used by both the direct request and the rationale dialog's request, so
         * onRequestPermissionsResult sees the same code whichever path asked.
         */
        const val REQUEST_STORAGE_PERMISSION = 1001
    }

    override fun getViewTag(): String {
        return TAG
    }

    /**
     * If Android reports a rationale should be shown (typically after an earlier denial), the
     * explanation dialog asks first. Otherwise the system prompt opens at once.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestStoragePermission() {
        val provideRationale =
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (provideRationale) {
            StorageRationaleDialog.newInstance().show(supportFragmentManager, StorageRationaleDialog.TAG)
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_STORAGE_PERMISSION
            )
        }
    }

    override fun createPresenter(): AppConfigPresenter {
        return AppConfigPresenter(application)
    }

    /**
     * Lets the presenter turn the add-to-roll switch back on, for example after permission is
     * granted.
     */
    override fun enableAddToRollSwitch() {
        addToRollRow.setSwitchChecked(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_config)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)

        networkSettingsRow = findViewById(R.id.network_settings_row)

        networkSettingsRow.addArrowImage()

        // Tries the data-roaming screen first. If starting it throws, for instance because no
        // activity handles that action, the general settings screen opens instead.
        networkSettingsRow.setOnClickListener {
            try {
                val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent(Settings.ACTION_SETTINGS)
                startActivity(intent)
            }
        }

        transferOnRequestRow = findViewById(R.id.transfer_on_request_row)
        findReceiptRow = findViewById(R.id.find_receipt_row)
        ocrRow = findViewById(R.id.ocr_row)
        addToRollRow = findViewById(R.id.add_to_roll_row)
        rememberCountryRow = findViewById(R.id.remember_country_row)
        rememberCurrencyRow = findViewById(R.id.remember_currency_row)

        widgetSettingsRow = findViewById(R.id.widget_settings_row)
        widgetSettingsRow.addArrowImage()
        widgetSettingsRow.setOnClickListener {
            startActivity(Intent(this, WidgetsSettingsActivity::class.java))
        }

        // Kept as a local because nothing refers to the dock row after setup.
        val dockSettingsRow = findViewById<SettingsRow>(R.id.dock_settings_row)
        dockSettingsRow.addArrowImage()
        dockSettingsRow.setOnClickListener {
            startActivity(Intent(this, DockSettingsActivity::class.java))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are passed on unchanged; deciding what a grant or denial means is left to the
        // presenter.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The up arrow, shown with the delete icon, acts exactly like back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun setAddToRoll(addToCameraRoll: Boolean) {
        // Trace: on API 23 or higher without the permission, switching on starts the request,
        // resets the switch and returns before the presenter hears of it. Switching off, having
        // the permission, or running below API 23 sends isChecked straight to the presenter.
        addToRollRow.addSwitch(addToCameraRoll) { buttonView: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                // Below API 23, storage permission is granted at install, so no runtime check is
                // made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // We need to request the permission first.
                        requestStoragePermission()
                        // This is important because we set isChecked to
                        // false here. However, when this listener is executed,
                        // the isChecked value corresponds to our click event
                        // (the switch is still set to true). Therefore, we need
                        // to force it to false while the permission is not granted.
                        buttonView.isChecked = false
                        return@addSwitch
                    }
                }
            }

            presenter.updateAddToRollFlag(isChecked)
        }
    }

    override fun setFindAmount(findAmount: Boolean) {
        // Like the other plain switches below, it starts at the presenter's value and reports
        // every change with no further checks; buttonView is unused.
        ocrRow.addSwitch(findAmount) { buttonView: CompoundButton, isChecked: Boolean ->
            presenter.updateFindAmountFlag(isChecked)
        }
    }

    override fun setFindReceipt(findReceipt: Boolean) {
        findReceiptRow.addSwitch(findReceipt) { buttonView: CompoundButton, isChecked: Boolean ->
            presenter.updateFindReceiptFlag(isChecked)
        }
    }

    override fun setRememberCountry(rememberCountry: Boolean) {
        rememberCountryRow.addSwitch(rememberCountry) { buttonView: CompoundButton, isChecked: Boolean ->
            presenter.updateRememberCountryFlag(isChecked)
        }
    }

    override fun setRememberCurrency(rememberCurrency: Boolean) {
        rememberCurrencyRow.addSwitch(rememberCurrency) { buttonView: CompoundButton, isChecked: Boolean ->
            presenter.updateRememberCurrencyFlag(isChecked)
        }
    }

    override fun setTransferOnRequest(transferOnRequest: Boolean) {
        transferOnRequestRow.addSwitch(transferOnRequest) { buttonView: CompoundButton, isChecked: Boolean ->
            presenter.updateTransferOnRequestFlag(isChecked)
        }
    }

    override fun setupTitle(title: SpannableString) {
        titleTv.setText(title)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    class StorageRationaleDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(activity)
                .setMessage(R.string.settings_storage_rationale)
                .setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface?, i: Int ->
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_STORAGE_PERMISSION
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }

        companion object {
            const val TAG: String = "StorageRationaleDialog"
            /**
             * Attaches an empty argument bundle; the dialog reads no arguments.
             */
            fun newInstance(): StorageRationaleDialog {
                val args = Bundle()
                val fragment = StorageRationaleDialog()
                fragment.arguments = args
                return fragment
            }
        }
    }
}
