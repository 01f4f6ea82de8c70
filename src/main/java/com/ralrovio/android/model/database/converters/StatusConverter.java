/*
 * Writes a Status as its constant name and reads it back with valueOf, keeping null as null. An
 * unknown stored name throws IllegalArgumentException.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.Status;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a Status by its constant name.
 */
public class StatusConverter implements PropertyConverter<Status, String> {

    @Override
    public Status convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : Status.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Status entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
