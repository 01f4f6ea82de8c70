/*
 * Builds the registration request for a non-profit organisation user. It holds seven optional
 * strings under data, in the order the Order annotation lists. The constructor sets them once, and
 * the class has no setters.
 */
package com.ralrovio.android.model.network.requestbodies.ngo;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Registers a user of a non-profit organisation.
 */
@Order(elements = {"data/requesttype",
        "data/locale",
        "data/companyid",
        "data/homeems",
        "data/firstname",
        "data/lastname",
        "data/email",
        "data/phone",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class RegisterNgoUserBody extends AuthenticatedRequestBody {

    // Each of these fields is omitted from the written data block when its constructor argument is
    // null.
    @Element(required = false, name = "locale")
    @Path("data")
    private String locale;

    @Element(required = false, name = "companyid")
    @Path("data")
    private String companyId;

    @Element(required = false, name = "homeems")
    @Path("data")
    private String homeEms;

    @Element(required = false, name = "firstname")
    @Path("data")
    private String firstName;

    @Element(required = false, name = "lastname")
    @Path("data")
    private String lastName;

    @Element(required = false, name = "email")
    @Path("data")
    private String email;

    @Element(required = false, name = "phone")
    @Path("data")
    private String phone;

    public RegisterNgoUserBody(String locale, String companyId, String homeEms, String firstName, String lastName, String email, String phone) {
        // The constructor takes no session id. It passes null for it, and an empty string where
        // other bodies pass the sync time. All seven values are then stored exactly as given, with
        // no format checks on email or phone.
        super("registerngouser", "", null);
        this.locale = locale;
        this.companyId = companyId;
        this.homeEms = homeEms;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }
}
