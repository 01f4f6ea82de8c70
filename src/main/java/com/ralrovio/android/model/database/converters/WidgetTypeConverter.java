/*
 * Maps a WidgetType to and from its constant name, with null passed through. Reading a name that
 * no constant carries makes valueOf throw IllegalArgumentException, so renamed constants break old
 * rows.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.dashboard.WidgetType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a WidgetType by its constant name.
 */
public class WidgetTypeConverter implements PropertyConverter<WidgetType, String> {

    @Override
    public WidgetType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : WidgetType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(WidgetType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
