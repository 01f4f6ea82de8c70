package com.ralrovio.android.model.network.responses.data.mileage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An addition to a mileage rate, such as "passenger", by key and shown name.
 */
@Root(name = "mileageaddition", strict = false)
public class MileageAddition {

    @Element(name = "key", required = false)
    private String key;

    @Element(name = "name", required = false)
    private String name;

    public MileageAddition() {
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
