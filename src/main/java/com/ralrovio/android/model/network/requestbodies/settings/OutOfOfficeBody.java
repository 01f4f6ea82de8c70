/*
 * Builds the setoutofoffice request. It holds an int activation flag and three strings under data,
 * written in the order the Order annotation gives and set once by the constructor.
 */
package com.ralrovio.android.model.network.requestbodies.settings;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Turns out-of-office on (1) or off (0), with its dates and the stand-in approver.
 */
@Order(elements = {"data/requesttype",
        "data/oooactivate",
        "data/ooostartdate",
        "data/oooenddate",
        "data/oooapprover",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class OutOfOfficeBody extends AuthenticatedRequestBody {

    // A primitive int, so oooactivate is always written. A caller turning the feature off still
    // sends the element with the value it passes.
    @Element(required = false, name = "oooactivate")
    @Path("data")
    private int active;

    @Element(required = false, name = "ooostartdate")
    @Path("data")
    private String startDate;

    @Element(required = false, name = "oooenddate")
    @Path("data")
    private String endDate;

    @Element(required = false, name = "oooapprover")
    @Path("data")
    private String approver;

    // The dates and approver are stored as given. Null ones, which a caller might pass when
    // deactivating, are simply omitted.
    public OutOfOfficeBody(String setupLastSyncDateTimeUtc, String sessionId, int active, String startDate, String endDate, String approver) {
        super("setoutofoffice", setupLastSyncDateTimeUtc, sessionId);
        this.active = active;
        this.startDate = startDate;
        this.endDate = endDate;
        this.approver = approver;
    }
}
