/*
 * Binds XmlConverter to TypesOfMileage, which that base class reads and writes as Simple XML text.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;

/**
 * Stores a TypesOfMileage as its XML.
 */
public class TypesOfMileageToStringConverter extends XmlConverter<TypesOfMileage> {

    public TypesOfMileageToStringConverter() {
        super(TypesOfMileage.class);
    }
}
