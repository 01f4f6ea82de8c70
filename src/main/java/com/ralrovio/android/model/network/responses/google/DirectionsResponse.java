package com.ralrovio.android.model.network.responses.google;

import com.ralrovio.android.model.network.responses.data.google.Route;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The XML output of the Google Directions API: a status and one route element per route found.
 * Elements not mapped here (geocoded waypoints and the like) are skipped.
 */
@Root(name = "DirectionsResponse", strict = false)
public class DirectionsResponse {

    @Element(name = "status", required = false)
    private String status;

    @ElementList(entry = "route", inline = true, required = false)
    private List<Route> routes;

    public DirectionsResponse() {
    }

    public String getStatus() {
        return status;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
