/*
 * Declares what a create-invoice screen must offer beyond attachments: showing fixed invoice data
 * and buttons, binding and updating split rows, opening split account or dimension pickers with a
 * Bundle, and switching between new, non-editable and transferred transaction modes.
 */
package com.ralrovio.android.view.invoice

import android.os.Bundle

import com.ralrovio.android.model.objects.transaction.invoice.Invoice
import com.ralrovio.android.view.attachment.IAttachmentView
import com.ralrovio.android.view.camera.details.CaptureImage
import com.ralrovio.android.view.invoice.adapter.InvoiceSplitModel

interface ICreateInvoiceView : IAttachmentView {
    fun showStaticData(invoice: Invoice)

    fun showInvoiceButtons()

    fun setSplits(splitModels: MutableList<InvoiceSplitModel>, editable: Boolean, accountFirst: Boolean)

    fun fillImageAdapter(imagesNames: List<CaptureImage>, editable: Boolean, userPassword: String)

    fun updateSplitModel(index: Int, splitModel: InvoiceSplitModel)

    fun openSplitAccountView(bundle: Bundle)

    fun openSplitDimView(bundle: Bundle)

    fun setupNewTransactionView()

    fun setupNotEditableView()

    fun setupTransferredTransactionView()
}
