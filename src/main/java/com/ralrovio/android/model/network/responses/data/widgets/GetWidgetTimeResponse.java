/*
 * Reads the time widget reply: in addition to what BaseResponse maps, it takes nextdate, endindex
 * and time from under the root's data child.
 */
package com.ralrovio.android.model.network.responses.data.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.widgets.WidgetTime;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetTimeResponse extends BaseResponse {

    @Element(name = "nextdate", required = false)
    @Path("data")
    private String nextDate;

    /**
     * A primitive int, so a missing endindex element reads 0 rather than null.
     */
    @Element(name = "endindex", required = false)
    @Path("data")
    private int endIndex;

    @Element(name = "time", required = false)
    @Path("data")
    private WidgetTime widgetTime;

    public GetWidgetTimeResponse() {
    }

    public String getNextDate() {
        return nextDate;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public WidgetTime getWidgetTime() {
        return widgetTime;
    }
}
