/*
 * Converts a WidgetState to its constant name and back, and null stays null both ways. valueOf
 * throws IllegalArgumentException when the stored name matches no constant, so those names must
 * stay stable.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.dashboard.WidgetState;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a WidgetState by its constant name.
 */
public class WidgetStateConverter implements PropertyConverter<WidgetState, String> {

    @Override
    public WidgetState convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : WidgetState.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(WidgetState entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
