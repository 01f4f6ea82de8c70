/*
 * Runs the account settings screen, where a presenter drives what is shown and the activity
 * forwards user edits back to it through the IAccountSettingsView callbacks. onCreate only looks
 * up views and sets up fixed parts; the presenter then calls the setup and show methods to fill
 * values, choose which sections are visible and attach edit listeners. The personal id and bank
 * account rows start as click-only rows that ask the presenter to validate a passcode; once
 * validated, the presenter sends the value back unmasked, the row becomes editable, and losing
 * focus asks the presenter to hide it again. Sub-screens are opened for a result with the request
 * codes in the companion, plus 6 and 7 for dimension search, and onActivityResult routes
 * successful results through processData back to the presenter. Saving and leaving are also
 * presenter decisions: the save item shows only when the presenter reports changes, and back goes
 * through presenter.checkAndExit.
 */
package com.ralrovio.android.dashboards.settings.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.SettingsInputLayout
import com.ralrovio.android.dashboards.settings.attachments.AttachmentsSettingsActivity
import com.ralrovio.android.dashboards.settings.ooo.SetOOOActivity
import com.ralrovio.android.dashboards.settings.password.ChangePasswordActivity
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity
import com.ralrovio.android.dashboards.settings.time.WorkingDay
import com.ralrovio.android.dashboards.settings.time.adapter.WorkingDaysAdapter
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.search.BaseOptionsFragment
import com.ralrovio.android.view.search.SearchListActivity
import java.io.StringWriter
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

class AccountSettingsActivity : BaseActivity<AccountSettingsPresenter>(), IAccountSettingsView {
    /**
     * All lateinit views are assigned in onCreate, so the presenter's setup calls must not arrive
     * before onCreate has run.
     */
    private lateinit var employeeIdRow: SettingsInputLayout
    private lateinit var companyIdRow: SettingsInputLayout
    private lateinit var emailRow: SettingsInputLayout
    private lateinit var phoneRow: SettingsInputLayout
    /**
     * Rebuilt from scratch on every setupDimensions call.
     */
    private lateinit var dimensionsContainer: LinearLayout

    /**
     * Shown by showNgo and hidden by hideNgo; the rows below it are only bound in showNgo.
     */
    private lateinit var ngoSettingsLl: LinearLayout
    private lateinit var bankAccountRow: SettingsInputLayout
    private lateinit var bicSwiftRow: SettingsInputLayout
    private lateinit var personalIdRow: SettingsInputLayout
    private lateinit var membershipNoRow: SettingsInputLayout
    private lateinit var attachmentAreaRow: SettingsInputLayout

    private lateinit var mileageSettingsLl: LinearLayout
    private lateinit var distanceWorkHomeRow: SettingsInputLayout

    private lateinit var oooLl: LinearLayout
    private lateinit var activateOooRow: SettingsInputLayout

    private lateinit var timeSettingsLl: LinearLayout
    private lateinit var timeSettingsUsernameTv: TextView
    private lateinit var timeSettingsRowLl: LinearLayout
    private lateinit var workingDaysRv: RecyclerView
    /**
     * Created in onCreate, but it has no data until setupTimeSettings passes working days.
     */
    private lateinit var workingDaysAdapter: WorkingDaysAdapter

    private lateinit var passwordRow: SettingsInputLayout

    private lateinit var titleTv: TextView
    private lateinit var userNameTv: TextView

    /**
     * Null until onCreateOptionsMenu runs, so every use is a safe call; a visibility set before
     * then has no effect, because the menu starts with the item hidden.
     */
    private var saveMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar title is turned off because titleTv shows it; the up button uses the delete
        // icon and leads to onSupportNavigateUp.
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.my_account)
        userNameTv = findViewById(R.id.user_name_tv)

        emailRow = findViewById(R.id.email_row)
        // Email, company id and employee id are shown read-only here; their setup methods only
        // fill or hide them.
        emailRow.disable()

        phoneRow = findViewById(R.id.phone_row)

        dimensionsContainer = findViewById(R.id.dimensions_container)

        ngoSettingsLl = findViewById(R.id.ngo_settings_ll)
        bankAccountRow = findViewById(R.id.bank_account_row)
        bicSwiftRow = findViewById(R.id.bic_swift_row)
        personalIdRow = findViewById(R.id.personal_id_row)
        membershipNoRow = findViewById(R.id.membership_no_row)
        attachmentAreaRow = findViewById(R.id.attachment_area_row)

        companyIdRow = findViewById(R.id.company_id_row)
        companyIdRow.disable()
        employeeIdRow = findViewById(R.id.employee_id_row)
        employeeIdRow.disable()

        passwordRow = findViewById(R.id.password_row)
        // Fixed bullets are a placeholder, and the real password is never shown. The Change widget
        // starts ChangePasswordActivity without a request code, so no result comes back to
        // processData.
        passwordRow.setValue("••••••••")
        val changeView = TextView(this)
        changeView.text = getString(R.string.change)
        changeView.setTextColor(ContextCompat.getColor(this, R.color.widgetBlue))
        passwordRow.enableClick(View.OnClickListener {
            val intent = Intent(this@AccountSettingsActivity, ChangePasswordActivity::class.java)
            startActivity(intent)
        }, widget = changeView)

        oooLl = findViewById(R.id.ooo_ll)
        activateOooRow = findViewById(R.id.activate_ooo_row)

        mileageSettingsLl = findViewById(R.id.mileage_settings_ll)
        distanceWorkHomeRow = findViewById(R.id.distance_work_home_row)

        timeSettingsLl = findViewById(R.id.time_settings_ll)
        timeSettingsUsernameTv = findViewById(R.id.time_username)
        timeSettingsRowLl = findViewById(R.id.time_settings_row_ll)
        workingDaysRv = findViewById(R.id.working_days_rv)

        // The working days list is vertical; the divider drawable is replaced only if the resource
        // resolves, and nested scrolling is off so the list does not scroll on its own inside the
        // page.
        val layoutManager = LinearLayoutManager(this)
        workingDaysRv.layoutManager = layoutManager
        workingDaysAdapter = WorkingDaysAdapter(false)
        workingDaysRv.adapter = workingDaysAdapter
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        val divider = ContextCompat.getDrawable(this, R.drawable.divider_working_hours)
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider)
        }
        workingDaysRv.addItemDecoration(dividerItemDecoration)
        workingDaysRv.isNestedScrollingEnabled = false
    }

    /**
     * Makes the personal id row editable as visible-password text and re-attaches
     * personalIdTextWatcher through enableEditable. Losing focus calls presenter.hidePersonalId,
     * which is how an unmasked value goes back to being masked. The Done key hides the keyboard
     * and clears focus, which in turn fires that focus listener.
     */
    private fun bindPersonalIdRow() {
        personalIdRow.setValueFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    presenter.hidePersonalId()
                }
            }
        })
        personalIdRow.enableEditable(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                or InputType.TYPE_CLASS_TEXT, textWatcher = personalIdTextWatcher)
        personalIdRow.setOnEditorAction(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                v.clearFocus()
                return@OnEditorActionListener true
            }
            false
        }, EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Same binding as bindPersonalIdRow, for the bank account: editable with
     * bankAccountTextWatcher, hidden again by the presenter when focus is lost, and Done clears
     * focus.
     */
    private fun bindBankAccountRow() {
        bankAccountRow.setValueFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    presenter.hideBankAccount()
                }
            }
        })
        bankAccountRow.enableEditable(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                or InputType.TYPE_CLASS_TEXT, textWatcher = bankAccountTextWatcher)
        bankAccountRow.setOnEditorAction(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                v.clearFocus()
                return@OnEditorActionListener true
            }
            false
        }, EditorInfo.IME_ACTION_DONE)
    }

    /**
     * The save item is inflated hidden and its icon tinted; showSaveMenu turns it on once the
     * presenter reports a change.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings_save, menu)
        saveMenuItem = menu.findItem(R.id.menu_save)
        saveMenuItem?.isVisible = false

        val menuIcon = saveMenuItem?.icon
        menuIcon?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.mainTextSubtitle))
            saveMenuItem?.icon = menuIcon
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                // Clearing focus first fires the focus-lost listeners, so the phone and home
                // distance, which reach the presenter only on focus loss, are current before
                // saveProfile runs.
                currentFocus?.clearFocus()
                presenter.saveProfile()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Clearing focus on pause also pushes any pending focus-lost update to the presenter
        // before the screen goes away.
        currentFocus?.let {
            it.clearFocus()
            hideKeyboard()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is sent through onBackPressed so both ways out share the presenter's unsaved-changes
        // check.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // super is not called, so leaving depends entirely on the presenter; the only finish() in
        // this class is in the exit confirmation dialog.
        presenter.checkAndExit()
    }

    override fun setupName(name: String?) {
        userNameTv.text = name
    }

    override fun setupEmail(email: String?) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the row.
        if (TextUtils.isEmpty(email)) {
            emailRow.visibility = View.GONE
        } else {
            emailRow.setValue(email)
            emailRow.visibility = View.VISIBLE
        }
    }

    override fun setupCompanyId(companyId: String?) {
        if (TextUtils.isEmpty(companyId)) {
            companyIdRow.visibility = View.GONE
        } else {
            companyIdRow.setValue(companyId)
            companyIdRow.visibility = View.VISIBLE
        }
    }

    override fun setupEmployeeId(employeeId: String?) {
        if (TextUtils.isEmpty(employeeId)) {
            employeeIdRow.visibility = View.GONE
        } else {
            employeeIdRow.setValue(employeeId)
            employeeIdRow.visibility = View.VISIBLE
        }
    }

    override fun setPersonalId(personalId: String, masked: Boolean) {
        // The watcher is removed before setValue so that filling the value from code is not
        // reported to presenter.updatePersonalId as a user edit.
        personalIdRow.removeTextChangedListener(personalIdTextWatcher)
        personalIdRow.setValue(personalId)
        // A masked value makes the row a click target asking for passcode validation under
        // PERSONAL_ID_CODE; an unmasked one is made editable, and focus is requested in a post so
        // it runs after the queued view updates.
        if (masked) {
            personalIdRow.enableClick(View.OnClickListener {
                presenter.validatePasscode(PERSONAL_ID_CODE)
            })
        } else {
            bindPersonalIdRow()
            personalIdRow.post {
                personalIdRow.requestFocusEt()
            }
        }
    }

    /**
     * With no stored value there is nothing to mask, so the row is made editable at once without a
     * passcode step.
     */
    override fun setEmptyPersonalId() {
        personalIdRow.removeTextChangedListener(personalIdTextWatcher)
        personalIdRow.setValue("")
        bindPersonalIdRow()
    }

    override fun setBankAccount(bankAccount: String, masked: Boolean) {
        // Same order as setPersonalId: detach the watcher, set the text, then either wait for
        // passcode validation under BANK_ACCOUNT_CODE or make the row editable and focus it.
        bankAccountRow.removeTextChangedListener(bankAccountTextWatcher)
        bankAccountRow.setValue(bankAccount)
        if (masked) {
            bankAccountRow.enableClick(View.OnClickListener {
                presenter.validatePasscode(BANK_ACCOUNT_CODE)
            })
        } else {
            bindBankAccountRow()
            bankAccountRow.post {
                bankAccountRow.requestFocusEt()
            }
        }
    }

    override fun setEmptyBankAccount() {
        bankAccountRow.removeTextChangedListener(bankAccountTextWatcher)
        bankAccountRow.setValue("")
        bindBankAccountRow()
    }

    /**
     * The phone reaches the presenter only when the field loses focus, not on each key. Focusing
     * an empty field pre-fills "+" and places the cursor; for example, typing 4912 and leaving
     * calls updatePhone("+4912").
     */
    override fun setupPhone(phone: String?) {
        phoneRow.setValue(phone)
        phoneRow.enableEditable(InputType.TYPE_CLASS_PHONE)
        phoneRow.setOnEditorAction(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                v.clearFocus()
                return@OnEditorActionListener true
            }
            false
        }, EditorInfo.IME_ACTION_DONE)
        phoneRow.setValueFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus && TextUtils.isEmpty(phoneRow.getValue())) {
                    phoneRow.setValue("+")
                    phoneRow.setSelection()
                }
                if (!hasFocus) {
                    presenter.updatePhone(phoneRow.getValue())
                }
            }
        })
    }

    //Dimensions
    override fun setupDimensions(dimConfArray: LongSparseArray<DimensionConfig>, editable: Boolean) {
        // Existing rows are removed first, so repeated calls replace the dimension rows rather
        // than adding more.
        if (dimensionsContainer.childCount > 0) {
            dimensionsContainer.removeAllViews()
        }

        // LongSparseArray keeps its keys sorted, so rows are added in ascending key order.
        for (i in 0 until dimConfArray.size()) {
            val dimConf = dimConfArray.valueAt(i)
            var settingsInputLayout: SettingsInputLayout? = null
            // When the dimensions are not editable, every dimension gets a disabled row whatever
            // its style or type.
            if (!editable) {
                settingsInputLayout = DimensionUtils.getSettingsDimView(this, dimConf)
                settingsInputLayout.disable()
            } else {
                // Styles 2 and 3 give a clickable search row for SELECT and LIVE_SEARCH, or a text
                // row for ENTER; styles 4 and 5 are read-only. Any other style or type leaves
                // settingsInputLayout null, and no row is added.
                when (dimConf.dimensionStyle) {
                    2, 3 -> {
                        if (dimConf.dimensionType.oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH)) {
                            settingsInputLayout = DimensionUtils.getSettingsDimView(this, dimConf)
                            val iconColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.widgetGray))
                            val icon = ImageView(this)
                            icon.setImageResource(R.drawable.ic_arrow_right_32dp)
                            ImageViewCompat.setImageTintList(icon, iconColor)
                            // The listener reads the config back from the clicked view's tag,
                            // which depends on enableClick storing dimConf there.
                            settingsInputLayout.enableClick(View.OnClickListener { v ->
                                openDimensionSearch(v.tag as DimensionConfig)
                            }, dimConf, icon)
                        } else if (dimConf.dimensionType == DimensionType.ENTER) {
                            settingsInputLayout = DimensionUtils.getSettingsDimView(this, dimConf)
                            // Each text change sends the whole text to the presenter, keyed by the
                            // dimensionId given to DimensionTextWatcher.
                            settingsInputLayout.enableEditable(textWatcher = object : DimensionUtils.DimensionTextWatcher(dimConf.dimensionId) {
                                override fun afterTextChanged(s: Editable) {
                                    presenter.updateEditableDimension(dimPosition, s.toString())
                                }
                            })
                        }
                    }
                    4, 5 -> {
                        settingsInputLayout = DimensionUtils.getSettingsDimView(this, dimConf)
                        settingsInputLayout.disable()
                    }
                }
            }
            if (settingsInputLayout != null) {
                val layoutParams = if (dimConf.dimSplit != null) {
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                } else {
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
                dimensionsContainer.addView(settingsInputLayout, layoutParams)
            }
        }
    }

    /**
     * Picks the search mode from dependantOf: above zero gives code 7 and passes the presenter's
     * value of the parent dimension as dependValue; otherwise code 6 with no dependValue. For
     * example, dependantOf 3 leads to getDependValue(3). The same code is used as the request
     * code, which is why processData matches 6 and 7.
     */
    private fun openDimensionSearch(dimensionConfig: DimensionConfig) {
        val dimension = dimensionConfig.dimensionValue
        val dimPosition = dimensionConfig.dimensionId
        val dependantOf = dimensionConfig.dependantOf
        val parentDimValueId: String?
        val code: Int
        var dependantValue: String? = null
        if (dependantOf > 0) {
            code = 7
            dependantValue = presenter.getDependValue(dimensionConfig.dependantOf)
            parentDimValueId = dimension?.dimensionValueId
        } else {
            code = 6
            parentDimValueId = dimension?.dimensionValueId
        }
        val arguments = BaseOptionsFragment.getBaseArguments(code, parentDimValueId, dimensionConfig.employeeId)
        arguments.putString("dependValue", dependantValue)
        // dimPosition goes out with the request and is expected back in the result extras, where
        // processData uses it to find the dimension.
        arguments.putLong("dimPosition", dimPosition)

        // A split, when present, is written as XML with Simple XML's Persister. If writing fails,
        // the error is logged, split_items_value is left out, and the search still opens.
        dimensionConfig.dimSplit?.run {
            val strategy = AnnotationStrategy()
            val serializer = Persister(strategy)
            val writer = StringWriter()
            try {
                serializer.write(this, writer)
                arguments.putString("split_items_value", writer.toString())
            } catch (e: Exception) {
                Log.e("BaseTransferActivity", "parse split: : $e", e)
            }
        }
        arguments.putBoolean("split_restricted", true)
        val intent = SearchListActivity.getSettingsActivityIntent(this, arguments)
        startActivityForResult(intent, code)
    }
    //Dimensions--

    override fun showNgo(bicSwift: String?, membershipNo: String?, attachments: String?) {
        // Shows the NGO section. BIC/SWIFT and membership are set before their watchers are
        // attached, so the first fill is not reported as an edit. The personal id row starts as a
        // password-type click target that asks for passcode validation.
        ngoSettingsLl.visibility = View.VISIBLE
        bicSwiftRow.setValue(bicSwift)
        bicSwiftRow.enableEditable(textWatcher = bicSwiftTextWatcher)

        personalIdRow.enableClick(View.OnClickListener {
            presenter.validatePasscode(PERSONAL_ID_CODE)
        }, inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

        membershipNoRow.setValue(membershipNo)
        membershipNoRow.enableEditable(textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        presenter.updateMembership(s.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

        // The attachment area is a tap-through row with a grey arrow: it opens
        // AttachmentsSettingsActivity, and an OK result makes the presenter reload the user. Its
        // text is shown in the non-editable colour.
        val iconColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.widgetGray))
        val icon = ImageView(this)
        icon.setImageResource(R.drawable.ic_arrow_right_32dp)
        ImageViewCompat.setImageTintList(icon, iconColor)
        attachmentAreaRow.enableClick(View.OnClickListener {
            val intent = Intent(this@AccountSettingsActivity, AttachmentsSettingsActivity::class.java)
            startActivityForResult(intent, ATTACHMENTS_CODE)
        }, widget = icon, inputType = InputType.TYPE_CLASS_TEXT)
        attachmentAreaRow.setValue(attachments)
        attachmentAreaRow.setEllipsize()
        attachmentAreaRow.setValueColor(R.color.mainTextNoEdit)
    }

    override fun hideNgo() {
        ngoSettingsLl.visibility = View.GONE
    }

    override fun setupMileageSettings(visible: Boolean) {
        mileageSettingsLl.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setupWorkHome(visible: Boolean, enableDecimal: Boolean, workHome: String?, unit: String) {
        // The row shows the value followed by the unit with a space between them. Decimal input is
        // allowed only when enableDecimal is set.
        distanceWorkHomeRow.visibility = if (visible) View.VISIBLE else View.GONE
        distanceWorkHomeRow.setValue("$workHome $unit")
        val inputType = if (enableDecimal) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
        distanceWorkHomeRow.enableEditable(inputType)
        distanceWorkHomeRow.setOnEditorAction(TextView.OnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                view.clearFocus()
                return@OnEditorActionListener true
            }
            false
        }, EditorInfo.IME_ACTION_DONE)
        // distanceType is 2 with decimals and 0 without. DistanceFocusChangeListener hands a
        // Double to focusLost, so the presenter gets the distance only when focus leaves the
        // field.
        val distanceType = if (enableDecimal) 2 else 0
        distanceWorkHomeRow.setValueFocusChangeListener(object : DistanceFocusChangeListener(distanceType, true, unit) {
            override fun focusLost(value: Double) {
                presenter.updateDistanceWorkHome(value)
            }
        })

    }

    override fun setupTimeSettings(visible: Boolean, workingDays: MutableList<WorkingDay>, usernameVisible: Boolean, timeUsername: String) {
        // When the section is hidden, its row click listener is removed as well. When it is shown,
        // tapping opens TimeSettingsActivity, and an OK result makes the presenter reload the
        // user.
        if (visible) {
            timeSettingsUsernameTv.visibility = if (usernameVisible) View.VISIBLE else View.GONE
            timeSettingsUsernameTv.text = timeUsername
            timeSettingsLl.visibility = View.VISIBLE
            timeSettingsRowLl.setOnClickListener {
                val intent = Intent(this, TimeSettingsActivity::class.java)
                startActivityForResult(intent, TIME_SETTINGS_CODE)
            }
            workingDaysAdapter.setWorkingDays(workingDays)
        } else {
            timeSettingsLl.visibility = View.GONE
            timeSettingsRowLl.setOnClickListener(null)
        }
    }

    override fun setupOOO(showOOO: Boolean, oooActive: Boolean, oooValue: String) {
        if (showOOO) {
            oooLl.visibility = View.VISIBLE
            activateOooRow.setValue(oooValue)
            // The switch is not clickable and only shows whether OOO is active; taps go to the
            // row, which opens SetOOOActivity, and an OK result calls presenter.updateOOO.
            val oooSwitch = Switch(this)
            oooSwitch.setThumbResource(R.drawable.switch_thumb)
            oooSwitch.setTrackResource(R.drawable.switch_track)
            oooSwitch.isClickable = false
            oooSwitch.isChecked = oooActive

            activateOooRow.enableClick(View.OnClickListener {
                val intent = Intent(this@AccountSettingsActivity, SetOOOActivity::class.java)
                startActivityForResult(intent, SET_OOO_REQUEST_CODE)
            }, widget = oooSwitch)
        } else {
            oooLl.visibility = View.GONE
        }
    }

    override fun showSaveMenu(profileUpdated: Boolean) {
        // The presenter decides visibility; true means there are unsaved changes to save.
        saveMenuItem?.isVisible = profileUpdated
    }

    override fun showExitConfirmationDialog() {
        // The dialog cannot be cancelled, so one of the buttons must be chosen: yes finishes the
        // activity, and no only dismisses the dialog and stays on the screen.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, id: Int) {
                                this@AccountSettingsActivity.finish()
                                dialog.dismiss()
                            }
                        })
                .setNegativeButton(R.string.no, NegativeDismissListener)
        val alert = builder.create()
        alert.show()
    }

    override fun showError(message: String?) {
        // Shows the presenter's message in a dialog with a single OK button that only dismisses
        // it.
        val alertDialog = AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, PositiveDismissListener)
                .create()
        alertDialog.show()
    }

    /**
     * Only afterTextChanged is used, passing the full current text; this watcher is removed while
     * the bank account is set from code and added again by bindBankAccountRow.
     */
    private val bankAccountTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            presenter.updateBankAccount(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Attached once in showNgo and never removed, so every BIC/SWIFT change goes to the presenter.
     */
    private val bicSwiftTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            presenter.updateBicSwift(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Removed while the personal id is set from code and added again by bindPersonalIdRow.
     */
    private val personalIdTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            presenter.updatePersonalId(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results reach processData; a cancelled passcode check, for example,
        // leaves the row masked.
        if (resultCode == Activity.RESULT_OK) processData(requestCode, data?.extras)
        else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the selected item name and value up front, though only the dimension search codes 6
     * and 7 use them. The other request codes just tell the presenter which sub-screen succeeded.
     */
    fun processData(requestCode: Int, data: Bundle?) {
        val dimensionText = data?.getString("selected_item_name")
        val dimensionValue = data?.getString("selected_item_value")
        when (requestCode) {
            SET_OOO_REQUEST_CODE -> {
                presenter.updateOOO()
            }
            ATTACHMENTS_CODE -> {
                presenter.updateUser()
            }
            TIME_SETTINGS_CODE -> {
                presenter.updateUser()
            }
            PERSONAL_ID_CODE -> {
                presenter.personalIdValidated()
            }
            BANK_ACCOUNT_CODE -> {
                presenter.bankAccountValidated()
            }
            6, 7 -> {
                // A missing extras bundle or key gives -1, and only positive positions are
                // applied; for example, dimPosition 4 calls updateDimension(4, value, name), while
                // 0 or -1 is ignored.
                val dimPosition = data?.getLong("dimPosition", -1L) ?: -1L
                if (dimPosition > 0) {
                    presenter.updateDimension(dimPosition, dimensionValue, dimensionText)
                }
            }
        }
    }

    /**
     * Codes 1 to 5 must stay distinct from each other and from 6 and 7, which openDimensionSearch
     * uses directly, because processData dispatches on all of them together.
     */
    companion object {
        const val SET_OOO_REQUEST_CODE = 1
        const val ATTACHMENTS_CODE = 2
        const val PERSONAL_ID_CODE = 3
        const val BANK_ACCOUNT_CODE = 4
        const val TIME_SETTINGS_CODE = 5
        const val TAG = "AccountSettingsActivity"
    }
    override fun getViewTag(): String = TAG

    /**
     * The presenter is built with the application context rather than the activity.
     */
    override fun createPresenter() = AccountSettingsPresenter(applicationContext)

    /**
     * Both dismiss listeners are stateless singletons that only close their dialog.
     */
    private object PositiveDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    private object NegativeDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }
}
