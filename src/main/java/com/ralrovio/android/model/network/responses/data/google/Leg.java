/*
 * Maps one leg of a directions reply: its steps plus the leg's own duration and distance elements.
 */
package com.ralrovio.android.model.network.responses.data.google;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "leg", strict = false)
public class Leg {

    /**
     * inline is true, so the step elements sit directly under leg with no wrapping element; the
     * list is null when there are no steps.
     */
    @ElementList(entry = "step", inline = true, required = false)
    private List<Step> steps;

    @Element(name = "duration", required = false)
    private Duration duration;

    @Element(name = "distance", required = false)
    private Distance distance;

    public Leg() {
    }

    public List<Step> getSteps() {
        return steps;
    }

    public Duration getDuration() {
        return duration;
    }

    public Distance getDistance() {
        return distance;
    }
}
