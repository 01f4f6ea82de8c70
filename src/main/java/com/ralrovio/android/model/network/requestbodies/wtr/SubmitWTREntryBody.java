/*
 * Builds the submitwtr request for weekly time report entries. The constructor copies the id list
 * and keeps the report id, status, user type, path, employee and reason. Simple XML writes them
 * under data in the @Order sequence, with each id as its own id entry inside ids.
 */
package com.ralrovio.android.model.network.requestbodies.wtr;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Submits (or approves, declines) the weekly time report entries whose ids are listed, with a
 * reason. The ids are kept in an ArrayList, the declared type, so no class attribute is written.
 */
@Order(elements = {"data/requesttype",
        "data/reportid",
        "data/transactionstatus",
        "data/ids",
        "data/usertype",
        "data/filepath",
        "data/employee",
        "data/reason",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SubmitWTREntryBody extends AuthenticatedRequestBody {

    @Element(required = false, name = "reportid")
    @Path("data")
    private String reportId;

    @Element(required = false, name = "transactionstatus")
    @Path("data")
    private int transactionStatus;

    @ElementList(required = false, name = "ids", entry = "id")
    @Path("data")
    private ArrayList<String> ids;

    @Element(required = false, name = "usertype")
    @Path("data")
    private String userType;

    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    @Element(required = false, name = "reason")
    @Path("data")
    private String reason;

    public SubmitWTREntryBody(String reportId, int transactionStatus, List<String> ids, String sessionId, String userType, String filePath, String employee, String reason) {
        // The sync-time slot of the base constructor gets an empty string here, unlike the other
        // bodies, which take it from the caller.
        super("submitwtr", "", sessionId);
        this.reportId = reportId;
        this.transactionStatus = transactionStatus;
        // The copy keeps later changes to the caller's list out of this body, and a null ids
        // argument throws a NullPointerException here. Two ids give an ids element with two id
        // children.
        this.ids = new ArrayList<>(ids);
        this.userType = userType;
        this.filePath = filePath;
        this.employee = employee;
        this.reason = reason;
    }
}
