/*
 * Converts a TabBarActionType to and from its constant name, with null preserved both ways. A
 * stored name that matches no constant makes valueOf throw IllegalArgumentException, breaking the
 * read.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.dashboard.TabBarActionType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a TabBarActionType by its constant name.
 */
public class TabBarActionTypeConverter implements PropertyConverter<TabBarActionType, String> {

    @Override
    public TabBarActionType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : TabBarActionType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TabBarActionType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
