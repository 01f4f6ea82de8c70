/*
 * Maps one month element of the time widget XML onto a bean holding the month id and that month's
 * per-category time entries.
 */
package com.ralrovio.android.model.objects.widgets;

import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One month of the time widget. The id is the month as yyyy_MM.
 */
@Root(name = "month", strict = false)
public class TimeMonth {

    @Element(name = "id", required = false)
    private String id;

    /**
     * Not inline, so the WidgetTimeCategory entries must sit inside a categories wrapper element;
     * without it the list stays null and callers must check before iterating.
     */
    @ElementList(name = "categories", required = false)
    private ArrayList<WidgetTimeCategory> widgetTimeCategories;

    public TimeMonth() {
    }

    public TimeMonth(String id, ArrayList<WidgetTimeCategory> widgetTimeCategories) {
        this.id = id;
        this.widgetTimeCategories = widgetTimeCategories;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<WidgetTimeCategory> getWidgetTimeCategories() {
        return widgetTimeCategories;
    }

    public void setWidgetTimeCategories(ArrayList<WidgetTimeCategory> widgetTimeCategories) {
        this.widgetTimeCategories = widgetTimeCategories;
    }
}
