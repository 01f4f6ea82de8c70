/*
 * Builds the registerdemouser request. The four personal fields are written under root/data, after
 * requesttype and before the shared session elements, in the @Order sequence.
 */
package com.ralrovio.android.model.network.requestbodies.demo;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Registers a demo user.
 */
@Order(elements = {"data/requesttype",
        "data/firstname",
        "data/lastname",
        "data/email",
        "data/country",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class RegisterDemoUserBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "firstname")
    @Path("data")
    private String firstName;

    @Element(required = false, name = "lastname")
    @Path("data")
    private String lastName;

    @Element(required = false, name = "email")
    @Path("data")
    private String email;

    @Element(required = false, name = "country")
    @Path("data")
    private String country;

    // No company file or employee is sent, and the last-sync time is empty. Each personal field is
    // copied unchanged, so a null one is omitted, and nothing here checks the form of the email.
    public RegisterDemoUserBody(String sessionId, String firstName, String lastName, String email, String country) {
        super("registerdemouser", "", sessionId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.country = country;
    }
}
