/*
 * Reads the doupdated element from under data into a DoUpdated set of flags. getDoUpdated returns
 * null when the reply carries no such element, as on errors.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.network.responses.data.DoUpdated;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class DoUpdateSettingsResponse extends BaseResponse {

    @Element(name = "doupdated", required = false)
    @Path("data")
    private DoUpdated doUpdated;

    public DoUpdateSettingsResponse() {
    }

    public DoUpdated getDoUpdated() {
        return doUpdated;
    }
}
