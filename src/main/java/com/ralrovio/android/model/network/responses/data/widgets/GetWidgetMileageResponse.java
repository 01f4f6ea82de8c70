/*
 * Adds to BaseResponse the single mileage element found under the root's data child, parsed as a
 * WidgetMileage; getWidgetMileage returns null when it is absent.
 */
package com.ralrovio.android.model.network.responses.data.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.widgets.WidgetMileage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetMileageResponse extends BaseResponse {

    @Element(name = "mileage", required = false)
    @Path("data")
    private WidgetMileage widgetMileage;

    public GetWidgetMileageResponse() {
    }

    public WidgetMileage getWidgetMileage() {
        return widgetMileage;
    }
}
