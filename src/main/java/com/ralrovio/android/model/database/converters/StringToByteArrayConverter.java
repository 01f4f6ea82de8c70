/*
 * Encodes bytes as Base64 with NO_WRAP, so the stored text has no line breaks, and decodes them
 * back; null passes through. Malformed text makes decode throw IllegalArgumentException.
 */
package com.ralrovio.android.model.database.converters;

import android.util.Base64;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a byte array as Base64 text.
 */
public class StringToByteArrayConverter implements PropertyConverter<byte[], String> {

    @Override
    public byte[] convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : Base64.decode(databaseValue, Base64.NO_WRAP);
    }

    @Override
    public String convertToDatabaseValue(byte[] entityProperty) {
        return entityProperty == null ? null : Base64.encodeToString(entityProperty, Base64.NO_WRAP);
    }
}
