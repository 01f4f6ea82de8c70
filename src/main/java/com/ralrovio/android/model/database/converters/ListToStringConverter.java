/*
 * Converts a list of strings to JSON array text and back with org.json. Null stays null in both
 * directions, and any non-null text yields a list, possibly an empty one.
 */
package com.ralrovio.android.model.database.converters;

import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Stores a list of strings as a JSON array, e.g. ["4000","4010"]. Empty or unreadable text gives
 * an empty list.
 */
public class ListToStringConverter implements PropertyConverter<ArrayList<String>, String> {

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(databaseValue)) {
            try {
                JSONArray jsonArray = new JSONArray(databaseValue);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString returns each element as text, so a stored number such as 4000
                    // reads back as "4000".
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                // The error is logged, not thrown; since JSONArray fails while parsing, before any
                // item is added, the list comes back empty.
                Log.e("ListToStringConverter", "convertToEntityProperty: " + e.toString(), e);
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        return entityProperty == null ? null : new JSONArray(entityProperty).toString();
    }
}
