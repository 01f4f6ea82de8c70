/*
 * Maps a TabBarActionState to its constant name and back, null to null. valueOf throws
 * IllegalArgumentException for a name that no constant has, so constant names must not change once
 * rows are saved.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.dashboard.TabBarActionState;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a TabBarActionState by its constant name.
 */
public class TabBarActionStateConverter implements PropertyConverter<TabBarActionState, String> {

    @Override
    public TabBarActionState convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : TabBarActionState.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TabBarActionState entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
