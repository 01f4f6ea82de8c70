/*
 * Writes a GroupType as its constant name and reads it back with valueOf, with null kept as null.
 * An unknown saved name throws IllegalArgumentException, so renaming a constant breaks existing
 * rows.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.transactions.weeklyreport.GroupType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a GroupType by its constant name.
 */
public class WTRGroupTypeConverter implements PropertyConverter<GroupType, String> {

    @Override
    public GroupType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : GroupType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(GroupType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
