/*
 * Reads the dimensions list under data into Dimension objects. getDimensions returns the parsed
 * list as held, or null when the reply has no dimensions element.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.Dimension;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupDimensionResponse extends BaseResponse {

    @ElementList(name = "dimensions", required = false)
    @Path("data")
    private List<Dimension> dimensions;

    public SetupDimensionResponse() {
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }
}
