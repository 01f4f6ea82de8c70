package com.ralrovio.android.model.network.converters;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A trip's start or end time travels as HH:mm in the device's time zone; the trip's date goes in its own element. Read back, the Long holds that time on 1 January 1970. An empty element reads as null.
 */
public class MileageLongToTimeConverter implements Converter<Long> {

    private static final String FORMAT = "HH:mm";

    @Override
    public Long read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return null;
        }
        return new SimpleDateFormat(FORMAT, Locale.US).parse(value.trim()).getTime();
    }

    @Override
    public void write(OutputNode node, Long value) throws Exception {
        node.setValue(new SimpleDateFormat(FORMAT, Locale.US).format(new Date(value)));
    }
}
