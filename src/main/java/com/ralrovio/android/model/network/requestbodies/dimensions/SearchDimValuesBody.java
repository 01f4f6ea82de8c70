/*
 * Builds the XML body for the dimension value search request. Every field is written under a data
 * element inside a root element, and the Order annotation fixes the sequence from requesttype
 * through setuplastsyncdatetimeutc. The constructor takes all values at once. The class has no
 * setters, so the body stays as built.
 */
package com.ralrovio.android.model.network.requestbodies.dimensions;

import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Searches the values of one dimension level, optionally depending on a parent value and an
 * account.
 */
@Order(elements = {"data/requesttype",
        "data/filepath",
        "data/dimlevel",
        "data/depend",
        "data/account",
        "data/search",
        "data/employee",
        "data/sessionid",
        "data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SearchDimValuesBody extends AuthenticatedRequestBody {

    // All six strings here are optional elements. A null argument, such as no parent value in
    // depend, leaves that element out of the data block.
    @Element(required = false, name = "filepath")
    @Path("data")
    private String filePath;

    @Element(required = false, name = "dimlevel")
    @Path("data")
    private String dimLevel;

    @Element(required = false, name = "depend")
    @Path("data")
    private String depend;

    @Element(required = false, name = "account")
    @Path("data")
    private String account;

    @Element(required = false, name = "search")
    @Path("data")
    private String searchQuery;

    @Element(required = false, name = "employee")
    @Path("data")
    private String employee;

    public SearchDimValuesBody(String sessionId, String filePath, String dimLevel, String depend, String account, String searchQuery, String employee) {
        // An empty string goes where other bodies in this package pass the last sync time. The
        // session id is passed through exactly as given.
        super("searchdimvalues", "", sessionId);
        this.filePath = filePath;
        this.dimLevel = dimLevel;
        this.depend = depend;
        this.account = account;
        this.searchQuery = searchQuery;
        this.employee = employee;
    }
}
