/*
 * Converts a HashSet of ReportType to comma-joined constant names and back, with null kept as
 * null. Because a HashSet has no fixed order, the written names follow its iteration order.
 */
package com.ralrovio.android.model.database.converters;

import android.text.TextUtils;

import com.ralrovio.android.presenter.report.ReportType;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.HashSet;

/**
 * Stores a set of ReportType as their names joined by commas; "" is the empty set.
 */
public class ReportTypesConverter implements PropertyConverter<HashSet<ReportType>, String> {

    @Override
    public HashSet<ReportType> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        HashSet<ReportType> set = new HashSet<>();
        // An empty input gives no parts and blank parts are skipped. A repeated name collapses
        // into one set entry, and an unknown name makes valueOf throw IllegalArgumentException.
        for (String name : TextUtils.split(databaseValue, ",")) {
            if (!name.isEmpty()) {
                set.add(ReportType.valueOf(name));
            }
        }
        return set;
    }

    @Override
    public String convertToDatabaseValue(HashSet<ReportType> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (ReportType type : entityProperty) {
            // Separators go only between names, so a two-element set writes one comma and an empty
            // set writes "".
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(type.name());
        }
        return builder.toString();
    }
}
