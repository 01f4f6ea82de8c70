/*
 * Converts an ordered list of ReportSortType to its constant names joined by commas and back. List
 * order is kept, and null stays null in both directions.
 */
package com.ralrovio.android.model.database.converters;

import android.text.TextUtils;

import com.ralrovio.android.view.report.adapter.sort.ReportSortType;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;

/**
 * Stores a list of ReportSortType as their names joined by commas; "" is the empty list.
 */
public class ReportSortsConverter implements PropertyConverter<ArrayList<ReportSortType>, String> {

    @Override
    public ArrayList<ReportSortType> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        ArrayList<ReportSortType> list = new ArrayList<>();
        // TextUtils.split gives no parts for "", and the empty parts left by doubled or trailing
        // commas are skipped. An unknown name makes valueOf throw IllegalArgumentException.
        for (String name : TextUtils.split(databaseValue, ",")) {
            if (!name.isEmpty()) {
                list.add(ReportSortType.valueOf(name));
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<ReportSortType> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (ReportSortType type : entityProperty) {
            // A comma goes before every name but the first, so two items give one separator and an
            // empty list writes "".
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(type.name());
        }
        return builder.toString();
    }
}
