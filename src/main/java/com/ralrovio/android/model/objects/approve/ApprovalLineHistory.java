package com.ralrovio.android.model.objects.approve;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One approval step: what was done, by whom, and when ("dd-MM-yyyy HH:mm" text).
 */
@Root(name = "line", strict = false)
public class ApprovalLineHistory {

    @Element(name = "action", required = false)
    private String action;

    @Element(name = "authoriser", required = false)
    private String authoriser;

    @Element(name = "date", required = false)
    private String date;

    public String getAction() {
        return action;
    }

    public String getAuthoriser() {
        return authoriser;
    }

    public String getDate() {
        return date;
    }
}
