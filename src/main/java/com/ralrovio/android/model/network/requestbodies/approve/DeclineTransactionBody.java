/*
 * Builds the declinetransaction request. It has the same fields as the approve request plus a
 * comment element, which @Order places between transactiontype and employee. All fields go under
 * root/data.
 */
package com.ralrovio.android.model.network.requestbodies.approve;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Declines one transaction, with the reason in comment.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/transactionid",
        "data/transactiontype",
        "data/comment",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class DeclineTransactionBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    // Always written, 0 included, since an int has no null.
    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    // Optional like the other Strings. A null comment omits the element entirely, while an empty
    // comment is written as an empty element.
    @Element(required = false, name = "comment")
    @Path("data")
    private String comment;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // Stores the arguments unchanged. transactionType is always serialised, and the others only
    // when they are not null.
    public DeclineTransactionBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String transactionId, int transactionType, String comment, String employee) {
        super("declinetransaction", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.comment = comment;
        this.employee = employee;
    }
}
