/*
 * Builds the getapproval request, which names a single transaction by id and type under root/data.
 * The company file and the shared session elements go with it, written in the @Order sequence.
 */
package com.ralrovio.android.model.network.requestbodies.approve;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for one transaction waiting for approval.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/transactionid",
        "data/transactiontype",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetApprovalBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    // No employee is sent, unlike the list requests. A null filePath or transactionId omits its
    // element, while transactionType is always written.
    public GetApprovalBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String transactionId, int transactionType) {
        super("getapproval", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.transactionId = transactionId;
        this.transactionType = transactionType;
    }
}
