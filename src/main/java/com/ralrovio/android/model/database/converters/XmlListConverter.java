/*
 * Lets greenDAO keep a whole list in one text column. Writing wraps the list in an Items holder
 * and hands it to an XmlConverter; reading parses the holder back and copies its items into a
 * fresh ArrayList. Subclasses fix T, and both directions share one converter.
 */
package com.ralrovio.android.model.database.converters;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * Stores a list of Simple XML objects as one XML document, each item tagged with its class.
 * Unreadable text reads back as null.
 */
abstract class XmlListConverter<T> implements PropertyConverter<ArrayList<T>, String> {

    @Root(name = "list")
    static class Items {
        @ElementList(inline = true, entry = "item", required = false)
        ArrayList<Object> items;
    }

    private final XmlConverter<Items> converter = new XmlConverter<Items>(Items.class) {
    };

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<T> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        Items items = converter.convertToEntityProperty(databaseValue);
        if (items == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        // A list with no items writes no item entries, so it reads back with items null. This
        // still yields an empty list, which keeps null for a null column or a null parse.
        if (items.items != null) {
            for (Object item : items.items) {
                list.add((T) item);
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<T> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        Items items = new Items();
        items.items = new ArrayList<Object>(entityProperty);
        return converter.convertToDatabaseValue(items);
    }
}
