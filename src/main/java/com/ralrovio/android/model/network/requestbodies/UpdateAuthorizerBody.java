/*
 * Builds the updateauthorizer request. The constructor converts its inputs into fields ready for
 * XML, which Simple XML writes under root/data in the @Order sequence, with an empty last-sync
 * time.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Hands a transaction to another authorizer; fromApproval is 1 when an approver does it.
 */
@Order(elements = {"data/requesttype",
        "data/transactiontype",
        "data/transactionid",
        "data/fromapproval",
        "data/authorizer",
        "data/filepath",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class UpdateAuthorizerBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    // Kept as an int rather than a boolean so that the XML carries 1 or 0 instead of true or
    // false.
    @Element(required = false, name = "fromapproval")
    @Path("data")
    private int fromApproval;

    @Element(required = false, name = "authorizer")
    @Path("data")
    private String authorizer;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    // A null authorizer or filePath drops its element. transactionType and fromApproval are always
    // written.
    public UpdateAuthorizerBody(String sessionId, int transactionType, String transactionId, boolean fromApproval, String authorizer, String filePath) {
        super("updateauthorizer", "", sessionId);
        this.transactionType = transactionType;
        this.transactionId = transactionId;
        // Maps the flag onto the value sent: true gives 1 and false gives 0.
        this.fromApproval = fromApproval ? 1 : 0;
        this.authorizer = authorizer;
        this.filePath = filePath;
    }
}
