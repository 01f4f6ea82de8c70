package com.ralrovio.android.model.network.requestbodies.perdiem;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the per diem additions and deductions of the company at filePath; with a last sync time
 * the server sends only what changed since.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetSetupPerDiemAddDeductBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    public GetSetupPerDiemAddDeductBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath) {
        super("getsetupperdiemadddeduct", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
    }
}
