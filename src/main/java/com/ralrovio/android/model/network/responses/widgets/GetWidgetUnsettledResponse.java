/*
 * Holds the data of the unsettled widget, parsed from the single unsettled element under data into
 * a WidgetUnsettled. The getter returns null when the reply has no such element.
 */
package com.ralrovio.android.model.network.responses.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.widgets.WidgetUnsettled;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetUnsettledResponse extends BaseResponse {

    @Element(name = "unsettled", required = false)
    @Path("data")
    private WidgetUnsettled widgetUnsettled;

    public GetWidgetUnsettledResponse() {
    }

    public WidgetUnsettled getWidgetUnsettled() {
        return widgetUnsettled;
    }
}
