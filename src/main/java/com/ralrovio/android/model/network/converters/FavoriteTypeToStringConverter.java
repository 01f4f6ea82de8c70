package com.ralrovio.android.model.network.converters;

import com.ralrovio.android.model.objects.time.FavoriteCategoryType;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * The favourite category type travels as the constant's name; reading ignores case, and an unknown name reads as null.
 */
public class FavoriteTypeToStringConverter implements Converter<FavoriteCategoryType> {

    @Override
    public FavoriteCategoryType read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null) {
            return null;
        }
        for (FavoriteCategoryType type : FavoriteCategoryType.values()) {
            if (type.name().equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        return null;
    }

    @Override
    public void write(OutputNode node, FavoriteCategoryType value) throws Exception {
        node.setValue(value.name());
    }
}
