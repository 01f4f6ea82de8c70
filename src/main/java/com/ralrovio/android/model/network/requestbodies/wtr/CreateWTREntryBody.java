/*
 * Builds a "createtime" request that carries several weekly time report entries. The list is
 * wrapped in a WTRRegistrations object, so it is written as one registrations element under
 * root/data, and the getter unwraps it again. Because the root is not strict, unknown elements are
 * skipped when a body is read back.
 */
package com.ralrovio.android.model.network.requestbodies.wtr;

import com.ralrovio.android.model.network.requestbodies.base.BaseCreateTransactionBody;
import com.ralrovio.android.model.objects.wtr.WeeklyTimeReportEntry;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Order(elements = {
        "data/requesttype",
        "data/apprequestid",
        "data/filepath",
        "data/employee",
        "data/usertype",
        "data/transactionstatus",
        "data/registrations",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"
})
@Root(name = "root", strict = false)
public class CreateWTREntryBody extends BaseCreateTransactionBody {

    @Element(required = false, name = "registrations")
    @Path("data")
    private WTRRegistrations registrations;

    public CreateWTREntryBody() {
    }

    // When no wrapper exists, for example after the no-arg constructor, a fresh empty list is
    // returned on each call, so adding to that list does not change this body.
    public List<WeeklyTimeReportEntry> getRegistrations() {
        return registrations != null ? registrations.getRegistrations() : new ArrayList<>();
    }

    public void setRegistrations(List<WeeklyTimeReportEntry> registrations) {
        // Each call replaces the wrapper with a new one around the given list, dropping whatever
        // entries the previous wrapper held.
        this.registrations = new WTRRegistrations(registrations);
    }

    public CreateWTREntryBody(String employee, String appRequestId,
                              String userType, String sessionId,
                              String setupLastSyncDateTimeUtc, int transactionStatus,
                              List<WeeklyTimeReportEntry> registrations) {
        super("createtime", "", employee, appRequestId, userType, sessionId, setupLastSyncDateTimeUtc, transactionStatus);
        this.registrations = new WTRRegistrations(registrations);
    }
}
