/*
 * Maps one mileagecountry element: the country code and the mileagetype entries inside its
 * mileagetypes wrapper, each parsed as a MileageType.
 */
package com.ralrovio.android.model.network.responses.data.mileage;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The mileage types of one country, named by its ISO code.
 */
@Root(name = "mileagecountry", strict = false)
public class MileageCountry {

    @Element(name = "country", required = false)
    private String country;

    /**
     * Null when the mileagetypes element is absent, since the list is optional.
     */
    @ElementList(name = "mileagetypes", entry = "mileagetype", required = false)
    private List<MileageType> mileageTypes;

    public MileageCountry() {
    }

    public String getCountry() {
        return country;
    }

    public List<MileageType> getMileageTypes() {
        return mileageTypes;
    }
}
