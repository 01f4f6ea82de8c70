/*
 * Reads the approvals list, a redirect url and the showapproveall value from under data. The
 * getters return the parsed fields unchanged.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.approve.Approval;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetApprovalsResponse extends BaseResponse {

    @ElementList(name = "approvals", required = false)
    @Path("data")
    private List<Approval> approvalList;

    @Element(name = "redirecturl", required = false)
    @Path("data")
    private String redirectUrl;

    /**
     * An int, so it reads as 0 when the element is missing, the same as an explicit 0 from the
     * server. The list and the url read as null instead.
     */
    @Element(name = "showapproveall", required = false)
    @Path("data")
    private int showApproveAll;

    public GetApprovalsResponse() {
    }

    public List<Approval> getApprovalList() {
        return approvalList;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getShowApproveAll() {
        return showApproveAll;
    }
}
