/*
 * Converts a set of SettingRequestType to comma-joined constant names and back; reading always
 * builds a HashSet, and null stays null both ways.
 */
package com.ralrovio.android.model.database.converters;

import android.text.TextUtils;

import com.ralrovio.android.model.network.SettingRequestType;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores a set of SettingRequestType as their names joined by commas; "" is the empty set.
 */
public class ReqSettingsConverter implements PropertyConverter<Set<SettingRequestType>, String> {

    @Override
    public Set<SettingRequestType> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        Set<SettingRequestType> set = new HashSet<>();
        // "" splits into no parts and empty parts from stray commas are dropped. A name repeated
        // in the text adds one set entry, and a name matching no constant throws
        // IllegalArgumentException.
        for (String name : TextUtils.split(databaseValue, ",")) {
            if (!name.isEmpty()) {
                set.add(SettingRequestType.valueOf(name));
            }
        }
        return set;
    }

    @Override
    public String convertToDatabaseValue(Set<SettingRequestType> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (SettingRequestType type : entityProperty) {
            // Only names after the first get a leading comma, so the output has one fewer comma
            // than there are elements, and the order follows the set's iteration.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(type.name());
        }
        return builder.toString();
    }
}
