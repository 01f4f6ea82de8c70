/*
 * Reads the session id, company uid and employee uid that the token exchange returns. All three
 * are plain strings under the data element, and each getter returns null when its element is
 * missing, since none is required.
 */
package com.ralrovio.android.model.network.responses.sso;

import com.ralrovio.android.model.network.responses.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ExchangeTokenResponse extends BaseResponse {

    @Element(name = "sessionid", required = false)
    @Path("data")
    private String sessionId;

    @Element(name = "companyuid", required = false)
    @Path("data")
    private String companyUid;

    @Element(name = "employeeuid", required = false)
    @Path("data")
    private String employeeUid;

    public ExchangeTokenResponse() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCompanyUid() {
        return companyUid;
    }

    public String getEmployeeUid() {
        return employeeUid;
    }
}
