/*
 * Builds the updatetransactionstatus request. The base class holds requesttype, sessionid and the
 * last-sync time, and this class holds the transaction and caller fields. Simple XML merges both
 * sets under one root/data element in the order @Order gives, which interleaves the inherited and
 * local elements.
 */
package com.ralrovio.android.model.network.requestbodies.advance;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Changes the status of a sent transaction.
 */
@Order(elements = {"data/requesttype",
        "data/transactionid",
        "data/transactiontype",
        "data/transactionstatus",
        "data/usertype",
        "data/filepath",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class UpdateTransactionStatusBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    // Always written, since an int cannot be null. The numeric code is whatever the caller
    // supplies and is passed through unchanged.
    @Element(required = false, name = "transactionstatus")
    @Path("data")
    private int transactionStatus;

    // Sent as a plain string. A null value omits the usertype element.
    @Element(required = false, name = "usertype")
    @Path("data")
    private String userType;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // Copies each argument into its field with no checks. Empty values reach the XML as they are,
    // and nulls become missing elements.
    public UpdateTransactionStatusBody(String setupLastSyncDateTimeUtc, String sessionId, String transactionId, int transactionType, int transactionStatus, String userType, String filePath, String employee) {
        super("updatetransactionstatus", setupLastSyncDateTimeUtc, sessionId);
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.transactionStatus = transactionStatus;
        this.userType = userType;
        this.filePath = filePath;
        this.employee = employee;
    }
}
