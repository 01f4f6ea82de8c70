/*
 * Shows a weekly transaction report screen: a horizontal strip of days, a list of work items that
 * can be swiped to reveal a delete action, a grouping popup, and a bottom bar holding an optional
 * submit button and a plus button. onCreate wires the views and adapters, and clicks on days,
 * items, the filter, the buttons and the swipe action are passed to the presenter. The presenter
 * calls back the view methods such as setupDays, setupWorkItems, showAddButton,
 * showSubmitAddButtons and the dialogs to update the screen. Child screens are opened for a result
 * with WTR_CREATE_CODE or WTR_SUBMIT_CODE; a successful create reloads the transactions and a
 * successful submit closes this screen. The lateinit view fields are assigned only in onCreate, so
 * no view method may run before it has finished.
 */
package com.ralrovio.android.transactions.weeklyreport

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.attachments.adapter.SwipeController
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.transactions.weeklyreport.days.Day
import com.ralrovio.android.transactions.weeklyreport.days.DaysAdapter
import com.ralrovio.android.transactions.weeklyreport.days.DaysAdapterListener
import com.ralrovio.android.transactions.weeklyreport.workitem.WorkItem
import com.ralrovio.android.transactions.weeklyreport.workitem.WorkItemAdapter
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.widgets.ProgressFragment
import com.ralrovio.android.view.widgets.swipe.SwipeControllerActions
import com.ralrovio.android.views.LastItemSpaceDecoration
import com.ralrovio.android.views.transaction.TransactionButtonsLayout

/**
 * Implements the days and work item listener interfaces so that each adapter can be given the
 * activity itself as its listener.
 */
class TransactionWeeklyReportActivity : BaseActivity<TransactionWeeklyReportPresenter>(),
    ITransactionWeeklyReportView,
    ProgressFragment.ProgressFragmentListener,
    DaysAdapterListener,
    WorkItemAdapter.WorkItemClickListener {

    companion object {
        const val TAG = "TransactionWeeklyReport"

        /**
         * Request codes for startActivityForResult, matched again in onActivityResult to decide
         * between reloading and finishing.
         */
        const val WTR_CREATE_CODE = 1
        const val WTR_SUBMIT_CODE = 2
    }

    private lateinit var daysRv: RecyclerView
    private lateinit var daysAdapter: DaysAdapter

    private lateinit var workItemFilterBtn: ImageView
    private lateinit var emptyListTv: TextView
    private lateinit var workingItemRv: RecyclerView
    private lateinit var workItemAdapter: WorkItemAdapter

    /**
     * Kept as a field because the ItemTouchHelper and the list's item decoration must share one
     * controller, which lets the decoration draw the buttons the swipe reveals.
     */
    private lateinit var swipeController: SwipeController<String>

    private lateinit var transfersBtnRoot: FrameLayout
    private lateinit var transactionButtonsLayout: TransactionButtonsLayout
    private lateinit var transactionFormLl: LinearLayout

    /**
     * The presenter gets the application context rather than the activity, plus the launching
     * intent's extras, which may be null.
     */
    override fun createPresenter(): TransactionWeeklyReportPresenter =
        TransactionWeeklyReportPresenter(
            this.applicationContext,
            this.intent.extras
        )

    override fun getViewTag(): String = TAG

    //***********   Plus button    ********//

    private fun addPlusButton() {
        // A new button is built on every call, so callers clear transactionButtonsLayout first to
        // avoid stacking several plus buttons.
        val plusBtn = AppCompatImageButton(this).apply {
            background = ContextCompat.getDrawable(this@TransactionWeeklyReportActivity, R.drawable.back_plus_btn)
            ViewCompat.setBackgroundTintList(
                this,
                ContextCompat.getColorStateList(
                    this@TransactionWeeklyReportActivity,
                    R.color.buttonPrimary
                )
            )

            setImageResource(R.drawable.ic_plus_btn_56dp)

            setOnClickListener {
                presenter.onAddClick()
            }

            ViewCompat.setElevation(this, 8f)
        }

        val size = MetricsUtils.convertDpToPixel(56f).toInt()

        val plusLayoutParams = LinearLayout.LayoutParams(size, size).apply {
            leftMargin = MetricsUtils.convertDpToPixel(4f).toInt()
            rightMargin = MetricsUtils.convertDpToPixel(4f).toInt()
        }

        // Added at the end of the bar, so the plus button sits after the submit button whenever
        // both are shown.
        transactionButtonsLayout.addView(plusBtn, plusLayoutParams)
    }

    private fun showTransferButton() {
        // Padding is only set when the bar becomes visible; it lifts the form by the bar's height
        // so the last content is not hidden beneath the buttons.
        if (transfersBtnRoot.visibility != View.VISIBLE) {
            transfersBtnRoot.visibility = View.VISIBLE

            val height = resources.getDimension(R.dimen.transaction_buttons_layout_height)
            transactionFormLl.setPadding(0, 0, 0, height.toInt())
        }
    }

    /**
     * Undoes showTransferButton in full: hides the bar, clears the padding and drops the buttons,
     * so the next show builds them again.
     */
    override fun hideTransferButton() {
        transfersBtnRoot.visibility = View.GONE
        transactionFormLl.setPadding(0, 0, 0, 0)
        transactionButtonsLayout.removeAllViews()
    }

    //***********   Activity methods   ********//

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK goes to super. With RESULT_OK, WTR_CREATE_CODE reloads
        // the transactions, WTR_SUBMIT_CODE finishes this screen, and any other code is ignored.
        when {
            resultCode != Activity.RESULT_OK -> super.onActivityResult(requestCode, resultCode, data)

            requestCode == WTR_CREATE_CODE -> presenter.updateTransactions()

            requestCode == WTR_SUBMIT_CODE -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_weekly_report)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        emptyListTv = findViewById(R.id.empty_list_tv)

        // Horizontal list; the adapter gets this activity as its DaysAdapterListener, so a tapped
        // day arrives in onDaySelected.
        daysRv = findViewById<RecyclerView>(R.id.day_of_week_rv).apply {
            layoutManager = LinearLayoutManager(
                this@TransactionWeeklyReportActivity, LinearLayoutManager.HORIZONTAL, false
            )

            daysAdapter = DaysAdapter(this@TransactionWeeklyReportActivity)
            adapter = daysAdapter
        }

        workItemFilterBtn = findViewById<ImageView>(R.id.work_item_filter_btn).apply {
            setOnClickListener {
                presenter.openWorkItemsFiltersMenu()
            }
        }

        workingItemRv = findViewById<RecyclerView>(R.id.work_item_rv).apply {
            layoutManager = LinearLayoutManager(this@TransactionWeeklyReportActivity)
            addItemDecoration(LastItemSpaceDecoration(128f))

            // The adapter reports taps through onItemClick of this activity.
            workItemAdapter = WorkItemAdapter(this@TransactionWeeklyReportActivity)
            adapter = workItemAdapter
        }

        // The swipe's right button only hands the bundle id to the presenter; the bundle is
        // deleted by presenter.deleteBundle, which is called from the dialog that
        // showDeleteBundleDialog opens.
        val swipeActions = object : SwipeControllerActions<String>() {
            override fun onRightClicked(bundleId: String) {
                presenter.onDeleteClick(bundleId)
            }
        }

        swipeController = SwipeController(swipeActions, applicationContext)
        // Attaches the swipe handling; the decoration below calls swipeController.onDraw on each
        // redraw of the list so the revealed button is painted.
        ItemTouchHelper(swipeController).attachToRecyclerView(workingItemRv)

        workingItemRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                swipeController.onDraw(canvas)
            }
        })

        // The button bar views are looked up here; showAddButton, showSubmitAddButtons and
        // hideTransferButton all need them.
        transfersBtnRoot = findViewById(R.id.transfer_btn_root)
        transactionButtonsLayout = findViewById(R.id.transaction_buttons_layout)
        transactionFormLl = findViewById(R.id.transaction_form_ll)
    }

    //***********   Listeners   ********//

    override fun onDaySelected(day: Day) {
        presenter.onDaySelected(day)
    }

    /**
     * Tapping an item uses the same presenter entry as the plus button, but with the item's bundle
     * id.
     */
    override fun onItemClick(bundleId: String) {
        presenter.onAddClick(bundleId)
    }

    /**
     * The up arrow, drawn with the delete icon set in onCreate, acts as a plain back press.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    //***********   View methods   ********//

    override fun openCreateEntryActivity(intent: Intent) {
        startActivityForResult(intent, WTR_CREATE_CODE)
    }

    override fun openSummaryView(intent: Intent) {
        startActivityForResult(intent, WTR_SUBMIT_CODE)
    }

    override fun openWorkItemsGroupMenu(groupItems: List<GroupOption>, selectedOrdinal: Int) {
        // The popup is anchored at the filter button. Each option's item id and order are its
        // groupType ordinal, and only the option equal to selectedOrdinal is made checkable and
        // checked, so it alone shows a check mark. For example, with selectedOrdinal 1 only the
        // option whose ordinal is 1 is checked.
        val popupMenu = PopupMenu(this, workItemFilterBtn)
        popupMenu.apply {
            menu.setGroupCheckable(0, true, true)

            for (option in groupItems) {
                val group = option.groupType.ordinal

                val item = menu.add(0, group, group, option.groupName)

                if (group == selectedOrdinal) {
                    item.isCheckable = true
                    item.isChecked = true
                } else {
                    item.isCheckable = false
                    item.isChecked = false
                }
            }

            setOnMenuItemClickListener {
                // The item id is the ordinal, so the presenter receives the chosen groupType
                // ordinal.
                presenter.selectGrouppingOption(it.itemId)
                false
            }

            show()
        }
    }

    override fun setupDays(days: List<Day>) {
        daysAdapter.setDays(days)
    }

    override fun setupTitle(title: SpannableString) {
        findViewById<TextView>(R.id.title_tv).apply {
            text = title
        }
    }

    override fun setupWorkItems(workItems: List<WorkItem>, approvalHistory: ApprovalHistory?) {
        // The list is shown when there are work items or the approval history has a non-empty
        // line; a null history or a null line makes the comparison false. For example, no items
        // and a null history show the empty text. In that branch the adapter is not updated, so
        // the hidden list keeps its previous data.
        if (workItems.isNotEmpty() || approvalHistory?.line?.isNotEmpty() == true) {
            workItemAdapter.setWorkItems(workItems, approvalHistory)

            emptyListTv.visibility = View.GONE
            workingItemRv.visibility = View.VISIBLE
        } else {
            workingItemRv.visibility = View.GONE
            emptyListTv.visibility = View.VISIBLE
        }
    }

    override fun showAddButton() {
        showTransferButton()

        // Clearing first keeps repeated calls from adding more than one plus button.
        transactionButtonsLayout.removeAllViews()
        addPlusButton()
    }

    override fun showDeclineReasonDialog(message: String?) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // Not cancelable, so only the OK button closes the decline reason.
        alertDialogBuilder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, DeclineReasonDismissListener)

        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

    /**
     * OK calls presenter.deleteBundle with the bundle id and then dismisses; cancel only
     * dismisses.
     */
    override fun showDeleteBundleDialog(bundleId: String, message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(
                android.R.string.ok,
                { di, _ ->
                    presenter.deleteBundle(bundleId)
                    di.dismiss()
                }
            )
            .setNegativeButton(
                R.string.cancel,
                DeleteBundleCancelListener
            )
            .create()
            .show()
    }

    override fun showErrorDialog(message: String?) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, ErrorDialogOkListener)
            .create()
            .show()
    }

    override fun showSubmitAddButtons(showSubmit: Boolean) {
        showTransferButton()
        
        transactionButtonsLayout.removeAllViews()

        // With a submit button the bar is aligned to the start; with only the plus button it is
        // aligned to the end. In both cases the plus button is added last.
        if (showSubmit) {
            transactionButtonsLayout.gravity = Gravity.START
            transactionButtonsLayout.addButton(getString(R.string.submit),
                R.color.widgetBlue, R.color.buttonSecondary,
                View.OnClickListener {
                    presenter.openSummaryView()
                }
            )

        } else {
            transactionButtonsLayout.gravity = Gravity.END
        }

        addPlusButton()
    }

    /**
     * Only the selected day's row is rebound, found by its position field; a null day changes
     * nothing.
     */
    override fun updateDay(selectedDay: Day?) {
        selectedDay?.let {
            daysAdapter.notifyItemChanged(it.position)
        }
    }

    /**
     * Stateless singleton listeners that only dismiss the dialog and hold no reference to the
     * activity.
     */
    private object ErrorDialogOkListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private object DeleteBundleCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private object DeclineReasonDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
