package com.ralrovio.android.model.objects.widgets.app;

import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The home screen widget's my-action counts: the total and one count per module.
 */
@Root(name = "myaction", strict = false)
public class WidgetMyAction {

    @Element(name = "totalcount", required = false)
    private int totalCount;

    @ElementList(name = "modules", required = false)
    private ArrayList<WidgetMyActionModule> widgetMyActionModules;

    public WidgetMyAction() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<WidgetMyActionModule> getWidgetMyActionModules() {
        return widgetMyActionModules;
    }
}
