/*
 * Presents one invoice transaction for viewing, approving or declining, and turns its splits into
 * view models whose account and dimension fields can be edited per split. The extras constructor
 * loads the stored transaction into invoice; viewChanged then builds splitModels, a list kept
 * index-aligned with invoice.splits. Click handlers open pickers, and the update methods write
 * picks back into the Split and its matching model. sendTransaction copies every split into
 * registrationInvoice and posts it with the chosen status. registrationInvoice listens from
 * construction until closeActivity stops it.
 */
package com.ralrovio.android.presenter.invoice

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.ralrovio.android.R
import com.ralrovio.android.model.network.callback.BaseCallback
import com.ralrovio.android.model.network.requestbodies.invoice.InvoiceSplit
import com.ralrovio.android.model.network.responses.invoice.CreateInvoiceResponse
import com.ralrovio.android.model.objects.DetailTransaction
import com.ralrovio.android.model.objects.Dimension
import com.ralrovio.android.model.objects.DimensionValue
import com.ralrovio.android.model.objects.DimensionValueType
import com.ralrovio.android.model.objects.Status
import com.ralrovio.android.model.objects.capture.Pictures
import com.ralrovio.android.model.objects.invoice.InvoiceAccount
import com.ralrovio.android.model.objects.invoice.RegistrationInvoice
import com.ralrovio.android.model.objects.transaction.invoice.Invoice
import com.ralrovio.android.model.objects.transaction.invoice.Split
import com.ralrovio.android.model.utils.FileUtils
import com.ralrovio.android.presenter.attachment.AttachmentsPresenter
import com.ralrovio.android.view.Constants
import com.ralrovio.android.view.invoice.ICreateInvoiceView
import com.ralrovio.android.view.invoice.adapter.InvoiceSplitDimModel
import com.ralrovio.android.view.invoice.adapter.InvoiceSplitModel
import com.ralrovio.android.view.search.BaseOptionsFragment

import java.util.ArrayList

import retrofit2.HttpException

class CreateInvoicePresenter : AttachmentsPresenter<ICreateInvoiceView, CreateInvoiceState> {

    /**
     * Set once from the user; it gates whether anything can be edited and whether splits are shown
     * with account-driven dimension rules.
     */
    private var imsAccountingEnabled = user.enableImsAccounting == 1
    /**
     * Request body that sendTransaction fills with splits and posts; it is also given the loaded
     * transaction id.
     */
    private lateinit var registrationInvoice: RegistrationInvoice
    /**
     * Assigned only in loadTransaction when a stored transaction is read, and every split method
     * reads it, so they need that load to have succeeded first.
     */
    private lateinit var invoice: Invoice
    /**
     * Path of the loaded transaction; when it is empty, the getters below fall back to the current
     * user's own paths.
     */
    private var filePath: String? = null
    private var transactionId: String? = null
    /**
     * Set by declineTransaction and passed to createInvoice by sendTransaction.
     */
    private var enteredDeclineReason: String? = null
    /**
     * One model per invoice split at the same index, so position-based lookups in both lists must
     * stay aligned.
     */
    private val splitModels: MutableList<InvoiceSplitModel> = mutableListOf()
    /**
     * Level compared against a dimension value's level in onSplitAccountClick and against "Dim<n>"
     * in isRestrictedToLevel; null or empty turns both restrictions off.
     */
    private var restrictedToAccLevel: String? = null

    /**
     * Loads the transaction only when extras carry "extra_transaction_id"; either way it starts
     * registrationInvoice listening, which closeActivity stops.
     */
    constructor(applicationContext: Context?, extras: Bundle?) : super(applicationContext, extras) {
        transactionTitle = getString(R.string.invoice)
        registrationInvoice = RegistrationInvoice()
        if (extras != null) {
            val enclosure = extras.getBoolean("enclosure", false)
            if (extras.containsKey("extra_transaction_id")) {
                val transactionId = extras.getString("extra_transaction_id")
                val transactionStatus = extras.getInt("extra_transaction_status", 0)
                val isAuthorizingFlag = extras.getBoolean("extra_authorizer_edit", false)
                loadTransaction(transactionId, transactionStatus, true, enclosure, isAuthorizingFlag)
            }
        }

        registrationInvoice.startListening()
    }

    /**
     * Here invoice is not assigned; filePath is still at its initial value, so the level is read
     * by the user's employee id.
     */
    constructor(applicationContext: Context?, imageUris: ArrayList<Uri>?) : super(applicationContext, imageUris) {
        if (user != null) {
            restrictedToAccLevel = if (filePath.isNullOrEmpty()) {
                dataManager.getRestrictedToAccLevel(user.employeeId)
            } else {
                dataManager.getInvoiceRestrictedToAccLevel(filePath)
            }
            registrationInvoice = RegistrationInvoice()
        }
    }

    override fun getTransactionType(): Int {
        return 11
    }

    override fun getTransactionId(): String? {
        return transactionId
    }

    /**
     * Restores the stored detail transaction into the presenter's display and editing state.
     */
    private fun loadTransaction(transactionId: String?, status: Int, actionLayoutVisible: Boolean, enclosure: Boolean, isAuthorizingFlag: Boolean) {
        // Editing needs both the caller's flag and IMS accounting; with IMS off, every split field
        // is read-only.
        this.editable = actionLayoutVisible && imsAccountingEnabled
        this.enclosure = enclosure
        var transaction: DetailTransaction? = null
        // A read failure is only logged; transaction stays null, nothing below runs, and invoice
        // is left unassigned.
        try {
            transaction = FileUtils.getDetailedTransaction(applicationContext)
        } catch (e: Exception) {
            Log.e("CreateInvoicePresenter", "TransferPresenter: $e", e)
        }

        pictures = Pictures()

        if (transaction != null) {
            invoice = transaction.entry() as Invoice
            // Copies the invoice's dimension values to temporary storage under dimFilePath.
            dataManager.saveLSDimValues(invoice.dimensionValues, DimensionValueType.TEMP, dimFilePath)
            transactionTitle = invoice.recieptName
            showTrashIcon = false
            transactionUserName = invoice.employeeName
            authorizer = invoice.authorizer
            this.status = invoice.status
            setApprovalHistory(invoice)
            this.transactionId = transaction.transactionId
            filePath = transaction.filePath

            // Uses the invoice's file path for the level lookup when there is one, otherwise the
            // employee's own setting.
            restrictedToAccLevel = if (filePath.isNullOrEmpty()) {
                dataManager.getRestrictedToAccLevel(user.employeeId)
            } else {
                dataManager.getInvoiceRestrictedToAccLevel(filePath)
            }

            // This is the transactionId parameter from the extras, which shadows the field set
            // just above from the stored transaction.
            registrationInvoice.transactionId = transactionId
            if (invoice.amount != null) {
                invoice.amount
            }

            declineReason = invoice.declineReason
            redirectUrl = invoice.redirectUrl
            setTransAttachments(invoice.imageLinks)
        }
    }

    /**
     * Key for account lookups: the transaction's file path when present, else the user's home
     * value.
     */
    private val homeEms: String?
        get() = if (filePath.isNullOrEmpty()) user.homeEms else filePath

    /**
     * Path sent with createInvoice: the transaction's own path, or the selected user's path when
     * it has none.
     */
    private val filePathToSend: String?
        get() = if (filePath.isNullOrEmpty()) selectedUserFilePath else filePath

    private val dimValueFilePath: String?
        get() = if (filePath.isNullOrEmpty()) user.dimValuePath else filePath

    /**
     * Pushes the loaded invoice to the view and rebuilds splitModels before updateView hands them
     * to setSplits.
     */
    override fun viewChanged() {
        super.viewChanged()
        showDeclineReasonIfNecessary(registrationInvoice.transactionId, 3)
        view()?.showStaticData(invoice)
        view()?.fillImageAdapter(captureImages, false, dataManager.userPassword)
        buildSplitModels()
        view()?.updateApprovalHistory(approvalHistory)
        showButtons()
    }

    override fun createViewState(): CreateInvoiceState {
        return CreateInvoiceState()
    }

    override fun updateView(state: CreateInvoiceState) {
        super.updateView(state)
        // The last flag is true only when the user's accountFirst equals 1.
        view()?.setSplits(splitModels, editable, user.accountFirst == 1)
    }

    override fun isValidTransaction(transactionStatus: Int): Boolean {
        return true
    }

    override fun showButtons() {
        view()?.showInvoiceButtons()
    }

    override fun updateAttachments() {
        view()?.fillImageAdapter(captureImages, false, dataManager.userPassword)
    }

    override fun checkAccountRequiredAttach(): Boolean {
        return false
    }

    override fun imagesChanged() {

    }

    override fun sendTransaction(transactionStatus: Int) {
        showProgressFragment()
        // The request id is created once and reused on later sends; it is the session id followed
        // by the current epoch milliseconds.
        if (registrationInvoice.requestId.isNullOrEmpty()) {
            registrationInvoice.requestId = dataManager.sessionId + System.currentTimeMillis()
        }

        // Nulls in each split become empty strings, so every InvoiceSplit field holds a string.
        val invoiceSplits = mutableListOf<InvoiceSplit>()
        for (split in invoice.splits) {
            val invSplit = InvoiceSplit()
            invSplit.invoiceAccountKey = split.account ?: ""
            invSplit.invoiceAccountExpl = split.description ?: ""
            invSplit.dim1 = split.dim1 ?: ""
            invSplit.dim2 = split.dim2 ?: ""
            invSplit.dim3 = split.dim3 ?: ""
            invSplit.dim4 = split.dim4 ?: ""
            invSplit.dim5 = split.dim5 ?: ""
            invSplit.dim6 = split.dim6 ?: ""
            invSplit.dim7 = split.dim7 ?: ""
            invSplit.dim8 = split.dim8 ?: ""
            invSplit.dim9 = split.dim9 ?: ""
            invoiceSplits.add(invSplit)
        }
        registrationInvoice.splits = invoiceSplits
        // On success the view state is marked finished, with no progress fragment, before the
        // animation plays.
        restClient.createInvoice(object : BaseCallback<CreateInvoiceResponse>() {
            override fun onRequestSuccess(body: CreateInvoiceResponse) {
                Log.d("CreateInvoicePresenter", "onRequestSuccess: $body")
                notifyMyActionView()
                viewState.showProgressFragment = false
                viewState.finish = true
                view()?.showSuccessProgressAnimation()
            }

            override fun onRequestFailed(throwable: Throwable) {
                // When handleNotUnprocessedError accepts the error, the screen closes as after a
                // normal action; otherwise the generic handler runs and only HTTP errors close it.
                if (handleNotUnprocessedError(throwable)) {
                    notifyMyActionView()
                    closeActivity()
                } else {
                    handleRequestFailed(throwable)

                    if (throwable is HttpException) {
                        closeActivity()
                    }
                }
                // Runs on every failure path, whether or not the screen was closed.
                hideProgressFragment()
            }
        }, registrationInvoice, enteredDeclineReason, transactionStatus, userType, filePathToSend, selectedUser)
    }

    override fun getTransactionStatus(): Status {
        return Status.TRANSFERRED
    }

    override fun deleteTransaction() {
    }

    override fun saveDeclineReason() {
    }

    /**
     * The reason must be stored before createTransaction, because sendTransaction reads the field
     * rather than a parameter.
     */
    fun declineTransaction(enteredDeclineReason: String?) {
        this.enteredDeclineReason = enteredDeclineReason
        createTransaction(Constants.DECLINE_STATUS)
    }

    fun approveTransaction() {
        createTransaction(Constants.APPROVE_STATUS)
    }

    private fun loadInvoiceAccount(value: String?): InvoiceAccount? {
        return dataManager.loadInvoiceAccountWithKey(value, homeEms)
    }

    private fun findDimensionValue(dimensionValueId: String): DimensionValue? {
        return dataManager.getDimensionValueWithKey(dimensionValueId, dimValueFilePath)
    }

    /**
     * Builds dimension models for the nine positions 0 to 8, so dimensions must hold at least nine
     * entries. With an account, its per-position style decides visibility and editing; without
     * one, each Dimension's IMS flags decide. The shown value is the looked-up value's name, or
     * the raw id when no named value is found, or null when the split has none. Example: id "D100"
     * with name "Sales" shows "Sales"; an unknown "D100" shows "D100".
     */
    private fun buildDimModels(account: InvoiceAccount?, split: Split, dimensions: List<Dimension>): List<InvoiceSplitDimModel> {
        val invoiceSplitDimModels: MutableList<InvoiceSplitDimModel> = mutableListOf()
        var currentNodeDimId: String?
        var dimensionValue: DimensionValue?
        for (i in 0..8) {
            val dimModel: InvoiceSplitDimModel
            // Reset at each position so a name found earlier cannot leak into a later dimension.
            currentNodeDimId = null
            if (account != null) {
                // Styles 0 and 1 hide the position; a null style keeps it visible.
                if (isDimStyleHidden(account.getDimensionStyle(i))) continue
                val currentNodeDimValueId = split.getDimByPosition(i)
                if (!currentNodeDimValueId.isNullOrEmpty()) {
                    dimensionValue = findDimensionValue(currentNodeDimValueId)
                    if (dimensionValue != null && dimensionValue.name != null) {
                        currentNodeDimId = dimensionValue.name
                    }
                }
                dimModel = InvoiceSplitDimModel(dimensions[i].dimensionId, dimensions[i].dimensionType,
                    isDimEditable(account.getDimensionStyle(i)), dimensions[i].name,
                    if (currentNodeDimValueId.isNullOrEmpty()) null else currentNodeDimId ?: currentNodeDimValueId)
            } else {
                // With no account found, only dimensions whose visibleIms is 1 are shown, and they
                // are editable when the presenter is editable and editableIms is 1.
                if (dimensions[i].visibleIms != 1) continue
                val currentNodeDimValueId = split.getDimByPosition(i)
                if (!currentNodeDimValueId.isNullOrEmpty()) {
                    dimensionValue = findDimensionValue(currentNodeDimValueId)
                    if (dimensionValue != null && dimensionValue.name != null) {
                        currentNodeDimId = dimensionValue.name
                    }
                }
                dimModel = InvoiceSplitDimModel(dimensions[i].dimensionId, dimensions[i].dimensionType,
                    editable && dimensions[i].editableIms == 1, dimensions[i].name,
                    if (currentNodeDimValueId.isNullOrEmpty()) null else currentNodeDimId ?: currentNodeDimValueId)
            }

            invoiceSplitDimModels.add(dimModel)
        }

        return invoiceSplitDimModels
    }

    /**
     * Used when IMS accounting is off: models are never editable and show the raw stored id, or an
     * empty string, with no name lookup.
     */
    private fun buildVisibleDimModels(split: Split, dimensions: List<Dimension>): List<InvoiceSplitDimModel> {
        val invoiceSplitDimModels = mutableListOf<InvoiceSplitDimModel>()
        for (i in 0..8) {
            if (dimensions[i].visibleIms == 1) {
                val currentNodeDimId = split.getDimByPosition(i)
                invoiceSplitDimModels.add(InvoiceSplitDimModel(dimensions[i].dimensionId, dimensions[i].dimensionType,
                        false, dimensions[i].name, currentNodeDimId ?: ""))
            }
        }

        return invoiceSplitDimModels
    }

    /**
     * Only styles 2 and 3 allow editing, and only when the presenter itself is editable.
     */
    private fun isDimEditable(dimensionStyle: Int): Boolean {
        return editable && (dimensionStyle == 2 || dimensionStyle == 3)
    }

    private fun isDimStyleHidden(dimensionStyle: Int?): Boolean {
        return dimensionStyle != null && dimensionStyle == 0 || dimensionStyle != null && dimensionStyle == 1
    }

    /**
     * Rebuilds every split model from scratch, so edits already written into the splits survive
     * and show again.
     */
    private fun buildSplitModels() {
        val dimensions = dataManager.loadDimensions(user.homeEms)
        splitModels.clear()
        for (split in invoice.splits) {
            val splitModel: InvoiceSplitModel
            if (imsAccountingEnabled) {
                val account = split.account
                val accountWithKey: InvoiceAccount? = loadInvoiceAccount(split.account)
                val dimModels: List<InvoiceSplitDimModel> = buildDimModels(accountWithKey, split, dimensions)
                // The label becomes the account's explanation text when the account requires an
                // explanation, else the generic comment string.
                val comment = if (accountWithKey?.isExplReq == true) accountWithKey.explReqText else getString(R.string.comment)
                // Falls back to the raw account key when no account matches it.
                val accountText = accountWithKey?.name ?: account
                // Amount text is the split amount and currency code joined by a space, e.g. "120.5
                // EUR".
                val amount = "${split.amount} ${invoice.currencyIso}"
                splitModel = InvoiceSplitModel(accountText, amount, comment, split.description, split.vatCode, dimModels)
            } else {
                // Non-IMS models take empty strings for null account, currency, description and
                // VAT code.
                val dimModels = buildVisibleDimModels(split, dimensions)
                splitModel = InvoiceSplitModel(split.account ?: "", "${split.amount} ${invoice.currencyIso ?: ""}",
                    getString(R.string.comment), split.description ?: "", split.vatCode ?: "", dimModels)
            }
            splitModels.add(splitModel)
        }
    }

    /**
     * False whenever no restriction level is set, even when level is null.
     */
    private fun isRestrictedToLevel(level: String?): Boolean {
        return !restrictedToAccLevel.isNullOrEmpty() && restrictedToAccLevel == level
    }

    /**
     * Opens the account picker for one split; an unknown position returns without doing anything.
     */
    fun onSplitAccountClick(splitPosition: Int) {
        val split: Split = invoice.getSplit(splitPosition) ?: return
        val splitAccount: String? = split.account
        val option = BaseOptionsFragment.getBaseArguments(26, splitAccount, user.employeeId)
        option.putInt("invoice_split_position", splitPosition)
        // Finds the first of the nine split dimensions whose value sits at the restricted level
        // and passes that value's allowed accounts. "hasRestrictedToAccounts" is true only when no
        // such dimension was found.
        if (!restrictedToAccLevel.isNullOrEmpty()) {
            var hasInvalidLevel = false
            var resticedAccounts: ArrayList<String>? = null
            for (i in 0..8) {
                val splitDimValId: String? = split.getDimByPosition(i)
                if (!splitDimValId.isNullOrEmpty()) {
                    val dimensionValue = findDimensionValue(splitDimValId)
                    if (dimensionValue != null && dimensionValue.level == restrictedToAccLevel) {
                        resticedAccounts = dimensionValue.restrictedToImsAccounts
                        hasInvalidLevel = true
                        break
                    }
                }
            }
            option.putStringArrayList("restrictedToAccounts", resticedAccounts)
            option.putBoolean("hasRestrictedToAccounts", !hasInvalidLevel)
            option.putBoolean("invoice_split_account_restricted", true)
        }

        if (!filePath.isNullOrEmpty()) {
            option.putString("extra_invoice_path", filePath)
        }
        view()?.openSplitAccountView(option)
    }

    /**
     * dimPosition is one-based: position 3 reads split index 2 and dimensions[2].
     */
    fun onSplitDimensionClick(splitPosition: Int, dimPosition: Long) {
        val split: Split = invoice.getSplit(splitPosition) ?: return

        val dimensionPosition = dimPosition.toInt()
        val selectedAccount: String? = split.account
        val dimensions = dataManager.loadDimensions(user.homeEms)
        var prevDimVal: String? = null
        val dimValueId = split.getDimByPosition(dimensionPosition - 1)
        // The parent dimension is given as a one-based position, with 0 meaning none. Example: if
        // dimensions[2] depends on 1, the value at split index 0 is sent as "dependValue".
        val dependsOnPosition = dimensions[dimensionPosition - 1].dependantOfDimensionId.toInt()
        if (dependsOnPosition > 0) {
            prevDimVal = split.getDimByPosition(dependsOnPosition - 1)
        }
        val option: Bundle = BaseOptionsFragment.getBaseArguments(27, dimValueId, user.employeeId)

        option.putString("dependValue", prevDimVal)
        option.putLong("dimPosition", dimPosition)
        // The split's account goes to the picker only when the restriction level names this
        // dimension, e.g. "Dim3" for position 3.
        option.putString("split_selected_account", if (isRestrictedToLevel("Dim$dimPosition")) selectedAccount else null)
        option.putInt("invoice_split_position", splitPosition)
        if (!filePath.isNullOrEmpty()) {
            option.putString("extra_invoice_path", filePath)
        }
        view()?.openSplitDimView(option)
    }

    override fun updateEditableDimension(dimPosition: Long, dimensionValue: String) {
    }

    override fun updateDimension(dimPosition: Long, dimensionKey: String, dimensionName: String, splitDimStr: String) {
    }

    override fun getDependValue(dependantOf: Long): String? {
        return null
    }

    override fun setTransactionAuthorizer(authorizer: String) {
    }

    override fun commentChanged(comment: String) {
    }

    /**
     * Writes a typed value into the split at index dimPosition - 1, then changes the dim model in
     * place; the matching model is found by comparing its dimPosition with the unchanged argument.
     * The view is not told of the change.
     */
    fun onSplitDimEditFinished(splitPosition: Int, dimPosition: Long, dimValue: String) {
        val split: Split? = invoice.getSplit(splitPosition)
        split?.setDimByPosition(dimPosition.toInt() - 1, dimValue)
        val splitModel = splitModels[splitPosition]
        val dimModel: InvoiceSplitDimModel? = splitModel.dimModels.find { it.dimPosition == dimPosition }
        dimModel?.dimValue = dimValue
    }

    /**
     * InvoiceSplitModel is replaced through copy rather than changed; splitModels[splitPosition]
     * throws when the position has no model.
     */
    fun onSplitDescEditFinished(splitPosition: Int, descValue: String) {
        val split: Split? = invoice.getSplit(splitPosition)
        split?.description = descValue
        val splitModel = splitModels[splitPosition]
        splitModels[splitPosition] = splitModel.copy(description = descValue)
    }

    /**
     * Stops the listener started in the extras constructor before the view is finished.
     */
    override fun closeActivity() {
        registrationInvoice.stopListening()
        viewState.finish = true
        view()?.finish()
    }

    /**
     * Stores the chosen account key, then rebuilds the split's dimension models under the new
     * account's styles; the model's account text is that account's name.
     */
    fun updateSplitAccount(splitPosition: Int, selectedItemValue: String?, selectedItemName: String?) {
        val split = invoice.getSplit(splitPosition)
        split?.account = selectedItemValue

        val dimensions = dataManager.loadDimensions(user.homeEms)
        val account: InvoiceAccount? = loadInvoiceAccount(selectedItemValue)

        val dimModels: List<InvoiceSplitDimModel> = buildDimModels(account, split, dimensions)

        val splitModel = splitModels[splitPosition]
        val newSplitModel = splitModel.copy(account = account?.name, dimModels = dimModels)
        splitModels[splitPosition] = newSplitModel
        view()?.updateSplitModel(splitPosition, newSplitModel)
    }

    /**
     * Sets dimension dimPosition (one-based) and then checks every later dimension that has a
     * parent, clearing the ones whose value no longer belongs to the parent's value.
     */
    fun updateSplitDim(splitPosition: Int, dimPosition: Int, selectedItemValue: String?, selectedItemName: String?) {
        val dimensions = dataManager.loadDimensions(user.homeEms)
        val split = invoice.getSplit(splitPosition)
        split?.setDimByPosition(dimPosition - 1, selectedItemValue)
        // Index dimPosition is the dimension right after the changed one. The loop runs in
        // ascending order, so a child cleared here also clears its own dependants further on.
        for (i in dimPosition..8) {
            val dependantOf = dimensions[i].dependantOfDimensionId.toInt()
            if (dependantOf != 0) {
                val currentNode = split.getDimByPosition(i)
                var currentNodeDimension: DimensionValue? = null
                // check if current dim node has value already
                if (!currentNode.isNullOrEmpty()) {
                    currentNodeDimension = findDimensionValue(currentNode)
                }

                // Example: if Dim4 depends on Dim3 and Dim3 was just cleared, this parent value is
                // empty, so Dim4 is cleared in the else branch.
                val subCurrentNode = split.getDimByPosition(dependantOf - 1)
                var subNodeDimValue: DimensionValue? = null
                if (!subCurrentNode.isNullOrEmpty()) {
                    subNodeDimValue = loadDimValueWithKey(subCurrentNode)
                }
                // A value is kept only when both values resolve and the child's dependantOf equals
                // the parent's dimensionValueId; otherwise, including when either is missing, the
                // position is set to null.
                if (currentNodeDimension != null && subNodeDimValue != null) {
                    if (currentNodeDimension.dependantOf != subNodeDimValue.dimensionValueId) {
                        split.setDimByPosition(i, null)
                    }
                } else {
                    split.setDimByPosition(i, null)
                }
            }
        }

        // Models are rebuilt against the split's current account, so hidden and editable positions
        // follow that account's styles.
        val account: InvoiceAccount? = loadInvoiceAccount(split.account)
        val dimModels: List<InvoiceSplitDimModel> = buildDimModels(account, split, dimensions)
        val splitModel = splitModels[splitPosition]
        val newSplitModel = splitModel.copy(dimModels = dimModels)
        splitModels[splitPosition] = newSplitModel
        view()?.updateSplitModel(splitPosition, newSplitModel)
    }

    companion object
}
