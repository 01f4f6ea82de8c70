/*
 * Reads the expenses widget reply in addition to what BaseResponse maps. As the @Path annotations
 * direct, each field is found under the root's data child rather than directly under root.
 */
package com.ralrovio.android.model.network.responses.data.widgets;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.widgets.ExpensesMonth;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetWidgetExpensesResponse extends BaseResponse {

    @Element(name = "nextdate", required = false)
    @Path("data")
    private String nextDate;

    /**
     * An int, so it reads 0 when the nextdata element is missing.
     */
    @Element(name = "nextdata", required = false)
    @Path("data")
    private int nextdata;

    /**
     * Null when the expenses element is absent under data.
     */
    @ElementList(name = "expenses", required = false)
    @Path("data")
    private List<ExpensesMonth> widgetExpenses;

    public GetWidgetExpensesResponse() {
    }

    public String getNextDate() {
        return nextDate;
    }

    public int getNextdata() {
        return nextdata;
    }

    public List<ExpensesMonth> getWidgetExpenses() {
        return widgetExpenses;
    }
}
