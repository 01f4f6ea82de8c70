/*
 * Reads the dimensionvalues list and the restrictedtoaccountslevel string from the data part of a
 * reply. Both are optional, so each getter returns null when its element is absent. The string is
 * passed on as sent, with no parsing.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.DimensionValue;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class DimensionValuesResponse extends BaseResponse {

    @ElementList(name = "dimensionvalues", required = false)
    @Path("data")
    private List<DimensionValue> dimensionValues;

    @Element(name = "restrictedtoaccountslevel", required = false)
    @Path("data")
    private String restrictedToAccountsLevel;

    public DimensionValuesResponse() {
    }

    public List<DimensionValue> getDimensionValues() {
        return dimensionValues;
    }

    public String getRestrictedToAccountsLevel() {
        return restrictedToAccountsLevel;
    }
}
