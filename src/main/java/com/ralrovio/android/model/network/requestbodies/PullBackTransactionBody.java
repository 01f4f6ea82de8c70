/*
 * Builds the pullbacktransaction request. The constructor fills the shared requesttype, sessionid
 * and last-sync elements through the base class and the transaction fields here. Simple XML writes
 * them all under root/data in the order @Order lists.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Pulls a sent transaction back from approval, with a comment.
 */
@Order(elements = {"data/requesttype",
        "data/transactionid",
        "data/transactiontype",
        "data/comment",
        "data/filepath",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class PullBackTransactionBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    // A primitive, so it is always written, as 0 when the caller passes 0. Unlike the String
    // fields, it cannot be left out.
    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    @Element(required = false, name = "comment")
    @Path("data")
    private String comment;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // A null string among the arguments yields no element. The transaction id and type together
    // identify the transaction being pulled back.
    public PullBackTransactionBody(String setupLastSyncDateTimeUtc, String sessionId, String transactionId, int transactionType, String comment, String filePath, String employee) {
        super("pullbacktransaction", setupLastSyncDateTimeUtc, sessionId);
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.comment = comment;
        this.filePath = filePath;
        this.employee = employee;
    }
}
