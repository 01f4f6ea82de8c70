package com.ralrovio.android.model.network.converters;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * A dimension default the server leaves blank reads as null, so "no default" is one value.
 */
public class EmptyDimConverter implements Converter<String> {

    @Override
    public String read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return null;
        }
        return value.trim();
    }

    @Override
    public void write(OutputNode node, String value) throws Exception {
        node.setValue(value == null ? "" : value);
    }
}
