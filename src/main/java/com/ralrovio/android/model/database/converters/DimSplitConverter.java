package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.DimSplit;

/**
 * Stores a DimSplit as its XML.
 */
public class DimSplitConverter extends XmlConverter<DimSplit> {

    public DimSplitConverter() {
        super(DimSplit.class);
    }
}
