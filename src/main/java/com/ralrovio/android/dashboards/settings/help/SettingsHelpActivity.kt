/*
 * Builds a support screen from settings rows: three read-only rows show app, device and OS
 * details, and six tappable rows each open something. The help link and the open-source licenses
 * screen are started here directly. Terms of use, privacy policy, app information and refresh go
 * through the presenter, and the ISettingsHelpView overrides just start the Intent they are given.
 * The presenter comes from createPresenter and is built with the application context.
 */
package com.ralrovio.android.dashboards.settings.help

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.SettingsInputLayout
import com.ralrovio.android.dashboards.settings.SettingsRow
import com.ralrovio.android.view.base.BaseActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

class SettingsHelpActivity : BaseActivity<SettingsHelpPresenter>(), ISettingsHelpView {

    companion object {
        /**
         * getViewTag returns this as the view's tag.
         */
        const val TAG = "HelpActivity"
    }

    private lateinit var titleTv: TextView
    private lateinit var appVersionRow: SettingsInputLayout
    private lateinit var phoneRow: SettingsInputLayout
    private lateinit var osVersionRow: SettingsInputLayout
    private lateinit var helpCenterRow: SettingsRow
    private lateinit var termsOfUseRow: SettingsRow
    private lateinit var privacyPolicyRow: SettingsRow
    private lateinit var openSourceLibraryRow: SettingsRow
    private lateinit var sendAppInformationRow: SettingsRow
    private lateinit var updateAppRow: SettingsRow

    /**
     * Starts the Play services open-source licenses screen, which lists the licenses of bundled
     * libraries.
     */
    private fun openOssLicenses() {
        val intent = Intent(this, OssLicensesMenuActivity::class.java)
        startActivity(intent)
    }

    /**
     * Asks the system for an app that handles ACTION_VIEW on the fixed help address.
     */
    private fun openHelpLink() {
        val link = "https://vendor.example/help"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before any of the findViewById calls below, or those lookups
        // find nothing.
        setContentView(R.layout.activity_settings_help)

        // The toolbar must become the support action bar before supportActionBar is read on the
        // next line; the toolbar's own title is hidden and title_tv below shows it instead.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            // The up button is drawn with the delete icon, and pressing it goes through
            // onSupportNavigateUp.
            it.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.support)

        appVersionRow = findViewById(R.id.app_version_row)
        // The version text is a fixed string placed after the app name, not read from the package
        // at run time.
        appVersionRow.setValue("${getString(R.string.app_name)} 2.6.10 (502)")
        appVersionRow.disable()

        phoneRow = findViewById(R.id.phone_row)
        // Device brand and model come from the platform's Build fields, read when the screen is
        // created.
        phoneRow.setValue("${Build.BRAND} ${Build.MODEL}")
        phoneRow.disable()

        osVersionRow = findViewById(R.id.os_version_row)
        osVersionRow.setValue("Android ${Build.VERSION.RELEASE}")
        osVersionRow.disable()

        helpCenterRow = findViewById(R.id.help_center_row)
        // Each action row gets a blue TextView widget that names its action; the same five steps
        // repeat for every row below.
        val helpCenterWidget = TextView(this)
        helpCenterWidget.text = getString(R.string.open)
        helpCenterWidget.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        helpCenterRow.addWidget(helpCenterWidget)
        helpCenterRow.setOnClickListener {
            openHelpLink()
        }

        termsOfUseRow = findViewById(R.id.terms_of_use_row)
        val termsOfUseWidget = TextView(this)
        termsOfUseWidget.text = getString(R.string.open)
        termsOfUseWidget.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        termsOfUseRow.addWidget(termsOfUseWidget)
        termsOfUseRow.setOnClickListener {
            presenter.openTermsOfUseLink()
        }

        privacyPolicyRow = findViewById(R.id.privacy_policy_row)
        val privacyPolicyWidget = TextView(this)
        privacyPolicyWidget.text = getString(R.string.open)
        privacyPolicyWidget.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        privacyPolicyRow.addWidget(privacyPolicyWidget)
        privacyPolicyRow.setOnClickListener {
            presenter.openPrivacyPolicyLink()
        }

        openSourceLibraryRow = findViewById(R.id.open_source_library_row)
        val openSourceLibraryWidget = TextView(this)
        openSourceLibraryWidget.text = getString(R.string.open)
        openSourceLibraryWidget.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        openSourceLibraryRow.addWidget(openSourceLibraryWidget)
        openSourceLibraryRow.setOnClickListener {
            openOssLicenses()
        }

        sendAppInformationRow = findViewById(R.id.send_app_information_row)
        val sendAppInformationWidget = TextView(this)
        sendAppInformationWidget.text = getString(R.string.email)
        sendAppInformationWidget.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        sendAppInformationRow.addWidget(sendAppInformationWidget)
        sendAppInformationRow.setOnClickListener {
            presenter.sendAppInformation()
        }

        updateAppRow = findViewById(R.id.update_app_row)
        val updateAppWidget = TextView(this)
        updateAppWidget.text = getString(R.string.refresh)
        updateAppWidget.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        updateAppRow.addWidget(updateAppWidget)
        updateAppRow.setOnClickListener {
            presenter.refresh()
        }

    }

    /**
     * Makes the toolbar's up button act like the back button; returning true marks the navigation
     * as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun openPrivacyPolicyLink(intent: Intent) {
        startActivity(intent)
    }

    override fun openTermsOfUseLink(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Wraps the given intent in a system chooser titled with the send_app_information string, so
     * the user picks which app sends it.
     */
    override fun sendAppInformation(emailIntent: Intent, appName: String?) {
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_app_information)))
    }

    /**
     * Uses the application context, not this activity, to build the presenter.
     */
    override fun createPresenter() = SettingsHelpPresenter(applicationContext)

    override fun getViewTag() = TAG
}
