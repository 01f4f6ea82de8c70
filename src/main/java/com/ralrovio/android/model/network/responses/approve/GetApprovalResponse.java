/*
 * Reads a single transaction element from under data into a DetailApproval. The element name is
 * the same as in the plain transaction detail reply, but the target type differs.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.objects.approve.DetailApproval;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetApprovalResponse extends BaseResponse {

    @Element(name = "transaction", required = false)
    @Path("data")
    private DetailApproval transaction;

    public GetApprovalResponse() {
    }

    public DetailApproval getTransaction() {
        return transaction;
    }
}
