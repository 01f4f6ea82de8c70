/*
 * Maps a DimensionType to and from its constant name, and null stays null both ways. valueOf
 * throws IllegalArgumentException for a stored name that no constant has, so renaming a constant
 * breaks rows already saved.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.DimensionType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a DimensionType by its constant name.
 */
public class DimensionTypeConverter implements PropertyConverter<DimensionType, String> {

    @Override
    public DimensionType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : DimensionType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(DimensionType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
