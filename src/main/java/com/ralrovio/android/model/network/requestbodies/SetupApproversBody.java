/*
 * Builds the getsetupapprovers request, which Simple XML writes as children of root/data in the
 * @Order sequence.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the approvers of the company at filePath.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SetupApproversBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    // Takes no last-sync time and passes an empty string instead. The setuplastsyncdatetimeutc
    // element is therefore still written, empty, rather than omitted as a null would be.
    public SetupApproversBody(String sessionId, String filePath) {
        super("getsetupapprovers", "", sessionId);
        this.filePath = filePath;
    }
}
