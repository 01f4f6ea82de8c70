/*
 * Shows the working days in a divided list and acts as the view half of a presenter pair. The
 * adapter reports day toggles and hour-edit requests through checkState and updateHours, and the
 * activity hands both to the presenter. The presenter answers through setupTime, setupTitle,
 * notifyWorkingDay, showSaveBtn, openWorkingHoursAlert and finishActivity. The hours dialog passes
 * the chosen values back through presenter.setHours. The save menu item sends the adapter's
 * current list to the presenter, and the save item exists only once the options menu has been
 * created.
 */
package com.ralrovio.android.dashboards.settings.time

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.time.adapter.WorkingDaysAdapter
import com.ralrovio.android.view.base.BaseActivity

/**
 * Time settings activity listing the working days with their working hours
 */
class TimeSettingsActivity : BaseActivity<TimeSettingsPresenter>(), ITimeSettingsView,
        WorkingDaysAdapter.WorkingDaysAdapterListener {
    /**
     * Title shown below the toolbar
     */
    private lateinit var titleTv: TextView
    /**
     * Represents string representation of current day's working hours
     */
    private lateinit var workingDaysRv: RecyclerView
    /**
     * Adapter for the recycler views
     */
    private lateinit var workingDaysAdapter: WorkingDaysAdapter
    /**
     * Save action, hidden until there is something to save
     */
    private var saveMenuItem: MenuItem? = null

    /**
     * Called by the adapter when a working day is toggled.
     */
    override fun checkState(position: Int, enable: Boolean) {
        // Position and flag are passed on unchanged, and the resulting state comes back from the
        // presenter through notifyWorkingDay or showSaveBtn.
        presenter.checkState(position, enable)
    }

    override fun finishActivity() {
        // The result is set before finish so a caller that started this screen for a result
        // receives RESULT_OK; the back or up path sets no result here.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun notifyWorkingDay(position: Int) {
        // Only the row at this position is rebound, so the position must be a valid index in the
        // adapter's list.
        workingDaysAdapter.notifyItemChanged(position)
    }

    override fun onCreate(savedInstances: Bundle?) {
        super.onCreate(savedInstances)
        setContentView(R.layout.activity_time_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The up button shows this icon, and onSupportNavigateUp routes it to onBackPressed,
            // so it leaves without calling the presenter's save.
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }
        titleTv = findViewById(R.id.title_tv)
        /*
     * Create a linear layout manager and use it with the recycler view representing string
     * representation of the current day's working hours
     */
        workingDaysRv = findViewById(R.id.working_days_rv)
        val layoutManager = LinearLayoutManager(this)
        workingDaysRv.layoutManager = layoutManager
        // This activity is the listener, so the adapter's callbacks arrive in checkState and
        // updateHours.
        workingDaysAdapter = WorkingDaysAdapter(true, this)
        workingDaysRv.adapter = workingDaysAdapter
        /*
     * Add divider to week recycler
     */
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(this, R.drawable.divider_working_hours)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        workingDaysRv.addItemDecoration(dividerItemDecoration)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings_save, menu)
        /*
     * The save item starts hidden and gets its icon tinted
     */
        saveMenuItem = menu.findItem(R.id.menu_save)
        // saveMenuItem stays null until this runs, and the item starts hidden each time the menu
        // is built, until showSaveBtn makes it visible.
        saveMenuItem?.apply {
            isVisible = false
            icon?.let {
                DrawableCompat.setTint(it, ContextCompat.getColor(this@TimeSettingsActivity,
                        R.color.mainTextSubtitle))
                // The tinted drawable is assigned back to the item so the tint is shown.
                icon = it
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.menu_save -> {
                /*
         * Clear focus and hide keyboard before saving
         */
                this.currentFocus?.let {
                    // The keyboard is hidden only when some view holds focus, and focus is cleared
                    // before the adapter's list is read.
                    it.clearFocus()
                    hideKeyboard()
                }
                // The adapter's own list is what gets saved, so the saved data is whatever the
                // adapter currently holds.
                presenter.saveWorkingHours(workingDaysAdapter.workingDays)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    override fun openWorkingHoursAlert(hours: Int, minutes: Int) {
        // A null root means the layout root's XML layout params are not applied, and the dialog
        // sizes the view itself.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_period_picker, null)
        val wholePicker = dialogView.findViewById<NumberPicker>(R.id.whole_picker).apply {
            minValue = 0
            maxValue = 23
            value = hours
            setFormatter(PlainIntFormatter)
        }
        val fractionPicker = dialogView.findViewById<NumberPicker>(R.id.fraction_picker).apply {
            minValue = 0
            // This picker holds an index from 0 to 3, not minutes, so the minutes argument must
            // already be an index; for example, openWorkingHoursAlert(8, 2) shows 8 and "30".
            maxValue = 3
            value = minutes
            displayedValues = arrayOf("0", "15", "30", "45")
        }
        AlertDialog.Builder(this).apply {
            setView(dialogView)
                    .setTitle(R.string.dialog_hours_title)
                    .setNegativeButton(R.string.cancel, DismissClickListener)
                    .setPositiveButton(R.string.done, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, pos: Int) {
                            // The raw picker values are sent, an hour from 0 to 23 and a quarter
                            // index from 0 to 3, and the presenter does the conversion.
                            presenter.setHours(wholePicker.value, fractionPicker.value)
                            di.dismiss()
                        }
                    })
        }.create().also { it.show() }
    }

    override fun setupTime(workingDays: List<WorkingDay>) {
        workingDaysAdapter.setWorkingDays(workingDays)
    }

    override fun setupTitle(title: SpannableString) {
        titleTv.text = title
    }

    override fun showSaveBtn(visibility: Boolean) {
        // Before onCreateOptionsMenu has run, the safe call makes this a no-op.
        saveMenuItem?.isVisible = visibility
    }

    override fun updateHours(position: Int) {
        presenter.updateWorkingHours(position)
    }

    override fun createPresenter(): TimeSettingsPresenter {
        // The presenter gets the application context rather than the activity.
        return TimeSettingsPresenter(applicationContext)
    }

    override fun getViewTag(): String {
        // The constant from the companion object is the tag given to the base activity.
        return TAG
    }

    companion object {
        const val TAG: String = "TimeSettingsActivity"
    }

    /**
     * Formatter used when displaying the integer part
     * of Time settings picker
     */
    private object PlainIntFormatter : NumberPicker.Formatter {
        override fun format(value: Int): String {
            // Formats the value as plain decimal without padding, so 7 shows as "7".
            return Integer.toString(value)
        }
    }

    /**
     * Dismiss click listener used when setting working hours negative button label to dismiss dialog
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The dialog is only dismissed, and the presenter is not called, so the working hours
            // stay as they were.
            dialog.dismiss()
        }
    }
}
