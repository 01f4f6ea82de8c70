/*
 * Dimension row of a split; position, type and editability are fixed, while name and value can
 * change.
 */
package com.ralrovio.android.view.invoice.adapter

import com.ralrovio.android.model.objects.DimensionType

data class InvoiceSplitDimModel(
        val dimPosition: Long,
        val dimensionType: DimensionType,
        val editable: Boolean,
        var dimName: String?,
        var dimValue: String?)
