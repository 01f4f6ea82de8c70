/*
 * Converts a FavoriteType to its constant name and back, passing null through. Reading a name that
 * no longer matches a constant throws IllegalArgumentException from valueOf, so saved names must
 * stay valid.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.favorite.FavoriteType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a FavoriteType by its constant name.
 */
public class FavoriteTypeConverter implements PropertyConverter<FavoriteType, String> {

    @Override
    public FavoriteType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : FavoriteType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(FavoriteType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
