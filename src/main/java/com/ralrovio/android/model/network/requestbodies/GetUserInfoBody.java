/*
 * Holds the getuserinfo request, which Simple XML writes as children of root/data in the @Order
 * sequence. Every field is optional, so a null one is left out of the XML.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the user's settings; buildNew asks the server to rebuild them first.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/buildnew",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetUserInfoBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    @Element(required = false, name = "buildnew")
    @Path("data")
    private String buildNew;

    // Sends only buildNew besides the shared elements. filePath and employee stay null and are
    // therefore left out of the written data.
    public GetUserInfoBody(String setupLastSyncDateTimeUtc, String sessionId, String buildNew) {
        super("getuserinfo", setupLastSyncDateTimeUtc, sessionId);
        this.buildNew = buildNew;
    }

    // Also names the company file and the employee. Any of the three may still be null to omit its
    // element.
    public GetUserInfoBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String employee, String buildNew) {
        super("getuserinfo", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.employee = employee;
        this.buildNew = buildNew;
    }
}
