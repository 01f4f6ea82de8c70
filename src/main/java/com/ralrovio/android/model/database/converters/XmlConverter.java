/*
 * Each subclass passes in the target class. Reads parse the text into that class and writes
 * serialize into a StringWriter, both through one Persister. In either direction an exception is
 * logged under the subclass's simple name and turned into a null result.
 */
package com.ralrovio.android.model.database.converters;

import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

/**
 * Stores an object in its Simple XML form. Empty or unreadable text reads back as null.
 */
abstract class XmlConverter<T> implements PropertyConverter<T, String> {

    private final Class<T> type;
    /**
     * AnnotationStrategy lets the mapped classes choose custom converters through annotations, and
     * this one Persister serves every call on the instance.
     */
    private final Serializer serializer = new Persister(new AnnotationStrategy());

    XmlConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public T convertToEntityProperty(String databaseValue) {
        // Covers both null and "", so empty columns never reach the parser.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        }
        try {
            // The false argument turns off strict mode, so elements or attributes that the class
            // does not map are ignored instead of failing the read.
            return serializer.read(type, databaseValue, false);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "convertToEntityProperty: " + e.toString(), e);
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter();
            serializer.write(entityProperty, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "convertToDatabaseValue: " + e.toString(), e);
            return null;
        }
    }
}
