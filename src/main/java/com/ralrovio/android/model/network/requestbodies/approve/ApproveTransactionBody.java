/*
 * Builds the approvetransaction request. The constructor passes the request type, last-sync time
 * and session to the base class and keeps the company file, transaction and employee here. All of
 * them are written under root/data in the @Order sequence.
 */
package com.ralrovio.android.model.network.requestbodies.approve;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Approves one transaction.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/transactionid",
        "data/transactiontype",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class ApproveTransactionBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    // A primitive, so it is always present in the XML, as 0 if the caller passes 0.
    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // A null filePath, transactionId or employee leaves that element out.
    public ApproveTransactionBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String transactionId, int transactionType, String employee) {
        super("approvetransaction", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.employee = employee;
    }
}
