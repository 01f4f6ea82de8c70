/*
 * Request body for a password reset. It carries the company id and user name inside data, in the
 * @Order sequence, next to the superclass's request type, session and sync fields.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks the server to send a new password to the user of the company, before sign-in.
 */
@Order(elements = {"data/requesttype",
        "data/companyid",
        "data/username",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetNewPasswordBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "companyid")
    @Path("data")
    private String companyId;

    @Element(required = false, name = "username")
    @Path("data")
    private String username;

    public GetNewPasswordBody(String setupLastSyncDateTimeUtc, String companyId, String username) {
        // Passes null for the session id because none exists yet for this call; the constructor
        // takes no session argument at all.
        super("getnewpassword", setupLastSyncDateTimeUtc, null);
        this.companyId = companyId;
        this.username = username;
    }
}
