/*
 * Builds the getapprovals request. The constructor stores the filter values as strings, and Simple
 * XML writes them under root/data in the @Order sequence, after the company file and before
 * employee.
 */
package com.ralrovio.android.model.network.requestbodies.approve;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the transactions waiting for the user's approval, optionally within dates and of one
 * type.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/datefrom",
        "data/dateto",
        "data/type",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetApprovalsBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    // Sent as given, with no parsing or format check here. A null dateFrom or dateTo omits that
    // bound's element.
    @Element(required = false, name = "datefrom")
    @Path("data")
    private String dateFrom;

    @Element(required = false, name = "dateto")
    @Path("data")
    private String dateTo;

    // A String, not an int like transactiontype in the other requests. A null value omits the type
    // filter element.
    @Element(required = false, name = "type")
    @Path("data")
    private String type;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // Copies each argument unchanged.
    public GetApprovalsBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String dateFrom, String dateTo, String type, String employee) {
        super("getapprovals", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.type = type;
        this.employee = employee;
    }
}
