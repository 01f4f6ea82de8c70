package com.ralrovio.android.model.network.responses.data.mileage;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A vehicle type: its key, the name shown for it, and the additions that may go with it.
 */
@Root(name = "mileagetype", strict = false)
public class MileageType {

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "typename", required = false)
    private String typeName;

    @ElementList(name = "mileageadditions", entry = "mileageaddition", required = false)
    private List<MileageAddition> mileageAdditions;

    public MileageType() {
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<MileageAddition> getMileageAdditions() {
        return mileageAdditions;
    }
}
