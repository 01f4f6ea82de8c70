/*
 * Shows the same settings menu as a fragment, backed by SettingsViewModel instead of a presenter.
 * onViewCreated wires each row to its settings activity and turns five quick taps on the version
 * label into a route to the hidden settings screen. subscribeToModels binds the view model's
 * LiveData: the user name goes into its label, and a logout Intent is first announced to the host
 * through SettingsFragmentListener, then started for result under code 2. That result comes back
 * to onActivityResult, which asks the view model to finish the logout. The host activity must
 * implement SettingsFragmentListener, and this is checked when the fragment attaches.
 */
package com.ralrovio.android.dashboards.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity
import com.ralrovio.android.dashboards.settings.app.AppConfigActivity
import com.ralrovio.android.dashboards.settings.help.SettingsHelpActivity
import com.ralrovio.android.dashboards.settings.security.SecuritySettingsActivity
import com.ralrovio.android.view.base.BaseSupportVMFragment
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity

import net.openid.appauth.AuthorizationException
import net.openid.appauth.EndSessionResponse

class SettingsFragment : BaseSupportVMFragment<SettingsViewModel>() {

    private lateinit var userNameTv: TextView
    private lateinit var myAccountLl: LinearLayout
    private lateinit var appConfigurationLl: LinearLayout
    private lateinit var securityLl: LinearLayout
    private lateinit var helpSupportLl: LinearLayout
    private lateinit var logoutTv: TextView
    private lateinit var versionTv: TextView
    /**
     * Assigned in onAttach from the host activity and called when the logout Intent arrives.
     */
    private lateinit var settingsListener: SettingsFragmentListener


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.setupSettings()
    }

    /**
     * Code 2 matches the startActivityForResult call in subscribeToModels, so this branch finishes
     * the logout whatever the result code is; other codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                val response = EndSessionResponse.fromIntent(data!!)
                val ex = AuthorizationException.fromIntent(data)
                viewModel.processLogout()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * This older attach callback takes an Activity. It and the Context overload below both store
     * the host as the listener, and a host without SettingsFragmentListener makes attaching fail
     * with a ClassCastException naming the host.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        try {
            settingsListener = activity as SettingsFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement QuickActionsListener")
        }
    }

    /**
     * Inflates the same layout the activity uses, so the view ids looked up below are shared
     * between the two screens.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userNameTv = view.findViewById(R.id.user_name_tv)

        myAccountLl = view.findViewById(R.id.my_account_ll)
        myAccountLl.setOnClickListener {
            val intent = Intent(activity, AccountSettingsActivity::class.java)
            startActivity(intent)
        }

        appConfigurationLl = view.findViewById(R.id.app_configuration_ll)
        appConfigurationLl.setOnClickListener {
            val intent = Intent(activity, AppConfigActivity::class.java)
            startActivity(intent)
        }

        securityLl = view.findViewById(R.id.security_ll)
        securityLl.setOnClickListener {
            val intent = Intent(activity, SecuritySettingsActivity::class.java)
            startActivity(intent)
        }

        helpSupportLl = view.findViewById(R.id.help_support_ll)
        helpSupportLl.setOnClickListener {
            val intent = Intent(activity, SettingsHelpActivity::class.java)
            startActivity(intent)
        }

        logoutTv = view.findViewById(R.id.logout_tv)
        logoutTv.setOnClickListener {
            viewModel.logout()
        }

        versionTv = view.findViewById(R.id.version_tv)
        versionTv.text = "2.6.10"
        // Tap counting works as in the activity: a press longer than the tap timeout resets the
        // streak, releases less than 400 ms apart extend it, and exactly the fifth opens the
        // hidden screen. For example, releases at 0, 350, 700, 1050 and 1400 ms open it, while a
        // 500 ms gap restarts the count at 1.
        versionTv.setOnTouchListener(object : View.OnTouchListener {
            var handler: Handler = Handler()
            var numberOfTaps = 0
            var lastTapTimeMs: Long = 0
            var touchDownMs: Long = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownMs = System.currentTimeMillis()
                    }
                    MotionEvent.ACTION_UP -> {
                        handler.removeCallbacksAndMessages(null)
                        if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                            //it was not a tap
                            numberOfTaps = 0
                            lastTapTimeMs = 0
                            return true
                        }

                        if (numberOfTaps > 0 && System.currentTimeMillis() - lastTapTimeMs < 400) {
                            numberOfTaps += 1
                        } else {
                            numberOfTaps = 1
                        }

                        lastTapTimeMs = System.currentTimeMillis()
                        if (numberOfTaps == 5) {
                            openHiddenOptionScreen()
                        }
                    }
                }
                // Every event is consumed, so the label has no ordinary click behaviour.
                return true
            }
        })
    }

    /**
     * The Intent uses the host activity as its context.
     */
    fun openHiddenOptionScreen() {
        val intent = Intent(activity, AppHiddenSettingsActivity::class.java)
        startActivity(intent)
    }

    override fun subscribeToModels() {
        // Observers are tied to viewLifecycleOwner, so they stop receiving updates once the view
        // is destroyed and do not write into a released TextView.
        viewModel.userNameLiveData.observe(viewLifecycleOwner, Observer {
            userNameTv.text = it
        })

        // The emitted value is the Intent to launch. The host is told first, then the Intent is
        // started under request code 2.
        viewModel.ssLogoutLiveData.observe(viewLifecycleOwner, Observer {
            settingsListener.openSsoLogoutScreen()
            startActivityForResult(it, 2)
        })
    }


    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it survives the
     * fragment's configuration changes but is not shared with the host activity.
     */
    override fun createViewModel(): SettingsViewModel {
        return ViewModelProvider(this).get(SettingsViewModel::class.java)
    }

    /**
     * Only an Activity context is cast. Any other context leaves settingsListener unassigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Activity) {
            try {
                settingsListener = context as SettingsFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement QuickActionsListener")
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): SettingsFragment = SettingsFragment()
    }

    /**
     * The host implements this to be notified just before the logout Intent is started.
     */
    interface SettingsFragmentListener {
        fun openSsoLogoutScreen()
    }
}
