/*
 * Reads the user element from under data into a User object. getUser returns null when the reply
 * carries no user, as an error reply does.
 */
package com.ralrovio.android.model.network.responses.capture;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.User;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class UserInfoResponse extends BaseResponse {

    @Element(name = "user", required = false)
    @Path("data")
    private User user;

    public UserInfoResponse() {
    }

    public User getUser() {
        return user;
    }
}
