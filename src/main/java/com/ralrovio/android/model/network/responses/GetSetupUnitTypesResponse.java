/*
 * Reads the unittypes list from the data part of a reply into UnitType objects. getUnitTypes
 * returns null, not an empty list, when the element is missing.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.UnitType;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetSetupUnitTypesResponse extends BaseResponse {

    @ElementList(name = "unittypes", required = false)
    @Path("data")
    private List<UnitType> unitTypes;

    public GetSetupUnitTypesResponse() {
    }

    public List<UnitType> getUnitTypes() {
        return unitTypes;
    }
}
