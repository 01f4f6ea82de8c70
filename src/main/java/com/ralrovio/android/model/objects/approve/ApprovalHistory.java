/*
 * Parses an approvalhistory element into a list of ApprovalLineHistory, one per line child written
 * inline without a wrapping element. Because the list is optional it may be null, and setLine lets
 * callers replace it.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The approval steps a transaction went through, one "line" each.
 */
@Root(name = "approvalhistory", strict = false)
public class ApprovalHistory {

    @ElementList(inline = true, entry = "line", required = false)
    private List<ApprovalLineHistory> line;

    public List<ApprovalLineHistory> getLine() {
        return line;
    }

    public void setLine(List<ApprovalLineHistory> line) {
        this.line = line;
    }
}
