package com.ralrovio.android.model.network.requestbodies.report;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;
import com.ralrovio.android.model.objects.report.ReportInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Asks for a report built from reportInfo.
 */
@Order(elements = {"data/requesttype",
        "data/reportinfo",
        "data/filepath",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GenerateReportBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "reportinfo")
    @Path("data")
    private ReportInfo reportInfo;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    public GenerateReportBody(String setupLastSyncDateTimeUtc, String sessionId, ReportInfo reportInfo, String filePath, String employee) {
        super("generatereport", setupLastSyncDateTimeUtc, sessionId);
        this.reportInfo = reportInfo;
        this.filePath = filePath;
        this.employee = employee;
    }
}
