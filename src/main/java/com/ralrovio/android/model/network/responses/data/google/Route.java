package com.ralrovio.android.model.network.responses.data.google;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A route of the directions reply. Without waypoints a route has a single leg.
 */
@Root(name = "route", strict = false)
public class Route {

    @Element(name = "leg", required = false)
    private Leg leg;

    @Element(name = "overview_polyline", required = false)
    private OverviewPolyline overviewPolyline;

    public Route() {
    }

    public Leg getLeg() {
        return leg;
    }

    public OverviewPolyline getOverviewPolyline() {
        return overviewPolyline;
    }
}
