/*
 * Builds the updatesubscription request. It holds an int flag plus three strings under data, in
 * the order set by the Order annotation. The constructor fills every field, and no setters exist.
 */
package com.ralrovio.android.model.network.requestbodies.professional;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Reports the user's subscription: active 1 or 0, the store's purchase token and the paid period.
 */
@Order(elements = {"data/requesttype",
        "data/active",
        "data/purchasetoken",
        "data/datefrom",
        "data/dateto",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SubscriptionBody extends AuthenticatedRequestBody {

    // A primitive int cannot be null, so the active element is always written, even when required
    // is false.
    @Element(required = false, name = "active")
    @Path("data")
    private int active;

    @Element(required = false, name = "purchasetoken")
    @Path("data")
    private String purchaseToken;

    @Element(required = false, name = "datefrom")
    @Path("data")
    private String dateFrom;

    @Element(required = false, name = "dateto")
    @Path("data")
    private String dateTo;

    public SubscriptionBody(String setupLastSyncDateTimeUtc, String sessionId, int active, String purchaseToken, String dateFrom, String dateTo) {
        // Sync time and session id go to the base class. The dates are stored as the caller
        // formatted them, with no check that dateFrom precedes dateTo.
        super("updatesubscription", setupLastSyncDateTimeUtc, sessionId);
        this.active = active;
        this.purchaseToken = purchaseToken;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }
}
