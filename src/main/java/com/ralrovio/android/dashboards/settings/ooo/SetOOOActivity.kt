/*
 * This is an out-of-office settings screen with a passive view: each click on the toggle row,
 * approver row, date rows, save item, up arrow or back key is forwarded to the presenter. The
 * presenter calls back through the view methods to fill in row values, open pickers or dialogs, or
 * finish. Dates reach the pickers as Calendar objects and return to the presenter as separate
 * year, month and day values. The chosen approver returns as its display string. Back and up never
 * close the screen directly: it ends only through the confirmation's Yes button or finishActivity.
 */
package com.ralrovio.android.dashboards.settings.ooo

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.SettingsInputLayout
import com.ralrovio.android.dashboards.settings.SettingsRow
import com.ralrovio.android.view.base.BaseActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

class SetOOOActivity
    : BaseActivity<SetOOOPresenter>(), ISetOOOView
{

    override fun getViewTag(): String {
        return "SetOOOActivity"
    }

    override fun createPresenter(): SetOOOPresenter {
        return SetOOOPresenter(applicationContext)
    }

    // These views are assigned in onCreate, so a presenter callback that arrives before onCreate
    // would throw when it reads an uninitialized lateinit property.
    private lateinit var titleTv: TextView
    private lateinit var outOfOfficeRow: SettingsRow
    private lateinit var oooConfiguration: LinearLayout
    private lateinit var oooApproverRow: SettingsInputLayout
    private lateinit var oooDateFromRow: SettingsInputLayout
    private lateinit var oooDateToRow: SettingsInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_ooo)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)
        titleTv.text = (getString(R.string.out_of_office))

        outOfOfficeRow = findViewById(R.id.out_of_office_row)
        // The switch is built in code and is not clickable, so a tap reaches the row's listener
        // instead. The switch only shows the state the presenter pushes back through
        // setSwitchChecked.
        val oooSwitch = Switch(this)
        oooSwitch.setThumbResource(R.drawable.switch_thumb)
        oooSwitch.setTrackResource(R.drawable.switch_track)
        oooSwitch.isClickable = (false)
        outOfOfficeRow.addWidget(oooSwitch)

        outOfOfficeRow.setOnClickListener {
            presenter.activateOOO()
        }

        oooConfiguration = findViewById(R.id.out_of_office_configuration)
        // All three arrows share one tint, but each row gets its own ImageView because a view can
        // have only one parent.
        val arrowTint = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.widgetGray))

        oooApproverRow = findViewById(R.id.approver_row)
        val arrowRight = ImageView(this)
        arrowRight.setImageResource(R.drawable.ic_arrow_right_32dp)
        ImageViewCompat.setImageTintList(arrowRight, arrowTint)
        oooApproverRow.enableClick({
            presenter.openApproversSelector()
        }, widget = arrowRight)

        oooDateFromRow = findViewById(R.id.date_from_row)
        val arrowRight2 = ImageView(this)
        arrowRight2.setImageResource(R.drawable.ic_arrow_right_32dp)
        ImageViewCompat.setImageTintList(arrowRight2, arrowTint)
        oooDateFromRow.enableClick({
            presenter.openDateFromDialog()
        }, widget = arrowRight2)

        oooDateToRow = findViewById(R.id.date_to_row)
        val arrowRight3 = ImageView(this)
        arrowRight3.setImageResource(R.drawable.ic_arrow_right_32dp)
        ImageViewCompat.setImageTintList(arrowRight3, arrowTint)
        oooDateToRow.enableClick({
            presenter.openDateToDialog()
        }, widget = arrowRight3)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings_save, menu)
        val saveMenuItem = menu.findItem(R.id.menu_save)
        val checkTintedDrawable = saveMenuItem.icon
        // The inflated item may have no icon. Tinting is skipped in that case so the menu still
        // appears.
        if (checkTintedDrawable != null) {
            DrawableCompat.setTint(checkTintedDrawable, ContextCompat.getColor(this, R.color.mainTextSubtitle))
            saveMenuItem.icon = checkTintedDrawable
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Saving is left to the presenter, which decides whether to show an error or finish.
            presenter.setOOO()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow, drawn with the delete icon, goes through the same presenter path as the
        // back key.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity here. The presenter chooses
        // between the confirmation dialog and finishActivity.
        presenter.closeScreen()
    }

    override fun setOOOActivated(oooActivated: Boolean) {
        // This only changes the switch. Unlike showOOOConfiguration, it leaves the visibility of
        // the configuration block unchanged.
        outOfOfficeRow.setSwitchChecked(oooActivated)
    }

    override fun setDateFrom(dateFrom: String?) {
        oooDateFromRow.setValue(dateFrom)
    }

    override fun setDateTo(dateTo: String?) {
        oooDateToRow.setValue(dateTo)
    }

    override fun setApproverName(selectedApproverName: String?) {
        oooApproverRow.setValue(selectedApproverName)
    }

    override fun showDateFromDialog(dateFrom: Calendar) {
        // Calendar.MONTH is zero-based, so January is 0, and the value is passed to the picker
        // unchanged.
        val startDatePicker: DatePickerDialog? = DatePickerDialog.newInstance(
                object : com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: com.wdullaer.materialdatetimepicker.date.DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        presenter.setDateFrom(year, monthOfYear, dayOfMonth)
                    }
                },
                dateFrom.get(Calendar.YEAR),
                dateFrom.get(Calendar.MONTH),
                dateFrom.get(Calendar.DAY_OF_MONTH)
        )
        startDatePicker!!.setTitle(this.getString(R.string.date_from))
        // The tag identifies the picker fragment inside the fragment manager.
        startDatePicker.show(this.supportFragmentManager, "StartDatePicker")
    }

    override fun showDateToDialog(dateFrom: Calendar, dateTo: Calendar) {
        val endDatePicker: DatePickerDialog = DatePickerDialog.newInstance(
                object : com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: com.wdullaer.materialdatetimepicker.date.DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        presenter.setDateTo(year, monthOfYear, dayOfMonth)
                    }
                },
                dateTo.get(Calendar.YEAR),
                dateTo.get(Calendar.MONTH),
                dateTo.get(Calendar.DAY_OF_MONTH)
        )
        endDatePicker.setTitle(this.getString(R.string.date_to))
        // Days before the start date are disabled. For example, with a start of 10 March the end
        // picker cannot go back to 9 March.
        endDatePicker.minDate = dateFrom
        endDatePicker.show(this.supportFragmentManager, "EndDatePicker")
    }

    override fun showChooseApproverDialog(entries: Array<String>, selectedPosition: Int, title: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
                .setSingleChoiceItems(entries, selectedPosition, EmptyChoiceListener)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The position is read only when OK is pressed, because
                        // EmptyChoiceListener ignores taps on the items. The string is then read
                        // back through the adapter at that position.
                        val checkedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                        val selectedItem = dialog.listView.adapter.getItem(checkedPosition) as String
                        presenter.setSelectedApprover(selectedItem)
                    }
                })
                .setNegativeButton(R.string.cancel, ApproverCancelListener)

        builder.create().show()
    }

    override fun showExitConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, id -> this.finish() })
                .setNegativeButton(R.string.no, ExitCancelListener)

        builder.create().show()
    }

    override fun showError(message: String?) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, ErrorDismissListener)
                .create().show()
    }

    override fun showOOOConfiguration(show: Boolean) {
        // The switch and the configuration block stay in step. GONE also removes the block from
        // the layout, so no empty space is left behind.
        outOfOfficeRow.setSwitchChecked(show)
        oooConfiguration.visibility = (when (show) {
            true -> VISIBLE
            else -> GONE
        })
    }

    override fun finishActivity() {
        // RESULT_OK lets the starting activity tell this exit apart from leaving through the
        // confirmation dialog.
        setResult(Activity.RESULT_OK)
        this.finish()
    }

    companion object
}
