/*
 * Parses a splitcost element into ApprovalLineHeader entries, the same line type that
 * ApprovalHeaderDetails uses. The line elements sit directly inside, and the list may be null when
 * there are none.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The labelled lines of an approval's cost split.
 */
@Root(name = "splitcost", strict = false)
public class ApprovalSplitCost {

    @ElementList(inline = true, entry = "line", required = false)
    private List<ApprovalLineHeader> line;

    public List<ApprovalLineHeader> getLine() {
        return line;
    }
}
