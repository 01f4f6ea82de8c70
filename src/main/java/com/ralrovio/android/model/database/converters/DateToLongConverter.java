/*
 * Converts between a Date and its epoch milliseconds in both directions, and null passes through
 * unchanged; for example, a stored 1000 reads back as one second after the epoch.
 */
package com.ralrovio.android.model.database.converters;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.Date;

/**
 * Stores a Date as its milliseconds since the epoch.
 */
public class DateToLongConverter implements PropertyConverter<Date, Long> {

    @Override
    public Date convertToEntityProperty(Long databaseValue) {
        return databaseValue == null ? null : new Date(databaseValue);
    }

    @Override
    public Long convertToDatabaseValue(Date entityProperty) {
        return entityProperty == null ? null : entityProperty.getTime();
    }
}
