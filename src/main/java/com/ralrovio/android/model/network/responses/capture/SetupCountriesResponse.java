/*
 * Reads the countries list from the data part of a reply into capture Country objects.
 * getCountries returns the parsed list, or null rather than an empty list when absent.
 */
package com.ralrovio.android.model.network.responses.capture;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.capture.Country;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupCountriesResponse extends BaseResponse {

    @ElementList(name = "countries", required = false)
    @Path("data")
    private List<Country> countries;

    public SetupCountriesResponse() {
    }

    public List<Country> getCountries() {
        return countries;
    }
}
