package com.ralrovio.android.model.objects.export;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Where an export's files can be fetched: a host path and the file names of each format.
 */
@Root(name = "doexport", strict = false)
public class DoExport {

    @Element(name = "path", required = false)
    private String path;

    @Element(name = "pdf", required = false)
    private String pdf;

    @Element(name = "csv", required = false)
    private String csv;

    @Element(name = "zip", required = false)
    private String zip;

    public String getPath() {
        return path;
    }

    public String getPdf() {
        return pdf;
    }

    public String getCsv() {
        return csv;
    }

    public String getZip() {
        return zip;
    }
}
