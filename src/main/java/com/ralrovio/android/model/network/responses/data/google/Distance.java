package com.ralrovio.android.model.network.responses.data.google;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The value is in metres; the text element beside it is for display only and not read.
 */
@Root(name = "distance", strict = false)
public class Distance {

    @Element(name = "value", required = false)
    private long value;

    public Distance() {
    }

    public long getValue() {
        return value;
    }
}
