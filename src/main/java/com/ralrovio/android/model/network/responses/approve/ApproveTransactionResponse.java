/*
 * Reads the doapprove list from under data. Because the entry name is set to transaction, each
 * transaction element inside it becomes one DoApprove. getDoApprove returns null when the list is
 * absent.
 */
package com.ralrovio.android.model.network.responses.approve;

import com.ralrovio.android.model.network.responses.BaseResponse;
import com.ralrovio.android.model.network.responses.data.approve.DoApprove;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ApproveTransactionResponse extends BaseResponse {

    @ElementList(name = "doapprove", entry = "transaction", required = false)
    @Path("data")
    private List<DoApprove> doApprove;

    public ApproveTransactionResponse() {
    }

    public List<DoApprove> getDoApprove() {
        return doApprove;
    }
}
