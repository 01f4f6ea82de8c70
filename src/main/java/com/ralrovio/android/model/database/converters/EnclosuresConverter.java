package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.expensereport.Enclosures;

/**
 * Stores a Enclosures as its XML.
 */
public class EnclosuresConverter extends XmlConverter<Enclosures> {

    public EnclosuresConverter() {
        super(Enclosures.class);
    }
}
