/*
 * Reads the approvers list from the data part of a reply into Approver objects. A missing list
 * gives null from getApprovers rather than an empty list.
 */
package com.ralrovio.android.model.network.responses;

import com.ralrovio.android.model.objects.Approver;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class SetupApproversResponse extends BaseResponse {

    @ElementList(name = "approvers", required = false)
    @Path("data")
    private List<Approver> approvers;

    public SetupApproversResponse() {
    }

    public List<Approver> getApprovers() {
        return approvers;
    }
}
