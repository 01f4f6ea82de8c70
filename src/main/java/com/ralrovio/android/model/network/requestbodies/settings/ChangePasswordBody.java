/*
 * Builds the changepassword request. It holds five optional strings under data, in the Order
 * annotation's sequence, all set by the constructor. The password values are written as plain
 * element text.
 */
package com.ralrovio.android.model.network.requestbodies.settings;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Changes the user's password.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/currentpassword",
        "data/newpassword",
        "data/confirmpassword",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class ChangePasswordBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // All three password fields are stored exactly as passed. A null value leaves its element out.
    @Element(required = false, name = "currentpassword")
    @Path("data")
    private String currentPassword;

    @Element(required = false, name = "newpassword")
    @Path("data")
    private String newPassword;

    @Element(required = false, name = "confirmpassword")
    @Path("data")
    private String confirmPassword;

    public ChangePasswordBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String employee, String currentPassword, String newPassword, String confirmPassword) {
        // Passes the sync time and session id to the base class. The constructor does not compare
        // newPassword with confirmPassword, so both are sent and any mismatch is left to the
        // receiver.
        super("changepassword", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.employee = employee;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
