/*
 * Screen for choosing a car and entering its odometer reading, backed by PoolCarPresenter. User
 * actions such as row taps, focus loss on the text fields and dialog buttons are passed to the
 * presenter. The overridden view methods rewrite the visibility and contents of the shared rows
 * for each layout variant. Selection lists open as a fragment inside an options container on
 * tablets, or as SearchListActivity for a result on phones. Phone results come back through
 * onActivityResult into processData, keyed by request code. Every view field is bound in onCreate,
 * so no view method may run before it.
 */
package com.ralrovio.android.view.main.map

import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.ralrovio.android.R
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.presenter.main.map.PoolCarPresenter
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.search.FilterFragmentListener
import com.ralrovio.android.view.search.SearchListActivity
import com.ralrovio.android.view.search.impl.CarTypeFragment
import com.ralrovio.android.view.search.impl.CarsFragment
import com.ralrovio.android.view.search.impl.DependLvlDimValFragment
import com.ralrovio.android.view.widgets.AmountFocusChangeListener
import com.ralrovio.android.view.widgets.rows.SelectRowLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class PoolCarActivity : BaseActivity<PoolCarPresenter>(), IPoolCarView, FilterFragmentListener {
    /**
     * Late-bound view references, all assigned in onCreate; touching one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trackingNotAvailableForCompanyLl: LinearLayout
    private lateinit var carTypeLayout: SelectRowLayout
    private lateinit var companyCarLayout: SelectRowLayout

    /**
     * Odometer row: the container controls visibility, the edit text holds the formatted value and
     * the text view holds the distance unit.
     */
    private lateinit var odometerRl: RelativeLayout
    private lateinit var odometerEt: EditText
    private lateinit var odometerUnitTv: TextView

    /**
     * Bottom button area: the root is toggled, the inner layout is rebuilt on each showNextButton
     * call, and the card root gets bottom padding so content is not hidden behind the button.
     */
    private lateinit var transfersBtnRoot: FrameLayout
    private lateinit var transfersButtonLl: LinearLayout
    private lateinit var cardRoot: LinearLayout

    /**
     * Registration number row, which is editable in setupCompanyCarView and read-only in
     * setupPoolCarView.
     */
    private lateinit var regNoEt: EditText
    private lateinit var regNoRl: RelativeLayout
    private lateinit var regNoArrow: ImageView

    override fun createPresenter(): PoolCarPresenter {
        // The presenter is built from the application context rather than the activity, together
        // with whatever extras launched this screen, which may be null.
        return PoolCarPresenter(applicationContext, intent.extras)
    }

    /**
     * A press outside the focused text field clears its focus and hides the keyboard. Clearing
     * focus fires the focus-lost listeners, so a typed registration number or odometer value is
     * pushed to the presenter.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Both coordinates are truncated to Int before the bounds test. A tap inside the
                // field leaves focus and the keyboard untouched.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // Always forwarded, so the tap still reaches its target view after the keyboard is hidden.
        return super.dispatchTouchEvent(event)
    }

    override fun getViewTag(): String {
        return "PoolCarActivity"
    }

    /**
     * Reverses showNextButton: removes the 80dp bottom padding and the inflated button, so a later
     * showNextButton rebuilds both.
     */
    override fun hideNextButton() {
        transfersBtnRoot.visibility = View.GONE
        cardRoot.setPadding(0, 0, 0, 0)
        transfersButtonLl.removeAllViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and results without data are ignored, so the presenter keeps its
        // previous selection.
        if (resultCode == Activity.RESULT_OK && data != null) {
            processData(requestCode, data.extras)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back does not call super; closing is left to the presenter, and showExitConfirmationDialog
     * is the path shown here that calls finish.
     */
    override fun onBackPressed() {
        presenter.exit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pool_car)

        // The title is hidden and the up indicator is replaced with a delete icon, which
        // onSupportNavigateUp routes through the same exit path as Back.
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        trackingNotAvailableForCompanyLl = findViewById(R.id.tracking_not_available_for_company_ll) as LinearLayout

        carTypeLayout = findViewById(R.id.car_type_layout) as SelectRowLayout
        carTypeLayout.setName(getString(R.string.car_type))
        carTypeLayout.enableEdit(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.openCarTypeScreen()
            }
        })

        companyCarLayout = findViewById(R.id.company_car_layout) as SelectRowLayout
        companyCarLayout.setName(getString(R.string.company_car))
        companyCarLayout.enableEdit(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.openCompanyCar()
            }
        })

        regNoEt = findViewById(R.id.reg_no_et) as EditText
        // Registration edits are sent to the presenter only when focus leaves the field, not on
        // each keystroke.
        regNoEt.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    presenter.updateRegNo(regNoEt.text.toString())
                }
            }
        }

        regNoRl = findViewById(R.id.reg_no_group) as RelativeLayout
        regNoArrow = findViewById(R.id.iv_arrow_regno) as ImageView

        odometerRl = findViewById(R.id.odometer_rl) as RelativeLayout
        odometerEt = findViewById(R.id.odometer_et) as EditText
        odometerUnitTv = findViewById(R.id.odometer_unit_tv) as TextView

        transfersBtnRoot = findViewById(R.id.transfer_btn_root) as FrameLayout
        transfersButtonLl = findViewById(R.id.transfer_btn_layout) as LinearLayout
        cardRoot = findViewById(R.id.card_layout_root) as LinearLayout
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true marks the up press as handled, so no default parent navigation happens.
        onBackPressed()
        return true
    }

    /**
     * The tablet flag is a boolean resource. On tablets the list replaces whatever fragment sits
     * in the options container. For example, request code 25 gives a CarTypeFragment tagged
     * "CarTypeFragment". An unknown code yields no fragment, so nothing happens on a tablet.
     */
    override fun openCarTypeScreen(args: Bundle, requestCode: Int) {
        if (resources.getBoolean(R.bool.isTablet)) {
            val fragment = createFragment(requestCode, args)
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.options_container, fragment, getFragmentTag(requestCode))
                        .commit()
            }
        } else {
            // On phones the same args go to SearchListActivity, and the request code comes back
            // unchanged in onActivityResult.
            startActivityForResult(SearchListActivity.getSettingsActivityIntent(this, args), requestCode)
        }
    }

    /**
     * Same dispatch as openCarTypeScreen; the request code alone chooses the fragment, so the
     * method name does not restrict which list opens.
     */
    override fun openCarsScreen(args: Bundle, requestCode: Int) {
        if (resources.getBoolean(R.bool.isTablet)) {
            val fragment = createFragment(requestCode, args)
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.options_container, fragment, getFragmentTag(requestCode))
                        .commit()
            }
        } else {
            startActivityForResult(SearchListActivity.getSettingsActivityIntent(this, args), requestCode)
        }
    }

    /**
     * Same dispatch again; a company-car lookup is expected to pass DEPEND_LVL_DIM_VAL_RESULT_CODE
     * so that processData reads the odometer extra.
     */
    override fun openCompanyCarScreen(args: Bundle, requestCode: Int) {
        if (resources.getBoolean(R.bool.isTablet)) {
            val fragment = createFragment(requestCode, args)
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.options_container, fragment, getFragmentTag(requestCode))
                        .commit()
            }
        } else {
            startActivityForResult(SearchListActivity.getSettingsActivityIntent(this, args), requestCode)
        }
    }

    /**
     * Reads the chosen item's display name and value from fixed keys; either may be null. A null
     * bundle or an unknown request code does nothing.
     */
    override fun processData(requestCode: Int, data: Bundle?) {
        if (data != null) {
            val selectedValueName: String? = data.getString("selected_item_name")
            val selectedId: String? = data.getString("selected_item_value")
            when (requestCode) {
                DEPEND_LVL_DIM_VAL_RESULT_CODE -> {
                    // When the bundle has no odometer entry, 0.0 is passed to the presenter.
                    val odometer = data.getDouble("dim_odometer", 0.0)
                    presenter.setCompanyCar(selectedId, selectedValueName, odometer)
                }
                CAR_TYPE_RESULT_CODE -> presenter.setCarType(selectedId, selectedValueName)
                CARS_RESULT_CODE -> {
                    // A choice whose name equals the localized "none" text clears the field. The
                    // presenter still receives the name exactly as selected.
                    regNoEt.setText(if (selectedValueName == getString(R.string.none)) "" else selectedValueName)
                    presenter.updateRegNo(selectedValueName)
                }
            }
        }
    }

    /**
     * Visibility is switched independently of content: the text and unit are written even when the
     * row is being hidden.
     */
    override fun setOdometer(visible: Boolean, formattedOdometer: String?, distanceUnit: String?) {
        odometerRl.visibility = if (visible) View.VISIBLE else View.GONE
        odometerEt.setText(formattedOdometer)
        odometerUnitTv.text = distanceUnit
    }

    override fun setTypeName(carTypeName: String?) {
        carTypeLayout.setValue(carTypeName)
    }

    /**
     * Company-car layout: the car-type row is shown and the company-car row is hidden. The
     * registration row is editable, and tapping it focuses the field and raises the keyboard. The
     * arrow opens the cars list instead.
     */
    override fun setupCompanyCarView(showTrackNotification: Boolean, regNo: String?, odometer: String, distanceUnit: String) {
        carTypeLayout.visibility = View.VISIBLE
        companyCarLayout.visibility = View.GONE

        odometerRl.visibility = View.VISIBLE
        odometerEt.setText(odometer)
        odometerUnitTv.text = distanceUnit

        regNoRl.visibility = View.VISIBLE
        regNoEt.setText(regNo)
        regNoRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                regNoEt.requestFocus()
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(regNoEt, 0)
            }
        })
        regNoArrow.visibility = View.VISIBLE
        regNoArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.openCarsScreen()
            }
        })
        // Re-enables the fields that setupPoolCarView disables, so switching between these layouts
        // stays consistent.
        regNoEt.isEnabled = true
        regNoRl.isEnabled = true

        showTrackNotification(showTrackNotification)
        showNextButton()
    }

    /**
     * Only the car-type row is hidden. The company-car, registration and tracking views keep
     * whatever state an earlier setup call left them in.
     */
    override fun setupDisabledView(odometer: String, distanceUnit: String?) {
        carTypeLayout.visibility = View.GONE

        odometerRl.visibility = View.VISIBLE
        odometerEt.setText(odometer)
        odometerUnitTv.text = distanceUnit

        showNextButton()
    }

    /**
     * Each call replaces the previous focus listener. The amount parsed when focus is lost is sent
     * to the presenter.
     */
    override fun setupOdometerEt(enableDecimal: Boolean) {
        odometerEt.onFocusChangeListener = object : AmountFocusChangeListener(0, true) {
            override fun focusLost(amount: Double) {
                presenter.setOdometer(amount)
            }
        }
        // No sign; the decimal point is allowed only when enableDecimal is set.
        odometerEt.keyListener = DigitsKeyListener(false, enableDecimal)
    }

    /**
     * Pool-car layout: the registration number is shown read-only and its arrow is detached.
     * showNext controls both the registration row and the bottom button. For example, false hides
     * both and removes the button padding.
     */
    override fun setupPoolCarView(showTrackNotification: Boolean, carName: String?, regNo: String?, showNext: Boolean) {
        carTypeLayout.visibility = View.VISIBLE
        companyCarLayout.visibility = View.VISIBLE
        companyCarLayout.setValue(carName)
        regNoRl.visibility = if (showNext) View.VISIBLE else View.GONE
        regNoEt.setText(regNo)

        regNoEt.isEnabled = false
        regNoRl.isEnabled = false
        regNoArrow.visibility = View.GONE
        regNoArrow.setOnClickListener(null)

        showTrackNotification(showTrackNotification)

        if (showNext) showNextButton()
        else hideNextButton()
    }

    /**
     * Private-car layout hides the registration and odometer rows and the tracking notice, but
     * still offers the button.
     */
    override fun setupPrivateCarView() {
        carTypeLayout.visibility = View.VISIBLE
        companyCarLayout.visibility = View.GONE
        regNoRl.visibility = View.GONE
        odometerRl.visibility = View.GONE

        showTrackNotification(false)
        showNextButton()
    }

    /**
     * Bottom-sheet confirmation showing the odometer text. It opens fully expanded so both buttons
     * are visible without dragging.
     */
    override fun showConfirmationDialog(odometer: String) {
        val view: View = layoutInflater.inflate(R.layout.dialog_pool_car_confirmation, null)
        val dialog: BottomSheetDialog = BottomSheetDialog(this, R.style.UpcomingBottomSheetDialog)

        dialog.setContentView(view)
        val behavior: BottomSheetBehavior<*> = dialog.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val odometerText: TextView = view.findViewById(R.id.odometer_tv) as TextView
        odometerText.text = odometer

        (view.findViewById(R.id.no_btn) as Button).setOnClickListener(BottomSheetDismissClickListener(dialog))
        (view.findViewById(R.id.ok_btn) as Button).setOnClickListener(object : View.OnClickListener {
            // The presenter is notified before the dismiss, and the dismiss then triggers the
            // listener below as well.
            override fun onClick(v: View) {
                presenter.onNextClick()
                dialog.dismiss()
            }
        })

        // Runs on every dismissal, whether from No, OK or a swipe. It returns focus and the
        // keyboard to the odometer field and selects the last two characters for quick correction.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                odometerEt.requestFocus()
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(odometerEt, 0)
                val cursorLocation = odometerEt.text.length
                // Example: "12345" has length 5, so characters 3 to 5 ("45") are selected. A
                // one-character text has length 1, 1 - 2 is negative, so the range becomes 0 to 1.
                odometerEt.setSelection(if (cursorLocation - 2 >= 0) cursorLocation - 2 else 0, cursorLocation)
            }
        })

        dialog.show()
    }

    override fun showExitConfirmationDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Not cancelable, so Back or an outside tap cannot close it; only Yes, which finishes the
        // activity, or No, which just dismisses, can.
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        di.dismiss()
                        finish()
                    }
                })
                .setNegativeButton(R.string.no, DialogDismissClickListener.DISMISS_LISTENER)
        val dialog: Dialog = builder.create()
        dialog.show()
    }

    /**
     * The padding is set only on the hidden-to-visible transition, so repeated calls do not
     * recompute it. The button itself is cleared and re-inflated every time, so calls never stack
     * duplicates.
     */
    override fun showNextButton() {
        if (transfersBtnRoot.visibility != View.VISIBLE) {
            transfersBtnRoot.visibility = View.VISIBLE
            cardRoot.setPadding(0, 0, 0, MetricsUtils.convertDpToPixel(80f).toInt())
        }

        transfersButtonLl.removeAllViews()
        // Zero width with weight 1 makes the single button fill the row horizontally.
        val scaledCarButtonLL: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        val maxButton: View = layoutInflater.inflate(R.layout.transfer_button, null, false)
        val frame: FrameLayout = maxButton as FrameLayout
        val label: TextView = frame.findViewById(R.id.label) as TextView
        label.setText(R.string.next)
        // The click is attached to the label, not the frame, so only taps on the label reach the
        // presenter.
        label.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.showConfirmationDialog()
            }
        })
        frame.setBackgroundResource(R.drawable.transfer_button_back)
        transfersButtonLl.addView(maxButton, scaledCarButtonLL)
    }

    override fun showTrackNotification(show: Boolean) {
        trackingNotAvailableForCompanyLl.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Hands the result intent back to the launching screen as RESULT_OK and closes this one.
     */
    override fun updateCar(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Maps a request code to its list fragment; the same codes are used for startActivityForResult
     * on phones.
     */
    private fun createFragment(requestCode: Int, args: Bundle): Fragment? {
        return when (requestCode) {
            DEPEND_LVL_DIM_VAL_RESULT_CODE -> DependLvlDimValFragment.newInstance(args)
            CARS_RESULT_CODE -> CarsFragment.newInstance(args)
            CAR_TYPE_RESULT_CODE -> CarTypeFragment.newInstance(args)
            else -> null
        }
    }

    /**
     * Tags mirror createFragment's mapping, so a code without a fragment also has no tag.
     */
    private fun getFragmentTag(requestCode: Int): String? {
        return when (requestCode) {
            DEPEND_LVL_DIM_VAL_RESULT_CODE -> "DpdLvlDimValFragment"
            CARS_RESULT_CODE -> "CarsFragment"
            CAR_TYPE_RESULT_CODE -> "CarTypeFragment"
            else -> null
        }
    }

    companion object {
        // Request codes of the selection screens opened from this activity
        private const val DEPEND_LVL_DIM_VAL_RESULT_CODE = 6
        private const val CARS_RESULT_CODE = 8
        private const val CAR_TYPE_RESULT_CODE = 25
    }
}
