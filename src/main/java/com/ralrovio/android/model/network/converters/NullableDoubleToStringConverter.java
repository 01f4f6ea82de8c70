package com.ralrovio.android.model.network.converters;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import java.util.Locale;

/**
 * Like FormDoubleToStringConverter, but an empty or unreadable element reads as null instead of
 * failing the whole document, and a null value is written as an empty element.
 */
public class NullableDoubleToStringConverter implements Converter<Double> {

    @Override
    public Double read(InputNode node) throws Exception {
        String value = node.getValue();
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void write(OutputNode node, Double value) throws Exception {
        node.setValue(value == null ? "" : String.format(Locale.US, "%.2f", value));
    }
}
