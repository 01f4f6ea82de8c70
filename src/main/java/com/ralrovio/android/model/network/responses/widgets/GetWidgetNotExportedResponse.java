/*
 * Holds the rows of the not-exported widget, read from the notexported list under data, with each
 * child of that element becoming a WidgetNotExportedRow. The list is null, not empty, when the
 * element is missing.
 */
package com.ralrovio.android.model.network.responses.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetNotExportedResponse extends BaseResponse {

    @ElementList(name = "notexported", required = false)
    @Path("data")
    private List<WidgetNotExportedRow> notExportedRows;

    public GetWidgetNotExportedResponse() {
    }

    public List<WidgetNotExportedRow> getNotExportedRows() {
        return notExportedRows;
    }
}
