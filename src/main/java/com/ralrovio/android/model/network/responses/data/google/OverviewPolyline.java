/*
 * Holds the points element only. Simple XML ignores every other child because strict is false, and
 * getPoints returns null when points is missing.
 */
package com.ralrovio.android.model.network.responses.data.google;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The whole route as an encoded polyline string.
 */
@Root(name = "overview_polyline", strict = false)
public class OverviewPolyline {

    @Element(name = "points", required = false)
    private String points;

    public OverviewPolyline() {
    }

    public String getPoints() {
        return points;
    }
}
