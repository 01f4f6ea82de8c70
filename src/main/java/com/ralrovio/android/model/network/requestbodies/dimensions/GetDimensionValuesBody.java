/*
 * Builds the getdimensionvalues request. Its two constructors differ only in whether an employee
 * element is included under root/data.
 */
package com.ralrovio.android.model.network.requestbodies.dimensions;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the values of every dimension.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetDimensionValuesBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // Leaves employee null, so the employee element is omitted from the written XML.
    public GetDimensionValuesBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath) {
        super("getdimensionvalues", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
    }

    // The same as the three-argument form but also sets employee. Passing null here gives the same
    // XML as that form.
    public GetDimensionValuesBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String employee) {
        super("getdimensionvalues", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.employee = employee;
    }
}
