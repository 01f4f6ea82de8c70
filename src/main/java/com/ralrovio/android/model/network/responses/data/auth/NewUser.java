/*
 * Reads the optional companyid and email elements of a newuser reply, each null when absent. Only
 * email has a setter, so it alone can be replaced after parsing.
 */
package com.ralrovio.android.model.network.responses.data.auth;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "newuser", strict = false)
public class NewUser {

    @Element(name = "companyid", required = false)
    private String companyId;

    @Element(name = "email", required = false)
    private String email;

    public NewUser() {
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
