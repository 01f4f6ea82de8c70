/*
 * Converts a TripType to its constant name and back, keeping null as null. A stored name with no
 * matching constant makes valueOf throw IllegalArgumentException when the row is read.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.objects.mileage.TripType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a TripType by its constant name.
 */
public class TripTypeConverter implements PropertyConverter<TripType, String> {

    @Override
    public TripType convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : TripType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TripType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
