package com.ralrovio.android.model.network.converters;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The dates of the transaction lists travel as day-month-year (dd-MM-yyyy) in the device's time zone. A time after the date is ignored on reading. An empty element reads as null.
 */
public class TransactionDateConverter implements Converter<Date> {

    private static final String FORMAT = "dd-MM-yyyy";

    @Override
    public Date read(InputNode node) throws Exception {
        String value = node.getValue();
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return null;
        }
        return new SimpleDateFormat(FORMAT, Locale.US).parse(value.trim());
    }

    @Override
    public void write(OutputNode node, Date value) throws Exception {
        node.setValue(new SimpleDateFormat(FORMAT, Locale.US).format(value));
    }
}
