package com.ralrovio.android.model.network.converters;

import com.ralrovio.android.model.network.responses.data.Solution;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * The user's solution (professional, demo, corporate ...) travels as the constant's name; reading ignores case, and an unknown name reads as null.
 */
public class NetworkSolutionConverter implements Converter<Solution> {

    @Override
    public Solution read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null) {
            return null;
        }
        for (Solution type : Solution.values()) {
            if (type.name().equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        return null;
    }

    @Override
    public void write(OutputNode node, Solution value) throws Exception {
        node.setValue(value.name());
    }
}
