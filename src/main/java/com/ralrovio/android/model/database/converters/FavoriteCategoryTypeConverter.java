/*
 * Writes a FavoriteCategoryType as its constant name and reads it back with valueOf, and null maps
 * to null both ways. An unknown stored name throws IllegalArgumentException, so renaming a
 * constant breaks existing rows.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.time.FavoriteCategoryType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a FavoriteCategoryType by its constant name.
 */
public class FavoriteCategoryTypeConverter implements PropertyConverter<FavoriteCategoryType, String> {

    @Override
    public FavoriteCategoryType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : FavoriteCategoryType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(FavoriteCategoryType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
