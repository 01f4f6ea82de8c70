/*
 * Reads a trips element as a list of ApprovalTrip, one per line child placed inline. Each trip
 * carries its own gpspoints list of coordinates.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The trip lines of a mileage approval.
 */
@Root(name = "trips", strict = false)
public class ApprovalTrips {

    @ElementList(inline = true, entry = "line", required = false)
    private List<ApprovalTrip> line;

    public List<ApprovalTrip> getLine() {
        return line;
    }
}
