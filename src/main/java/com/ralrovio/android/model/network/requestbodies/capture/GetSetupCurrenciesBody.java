package com.ralrovio.android.model.network.requestbodies.capture;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for the currencies of the company at filePath; with a last sync time the server sends only
 * what changed since.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetSetupCurrenciesBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    public GetSetupCurrenciesBody(String setupLastSyncDateTimeUtc, String sessionId, String filePath) {
        super("getsetupcurrencies", setupLastSyncDateTimeUtc, sessionId);
        this.filePath = filePath;
    }
}
