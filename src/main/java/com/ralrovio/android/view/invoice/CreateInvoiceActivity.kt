/*
 * Screen that shows one invoice's read-only fields, its attachment images and its editable cost
 * splits, and lets the user decline or submit it. The activity builds its presenter from the
 * launching intent, and the presenter then fills the screen through the view callbacks such as
 * showStaticData, setSplits, fillImageAdapter and showInvoiceButtons. Split edits flow the other
 * way: the splits adapter calls the listener methods here, which forward them to the presenter.
 * Account and dimension picks open a search list for a result, and processData sends the returned
 * bundle back to the presenter by request code 26 or 27. onCreate has to run before any view
 * callback, since the lateinit rows and adapters are only assigned there.
 */
package com.ralrovio.android.view.invoice

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.model.objects.transaction.invoice.Invoice
import com.ralrovio.android.model.utils.AttachmentUtils
import com.ralrovio.android.model.utils.MetricsUtils
import com.ralrovio.android.presenter.invoice.CreateInvoicePresenter
import com.ralrovio.android.view.BaseTransferActivity
import com.ralrovio.android.view.attachment.adapter.AttachmentAdapter
import com.ralrovio.android.view.camera.details.CaptureImage
import com.ralrovio.android.view.invoice.adapter.InvoiceSplitModel
import com.ralrovio.android.view.invoice.adapter.SplitsAdapter
import com.ralrovio.android.view.search.SearchListActivity
import com.ralrovio.android.view.widgets.rows.InvoiceStaticLayout

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Acts as the presenter's view and as the listener for both the attachments adapter and the splits
 * adapter, so user actions in either list reach this class first.
 */
class CreateInvoiceActivity : BaseTransferActivity<CreateInvoicePresenter>(),
        ICreateInvoiceView,
        AttachmentAdapter.CapturesAdapterActionListener,
        SplitsAdapter.InvoiceSplitsListener {

    /**
     * The seven rows get their labels once in onCreate and their values from showStaticData.
     */
    private lateinit var invoiceNoRow: InvoiceStaticLayout
    private lateinit var requesterRow: InvoiceStaticLayout
    private lateinit var dateRow: InvoiceStaticLayout
    private lateinit var amountNoRow: InvoiceStaticLayout
    private lateinit var vatRow: InvoiceStaticLayout
    private lateinit var vendorRow: InvoiceStaticLayout
    private lateinit var totalAmountRow: InvoiceStaticLayout
    private lateinit var attachmentAdapter: AttachmentAdapter
    private lateinit var attachmentRv: RecyclerView
    private lateinit var splitsRv: RecyclerView

    /**
     * Formats a date as day and full month name in the device locale with no year, so in an
     * English locale 5 March shows as "05 March".
     */
    private val dateFormat2: SimpleDateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
    private lateinit var splitsAdapter: SplitsAdapter

    /**
     * A decline needs a reason. With empty text, a non-cancelable alert appears on top and the
     * reason dialog stays open so the user can type one. TextUtils.isEmpty lets whitespace-only
     * text through.
     */
    private fun showDeclineDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_decline_reason)
        val declineDialogEt = dialog.findViewById<EditText>(R.id.decline_reason_et)
        val okButton = dialog.findViewById<Button>(R.id.btn_ok)
        okButton.setOnClickListener {
            if (!TextUtils.isEmpty(declineDialogEt.text.toString())) {
                presenter.declineTransaction(declineDialogEt.text.toString())
                dialog.dismiss()

            } else {
                val builder = AlertDialog.Builder(this@CreateInvoiceActivity)
                builder.setMessage(R.string.decline_alert)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, AlertDismissListener)
                builder.create().show()
            }
        }
        val cancelButton = dialog.findViewById<Button>(R.id.btn_cancel)
        cancelButton.setOnClickListener(CancelDialogClickListener(dialog))
        dialog.show()
    }

    override fun addImage() {

    }

    override fun configureOptionsMenu(menu: Menu) {
    }

    /**
     * The password is handed over before the image paths, so the adapter already has it when it
     * binds the new items. The scroll is posted so it runs after the list has been laid out, and
     * it targets the last item, the newest capture.
     */
    override fun fillImageAdapter(captureImages: List<CaptureImage>, editable: Boolean, userPassword: String) {
        attachmentAdapter.setUserPassword(userPassword)
        attachmentAdapter.setBitmapsPath(captureImages, editable)
        attachmentRv.post {
            attachmentRv.layoutManager?.scrollToPosition(attachmentAdapter.itemCount - 1)
        }
    }

    override fun getViewTag(): String {
        return TAG
    }

    override fun onAddButtonClickListener() {
    }

    override fun onRemoveButtonClickListener() {
    }

    override fun setupNewTransactionView() {
    }

    override fun setupNotEditableView() {
    }

    override fun setupTransferredTransactionView() {
    }

    override fun showExitConfirmationDialog() {
    }

    /**
     * Chooses the presenter's constructor from the intent. A single shared attachment comes first,
     * then multiple shared attachments, and any other launch falls back to the plain extras
     * bundle, which may be null.
     */
    override fun createPresenter(): CreateInvoicePresenter {
        intent.getBooleanExtra("editable", false)

        val action = intent.action
        val type = intent.type
        return if (AttachmentUtils.hasSingleAttach(action, type)) {

            val imageUri = ArrayList<Uri>()
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                // A single-attach launch yields a list of at most one URI. Without EXTRA_STREAM
                // the presenter gets an empty list.
                imageUri.add(intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri)
            }
            CreateInvoicePresenter(applicationContext, imageUri)

        } else if (AttachmentUtils.hasMultiAttach(action, type)) {

            var receivedURIs: ArrayList<Uri>? = ArrayList<Uri>()
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                // getParcelableArrayListExtra can return null, which is why receivedURIs is
                // nullable and may reach the presenter as null.
                receivedURIs = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)

            }
            CreateInvoicePresenter(applicationContext, receivedURIs)

        } else {

            CreateInvoicePresenter(applicationContext, intent.extras)
        }
    }

    /**
     * Wires the views in order: toolbar, attachments list, the transfer-button containers used by
     * showInvoiceButtons, the labelled rows, then the splits list and its listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_invoice)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            // The Up button shows a delete icon; pressing it runs onSupportNavigateUp, which just
            // finishes the screen.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }
        transactionTitle = findViewById(R.id.title_tv)
        attachmentRv = findViewById(R.id.attachments_rv)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        attachmentRv.layoutManager = layoutManager
        attachmentAdapter = AttachmentAdapter(this, this)
        attachmentRv.adapter = attachmentAdapter
        transfersBtnRoot = findViewById(R.id.transfer_btn_root)
        transfersButtonLl = findViewById(R.id.transfer_btn_layout)
        cardRoot = findViewById(R.id.card_layout_root)
        vendorRow = findViewById(R.id.vendor_row)
        vendorRow.setName(getString(R.string.vendor))
        invoiceNoRow = findViewById(R.id.invoice_no_row)
        invoiceNoRow.setName(getString(R.string.invoice_num))
        requesterRow = findViewById(R.id.requester_row)
        requesterRow.setName(getString(R.string.requestor))
        dateRow = findViewById(R.id.date_row)
        dateRow.setName(getString(R.string.date))
        amountNoRow = findViewById(R.id.amount_no_vat_row)
        amountNoRow.setName(getString(R.string.amount_no_vat))
        vatRow = findViewById(R.id.vat_row)
        vatRow.setName(getString(R.string.vat))
        totalAmountRow = findViewById(R.id.total_amount_row)
        totalAmountRow.setName(getString(R.string.total_amount))
        splitsRv = findViewById(R.id.splits_rv)
        val splitsRvLayoutManager = LinearLayoutManager(this)
        splitsRv.layoutManager = splitsRvLayoutManager
        // Nested scrolling is off, so the splits list hands drags to the layout around it instead
        // of scrolling by itself.
        splitsRv.isNestedScrollingEnabled = false
        splitsAdapter = SplitsAdapter()
        // The listener is this activity, so each split edit comes back through the onSplit methods
        // below.
        splitsAdapter.setListener(this)
        splitsRv.adapter = splitsAdapter
        initApprovalHistory()
    }

    override fun onSplitAccountClick(splitPosition: Int) {
        presenter.onSplitAccountClick(splitPosition)
    }

    override fun onSplitDescEditFinished(splitPosition: Int, descValue: String) {
        presenter.onSplitDescEditFinished(splitPosition, descValue)
    }

    override fun onSplitDimensionClick(splitPosition: Int, dimPosition: Long) {
        presenter.onSplitDimensionClick(splitPosition, dimPosition)
    }

    override fun onSplitDimensionEditFinished(splitPosition: Int, dimPosition: Long, dimValue: String) {
        presenter.onSplitDimEditFinished(splitPosition, dimPosition, dimValue)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Request code 26 marks an account pick; processData checks for the same number.
     */
    override fun openSplitAccountView(args: Bundle) {
        val intent = SearchListActivity.getSettingsActivityIntent(this, args)
        startActivityForResult(intent, 26)
    }

    /**
     * Request code 27 marks a dimension pick, handled in the second branch of processData.
     */
    override fun openSplitDimView(args: Bundle) {
        val intent = SearchListActivity.getSettingsActivityIntent(this, args)
        startActivityForResult(intent, 27)
    }

    /**
     * With null data, the position falls back to -1 and the names to null. The account branch
     * forwards these unchecked. The dimension branch forwards only a positive dimPosition, so a
     * missing key (-1) or 0 is dropped, and the Long is narrowed to Int.
     */
    override fun processData(requestCode: Int, data: Bundle?) {
        val selectedItemName = data?.getString("selected_item_name")
        val selectedItemValue = data?.getString("selected_item_value")
        val selectedItemPosition = data?.getInt("invoice_split_position") ?: -1
        if (requestCode == 26) {
            presenter.updateSplitAccount(selectedItemPosition, selectedItemValue, selectedItemName)
        } else if (requestCode == 27) {
            val dimPosition = data?.getLong("dimPosition", -1L) ?: -1L
            if (dimPosition > 0) {
                presenter.updateSplitDim(selectedItemPosition, dimPosition.toInt(), selectedItemValue, selectedItemName)
            }
        }
    }

    /**
     * Runs on the list's message queue. Editable and accountFirst are set before the splits so
     * that binding sees them. Because updateSplitModel is posted the same way, updates keep their
     * order after this call.
     */
    override fun setSplits(splits: MutableList<InvoiceSplitModel>, editable: Boolean, accountFirst: Boolean) {
        splitsRv.post {
            splitsAdapter.setEditable(editable)
            splitsAdapter.setAccountFirst(accountFirst)
            splitsAdapter.setSplits(splits)
        }
    }

    /**
     * On the first call, the root is shown and the card gets 80dp of bottom padding so the buttons
     * don't cover its end. removeAllViews makes repeated calls replace the two buttons rather than
     * stack new ones.
     */
    override fun showInvoiceButtons() {
        if (transfersBtnRoot.visibility != View.VISIBLE) {
            transfersBtnRoot.visibility = View.VISIBLE
            cardRoot.setPadding(0, 0, 0, MetricsUtils.convertDpToPixel(80F).toInt())
        }
        transfersButtonLl.removeAllViews()
        // The buttons share the width equally. Each has a -3dp margin on the side facing the
        // other, so they overlap by 6dp.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F)
        // marginEnd exists from API 17, so older devices fall back to rightMargin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.marginEnd = MetricsUtils.convertDpToPixel(-3F).toInt()
        } else {
            lp.rightMargin = MetricsUtils.convertDpToPixel(-3F).toInt()
        }
        var frame = layoutInflater.inflate(R.layout.transfer_button, null, false) as FrameLayout
        var label: TextView = frame.findViewById(R.id.label)
        label.setText(R.string.decline)
        label.setOnClickListener {
            // Clearing focus first lets any focus-loss handling on a field being edited run before
            // the dialog opens.
            if (currentFocus is EditText) currentFocus?.clearFocus()
            showDeclineDialog()
        }
        frame.setBackgroundResource(R.drawable.ic_left_btn)
        ViewCompat.setBackgroundTintList(frame, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.borderColor)))
        transfersButtonLl.addView(frame, lp)
        // The second button gets its own layout params with a -3dp start margin on its facing
        // side.
        frame = layoutInflater.inflate(R.layout.transfer_button, null, false) as FrameLayout
        val lp2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp2.marginStart = MetricsUtils.convertDpToPixel(-3F).toInt()
        } else {
            lp2.leftMargin = MetricsUtils.convertDpToPixel(-3F).toInt()
        }
        label = frame.findViewById(R.id.label)
        label.setText(R.string.submit)
        label.setOnClickListener {
            // Same focus clearing as for decline, before approval goes straight to the presenter
            // with no confirmation.
            if (currentFocus is EditText) currentFocus?.clearFocus()
            presenter.approveTransaction()
        }
        frame.setBackgroundResource(R.drawable.ic_right_btn)
        ViewCompat.setBackgroundTintList(frame, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.widgetDarkBlue)))
        transfersButtonLl.addView(frame, lp2)

    }

    /**
     * Each amount is formatted by getFormattedNumber with two decimals, then a space and the
     * invoice's currency ISO code, such as the formatted value followed by " EUR".
     */
    override fun showStaticData(invoice: Invoice) {
        transactionTitle.setText(invoice.recieptName)
        vendorRow.setValue(invoice.vendor)
        invoiceNoRow.setValue(invoice.invoiceNum)
        requesterRow.setValue(invoice.requestor)
        dateRow.setValue(dateFormat2.format(invoice.date))
        var amount = invoice.amountNoVat.toDouble()
        amountNoRow.setValue(getFormattedNumber(amount, 2) + " " + invoice.currencyIso)
        amount = invoice.vat.toDouble()
        vatRow.setValue(getFormattedNumber(amount, 2) + " " + invoice.currencyIso)
        amount = invoice.totalAmount.toDouble()
        totalAmountRow.setValue(getFormattedNumber(amount, 2) + " " + invoice.currencyIso)
    }

    /**
     * Closing is left to the presenter once the success animation ends.
     */
    override fun successAnimationFinished() {
        presenter.closeActivity()
    }

    /**
     * Posted like setSplits, so an update waits until splits posted earlier are in the adapter.
     */
    override fun updateSplitModel(splitPosition: Int, updatedSplitModel: InvoiceSplitModel) {
        splitsRv.post {
            splitsAdapter.updateSplit(splitPosition, updatedSplitModel)
        }
    }

    /**
     * Closes only the decline dialog; nothing is sent to the presenter.
     */
    private class CancelDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    /**
     * A single stateless instance is shared by every empty-reason alert. It dismisses just the
     * alert, leaving the reason dialog underneath open.
     */
    private object AlertDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * getViewTag returns this value as the view's tag.
         */
        const val TAG = "CreateInvoiceActivity"
    }
}
