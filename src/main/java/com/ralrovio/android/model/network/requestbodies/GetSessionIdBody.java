/*
 * Request body for sign-in. The company id, password and user name go inside data in the order the
 * @Order list sets, before the session and sync elements written from the superclass.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Signs in with the company, user name and password hash and asks for a session id.
 */
@Order(elements = {"data/requesttype",
        "data/companyid",
        "data/password",
        "data/username",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetSessionIdBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "companyid")
    @Path("data")
    private String companyId;

    // Holds the string the caller passes, unchanged; nothing here hashes it.
    @Element(required = false, name = "password")
    @Path("data")
    private String password;

    @Element(required = false, name = "username")
    @Path("data")
    private String username;

    public GetSessionIdBody(String setupLastSyncDateTimeUtc, String sessionId, String companyId, String password, String username) {
        // Unlike the password request, this one also forwards a session id argument to the
        // superclass.
        super("getsessionid", setupLastSyncDateTimeUtc, sessionId);
        this.companyId = companyId;
        this.password = password;
        this.username = username;
    }
}
