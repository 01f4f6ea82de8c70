/*
 * Reads a headerdetails element as a list of ApprovalLineHeader entries, one per line element
 * placed directly inside it. The list may be null when no line is present.
 */
package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The labelled header lines of an approval.
 */
@Root(name = "headerdetails", strict = false)
public class ApprovalHeaderDetails {

    @ElementList(inline = true, entry = "line", required = false)
    private List<ApprovalLineHeader> line;

    public List<ApprovalLineHeader> getLine() {
        return line;
    }
}
