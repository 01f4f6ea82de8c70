/*
 * Builds the setstdworkweek request as a mutable bean. The constructor takes only the session id,
 * and the caller fills the file path, employee and each day through setters before serialization.
 * Each weekday has a status int and an hours Double. Both carry the Path data/sww/<day>, so they
 * appear as the status and hrs children of that day's element.
 */
package com.ralrovio.android.model.network.requestbodies.settings;

import com.ralrovio.android.model.network.converters.FormDoubleToStringConverter;
import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The user's standard work week: for each weekday under sww, status 1 when it is a working day
 * and its hours. A day whose hours are not set is sent without hrs.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/employee",
        "data/sww",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SetSTDWorkWeekBody extends AuthenticatedRequestBody {

    // filePath and employee stay null, and so are omitted, unless their setters are called.
    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    // Status fields are primitive ints, so every day's status is always written, as 0 when its
    // setter is never called. Each day element therefore exists even when its hrs is absent.
    @Element(required = false, name = "status")
    @Path("data/sww/mon")
    private int monStatus;

    // Hours are boxed Doubles so that an unset day can stay null. FormDoubleToStringConverter
    // produces the text for a set value.
    @Element(required = false, name = "hrs")
    @Path("data/sww/mon")
    @Convert(FormDoubleToStringConverter.class)
    private Double monHrs;

    @Element(required = false, name = "status")
    @Path("data/sww/tue")
    private int tueStatus;

    @Element(required = false, name = "hrs")
    @Path("data/sww/tue")
    @Convert(FormDoubleToStringConverter.class)
    private Double tueHrs;

    @Element(required = false, name = "status")
    @Path("data/sww/wed")
    private int wedStatus;

    @Element(required = false, name = "hrs")
    @Path("data/sww/wed")
    @Convert(FormDoubleToStringConverter.class)
    private Double wedHrs;

    @Element(required = false, name = "status")
    @Path("data/sww/thu")
    private int thuStatus;

    @Element(required = false, name = "hrs")
    @Path("data/sww/thu")
    @Convert(FormDoubleToStringConverter.class)
    private Double thuHrs;

    @Element(required = false, name = "status")
    @Path("data/sww/fri")
    private int friStatus;

    @Element(required = false, name = "hrs")
    @Path("data/sww/fri")
    @Convert(FormDoubleToStringConverter.class)
    private Double friHrs;

    @Element(required = false, name = "status")
    @Path("data/sww/sat")
    private int satStatus;

    @Element(required = false, name = "hrs")
    @Path("data/sww/sat")
    @Convert(FormDoubleToStringConverter.class)
    private Double satHrs;

    @Element(required = false, name = "status")
    @Path("data/sww/sun")
    private int sunStatus;

    @Element(required = false, name = "hrs")
    @Path("data/sww/sun")
    @Convert(FormDoubleToStringConverter.class)
    private Double sunHrs;

    // Only the session id is taken here. An empty string goes where other bodies pass the sync
    // time.
    public SetSTDWorkWeekBody(String sessionId) {
        super("setstdworkweek", "", sessionId);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    // The setters do no range checks. Any int status, and any double including negative values, is
    // stored as given.
    public void setMonStatus(int status) {
        this.monStatus = status;
    }

    // Takes a primitive double, which is autoboxed into monHrs. Once set, a day's hours cannot be
    // put back to null through this class, so an hrs element will be written for that day.
    public void setMonHrs(double hrs) {
        this.monHrs = hrs;
    }

    public void setTueStatus(int status) {
        this.tueStatus = status;
    }

    public void setTueHrs(double hrs) {
        this.tueHrs = hrs;
    }

    public void setWedStatus(int status) {
        this.wedStatus = status;
    }

    public void setWedHrs(double hrs) {
        this.wedHrs = hrs;
    }

    public void setThuStatus(int status) {
        this.thuStatus = status;
    }

    public void setThuHrs(double hrs) {
        this.thuHrs = hrs;
    }

    public void setFriStatus(int status) {
        this.friStatus = status;
    }

    public void setFriHrs(double hrs) {
        this.friHrs = hrs;
    }

    public void setSatStatus(int status) {
        this.satStatus = status;
    }

    public void setSatHrs(double hrs) {
        this.satHrs = hrs;
    }

    public void setSunStatus(int status) {
        this.sunStatus = status;
    }

    public void setSunHrs(double hrs) {
        this.sunHrs = hrs;
    }
}
