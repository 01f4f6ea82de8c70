package com.ralrovio.android.model.network.responses.data.google;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One step of a leg. The maneuver element is present only for some steps, "ferry" among them.
 */
@Root(name = "step", strict = false)
public class Step {

    @Element(name = "maneuver", required = false)
    private String maneuver;

    @Element(name = "distance", required = false)
    private Distance distance;

    public Step() {
    }

    public String getManeuver() {
        return maneuver;
    }

    public Distance getDistance() {
        return distance;
    }
}
