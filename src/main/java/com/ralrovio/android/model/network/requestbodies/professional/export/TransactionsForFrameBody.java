/*
 * Builds the gettransactionsft request for a date range. The two dates are written under data
 * between requesttype and sessionid.
 */
package com.ralrovio.android.model.network.requestbodies.professional.export;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the transactions between two dates, for an export.
 */
@Order(elements = {"data/requesttype",
        "data/fromdate",
        "data/todate",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class TransactionsForFrameBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "fromdate")
    @Path("data")
    private String fromDate;

    @Element(required = false, name = "todate")
    @Path("data")
    private String toDate;

    // The dates are plain strings stored exactly as passed. No ordering or format check happens
    // here, and a null date drops its element.
    public TransactionsForFrameBody(String setupLastSyncDateTimeUtc, String sessionId, String fromDate, String toDate) {
        super("gettransactionsft", setupLastSyncDateTimeUtc, sessionId);
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
