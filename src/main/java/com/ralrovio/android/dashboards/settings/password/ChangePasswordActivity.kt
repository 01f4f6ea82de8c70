/*
 * Screen where the user changes their password, built from three password rows and five rule
 * labels. The presenter drives it. The Save item and the back/up actions pass the three current
 * row values to the presenter. The presenter answers through the IChangePasswordView setters,
 * which show or hide each rule label, or by asking for the exit dialog. All view fields are bound
 * in onCreate, so view callbacks reaching them earlier would throw on an uninitialized lateinit.
 */
package com.ralrovio.android.dashboards.settings.password

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.SettingsInputLayout
import com.ralrovio.android.view.base.BaseActivity

class ChangePasswordActivity : BaseActivity<ChangePasswordPresenter>(), IChangePasswordView {

    override fun getViewTag(): String = TAG

    /**
     * Custom title view; the toolbar's own title is switched off in onCreate.
     */
    private lateinit var titleTv: TextView
    private lateinit var currentPwdRow: SettingsInputLayout
    private lateinit var newPwdRow: SettingsInputLayout
    private lateinit var confirmPwdRow: SettingsInputLayout

    /**
     * Rule label fields below are filled only by the presenter through the matching set...Text
     * methods.
     */
    private lateinit var minLenghtTv: TextView
    private lateinit var useNumberTv: TextView
    private lateinit var useUpperCaseTv: TextView
    private lateinit var useLowerCaseTv: TextView
    private lateinit var useSpecialTv: TextView

    override fun onBackPressed() {
        // Super is not called, so pressing back never closes the screen directly; it passes the
        // three entered values to the presenter, which can ask for showExitConfirmationDialog.
        presenter.checkAndExit(currentPwdRow.getValue(), newPwdRow.getValue(), confirmPwdRow.getValue())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.let {
            // Title display is disabled because titleTv carries the screen title instead.
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            // The up arrow is drawn with a delete icon but still arrives at onSupportNavigateUp.
            it.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.change_password)
        // One gray color is resolved once and shared by all three rows.
        val color = ContextCompat.getColor(this, R.color.widgetGray)

        currentPwdRow = findViewById(R.id.current_pwd_row)
        // Each row gets the same four arguments: a password-variation text type, a plain text
        // class, the toggle drawable and the gray color.
        currentPwdRow.enableEditable(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT,
                R.drawable.password_toggle_drawable,
                color)

        newPwdRow = findViewById(R.id.new_pwd_row)
        newPwdRow.enableEditable(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT,
                R.drawable.password_toggle_drawable,
                color)

        confirmPwdRow = findViewById(R.id.confirm_pwd_row)
        confirmPwdRow.enableEditable(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT,
                R.drawable.password_toggle_drawable,
                color)

        minLenghtTv = findViewById(R.id.password_min_length)
        useNumberTv = findViewById(R.id.password_use_number)
        useUpperCaseTv = findViewById(R.id.password_use_upper_case)
        useLowerCaseTv = findViewById(R.id.password_use_lower_case)
        useSpecialTv = findViewById(R.id.password_use_special)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings_save, menu)
        val menuSave = menu.findItem(R.id.menu_save)
        val icon = menuSave.icon
        // The menu item may have no icon, so tinting is skipped rather than dereferencing null.
        if (icon != null) {
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.mainTextSubtitle))
            menuSave.icon = icon
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.menu_save) {
            // The keyboard is hidden before the values are read and handed to the presenter, which
            // validates and submits them.
            hideKeyboard()
            presenter.changePassword(currentPwdRow.getValue(), newPwdRow.getValue(), confirmPwdRow.getValue())
            return true
        }

        // Other items, including the home arrow, go to the AppCompat default, which leads to
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true stops default up navigation, so the up arrow follows the same presenter
        // check as back.
        onBackPressed()
        return true
    }

    override fun createPresenter(): ChangePasswordPresenter {
        return ChangePasswordPresenter(this.applicationContext)
    }

    /**
     * Stateless singleton shared by every dialog this screen shows; it only dismisses, leaving the
     * activity open.
     */
    internal object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    override fun showExitConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        // Cancelable false means back or an outside tap cannot close the dialog; the user must
        // pick yes or no.
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { di, which ->
                    // leave the screen without saving
                    finish()
                    di.dismiss()
                }
                .setNegativeButton(R.string.no, DialogDismissListener)
        // Create the AlertDialog object and show it
        val alertDialog = builder.create()
        alertDialog.show()
    }


    override fun setMinLenghtText(minLengthText: String?) {
        // TextUtils.isEmpty is true for both null and "", so either value hides the label with
        // GONE and frees its layout space. For example, "At least 8 characters" is shown and made
        // visible. The four setters below follow the same rule for their own labels.
        if (TextUtils.isEmpty(minLengthText)) {
            minLenghtTv.visibility = View.GONE
        } else {
            minLenghtTv.text = minLengthText
            minLenghtTv.visibility = View.VISIBLE
        }
    }

    override fun setUseLowerCaseText(useLowerCaseText: String?) {
        if (TextUtils.isEmpty(useLowerCaseText)) {
            useLowerCaseTv.visibility = View.GONE
        } else {
            useLowerCaseTv.text = useLowerCaseText
            useLowerCaseTv.visibility = View.VISIBLE
        }
    }

    override fun setUseNumberText(useNumberText: String?) {
        if (TextUtils.isEmpty(useNumberText)) {
            useNumberTv.visibility = View.GONE
        } else {
            useNumberTv.text = useNumberText
            useNumberTv.visibility = View.VISIBLE
        }
    }

    override fun setUseSpecialText(useSpecialText: String?) {
        if (TextUtils.isEmpty(useSpecialText)) {
            useSpecialTv.visibility = View.GONE
        } else {
            useSpecialTv.text = useSpecialText
            useSpecialTv.visibility = View.VISIBLE
        }
    }

    override fun setUseUpperCaseText(useUpperCaseText: String?) {
        if (TextUtils.isEmpty(useUpperCaseText)) {
            useUpperCaseTv.visibility = View.GONE
        } else {
            useUpperCaseTv.text = useUpperCaseText
            useUpperCaseTv.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Value returned by getViewTag.
         */
        const val TAG = "ChangePasswordActivity"
    }
}
