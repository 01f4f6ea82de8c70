/*
 * Turns a DimensionValueType into its constant name and back, with null kept as null. A stored
 * name that matches no constant makes valueOf throw IllegalArgumentException, so constant names
 * must stay stable once rows exist.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.DimensionValueType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a DimensionValueType by its constant name.
 */
public class DimensionValueTypeConverter implements PropertyConverter<DimensionValueType, String> {

    @Override
    public DimensionValueType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : DimensionValueType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(DimensionValueType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
