/*
 * Runs a transaction screen that subclasses share. onCreate binds the title, action bar, user
 * name, comment, button bar and approval-history views. The presenter then pushes state back
 * through the view callbacks here: buttons, comment, user name, dimension rows, history and
 * dialogs. User actions go the other way: menu items, bottom buttons, dialog buttons and dimension
 * taps each call a presenter method, and pickers started for a result come back through
 * onActivityResult to processData. Subclasses supply the layout, title and menu setup, and must
 * assign dimensionsContainer before setupDimensions runs, because onCreate does not bind it.
 */
package com.ralrovio.android.transactions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.collection.LongSparseArray
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.DimensionType
import com.ralrovio.android.model.utils.DimensionUtils
import com.ralrovio.android.presenter.BaseTransferPresenter
import com.ralrovio.android.presenter.time.DimensionConfig
import com.ralrovio.android.transactions.time.TransactionTimeActivity
import com.ralrovio.android.view.BaseTransferView
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.initial.InitialActivity
import com.ralrovio.android.view.search.BaseOptionsFragment
import com.ralrovio.android.view.search.FilterFragmentListener
import com.ralrovio.android.view.search.SearchListActivity
import com.ralrovio.android.view.search.impl.DependIdDimValFragment
import com.ralrovio.android.view.search.impl.DependLvlDimValFragment
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.views.transaction.TransactionButtonsLayout
import com.ralrovio.android.views.transaction.TransactionInputLayout
import java.io.StringWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

/**
 * Base Transaction Activity with transaction editing, viewing, approving and declining
 */
abstract class BaseTransactionActivity<P : BaseTransferPresenter<*, *>>
    : BaseActivity<P>(), BaseTransferView, FilterFragmentListener {

    /**
     * Holds the rows built by setupDimensions. It is lateinit and not bound in onCreate, so
     * reading it before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    protected lateinit var dimensionsContainer: LinearLayout
    protected lateinit var commentRow: TransactionInputLayout
    /**
     * Stored by onCreateOptionsMenu so hideMenu can hide the transfer group later; while it is
     * still null, hideMenu does nothing.
     */
    protected var menu: Menu? = null

    /**
     * Both are looked up after configureOptionsMenu has run and stay null if that menu has no such
     * item, so every use must handle null.
     */
    protected var pullBackMenu: MenuItem? = null
    protected var editTransactionMenu: MenuItem? = null

    /**
     * Its visibility is the flag showTransferButtons checks before it adds the bottom padding a
     * second time.
     */
    private lateinit var transfersBtnRoot: FrameLayout
    private lateinit var transactionButtonsLayout: TransactionButtonsLayout
    private lateinit var transactionFormLl: LinearLayout

    private lateinit var activityTitleTv: TextView
    private lateinit var usernameRow: TransactionInputLayout

    private lateinit var transactionHistoryContainer: LinearLayout
    private lateinit var transactionHistoryEntriesLl: LinearLayout
    private lateinit var transactionHistoryFl: FrameLayout
    private lateinit var expandTransactionHistoryArrow: ImageView

    /**
     * updateApprovalHistory tries these in order: the pattern with hours and minutes first, then
     * the date-only pattern when the first fails. Both use the default locale for parsing.
     */
    private val historyLongDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
    private val historyShortDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

    protected var editable = true

    /**
     * Sends each finished comment edit to the presenter. In this class it is attached only by
     * setComment, which also detaches it around writes made in code.
     */
    protected var commentWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            presenter.commentChanged(s.toString())
        }
    }

    /**
     * Layout resource used as the content view of the activity.
     */
    abstract val contentViewId: Int

    /**
     * Title displayed by the activity
     *
     * @return title text
     */
    abstract val activityTitle: String

    /**
     * If view must have title displayed
     *
     * @return title visibility
     */
    abstract val activityTitleVisibility: Boolean

    /**
     * Configure options menu view, select and fill needed elements
     *
     * @param menu options menu view
     */
    protected abstract fun configureOptionsMenu(menu: Menu)

    /**
     * Pads the form's bottom by the bar height so the last rows can scroll clear of the bar. The
     * visibility check means repeated calls leave the padding as it is, and hideTransferButton
     * undoes both changes.
     */
    private fun showTransferButtons() {
        if (transfersBtnRoot.visibility != View.VISIBLE) {
            transfersBtnRoot.visibility = View.VISIBLE
            val transactionButtonsLayoutHeight = resources.getDimension(R.dimen.transaction_buttons_layout_height)
            transactionFormLl.setPadding(0,
                    0, 0, transactionButtonsLayoutHeight.toInt())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before every findViewById below, because they all search this layout.
        setContentView(contentViewId)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The action bar's own title is switched off, and the text goes to title_tv instead.
            // The up button uses the delete icon.
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        activityTitleTv = findViewById(R.id.title_tv)
        if (activityTitleVisibility) {
            activityTitleTv.visibility = View.VISIBLE
        } else {
            activityTitleTv.visibility = View.GONE
        }
        activityTitleTv.text = activityTitle

        usernameRow = findViewById(R.id.username_row)
        // The user name row never takes input; showUserName only fills it in and makes it visible.
        usernameRow!!.disable()

        commentRow = findViewById(R.id.comment_row)

        transfersBtnRoot = findViewById(R.id.transfer_btn_root)

        transactionButtonsLayout = findViewById(R.id.transaction_buttons_layout)

        transactionFormLl = findViewById(R.id.transaction_form_ll)

        // This binds the history views that updateApprovalHistory needs, so a history update
        // before onCreate reaches this point would hit lateinit fields that are not yet set.
        initApprovalHistory()
    }

    /**
     * Init transaction approval history view
     * This view must be filled by [updateApprovalHistory] method
     */
    private fun initApprovalHistory() {
        transactionHistoryContainer = findViewById(R.id.transaction_history_container)
        transactionHistoryEntriesLl = findViewById(R.id.transaction_history_entries_ll)
        transactionHistoryFl = findViewById(R.id.transaction_history_fl)
        val transactionHistoryTitleTv = findViewById<TextView>(R.id.transaction_history_tv)
        expandTransactionHistoryArrow = findViewById(R.id.expand_transaction_history_arrow)
        // Tapping the header shows or hides the entry list and turns the arrow to match: -180
        // degrees when open and 0 when closed, each over 300 ms.
        transactionHistoryFl.setOnClickListener {
            if (transactionHistoryEntriesLl.visibility == View.VISIBLE) {
                transactionHistoryEntriesLl.visibility = View.GONE
                expandTransactionHistoryArrow.animate().rotation(0f).setDuration(300).start()
            } else {
                transactionHistoryEntriesLl.visibility = View.VISIBLE
                expandTransactionHistoryArrow.animate().rotation(-180f).setDuration(300).start()
            }
        }
    }

    /**
     * Update approval history for current transaction if exists
     */
    override fun updateApprovalHistory(transactionHistory: ApprovalHistory?) {
        // Old entries are removed first, so each call rebuilds the list instead of adding to it. A
        // null or empty history therefore leaves no old rows under the hidden container.
        if (transactionHistoryEntriesLl!!.childCount > 0) {
            transactionHistoryEntriesLl.removeAllViews()
        }
        if (transactionHistory == null) {
            transactionHistoryContainer.visibility = View.GONE
            return
        }
        val line = transactionHistory.line
        if (line == null || line.isEmpty()) {
            transactionHistoryContainer.visibility = View.GONE
            return
        }
        transactionHistoryContainer.visibility = View.VISIBLE
        // Each history line becomes one inflated entry: the description reads as action, a colon,
        // then authoriser, with the date row below it when there is one.
        var i = 0
        val s = line.size
        while (i < s) {
            val transactionHistoryItem = line[i]
            // It is inflated with no parent, so its size comes from the params given to addView
            // below.
            val transactionHistoryEntryView = layoutInflater.inflate(R.layout.layout_transaction_history_entry, null, false)
            val layout = transactionHistoryEntryView as LinearLayout
            val dateTv = layout.findViewById<TextView>(R.id.history_entry_date_tv)
            val descTv = layout.findViewById<TextView>(R.id.history_entry_desc_tv)

            val historyEntryDesc = (transactionHistoryItem.action + ": "
                    + transactionHistoryItem.authoriser)
            descTv.text = historyEntryDesc

            val date = transactionHistoryItem.date
            // A null, empty or blank date hides the date row. Any other value shows the row, even
            // when neither pattern parses; in that case the text is left empty and both failures
            // are logged.
            if (!TextUtils.isEmpty(date)) {
                // The trim removes every character at or below the space, control characters
                // included, so a whitespace-only value goes to the hidden branch.
                val trimmedValue = date.trim { it <= ' ' }
                var formattedDate = ""
                if (!TextUtils.isEmpty(trimmedValue)) {
                    try {
                        // parse needs the pattern to match only from the start of the text, so
                        // text after a match is ignored. A value with no time part fails here and
                        // drops to the short pattern.
                        val longDate = historyLongDateFormat.parse(trimmedValue)
                        // formatDateTime renders the value in the device's locale, with the date,
                        // time and year shown.
                        formattedDate = DateUtils.formatDateTime(this,
                                longDate.time, DateUtils.FORMAT_SHOW_DATE
                                or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR)
                    } catch (ex: ParseException) {
                        Log.e(TAG, "longParseException: " + ex, ex)
                        try {
                            val shortDate = historyShortDateFormat.parse(trimmedValue)
                            // The date-only fallback shows date and year without a time, because
                            // the source has none.
                            formattedDate = DateUtils.formatDateTime(this,
                                    shortDate.time, DateUtils.FORMAT_SHOW_DATE
                                    or DateUtils.FORMAT_SHOW_YEAR)
                        } catch (shortEx: ParseException) {
                            Log.e(TAG, "shortParseException: " + shortEx, shortEx)
                        }

                    }

                    dateTv.visibility = View.VISIBLE
                    dateTv.text = formattedDate
                } else {
                    dateTv.visibility = View.GONE
                }
            } else {
                dateTv.visibility = View.GONE
            }
            // Each entry takes the full width and its own content height, and entries are added in
            // the history's order.
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            transactionHistoryEntriesLl.addView(layout, layoutParams)
            i++
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        this.menu = menu
        // The subclass builds its items first so the lookups below can find them.
        // checkMenuVisibility is called last, when the stored menu and item references are already
        // set.
        configureOptionsMenu(menu)
        menu.findItem(R.id.change_authorizer)
        pullBackMenu = menu.findItem(R.id.pull_back_transaction)
        editTransactionMenu = menu.findItem(R.id.edit_transaction)
        presenter.checkMenuVisibility()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Edit and pull back share one reason dialog, and the flag tells the presenter which one
        // was picked. Handled items return true; every other item goes to the superclass.
        when (item.itemId) {
            R.id.change_authorizer -> presenter.openChangeApproverView()
            R.id.edit_transaction -> showPullBackDialog(true)
            R.id.pull_back_transaction -> showPullBackDialog(false)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Display dialog for reason for transaction pull back
     */
    private fun showPullBackDialog(isEdit: Boolean) {
        // A plain Dialog built from the decline-reason layout is used here, so the OK button's
        // click handler decides when it closes.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_decline_reason)
        val reasonEt = dialog.findViewById<EditText>(R.id.decline_reason_et)
        val sendBtn = dialog.findViewById<Button>(R.id.btn_ok)
        sendBtn.setOnClickListener {
            // An empty reason keeps the dialog open and shows an alert. Only non-empty text
            // reaches pullBackTransaction, and then the dialog closes. TextUtils.isEmpty checks
            // length only, so whitespace-only text is sent.
            if (!TextUtils.isEmpty(reasonEt.text.toString())) {
                presenter.pullBackTransaction(reasonEt.text.toString(), isEdit)
                dialog.dismiss()
            } else {
                val builder = AlertDialog.Builder(this@BaseTransactionActivity)
                builder.setMessage(R.string.decline_alert)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok
                        ) { dialogInterface, _ -> dialogInterface.dismiss() }
                val alert = builder.create()
                alert.show()
            }
        }

        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        btnCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled here: the request code and extras go to processData.
        // Request codes include 23 from openChangeApproverView and 6 or 7 from dimension pickers.
        // The !! makes a RESULT_OK with no Intent throw. All other result codes go to the
        // superclass.
        when (resultCode) {
            Activity.RESULT_OK -> processData(requestCode, data!!.extras)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Show soft input keyboard for the specified view
     *
     * @param view current view
     */
    protected fun showKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, 0)
    }

    override fun hideTransferButton() {
        // Undoes showTransferButtons: it hides the bar, clears the padding and removes the
        // buttons. Because the bar is then no longer visible, the next show call adds the padding
        // again.
        transfersBtnRoot.visibility = View.GONE
        transactionFormLl.setPadding(0, 0, 0, 0)
        transactionButtonsLayout.removeAllViews()
    }

    override fun showSubmitButton() {
        showTransferButtons()
        // Every show method clears the bar before adding, so switching modes replaces the buttons
        // instead of stacking them.
        transactionButtonsLayout.removeAllViews()
        val submitChecked = getString(R.string.submit)
        transactionButtonsLayout.addButton(submitChecked, R.color.white, R.color.buttonPrimary) { view -> presenter.submitTransaction() }
    }

    override fun showSaveSubmitButtons() {
        showTransferButtons()
        transactionButtonsLayout.removeAllViews()
        val saveChecked = getString(R.string.save)
        // Save uses the secondary colours and Submit the primary ones, and they are added in that
        // order.
        transactionButtonsLayout.addButton(saveChecked, R.color.mainNewTextDark, R.color.buttonSecondary) { view -> presenter.saveTransaction() }
        val submitChecked = getString(R.string.submit)
        transactionButtonsLayout.addButton(submitChecked, R.color.white, R.color.buttonPrimary) { view -> presenter.submitTransaction() }
    }

    override fun showSaveButton() {
        showTransferButtons()
        transactionButtonsLayout.removeAllViews()
        val save = getString(R.string.save)
        transactionButtonsLayout.addButton(save, R.color.mainNewTextDark, R.color.borderColor) { view -> presenter.saveTransaction() }
    }

    override fun showApproverButton() {
        showTransferButtons()
        transactionButtonsLayout.removeAllViews()
        val save = getString(R.string.save)
        transactionButtonsLayout.addButton(save, R.color.white, R.color.buttonPrimary) { view -> presenter.submitTransaction() }
    }

    override fun openTransaction(transactionAddIntent: Intent) {
        startActivity(transactionAddIntent)
    }

    override fun getComment(): String {
        return commentRow.getValue()
    }

    override fun openChangeApproverView(arguments: Bundle) {
        val settingsActivityIntent = SearchListActivity.getSettingsActivityIntent(this, arguments)
        // The picker's result returns with request code 23 through onActivityResult to
        // processData.
        startActivityForResult(settingsActivityIntent, 23)
    }

    override fun setComment(comment: String) {
        // The watcher is detached so setting the value in code does not report a user edit to
        // commentChanged. It is attached again afterwards, and the first call to setComment is
        // what attaches it at all.
        commentRow!!.removeTextChangedListener(commentWatcher)
        commentRow!!.setValue(comment)
        commentRow.addTextChangedListener(commentWatcher)
    }

    override fun showDeclineReasonDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        // The dialog cannot be cancelled, so OK is the only way out, and it always calls
        // saveDeclineReason.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok
                ) { _, _ -> presenter.saveDeclineReason() }
        val alert = builder.create()
        alert.show()
    }

    override fun showErrorDialog(title: String?, message: String) {
        val builder = AlertDialog.Builder(this)
        // A null or empty title leaves the dialog without a title. This dialog stays cancellable,
        // unlike the others here.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok
                ) { dialogInterface, _ -> dialogInterface.dismiss() }.create().show()
    }

    override fun hideMenu() {
        // Hides the whole transfer group at once; calls made before the menu exists do nothing.
        if (menu != null) {
            menu!!.setGroupVisible(R.id.menu_transfer_group, false)
        }
    }

    override fun showConfirmSubmitDialog() {
        val builder = AlertDialog.Builder(this)
        // Only the Submit button calls confirmSubmit; Cancel just closes the dialog, and the back
        // key cannot dismiss it.
        builder.setMessage(R.string.dialog_confirm_submit_message)
                .setCancelable(false)
                .setPositiveButton(R.string.submit
                ) { dialogInterface, _ ->
                    presenter.confirmSubmit()
                    dialogInterface.dismiss()
                }
                .setNegativeButton(R.string.cancel
                ) { dialogInterface, _ -> dialogInterface.dismiss() }
        val alert = builder.create()
        alert.show()
    }

    override fun showConfirmSubmitSingleDialog() {
        // The check box comes from its own layout placed inside the dialog; its label is set in
        // code.
        val dialogLayout = View.inflate(this, R.layout.layout_do_not_ask_again, null)
        val checkBox = dialogLayout.findViewById<CheckBox>(R.id.do_not_ask_cb)
        checkBox.setText(R.string.do_not_ask_again)
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.dialog_confirm_submit_single_message)
                .setView(dialogLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    if (dialog is AlertDialog) {
                        // The listener gets only the DialogInterface, so the box is found again
                        // through the dialog. Its state is stored before confirmSingleSubmit runs,
                        // so the presenter already has the choice. Choosing No closes the dialog
                        // without storing it.
                        val doNotAskAgainCb = dialog.findViewById<CheckBox>(R.id.do_not_ask_cb)
                        presenter.setDoNotAskAgain(doNotAskAgainCb!!.isChecked)
                    }
                    // This runs even if the dialog is not an AlertDialog; in that case only the
                    // preference step is skipped.
                    presenter.confirmSingleSubmit()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.no
                ) { dialogInterface, _ -> dialogInterface.dismiss() }
        val alert = builder.create()
        alert.show()
    }

    override fun showUserNotLoggedInDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.log_in_to_continue)
                .setCancelable(false)
                .setPositiveButton(R.string.ok
                ) { _, _ ->
                    val initialActivityIntent = Intent(this@BaseTransactionActivity, InitialActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task before
                    // the initial screen starts, so Back cannot return here; finish() ends this
                    // activity too.
                    initialActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(initialActivityIntent)
                    finish()
                }
        val alert = builder.create()
        alert.show()
    }

    override fun finishActivity(createdTransactionId: String?) {
        // The new id comes back under selected_item_value only when it is not empty. Otherwise the
        // activity closes with whatever result was set before, which is RESULT_CANCELED by
        // default.
        if (!TextUtils.isEmpty(createdTransactionId)) {
            val result = Intent()
            result.putExtra("selected_item_value", createdTransactionId)
            setResult(Activity.RESULT_OK, result)
        }
        finish()
    }

    override fun showDeleteTransactionDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.delete_transaction)
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    presenter.deleteTransaction()
                    dialog.dismiss()
                }.create().show()
    }

    override fun showUserName(userName: String) {
        usernameRow.setValue(userName)
        usernameRow.visibility = View.VISIBLE
    }

    override fun setTransactionTitle(transactionTitle: String?) {
        // This replaces the activityTitle text set in onCreate; a null title shows empty text.
        activityTitleTv!!.text = transactionTitle
    }

    /**
     * Setup dimensions to views, based on current state.
     * Method takes sparse array with all dimensions for this category,
     * for each dimension check if it enabled or disabled or editable.
     *
     * @param employeeId current employeeId
     * @see DimensionUtils.getDisabledDimView
     * @see DimensionUtils.getEditableDimView
     * @see DimensionUtils.getClickableDimView
     */
    override fun setupDimensions(dimConfArray: LongSparseArray<DimensionConfig>, editable: Boolean,
                                 employeeId: String) {

        // Existing rows are removed, so each call rebuilds every dimension from the array.
        if (dimensionsContainer!!.childCount > 0) {
            dimensionsContainer.removeAllViews()
        }

        // LongSparseArray keeps its keys in ascending order, so rows appear in the order of their
        // keys.
        for (i in 0 until dimConfArray.size()) {
            val dimensionConfig = dimConfArray.valueAt(i)
            var dimView: TransactionInputLayout? = null
            if (editable) {
                // Styles 2 and 3 are editable, 4 and 5 are shown read-only, others are skipped
                when (dimensionConfig.dimensionStyle) {
                    // SELECT and LIVE_SEARCH get a row the user taps to open a picker, and ENTER
                    // gets a text field. Any other type gets no row, even with style 2 or 3.
                    2, 3 -> if (dimensionConfig.dimensionType.oneOf(DimensionType.SELECT, DimensionType.LIVE_SEARCH)) {
                        // The cast requires the tapped view's tag to hold a DimensionConfig; the
                        // config is read from that tag, not from the loop variable.
                        dimView = DimensionUtils.getClickableDimView(this, dimensionConfig, View.OnClickListener { v ->
                            val config = v.tag as DimensionConfig
                            val dimensionValue = config.dimensionValue
                            val dimPosition = config.dimensionId
                            val requestCode: Int
                            val dependValue: String?
                            if (config.dependantOf > 0L) {
                                requestCode = 7
                                dependValue = presenter.getDependValue(config.dependantOf)
                            } else {
                                requestCode = 6
                                dependValue = null
                            }
                            val arguments = BaseOptionsFragment.getBaseArguments(requestCode,
                                    dimensionValue?.dimensionValueId, config.employeeId)
                            arguments.putString("dependValue", dependValue)
                            arguments.putLong("dimPosition", dimPosition)
                            // The split is written out as XML with Simple XML. If writing fails,
                            // the error is logged and the key is left out, so the picker gets no
                            // split_items_value.
                            val dimSplit = config.dimSplit
                            if (dimSplit != null) {
                                val persister = Persister(AnnotationStrategy())
                                val writer = StringWriter()
                                try {
                                    persister.write(dimSplit, writer)
                                    arguments.putString("split_items_value", writer.toString())
                                } catch (ex: Exception) {
                                    Log.e(TAG, "parse split: : " + ex, ex)
                                }
                            }
                            // This flag is true only when the running screen is a
                            // TransactionTimeActivity.
                            arguments.putBoolean("split_restricted",
                                    this@BaseTransactionActivity is TransactionTimeActivity)
                            // On tablets the picker is shown as a fragment in frameLayout,
                            // replacing any earlier one. Otherwise SearchListActivity is started
                            // for a result with the same request code, which comes back through
                            // onActivityResult.
                            if (resources.getBoolean(R.bool.isTablet)) {
                                if (config.dependantOf > 0L) {
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.frameLayout,
                                                    DependIdDimValFragment.newInstance(arguments), "DpdIdDimValFragment")
                                            .commit()
                                } else {
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.frameLayout,
                                                    DependLvlDimValFragment.newInstance(arguments), "DpdLvlDimValFragment")
                                            .commit()
                                }
                            } else {
                                val settingsActivityIntent = SearchListActivity.getSettingsActivityIntent(
                                        this@BaseTransactionActivity, arguments)
                                startActivityForResult(settingsActivityIntent, requestCode)
                            }
                        })
                    } else if (dimensionConfig.dimensionType === DimensionType.ENTER) {
                        // The watcher is built with this dimension's id and sends each finished
                        // edit to updateEditableDimension.
                        dimView = DimensionUtils.getEditableDimView(this, dimensionConfig, object : DimensionUtils.DimensionTextWatcher(dimensionConfig.dimensionId) {
                            override fun afterTextChanged(s: Editable) {
                                presenter.updateEditableDimension(dimPosition, s.toString())
                            }
                        })
                    }
                    // Styles 4 and 5 show as disabled rows whatever their type.
                    4, 5 -> dimView = DimensionUtils.getDisabledDimView(this, dimensionConfig)
                }
            } else {
                // When the form is not editable, every dimension gets a disabled row, whatever its
                // style.
                dimView = DimensionUtils.getDisabledDimView(this, dimensionConfig)
            }

            // A null view means the dimension was skipped, so no row is added for it.
            if (dimView != null) {
                val layoutParams: LinearLayout.LayoutParams
                if (dimensionConfig.dimSplit != null) {
                    val timeLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams = timeLayoutParams
                } else {
                    layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                // Rows fill the width, take their own content height and are added in loop order.
                dimensionsContainer!!.addView(dimView, layoutParams)
            }
        }
    }

    companion object {

        /**
         * Log tag used for the date and split errors logged in this class.
         */
        const val TAG = "BaseTransferActivity"
    }

}
