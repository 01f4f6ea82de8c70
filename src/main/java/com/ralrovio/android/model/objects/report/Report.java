package com.ralrovio.android.model.objects.report;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A generated report: its records, directly under the report element.
 */
@Root(name = "report", strict = false)
public class Report {

    @ElementList(entry = "record", required = false, inline = true)
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }
}
