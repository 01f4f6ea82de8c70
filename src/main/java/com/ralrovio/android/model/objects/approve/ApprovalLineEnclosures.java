package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The transactions enclosed in a travel pay report under approval.
 */
@Root(name = "enclosures", strict = false)
public class ApprovalLineEnclosures {

    @ElementList(inline = true, entry = "enclosure", required = false)
    private List<ApprovalLineEnclosure> enclosure;

    public List<ApprovalLineEnclosure> getEnclosure() {
        return enclosure;
    }
}
