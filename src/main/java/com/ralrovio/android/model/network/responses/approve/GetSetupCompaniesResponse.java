/*
 * Reads the companies list under data into Company objects. getCompanies returns the list as
 * parsed, or null when absent, and the non-strict root lets unmapped elements pass.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.approve.Company;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetSetupCompaniesResponse extends BaseResponse {

    @ElementList(name = "companies", required = false)
    @Path("data")
    private List<Company> companies;

    public GetSetupCompaniesResponse() {
    }

    public List<Company> getCompanies() {
        return companies;
    }
}
