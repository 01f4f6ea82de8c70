/*
 * Builds the single-user registration request. It holds six optional strings under data, written
 * in the Order annotation's sequence, and all of them are set once by the constructor. No other
 * field is set beyond what the base class holds.
 */
package com.ralrovio.android.model.network.requestbodies.professional;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Registers a single professional user with a company of their own.
 */
@Order(elements = {"data/requesttype",
        "data/firstname",
        "data/lastname",
        "data/email",
        "data/companyname",
        "data/country",
        "data/phone",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class RegisterSingleUserBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "firstname")
    @Path("data")
    private String firstName;

    @Element(required = false, name = "lastname")
    @Path("data")
    private String lastName;

    @Element(required = false, name = "email")
    @Path("data")
    private String email;

    @Element(required = false, name = "companyname")
    @Path("data")
    private String companyName;

    @Element(required = false, name = "country")
    @Path("data")
    private String country;

    @Element(required = false, name = "phone")
    @Path("data")
    private String phone;

    public RegisterSingleUserBody(String sessionId, String firstName, String lastName, String email, String companyName, String country, String phone) {
        // Takes the session id from the caller, but passes an empty string where other bodies here
        // pass the sync time. The personal and company fields are stored as given, and null ones
        // are left out of the output.
        super("registersingleuser", "", sessionId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.companyName = companyName;
        this.country = country;
        this.phone = phone;
    }
}
