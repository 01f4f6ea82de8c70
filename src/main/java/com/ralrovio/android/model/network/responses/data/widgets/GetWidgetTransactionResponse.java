/*
 * Reads the transaction widget reply: two optional objects, myaction and approvals, both found
 * under the root's data child, in addition to whatever BaseResponse maps.
 */
package com.ralrovio.android.model.network.responses.data.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.widgets.app.WidgetApprovals;
import com.ralrovio.android.model.objects.widgets.app.WidgetMyAction;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetTransactionResponse extends BaseResponse {

    @Element(name = "myaction", required = false)
    @Path("data")
    private WidgetMyAction widgetMyAction;

    /**
     * Either object may be null on its own, since each element is optional.
     */
    @Element(name = "approvals", required = false)
    @Path("data")
    private WidgetApprovals widgetApprovals;

    public GetWidgetTransactionResponse() {
    }

    public WidgetMyAction getWidgetMyAction() {
        return widgetMyAction;
    }

    public WidgetApprovals getWidgetApprovals() {
        return widgetApprovals;
    }
}
