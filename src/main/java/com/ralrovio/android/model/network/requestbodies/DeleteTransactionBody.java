/*
 * Request body for deleting a transaction. Simple XML writes it under a root element, with every
 * field inside a data element in the order the @Order list gives; the request type, session and
 * sync fields come from AuthenticatedRequestBody.
 */
package com.ralrovio.android.model.network.requestbodies;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Deletes a sent transaction of the given type.
 */
@Order(elements = {"data/requesttype",
        "data/transactionid",
        "data/transactiontype",
        "data/filepath",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class DeleteTransactionBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "transactionid")
    @Path("data")
    private String transactionId;

    // Being an int, it always has a value and is always written, whatever required says.
    @Element(required = false, name = "transactiontype")
    @Path("data")
    private int transactionType;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    public DeleteTransactionBody(String setupLastSyncDateTimeUtc, String sessionId, String transactionId, int transactionType, String filePath) {
        super("deletetransaction", setupLastSyncDateTimeUtc, sessionId);
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.filePath = filePath;
    }
}
