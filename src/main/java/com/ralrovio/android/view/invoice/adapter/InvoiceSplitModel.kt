/*
 * Row state for one invoice split; account, descriptions and the expanded flag can change, but
 * amount, VAT code and dimensions cannot.
 */
package com.ralrovio.android.view.invoice.adapter

data class InvoiceSplitModel(
        var account: String?,
        val amount: String?,
        var descriptionName: String?,
        var description: String?,
        val vatCode: String?,
        val dimModels: List<InvoiceSplitDimModel>,
        var expanded: Boolean = false
)
