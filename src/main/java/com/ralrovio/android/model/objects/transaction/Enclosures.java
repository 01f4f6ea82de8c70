package com.ralrovio.android.model.objects.transaction;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The transactions enclosed in a travel pay, as the server sends them.
 */
@Root(name = "enclosures", strict = false)
public class Enclosures {

    @ElementList(inline = true, entry = "enclosure", required = false)
    private List<Enclosure> enclosures;

    public List<Enclosure> getEnclosures() {
        return enclosures;
    }
}
