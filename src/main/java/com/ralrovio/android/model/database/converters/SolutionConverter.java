/*
 * Converts a Solution to its constant name and back, and null passes through. valueOf throws
 * IllegalArgumentException when the stored text names no existing constant.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.model.network.responses.data.Solution;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a Solution by its constant name.
 */
public class SolutionConverter implements PropertyConverter<Solution, String> {

    @Override
    public Solution convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : Solution.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Solution entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
