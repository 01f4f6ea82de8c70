/*
 * Stores a TimeFrame as its constant name and restores it with valueOf, and null passes through.
 * An unrecognized name throws IllegalArgumentException, so renaming a constant breaks saved rows.
 */
package com.ralrovio.android.model.database.converters;

import com.ralrovio.android.view.report.adapter.timeframe.TimeFrame;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a TimeFrame by its constant name.
 */
public class TimeFrameConverter implements PropertyConverter<TimeFrame, String> {

    @Override
    public TimeFrame convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : TimeFrame.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TimeFrame entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
