/*
 * Holds the query for the "gettransactionlisttf" request: file path, employee, status, report id,
 * date range and filter. Simple XML writes these with the inherited request type and session
 * fields under root/data, in the fixed order below. Either the no-arg constructor plus setters or
 * the full constructor fills the same seven fields.
 */
package com.ralrovio.android.model.network.requestbodies.transaction;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Output order comes from this list, not from the order the fields are declared, so reportid is
 * written after status and before fromdate.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/status",
        "data/reportid",
        "data/fromdate",
        "data/todate",
        "data/filter",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class GetTransactionsByDFBody extends AuthenticatedRequestBody {

    public static final String UPCOMING = "Upcoming";
    public static final String UPCOMING_TEAM = "Upcoming Team";
    public static final String WEEKLY = "Weekly";

    // Every element here is optional, so a field left null is omitted from the written XML rather
    // than making serialization fail.
    @Element(required = false, name = "filepath")
    @Path("data")
    private String filepath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    @Element(required = false, name = "status")
    @Path("data")
    private String status;

    // Both dates are carried as plain strings and no format is checked here, so the caller must
    // supply whatever form the request expects.
    @Element(required = false, name = "fromdate")
    @Path("data")
    private String fromDate;

    @Element(required = false, name = "todate")
    @Path("data")
    private String toDate;

    @Element(required = false, name = "filter")
    @Path("data")
    private String filter;

    @Element(required = false, name = "reportid")
    @Path("data")
    private String reportId;

    public GetTransactionsByDFBody() {
    }

    public String getEmployee() {
        return employee;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFilter() {
        return filter;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getReportId() {
        return reportId;
    }

    public String getStatus() {
        return status;
    }

    public String getToDate() {
        return toDate;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    // Arguments are stored as given, nulls included. The parameter order differs from the XML
    // order, with reportId last.
    public GetTransactionsByDFBody(String sessionId, String filepath,
                                   String employee, String status,
                                   String fromDate, String toDate,
                                   String filter, String reportId) {

        // Fixes the request type for this body, so every instance built this way asks for the same
        // operation whatever filter or dates it carries.
        super("gettransactionlisttf", "", sessionId);
        this.filepath = filepath;
        this.employee = employee;
        this.status = status;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.filter = filter;
        this.reportId = reportId;
    }
}
