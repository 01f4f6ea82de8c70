/*
 * Reads the session element from under data into a Session object. getSession returns it as
 * parsed, or null when the reply, such as an error reply, has none.
 */
package com.ralrovio.android.model.network.responses.capture;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.Session;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SessionIdResponse extends BaseResponse {

    @Element(name = "session", required = false)
    @Path("data")
    private Session session;

    public SessionIdResponse() {
    }

    public Session getSession() {
        return session;
    }
}
