package com.ralrovio.android.model.network.converters;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * A plain double with a dot, written with all its digits. Reading also takes a decimal comma; an
 * empty element reads as null.
 */
public class DoubleToStringConverter implements Converter<Double> {

    @Override
    public Double read(InputNode node) throws Exception {
        String value = node.getValue();
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            return null;
        }
        return Double.parseDouble(value.trim().replace(',', '.'));
    }

    @Override
    public void write(OutputNode node, Double value) throws Exception {
        node.setValue(String.valueOf(value));
    }
}
