package com.ralrovio.android.model.network.converters;

import com.ralrovio.android.model.objects.mileage.TripType;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * The trip type travels as the constant's name; reading ignores case, and an unknown name reads as null.
 */
public class TripTypeConverter implements Converter<TripType> {

    @Override
    public TripType read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null) {
            return null;
        }
        for (TripType type : TripType.values()) {
            if (type.name().equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        return null;
    }

    @Override
    public void write(OutputNode node, TripType value) throws Exception {
        node.setValue(value.name());
    }
}
