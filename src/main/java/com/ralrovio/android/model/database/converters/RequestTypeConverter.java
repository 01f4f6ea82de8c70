/*
 * Stores a RequestId.RequestType as its constant name and reads it back with valueOf, with null
 * kept as null. A saved name that matches no constant throws IllegalArgumentException, so renaming
 * constants breaks old rows.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.RequestId;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a RequestId.RequestType by its constant name.
 */
public class RequestTypeConverter implements PropertyConverter<RequestId.RequestType, String> {

    @Override
    public RequestId.RequestType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : RequestId.RequestType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(RequestId.RequestType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
