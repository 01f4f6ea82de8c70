package com.ralrovio.android.model.objects.expensereport;

import com.ralrovio.android.model.objects.transaction.Enclosure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The enclosures of an expense report: as received, the enclosed transactions; as sent, their
 * count and transaction ids.
 */
@Root(name = "enclosures", strict = false)
public class Enclosures {

    @Element(name = "enclosurenum", required = false)
    private int enclosureNum;

    @ElementList(inline = true, entry = "noteid", required = false)
    private ArrayList<String> noteId;

    @ElementList(inline = true, entry = "enclosure", required = false)
    private List<Enclosure> enclosures;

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

    public List<Enclosure> getEnclosures() {
        return enclosures;
    }
}
