package com.ralrovio.android.model.objects.widgets;

import java.util.ArrayList;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The months of the time widget, as the server sends them.
 */
@Root(name = "time", strict = false)
public class WidgetTime {

    @ElementList(name = "months", required = false)
    private ArrayList<TimeMonth> widgetTimeMonths;

    public WidgetTime() {
    }

    public ArrayList<TimeMonth> getWidgetTimeMonths() {
        return widgetTimeMonths;
    }
}
