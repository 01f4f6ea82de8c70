package com.ralrovio.android.model.objects.approve;

import com.ralrovio.android.model.objects.mileage.TripCoordinate;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * One trip line of a mileage approval with its recorded route.
 */
@Root(name = "line", strict = false)
public class ApprovalTrip {

    @ElementList(name = "gpspoints", entry = "gpspoint", required = false)
    private List<TripCoordinate> gpspoints;

    public List<TripCoordinate> getGpspoints() {
        return gpspoints;
    }
}
