/*
 * Maps a setup response that carries a list of cost types and, optionally, a list of dimension
 * values, both nested under root/data. Elements this class does not name are ignored when reading.
 */
package com.ralrovio.android.model.network.responses.capture;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.capture.CostType;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupCostTypesResponse extends BaseResponse {

    /**
     * Required by default, so reading a response that has no costtypes element fails.
     */
    @ElementList(name = "costtypes")
    @Path("data")
    private List<CostType> costTypes;

    @ElementList(empty = false, required = false, name = "dimensions")
    @Path("data")
    private List<DimensionValue> dimensionValues;

    public SetupCostTypesResponse() {
    }

    public List<CostType> getCostTypes() {
        return costTypes;
    }

    /**
     * Returns null when the response had no dimensions element, since the optional field is then
     * never set.
     */
    public List<DimensionValue> getDimensions() {
        return dimensionValues;
    }

    public void setCostTypes(List<CostType> costTypes) {
        this.costTypes = costTypes;
    }

    public void setDimensions(List<DimensionValue> dimensionValues) {
        this.dimensionValues = dimensionValues;
    }

    public SetupCostTypesResponse(List<CostType> costTypes, List<DimensionValue> dimensionValues) {
        super();
        this.costTypes = costTypes;
        this.dimensionValues = dimensionValues;
    }
}
