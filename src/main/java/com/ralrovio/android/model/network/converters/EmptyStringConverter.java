package com.ralrovio.android.model.network.converters;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * An empty element reads as "" rather than null, and null is written as an empty element.
 */
public class EmptyStringConverter implements Converter<String> {

    @Override
    public String read(InputNode node) throws Exception {
        String value = node.getValue();
        return value == null ? "" : value;
    }

    @Override
    public void write(OutputNode node, String value) throws Exception {
        node.setValue(value == null ? "" : value);
    }
}
