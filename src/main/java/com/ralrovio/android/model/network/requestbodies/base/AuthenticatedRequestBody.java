package com.ralrovio.android.model.network.requestbodies.base;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The envelope every request shares: <root><data> holding the request type, the session id and
 * the time of the last setup sync. Subclasses add their own elements under data and list the
 * order in their @Order annotation.
 */
@Root(name = "root")
public class AuthenticatedRequestBody {

    @Element(required = false, name = "requesttype")
    @Path("data")
    private String requestType;

    @Element(required = false, name = "sessionid")
    @Path("data")
    private String sessionId;

    @Element(required = false, name = "setuplastsyncdatetimeutc")
    @Path("data")
    private String setupLastSyncDateTimeUtc;

    public AuthenticatedRequestBody() {
    }

    public AuthenticatedRequestBody(String requestType, String setupLastSyncDateTimeUtc, String sessionId) {
        this.requestType = requestType;
        this.setupLastSyncDateTimeUtc = setupLastSyncDateTimeUtc;
        this.sessionId = sessionId;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSetupLastSyncDateTimeUtc() {
        return setupLastSyncDateTimeUtc;
    }

    public void setSetupLastSyncDateTimeUtc(String setupLastSyncDateTimeUtc) {
        this.setupLastSyncDateTimeUtc = setupLastSyncDateTimeUtc;
    }
}
