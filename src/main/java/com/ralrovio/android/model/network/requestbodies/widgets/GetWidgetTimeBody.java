/*
 * Builds the getwidgettime request. It puts path, employee, date and status under data, after the
 * fixed request type and before the session id and sync time, in the order the @Order annotation
 * sets.
 */
package com.ralrovio.android.model.network.requestbodies.widgets;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the hours registered around date, for the given status.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/date",
        "data/status",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetWidgetTimeBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // The date is sent as the caller formats it; nothing here parses or checks it, and a null date
    // simply drops the element. The int status is always written, 0 included.
    @Element(required = false, name = "date")
    @Path("data")
    private String date;

    @Element(required = false, name = "status")
    @Path("data")
    private int status;

    public GetWidgetTimeBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String employee, String date, int status) {
        super("getwidgettime", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.employee = employee;
        this.date = date;
        this.status = status;
    }
}
