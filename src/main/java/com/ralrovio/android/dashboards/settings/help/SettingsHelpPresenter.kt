/*
 * Acts as the presenter for a help settings screen and turns the current user's data into intents
 * that the attached view handles. The link methods wrap the user's privacy policy or terms URL in
 * an ACTION_VIEW intent. refresh reloads the session on the IO dispatcher while a progress
 * indicator is shown. sendAppInformation builds a support email on the IO dispatcher: a text
 * report of device facts, the user and reference data as Simple XML, plus a cached copy of the app
 * database attached as a content URI. Each result goes to view(), so nothing is delivered while no
 * view is attached.
 */
package com.ralrovio.android.dashboards.settings.help

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.ralrovio.android.R
import com.ralrovio.android.model.utils.FileUtils
import com.ralrovio.android.model.network.SettingsManager
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.presenter.SettingsInjectorHelper

import java.io.File
import java.io.IOException
import java.io.StringWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

class SettingsHelpPresenter(context: Context) : CoroutineScopePresenter<ISettingsHelpView, SettingsHelpState>(context) {

    /**
     * Taken from the injector helper when the presenter is constructed; only refresh uses it.
     */
    private var settingsManager: SettingsManager = SettingsInjectorHelper().settingsManager

    companion object {
        const val TAG = "SettingsHelpPresenter"
    }

    override fun createViewState() = SettingsHelpState()

    /**
     * The intent is handed to the view instead of being started here, so the view decides how to
     * launch it.
     */
    fun openPrivacyPolicyLink() {
        val user = dataManager.user

        val privacyPolicy = user.privacyPolicy
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(privacyPolicy)
        }
        view()?.openPrivacyPolicyLink(intent)
    }

    fun openTermsOfUseLink() {
        val user = dataManager.user

        val termsConditions = user.termsConditions
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(termsConditions)
        }
        view()?.openTermsOfUseLink(intent)
    }

    fun refresh() {
        // The progress indicator is shown before the switch to the IO dispatcher and hidden only
        // after refreshSession(true) returns and the coroutine resumes.
        launch {
            showProgressFragment()
            withContext(Dispatchers.IO) {
                settingsManager.refreshSession(true)
            }
            hideProgressFragment()
        }
    }

    fun sendAppInformation() {
        launch {
            showProgressFragment()
            // Created outside withContext so the same instance, filled in on the IO thread, is
            // still in scope when it is passed to the view afterwards.
            val intent = Intent(Intent.ACTION_SEND)
            withContext(Dispatchers.IO) {
                intent.apply {
                    type = "plain/text"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "Local Data")

                    val strategy = AnnotationStrategy()
                    val serializer: Serializer = Persister(strategy)

                    // Each section is a label line followed by one XML block per item, and
                    // sections are separated by blank lines.
                    val text: StringBuilder = StringBuilder().apply {
                        append("device: ").append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL).append("\n")
                        append("OS version: ").append(android.os.Build.VERSION.SDK).append("\n")
                        append("App info").append("\n")
                        // Version name and code are fixed literals here, not read from the
                        // installed package.
                        append("version: ").append("2.6.10").append("; versionCode: ").append(502).append("\n")
                        append("\n")

                        append("User:").append("\n")
                        val user = dataManager.user
                        append(user.toXmlString(serializer)).append("\n")

                        append("Dimensions:").append("\n")
                        // Dimensions, countries, currencies, cost types and invoice accounts are
                        // all keyed by the user's homeEms, and their headers are written even when
                        // a list is empty.
                        dataManager.loadDimensions(user.homeEms).forEach {
                            append(it.toXmlString(serializer)).append("\n")
                        }

                        append("\n")
                        append("Dimension Values:").append("\n")
                        // The count is checked before loading so large lists are never fetched or
                        // serialized; for example 100 values are all listed, while 101 yields only
                        // "Dimension list size is 101".
                        val dimValuesCount = dataManager.loadDimensionValuesCount(user.dimValuePath)
                        if (dimValuesCount <= 100) {
                            dataManager.loadDimensionValues(user.dimValuePath).forEach {
                                append(it.toXmlString(serializer)).append("\n")
                            }
                        } else {
                            append("Dimension list size is ").append(dimValuesCount)
                        }

                        append("\n")
                        append("Countries:").append("\n")
                        dataManager.getCountries(user.homeEms).forEach {
                            append(it.toXmlString(serializer)).append("\n")
                        }

                        append("\n")
                        append("Currencies:").append("\n")
                        dataManager.getCurrencies(user.homeEms).forEach {
                            append(it.toXmlString(serializer)).append("\n")
                        }

                        append("\n")
                        append("Cost Types:").append("\n")
                        dataManager.getCostTypes(user.homeEms).forEach {
                            append(it.toXmlString(serializer)).append("\n")
                        }

                        append("\n")
                        append("Invoice accounts:").append("\n")
                        dataManager.getInvoiceAccounts(user.homeEms).forEach {
                            append(it.toXmlString(serializer)).append("\n")
                        }

                        // Module flags count as enabled only when they equal 1, so Categories
                        // appear only for the time module.
                        if (user.enableModuleTime == 1) {
                            append("\n")
                            append("Categories:").append("\n")
                            dataManager.loadCategories(user.homeEms).forEach {
                                append(it.toXmlString(serializer)).append("\n")
                            }
                        }

                        if (user.enableModulePerDiem == 1) {
                            // Per diem, day-trip and extra-hours lists are keyed by employeeId,
                            // and each header is written only when its list is non-empty.
                            dataManager.loadPerDiemList(user.employeeId).apply {
                                if (isNotEmpty()) {
                                    append("\n")
                                    append("Per Diem:").append("\n")
                                    forEach {
                                        append(it.toXmlString(serializer)).append("\n")
                                    }
                                }
                            }

                            dataManager.loadPerDiemDTList(user.employeeId).apply {
                                if (isNotEmpty()) {
                                    append("\n")
                                    append("Per Diem Day Trip:").append("\n")
                                    forEach {
                                        append(it.toXmlString(serializer)).append("\n")
                                    }
                                }
                            }

                            dataManager.loadExtraHours(user.employeeId).apply {
                                if (isNotEmpty()) {
                                    append("\n")
                                    append("Extra Hours:").append("\n")
                                    forEach {
                                        append(it.toXmlString(serializer)).append("\n")
                                    }
                                }
                            }
                        }
                    }

                    putExtra(Intent.EXTRA_TEXT, text.toString())

                    // The database file is copied into the cache directory under the same name.
                    // FileProvider can only build a URI for a path that the provider with this
                    // authority is configured to share.
                    val folder = File(applicationContext.cacheDir, "ralrovio-db")
                    try {
                        FileUtils.copy(applicationContext.getDatabasePath("ralrovio-db"), folder)
                        val uri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".fileprovider", folder)
                        putExtra(Intent.EXTRA_STREAM, uri)
                    } catch (e: IOException) {
                        // Only IOException is caught, and in that case the email still goes out
                        // with the text report but no attachment.
                        Log.e(TAG, "sendAppInformation: ", e)
                    }
                }
            }
            // Runs after withContext returns, with the chooser title taken from string resources.
            view()?.sendAppInformation(intent, getString(R.string.send_app_information))
            hideProgressFragment()
        }
    }

    /**
     * Serializes the receiver with the given Persister into a StringWriter. If any exception
     * occurs, it is logged and whatever was written so far is returned, possibly nothing, so a
     * single failing item does not abort the whole report.
     */
    private fun Any.toXmlString(serializer: Serializer): String {
        return StringWriter().apply {
            try {
                // this@toXmlString is the object being serialized, while plain this is the
                // StringWriter from apply.
                serializer.write(this@toXmlString, this)
            } catch (exception: Exception) {
                Log.e(TAG, "convertToDatabaseValue: $exception", exception)
            }
        }.toString()
    }
}
