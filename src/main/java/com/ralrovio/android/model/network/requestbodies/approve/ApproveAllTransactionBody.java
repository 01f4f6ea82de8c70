/*
 * Builds the approvealltransaction request, which carries a list of ApproveAllItem entries
 * alongside the shared session elements under root/data, in the @Order sequence.
 */
package com.ralrovio.android.model.network.requestbodies.approve;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;
import com.ralrovio.android.model.objects.approve.ApproveAllItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Approves every listed transaction at once.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/transactions",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class ApproveAllTransactionBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    // Written as a transactions element holding one child per item, each serialised by Simple XML
    // from ApproveAllItem. A null list omits the element, and an empty list yields an empty one.
    @ElementList(required = false, name = "transactions")
    @Path("data")
    private ArrayList<ApproveAllItem> transactions;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // Stores the caller's list reference, so any change made to that list before serialisation
    // appears in the request.
    public ApproveAllTransactionBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, ArrayList<ApproveAllItem> transactions, String employee) {
        super("approvealltransaction", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.transactions = transactions;
        this.employee = employee;
    }
}
