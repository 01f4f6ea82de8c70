/*
 * Simple XML maps the enclosures element onto this class and, since strict is false, skips unknown
 * children.
 */
package com.ralrovio.android.model.objects.expensereport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * The enclosures an expense report is sent with: their count and transaction ids.
 */
@Root(name = "enclosures", strict = false)
public class Enclosures {

    /**
     * Optional, so a missing enclosurenum leaves 0. Nothing checks it against the size of noteId.
     */
    @Element(name = "enclosurenum", required = false)
    private int enclosureNum;

    /**
     * Inline list: each noteid sits directly under enclosures with no wrapper. The field has no
     * initial value, so allow for null.
     */
    @ElementList(inline = true, entry = "noteid", required = false)
    private ArrayList<String> noteId;

    public int getEnclosureNum() {
        return enclosureNum;
    }

    public void setEnclosureNum(int enclosureNum) {
        this.enclosureNum = enclosureNum;
    }

    public ArrayList<String> getNoteId() {
        return noteId;
    }

    public void setNoteId(ArrayList<String> noteId) {
        this.noteId = noteId;
    }
}
