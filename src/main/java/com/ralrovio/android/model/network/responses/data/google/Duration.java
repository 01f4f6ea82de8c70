package com.ralrovio.android.model.network.responses.data.google;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The value is in seconds; the text element beside it is for display only and not read.
 */
@Root(name = "duration", strict = false)
public class Duration {

    @Element(name = "value", required = false)
    private long value;

    public Duration() {
    }

    public long getValue() {
        return value;
    }
}
