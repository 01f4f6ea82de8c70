package com.ralrovio.android.model.objects.widgets;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The distance driven in one month of the mileage widget. The id is the month as yyyy_MM.
 */
@Root(name = "month", strict = false)
public class MileageMonth {

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "mileagetotal", required = false)
    private float mileageTotal;

    public MileageMonth() {
    }

    public MileageMonth(String id, float mileageTotal) {
        this.id = id;
        this.mileageTotal = mileageTotal;
    }

    public String getId() {
        return id;
    }

    public float getMileageTotal() {
        return mileageTotal;
    }
}
