package com.ralrovio.android.model.network.converters;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import java.util.Locale;

/**
 * Amounts, hours and distances as the server forms them: two decimals with a dot. Reading also
 * takes a decimal comma; an empty element reads as null.
 */
public class FormDoubleToStringConverter implements Converter<Double> {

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
        node.setValue(String.format(Locale.US, "%.2f", value));
    }
}
