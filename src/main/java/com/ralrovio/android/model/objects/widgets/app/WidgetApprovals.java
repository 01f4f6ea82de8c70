package com.ralrovio.android.model.objects.widgets.app;

import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The home screen widget's approval counts: the total and one count per company.
 */
@Root(name = "approvals", strict = false)
public class WidgetApprovals {

    @Element(name = "totalcount", required = false)
    private int totalCount;

    @ElementList(name = "companies", required = false)
    private ArrayList<WidgetCompany> widgetCompanies;

    public WidgetApprovals() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<WidgetCompany> getWidgetCompanies() {
        return widgetCompanies;
    }
}
