package com.ralrovio.android.model.network.responses.data.mileage;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The mileage types a user may choose, by country. It comes inside the user element and is kept
 * in the database as this same XML.
 */
@Root(name = "typesofmileage", strict = false)
public class TypesOfMileage {

    @ElementList(name = "mileagecountries", entry = "mileagecountry", required = false)
    private List<MileageCountry> mileageCountries;

    public TypesOfMileage() {
    }

    public List<MileageCountry> getMileageCountries() {
        return mileageCountries;
    }
}
