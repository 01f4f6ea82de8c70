/*
 * Builds the getwidgettransaction request, which carries no data of its own. The XML holds only
 * the request type, session id and sync time that the constructor hands to the base class, in the
 * order @Order gives.
 */
package com.ralrovio.android.model.network.requestbodies.widgets;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the figures of the home-screen widgets.
 */
@Order(elements = {"data/requesttype",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetWidgetTransactionBody extends AuthenticatedRequestBody {

    public GetWidgetTransactionBody(String setupLastSyncDateTimeUtc, String sessionId) {
        super("getwidgettransaction", setupLastSyncDateTimeUtc, sessionId);
    }
}
