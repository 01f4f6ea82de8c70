/*
 * Shows the settings menu as an activity. onCreate inflates the settings layout and wires each row
 * to open its own settings activity. Logout taps go to the SettingsPresenter, and five quick taps
 * on the version label open a hidden settings screen. The presenter fills in the user name through
 * setupName, and a result returning under request code 2 is handed back to the presenter to finish
 * the logout.
 */
package com.ralrovio.android.dashboards.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity
import com.ralrovio.android.dashboards.settings.app.AppConfigActivity
import com.ralrovio.android.dashboards.settings.help.SettingsHelpActivity
import com.ralrovio.android.dashboards.settings.security.SecuritySettingsActivity
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.settings.application.AppHiddenSettingsActivity

import net.openid.appauth.AuthorizationException
import net.openid.appauth.EndSessionResponse

/**
 * Every view field is lateinit and is assigned in onCreate, so setupName or any other read before
 * onCreate would throw UninitializedPropertyAccessException.
 */
class SettingsActivity : BaseActivity<SettingsPresenter>(), ISettingsView {

    private lateinit var userNameTv: TextView
    private lateinit var myAccountLl: LinearLayout
    private lateinit var appConfigurationLl: LinearLayout
    private lateinit var securityLl: LinearLayout
    private lateinit var helpSupportLl: LinearLayout
    private lateinit var logoutTv: TextView
    private lateinit var versionTv: TextView

    /**
     * Request code 2 closes the logout flow: the presenter is told to process the logout whatever
     * the resultCode is, and any other code goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                val response = EndSessionResponse.fromIntent(data!!)
                val ex = AuthorizationException.fromIntent(data)
                presenter.processLogout()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * The base activity uses this to build its presenter, which is given the application context
     * rather than this activity.
     */
    override fun createPresenter(): SettingsPresenter {
        return SettingsPresenter(applicationContext)
    }

    override fun getViewTag(): String {
        return "SettingsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The toolbar becomes the action bar so these settings apply to it: the title is hidden
        // and the up button shows the delete icon.
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        userNameTv = findViewById(R.id.user_name_tv)

        myAccountLl = findViewById(R.id.my_account_ll)
        myAccountLl.setOnClickListener {
            val intent = Intent(this, AccountSettingsActivity::class.java)
            startActivity(intent)
        }

        appConfigurationLl = findViewById(R.id.app_configuration_ll)
        appConfigurationLl.setOnClickListener {
            val intent = Intent(this, AppConfigActivity::class.java)
            startActivity(intent)
        }

        securityLl = findViewById(R.id.security_ll)
        securityLl.setOnClickListener {
            val intent = Intent(this, SecuritySettingsActivity::class.java)
            startActivity(intent)
        }

        helpSupportLl = findViewById(R.id.help_support_ll)
        helpSupportLl.setOnClickListener {
            val intent = Intent(this, SettingsHelpActivity::class.java)
            startActivity(intent)
        }

        logoutTv = findViewById(R.id.logout_tv)
        logoutTv.setOnClickListener {
            presenter.logout()
        }

        versionTv = findViewById(R.id.version_tv)
        versionTv.text = "2.6.10"
        // Counts quick taps on the version label; the counter state lives inside this anonymous
        // listener, so it belongs to this one view and lasts as long as the listener.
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
                        // A press held longer than the system tap timeout is not a tap, so it
                        // clears the streak instead of adding to it.
                        if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                            //it was not a tap
                            numberOfTaps = 0
                            lastTapTimeMs = 0
                            return true
                        }

                        // A tap extends the streak only when its release comes less than 400 ms
                        // after the previous release; otherwise it starts a new streak at 1. For
                        // example, releases at 0, 300, 600, 900 and 1200 ms give counts 1 to 5.
                        if (numberOfTaps > 0 && System.currentTimeMillis() - lastTapTimeMs < 400) {
                            numberOfTaps += 1
                        } else {
                            numberOfTaps = 1
                        }

                        lastTapTimeMs = System.currentTimeMillis()
                        // Only an exact count of 5 opens the screen; a sixth quick tap makes 6 and
                        // opens nothing, so a fresh streak is needed to open it again.
                        if (numberOfTaps == 5) {
                            val intent = Intent(this@SettingsActivity, AppHiddenSettingsActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
                // Returning true consumes every touch event, so the label gets no normal click
                // handling.
                return true
            }
        })
    }

    /**
     * The toolbar's up button behaves like back, and returning true marks the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    override fun setupName(name: String?) {
        userNameTv.text = name
    }

    companion object

}
