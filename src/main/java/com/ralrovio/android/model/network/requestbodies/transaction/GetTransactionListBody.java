/*
 * Builds the XML request for one page of a transaction list. The constructor hands the fixed
 * request type "gettransactionlist", the sync time and the session id to the base class, and keeps
 * the rest for the data element. Simple XML then writes every field under root/data in the @Order
 * sequence.
 */
package com.ralrovio.android.model.network.requestbodies.transaction;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for a page of the user's transactions in one status ("Unsettled", "In Process" ...):
 * pageSize of them from startIndex on, of the types in filter.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/status",
        "data/pagesize",
        "data/startindex",
        "data/filter",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetTransactionListBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    @Element(required = false, name = "status")
    @Path("data")
    private String status;

    // The int fields are always written, even when 0, while a null String field is left out
    // because each element is optional. With pageSize 25 and startIndex 50, the XML holds pagesize
    // 25 and startindex 50.
    @Element(required = false, name = "pagesize")
    @Path("data")
    private int pageSize;

    @Element(required = false, name = "startindex")
    @Path("data")
    private int startIndex;

    @Element(required = false, name = "filter")
    @Path("data")
    private String filter;

    public GetTransactionListBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath, String employee, String status, int pageSize, int startIndex, String filter) {
        super("gettransactionlist", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
        this.employee = employee;
        this.status = status;
        this.pageSize = pageSize;
        this.startIndex = startIndex;
        this.filter = filter;
    }
}
