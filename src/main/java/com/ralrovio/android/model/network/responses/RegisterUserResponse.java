/*
 * Reads the newuser element from under data into a NewUser. getNewUser returns null when the reply
 * has none, as an error reply does.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.network.responses.data.auth.NewUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class RegisterUserResponse extends BaseResponse {

    @Element(name = "newuser", required = false)
    @Path("data")
    private NewUser newUser;

    public RegisterUserResponse() {
    }

    public NewUser getNewUser() {
        return newUser;
    }
}
